/*
 * Routes focus changes to the date selector helper with an array of EditText fields when kind is
 * 0, and to the SearchView helper for any other kind.
 */
package com.samsung.android.pentastic.internal;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.datepicker.DateSelector;

public final class DispatchingFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    /**
     * The target must be an EditText array when kind is 0 and a SearchView otherwise, or the cast
     * fails on the first focus change.
     */
    public DispatchingFocusListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                DateSelector.a((EditText[]) this.target, view, hasFocus);
                return;
            default:
                SearchView.a((SearchView) this.target, view, hasFocus);
                return;
        }
    }
}
