/*
 * Stateless touch listener that returns the result of a static SearchView call, so that call
 * decides whether the touch is consumed.
 */
package com.samsung.android.pentastic.internal;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewTouchListener implements View.OnTouchListener {
    public SearchViewTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return SearchView.i(view, motionEvent);
    }
}
