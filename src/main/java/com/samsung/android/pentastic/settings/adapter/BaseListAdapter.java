/*
 * Provides the shared RecyclerView plumbing for settings lists. Subclasses supply a layout id and
 * a view holder factory, and this class inflates rows with them. Each holder built on
 * MetaDataViewHolder attaches a RowClickListener to its row view. On a tap, that listener looks up
 * the row's current adapter position and passes the matching item, cast to Metadata, to the
 * adapter's ItemSelectListener if one is set.
 */
package com.samsung.android.pentastic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.pentastic.settings.data.Metadata;

import java.util.List;

public abstract class BaseListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Raw list whose elements are cast to Metadata when a row is tapped, so it must hold only
     * Metadata objects.
     */
    protected List items;
    protected LayoutInflater inflater;
    protected ItemSelectListener itemSelectListener = null;

    abstract int getLayoutId();

    abstract RecyclerView.ViewHolder createViewHolder(View view);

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
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent only supplies layout params.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public interface ItemSelectListener {

        void onItemSelected(View view, int position, Metadata item);
    }

    static class MetaDataViewHolder extends RecyclerView.ViewHolder {
        final BaseListAdapter adapter;

        MetaDataViewHolder(BaseListAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            v.setOnClickListener(new RowClickListener(this, adapter));
        }
    }

    static class RowClickListener implements View.OnClickListener {
        final MetaDataViewHolder holder;

        RowClickListener(MetaDataViewHolder holder, BaseListAdapter adapter) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            MetaDataViewHolder holder = this.holder;
            if (holder.adapter.itemSelectListener != null) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition is negative (NO_POSITION) while the row is being removed or
                // the data awaits a layout pass, so such taps are dropped.
                if (pos < 0) {
                    return;
                }
                BaseListAdapter adapter = this.holder.adapter;
                adapter.itemSelectListener.onItemSelected(view,
                        pos,
                        (Metadata) adapter.items.get(pos));
            }
        }
    }
}
