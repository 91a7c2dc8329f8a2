package com.samsung.android.pentastic.settings.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.pentastic.R;

class ThumbnailListAdapter$ThumbnailViewHolder extends BaseListAdapter$MetaDataViewHolder {
    ImageView thumbnail;
    ImageView pointerThumbnail;
    ImageView actionButton;
    LottieAnimationView lottieView;
    TextView titleText;
    ImageView selectedIndicator;

    /**
     * Views missing from the layout stay null; binding checks only pointerThumbnail for null.
     */
    ThumbnailListAdapter$ThumbnailViewHolder(ThumbnailListAdapter adapter, View v) {
        super(adapter, v);
        thumbnail = v.findViewById(R.id.thumbnail);
        pointerThumbnail = v.findViewById(R.id.pointer_thumbnail);
        actionButton = v.findViewById(R.id.action_button);
        lottieView = v.findViewById(R.id.sound_animation);
        // Layouts without a pointer thumbnail clip the main thumbnail instead, so one of the two
        // must exist or this throws.
        if (pointerThumbnail != null) {
            pointerThumbnail.setClipToOutline(true);
        } else {
            thumbnail.setClipToOutline(true);
        }
        titleText = v.findViewById(R.id.category_title);
        selectedIndicator = v.findViewById(R.id.selected_indicator);
    }
}
