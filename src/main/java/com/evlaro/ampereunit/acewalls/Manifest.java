/*
 * Holds one permission name as a public string constant for code that needs it.
 */
package com.evlaro.ampereunit.acewalls;

public final class Manifest {
        public Manifest() {
        }

        public static final class permission {
            public static final String C2D_MESSAGE = "com.evlaro.ampereunit.acewalls.permission.C2D_MESSAGE";
        }
}
