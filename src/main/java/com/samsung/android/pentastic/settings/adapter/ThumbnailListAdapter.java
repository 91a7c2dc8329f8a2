/*
 * Binds Metadata items into thumbnail tiles for three setting categories, chosen by each item's
 * type: 0, 1 and 2 map to the preference keys "air_command", "pointer" and "sounds". The layout id
 * given to the constructor picks the row layout, and the holder copes with layouts that have no
 * pointer thumbnail. Each bind fills the image and title and marks the tile whose position equals
 * the index stored under the category key. It also shows a preview button for sound items and sets
 * edge margins by screen size and orientation. Preview taps go to a SpenSoundClickListener, while
 * row taps use the base class listener.
 */
package com.samsung.android.pentastic.settings.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.pentastic.R;
import com.samsung.android.pentastic.common.Features;
import com.samsung.android.pentastic.common.utils.ImageUtils;
import com.samsung.android.pentastic.common.utils.PreferenceUtils;
import com.samsung.android.pentastic.settings.data.Metadata;

import java.util.List;

public class ThumbnailListAdapter extends BaseListAdapter {

    /**
     * Receives preview button taps; while it is null those taps are ignored.
     */
    SpenSoundClickListener spenSoundClickListener;
    private int layoutId;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public ThumbnailListAdapter(Context context, List items, int layoutId) {
        super(context, items);
        this.layoutId = layoutId;
    }

    private void updateSelection(ThumbnailViewHolder holder, String toolType, int pos) {
        ImageView item;

        // The stored value is the selected index under the category key, defaulting to 0, so with
        // nothing saved the first tile shows as selected. Pointer tiles get the selection
        // foreground on the pointer thumbnail, other tiles on the main thumbnail.
        if (PreferenceUtils.getInt(context, toolType, 0) == pos) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            if (toolType.equals("pointer")) {
                item = holder.pointerThumbnail;
            } else {
                item = holder.thumbnail;
            }
            item.setForeground(context.getDrawable(R.drawable.foreground_item_selected));
        } else {
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            if (toolType.equals("pointer")) {
                item = holder.pointerThumbnail;
            } else {
                item = holder.thumbnail;
            }
            item.setForeground(context.getDrawable(R.drawable.foreground_item_normal));
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ThumbnailViewHolder(this, view);
    }

    public void setSpenSoundClickListener(SpenSoundClickListener spenSoundClickListener) {
        this.spenSoundClickListener = spenSoundClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ThumbnailViewHolder)) {
            return;
        }
        Metadata item = (Metadata) items.get(position);
        String toolType = null;
        ThumbnailViewHolder item_holder = (ThumbnailViewHolder) holder;
        item_holder.thumbnail.setImageDrawable(item.thumbnail);
        item_holder.titleText.setText(item.title);
        // set color of pointer icons
        if (item_holder.pointerThumbnail != null ){
            ImageUtils.applyColor(item_holder.pointerThumbnail.getBackground(), item.color);
        }
        // A type other than 0, 1 or 2 leaves the selection indicator and foreground as the
        // recycled holder last had them.
        switch (item.type) {
            case 0:
                toolType = "air_command";
                updateSelection(item_holder, toolType, position);
                break;
            case 1:
                toolType = "pointer";
                updateSelection(item_holder, toolType, position);
                break;
            case 2:
                // A preview button appears when the first sound id is positive or the item reports
                // a sound. The row position is stored as the button's tag so the click listener
                // can report which item was tapped.
                if ((((Integer) item.soundIds.get(0)) > 0) || item.hasSound()) {
                    item_holder.actionButton.setVisibility(View.VISIBLE);
                    item_holder.actionButton.setTag(position);
                    // isPlaying picks the stop icon with the animation visible, or the preview
                    // icon with it hidden, so recycled rows match the current playback state.
                    if (item.isPlaying) {
                        item_holder.actionButton.setImageResource(R.drawable.ic_preview_stop);
                        item_holder.lottieView.setVisibility(View.VISIBLE);
                    } else {
                        item_holder.actionButton.setImageResource(R.drawable.ic_preview);
                        item_holder.lottieView.setVisibility(View.INVISIBLE);
                    }
                    // A new listener is set on every bind; it reads the position from the tag
                    // instead of capturing it.
                    item_holder.actionButton.setOnClickListener(new SoundButtonClickListener(this));
                } else {
                    item_holder.actionButton.setVisibility(View.INVISIBLE);
                    item_holder.lottieView.setVisibility(View.INVISIBLE);
                }
                toolType = "sounds";
                updateSelection(item_holder, toolType, position);
                break;
        }

        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) item_holder.itemView.getLayoutParams();
        // Margins are set on every bind because holders are recycled and would otherwise keep a
        // margin from an earlier position.
        if (!Features.isLargeScreen(context)
                && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // two columns: only items of the first column get a start margin
            if (position % 2 != 0) {
                // For example, positions 0 and 2 get the start padding, while 1 and 3 get none.
                params.setMarginStart(0);
            } else {
                params.setMarginStart(context.getResources().getDimensionPixelSize(
                        R.dimen.spen_setting_thumbnail_item_padding));
            }
            params.setMarginEnd(0);
        } else {
            // In the single-row case only the outer ends get padding. With five items, position 0
            // gets a start margin, position 4 an end margin, and 1 to 3 none. With one item the
            // position 0 branch wins, so it gets only the start margin.
            if (position == 0) {
                params.setMarginStart(context.getResources().getDimensionPixelSize(
                        R.dimen.spen_setting_thumbnail_item_padding));
                params.setMarginEnd(0);
            } else if (position == getItemCount() - 1) {
                params.setMarginStart(0);
                params.setMarginEnd(context.getResources().getDimensionPixelSize(
                        R.dimen.spen_setting_thumbnail_item_padding));
            } else {
                params.setMarginStart(0);
                params.setMarginEnd(0);
            }
        }
        // Setting the params back applies the changed margins to the row view.
        item_holder.itemView.setLayoutParams(params);
    }

    public interface SpenSoundClickListener {

        void onSpenSoundClick(int position, View button);
    }

    static class ThumbnailViewHolder extends MetaDataViewHolder {
        ImageView thumbnail;
        ImageView pointerThumbnail;
        ImageView actionButton;
        LottieAnimationView lottieView;
        TextView titleText;
        ImageView selectedIndicator;

        ThumbnailViewHolder(ThumbnailListAdapter adapter, View v) {
            super(adapter, v);
            // findViewById returns null for ids absent from the chosen layout, so a non-null
            // pointerThumbnail marks the pointer layout and decides which image is clipped to its
            // outline.
            thumbnail = v.findViewById(R.id.thumbnail);
            pointerThumbnail = v.findViewById(R.id.pointer_thumbnail);
            actionButton = v.findViewById(R.id.action_button);
            lottieView = v.findViewById(R.id.sound_animation);
            if (pointerThumbnail != null) {
                pointerThumbnail.setClipToOutline(true);
            } else {
                thumbnail.setClipToOutline(true);
            }
            titleText = v.findViewById(R.id.category_title);
            selectedIndicator = v.findViewById(R.id.selected_indicator);
        }
    }

    static class SoundButtonClickListener implements View.OnClickListener {
        final ThumbnailListAdapter adapter;

        SoundButtonClickListener(ThumbnailListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter.spenSoundClickListener != null) {
                // The tag is the Integer position stored during binding.
                adapter.spenSoundClickListener.onSpenSoundClick((Integer) v.getTag(),
                        v);
            }
        }
    }
}
