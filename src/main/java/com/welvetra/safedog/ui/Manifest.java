package com.welvetra.safedog.ui;

public final class Manifest {
    /**
     * Permissions required to access the SSH Agent Service
     */
    public static final class permission {
        /**
         * Value is the full permission name string, not a resource id.
         */
        public static final java.lang.String ACCESS_SSH_AGENT="org.openintents.ssh.permission.ACCESS_SSH_AGENT";
    }
}
