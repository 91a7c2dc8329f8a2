package com.samsung.android.pentastic;

public final class BuildConfig {
}
