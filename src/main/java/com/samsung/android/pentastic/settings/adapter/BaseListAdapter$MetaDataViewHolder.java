package com.samsung.android.pentastic.settings.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BaseListAdapter$MetaDataViewHolder extends RecyclerView.ViewHolder {
    final BaseListAdapter adapter;

    BaseListAdapter$MetaDataViewHolder(BaseListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // Every row built through this holder sends clicks on its whole view to the adapter's
        // listener.
        v.setOnClickListener(new BaseListAdapter$MetaDataViewHolder$1(this, adapter));
    }
}
