package com.samsung.android.pentastic;

/**
 * Declares no members, so it exposes no manifest constants.
 */
public final class Manifest {
}
