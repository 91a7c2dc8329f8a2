package com.samsung.android.pentastic.settings.adapter;

import android.view.View;

public interface ThumbnailListAdapter$SpenSoundClickListener {

    /**
     * Gets the row position and the preview button that was tapped.
     */
    void onSpenSoundClick(int position, View button);
}
