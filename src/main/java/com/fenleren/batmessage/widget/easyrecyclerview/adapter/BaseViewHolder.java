package com.fenleren.batmessage.widget.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for {@link RecyclerArrayAdapter}. A subclass inflates its layout through the
 * (parent, layout) constructor, finds its views with {@link #$(int)} and fills them in
 * {@link #setData(Object)}, which the adapter calls for every bind.
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Called by the adapter with the item of this row. The default does nothing.
     */
    public void setData(M data) {
    }

    protected <T extends View> T $(@IdRes int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * The adapter this holder is bound to, or null while it is not attached to one.
     */
    @SuppressWarnings("unchecked")
    protected <A extends RecyclerArrayAdapter<M>> A getOwnerAdapter() {
        RecyclerView.Adapter<?> adapter = ownerAdapter;
        if (adapter instanceof RecyclerArrayAdapter) {
            return (A) adapter;
        }
        return null;
    }

    /**
     * Position of this row in the adapter's data list, that is the adapter position less the
     * headers in front of it.
     */
    protected int getDataPosition() {
        RecyclerArrayAdapter<M> adapter = getOwnerAdapter();
        int position = getAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            return position - adapter.getHeaderCount();
        }
        return position;
    }

    /** Set by RecyclerArrayAdapter when it binds this holder. */
    RecyclerView.Adapter<?> ownerAdapter;
}
