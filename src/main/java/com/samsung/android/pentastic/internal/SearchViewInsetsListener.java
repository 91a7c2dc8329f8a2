/*
 * Serves as both the Material ViewUtils insets listener and the AndroidX one for a SearchView,
 * forwarding each call to a static SearchView helper. The ViewUtils variant also passes along the
 * relative padding, and each method returns whatever insets its helper gives back.
 */
package com.samsung.android.pentastic.internal;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;

public final class SearchViewInsetsListener implements ViewUtils.OnApplyWindowInsetsListener, OnApplyWindowInsetsListener {
    public final SearchView searchView;

    public SearchViewInsetsListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SearchView.h(this.searchView, view, windowInsetsCompat);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, ViewUtils.RelativePadding relativePadding) {
        return SearchView.g(this.searchView, view, windowInsetsCompat, relativePadding);
    }
}
