/*
 * Shows a list of balance or card entries, each with an amount, an account label, an icon and a
 * checkbox, and tracks one selected row by its position. The selected position lives in the
 * adapter. A checkbox tap moves it, refreshes the old row so that row's box clears, and reports
 * the tapped position to the listener set through setonclick. Row views are bound through
 * ButterKnife into the ViewHolder fields.
 */
package com.elrator.payapp.module.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrator.payapp.R;
import com.elrator.payapp.module.main.BalancePayPasswordActivity;
import com.elrator.payapp.module.my.entity.BalanceEntity;

import java.util.ArrayList;

public class RlvBalancePayPasswordAdapter extends RecyclerView.Adapter<RlvBalancePayPasswordAdapter.ViewHolder> {
    private final BalancePayPasswordActivity activity;
    private final ArrayList<BalanceEntity.SubCardListBean> list;
    private setonclick onclick;
    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private int mSelectedPos = 0;

    public RlvBalancePayPasswordAdapter(BalancePayPasswordActivity mActivity, ArrayList<BalanceEntity.SubCardListBean> mList) {
        activity = mActivity;
        list = mList;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.list_item_password, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTvBalance.setText(list.get(position).getCurrentBalance());
        holder.mTvAccount.setText(list.get(position).getAccountShow());
        // Rows whose label equals this fixed text get the balance icon; every other row gets the
        // card icon.
        if (list.get(position).getAccountShow().equals("浪花余额")){
            Glide.with(activity).load(R.mipmap.icon_balance).into(holder.mIvBalance);
        } else {
            Glide.with(activity).load(R.mipmap.icon_master_card).into(holder.mIvBalance);
        }
        holder.mIvCheck.setChecked(mSelectedPos == position);
        holder.mIvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the checkbox; it shows the selection again.
                holder.mIvCheck.setChecked(mSelectedPos == position);
                // Without a listener the tap only restores the previous check state, so the
                // selection cannot change.
                if (onclick != null) {
                    // single choice: check this row and refresh the previously selected one
                    if (mSelectedPos != position) {
                        holder.mIvCheck.setChecked(true);
                        if (mSelectedPos != -1) {
                            // Rebinds the old row with a payload. The payload form of
                            // onBindViewHolder is not overridden, so RecyclerView runs the full
                            // bind, which unchecks that row.
                            notifyItemChanged(mSelectedPos, 0);
                        }
                        mSelectedPos = position;
                    }
                    // Fires for every tap while a listener is set, including a tap on the row that
                    // is already selected.
                    onclick.setonclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setonclick(setonclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Callback that receives the adapter position of the tapped row.
     */
    public interface setonclick {
        void setonclick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_balance)
        ImageView mIvBalance;
        @BindView(R.id.iv_check)
        CheckBox mIvCheck;
        @BindView(R.id.tv_balance)
        TextView mTvBalance;
        @BindView(R.id.tv_account)
        TextView mTvAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class, which throws if a
            // view is missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
