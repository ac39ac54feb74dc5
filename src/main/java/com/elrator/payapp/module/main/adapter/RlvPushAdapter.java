/*
 * Binds the host activity's message list to RecyclerView rows. Each row shows the message title,
 * creation time and content text. onCreateViewHolder inflates the row and looks up its three
 * TextViews once in the ViewHolder. onBindViewHolder then only sets text, so recycled rows are
 * refilled without new lookups.
 */
package com.elrator.payapp.module.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.module.main.PushActivity;
import com.elrator.payapp.module.main.entity.PushEntity;

import java.util.ArrayList;

/**
 * Message rows: title, time and content.
 */
public class RlvPushAdapter extends RecyclerView.Adapter<RlvPushAdapter.ViewHolder> {
    private final PushActivity activity;
    private final ArrayList<PushEntity.MessageListBean> list;

    public RlvPushAdapter(PushActivity mActivity, ArrayList<PushEntity.MessageListBean> mList) {
        activity = mActivity;
        // Kept by reference; the host appends pages and calls notifyDataSetChanged.
        list = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the activity as the inflater context so the row gets the activity's theme.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_push, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the shared list live; after the host appends a page, the new positions are read
        // here once it notifies.
        PushEntity.MessageListBean bean = list.get(position);
        holder.mTvTitle.setText(bean.getMessageTitle());
        holder.mTvTime.setText(bean.getCreateTime());
        holder.mTvContent.setText(bean.getMessageContent());
    }

    @Override
    public int getItemCount() {
        // Follows the shared list's current size, so it grows as the host appends pages.
        return list.size();
    }

    /**
     * An inner class that caches the row's views so binding does no findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvTime;
        TextView mTvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
