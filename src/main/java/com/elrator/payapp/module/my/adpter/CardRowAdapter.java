/*
 * Base for the card lists. Each row shows a phone and a detail line that the subclass supplies
 * through phone and detail. The row's delete text reports its adapter position to the listener set
 * with setonclick. The host owns the list and removes the entry itself.
 */
package com.elrator.payapp.module.my.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;

import java.util.ArrayList;

/**
 * Card rows (phone, a detail line, delete); a tap on a row's delete is reported to the host
 * through setonclick.
 */
public abstract class CardRowAdapter<B> extends RecyclerView.Adapter<CardRowAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<B> list;
    private setonclick onclick;

    /**
     * Package-private, so only adapters in this package can extend it; the list is kept by
     * reference.
     */
    CardRowAdapter(Context context, ArrayList<B> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Hooks the subclass fills in for each row's text; they are called on every bind.
     */
    abstract String phone(B bean);

    abstract String detail(B bean);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        B bean = list.get(position);
        holder.mTvPhone.setText(phone(bean));
        holder.mTvDetail.setText(detail(bean));
        // A fresh listener on each bind replaces the one from the row's previous item.
        holder.mTvDelete.setOnClickListener(v -> {
            if (onclick != null) {
                // getAdapterPosition is read at click time, so it stays correct after earlier rows
                // shift. It is RecyclerView.NO_POSITION (-1) if the row is being removed.
                onclick.setonclick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Passing null turns delete taps into no-ops.
     */
    public void setonclick(setonclick onclick) {
        this.onclick = onclick;
    }

    public interface setonclick {
        void setonclick(int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPhone;
        TextView mTvDetail;
        TextView mTvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvDetail = itemView.findViewById(R.id.tv_detail);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
