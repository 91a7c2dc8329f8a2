package com.samsung.android.pentastic.settings.adapter;

import android.view.View;

import com.samsung.android.pentastic.settings.data.Metadata;

public interface BaseListAdapter$ItemSelectListener {

    /**
     * Receives the tapped row view, its position and the item there.
     */
    void onItemSelected(View view, int position, Metadata item);
}
