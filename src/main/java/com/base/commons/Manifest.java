package com.base.commons;

public final class Manifest {
  /**
   * Permission names as constants, so code refers to them instead of repeating the literal string.
   */
  public static final class permission {
    /** Required to be able to access the openintents ssh-agent. */
    public static final String ACCESS_SSH_AGENT="org.openintents.ssh.permission.ACCESS_SSH_AGENT";
  }
}
