package com.samsung.android.pentastic.settings.adapter;

import android.view.View;

class ThumbnailListAdapter$1 implements View.OnClickListener {
    final ThumbnailListAdapter adapter;

    ThumbnailListAdapter$1(ThumbnailListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored when the row was bound.
        if (adapter.spenSoundClickListener != null) {
            adapter.spenSoundClickListener.onSpenSoundClick((Integer) v.getTag(),
                    v);
        }
    }
}
