package com.samsung.android.pentastic;

/**
 * The class body is empty; no permission names are declared here.
 */
public final class Manifest$permission {
}
