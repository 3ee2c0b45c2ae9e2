/*
 * Declares one custom permission name as a constant string, nested under permission.
 */
package com.ixvanex.orcas.camlite;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixvanex.orcas.camlite.permission.C2D_MESSAGE";
    }
}
