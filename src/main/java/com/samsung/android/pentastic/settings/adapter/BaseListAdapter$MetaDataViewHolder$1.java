package com.samsung.android.pentastic.settings.adapter;

import android.view.View;

import com.samsung.android.pentastic.settings.data.Metadata;

class BaseListAdapter$MetaDataViewHolder$1 implements View.OnClickListener {
    final BaseListAdapter$MetaDataViewHolder holder;

    BaseListAdapter$MetaDataViewHolder$1(BaseListAdapter$MetaDataViewHolder holder, BaseListAdapter adapter) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        BaseListAdapter$MetaDataViewHolder holder = this.holder;
        // Taps are ignored while no listener is set.
        if (holder.adapter.itemSelectListener != null) {
            int pos = holder.f();
            // Negative values are dropped here; List.get would throw on them.
            if (pos < 0) {
                return;
            }
            BaseListAdapter adapter = this.holder.adapter;
            // The item is cast to Metadata, so the list must hold only Metadata.
            adapter.itemSelectListener.onItemSelected(view,
                    pos,
                    (Metadata) adapter.items.get(pos));
        }
    }
}
