/*
 * Exposes the agent access permission name as a compile-time string constant.
 */
package com.welvetra.safedog;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_SSH_AGENT="org.openintents.ssh.permission.ACCESS_SSH_AGENT";
    }
}
