/*
 * Declares an empty nested permission class with no members of its own.
 */
package com.samsung.android.pentastic;

public final class Manifest {

    public static final class permission {
    }
}
