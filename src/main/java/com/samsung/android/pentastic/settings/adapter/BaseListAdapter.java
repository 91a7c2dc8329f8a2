package com.samsung.android.pentastic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter over a raw list. Subclasses supply the row layout id and the view holder built from
 * each inflated row.
 */
public abstract class BaseListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List items;
    protected LayoutInflater inflater;
    protected BaseListAdapter$ItemSelectListener itemSelectListener = null;

    abstract int getLayoutId();

    abstract RecyclerView.ViewHolder createViewHolder(View view);

    /**
     * Keeps the given list itself rather than a copy; getItemCount reads it on every call, so it
     * must not be null.
     */
    BaseListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    public void setItemSelectListener(BaseListAdapter$ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }
}
