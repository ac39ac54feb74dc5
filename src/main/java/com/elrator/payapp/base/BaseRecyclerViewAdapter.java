/*
 * RecyclerView adapter base that forwards item clicks to an AdapterView-style OnItemClickListener.
 */
package com.elrator.payapp.base;

import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.utils.Logger;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected AdapterView.OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mItemClickListener = l;
    }

    /**
     * Passes a null AdapterView parent along with the holder's current adapter position and item
     * id; throws IllegalStateException if no listener has been set.
     */
    protected void onItemClick(RecyclerView.ViewHolder viewHolder) {
        if (mItemClickListener != null) {
            Logger.e(viewHolder.getAdapterPosition()+"---");
            mItemClickListener.onItemClick(null, viewHolder.itemView,viewHolder.getAdapterPosition(), viewHolder.getItemId());
            return;
        }
        throw new IllegalStateException("Please call setOnItemClickListener first");
    }
}
