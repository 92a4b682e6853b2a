/*
 * Exposes one permission name as a string constant for code to reference.
 */
package com.base.commonsui;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_SSH_AGENT="org.openintents.ssh.permission.ACCESS_SSH_AGENT";
  }
}
