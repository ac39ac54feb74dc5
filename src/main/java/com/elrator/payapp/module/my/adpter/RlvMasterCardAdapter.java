package com.elrator.payapp.module.my.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.module.my.MasterCardActivity;
import com.elrator.payapp.module.my.entity.MasterCardEntity;

import java.util.ArrayList;

/**
 * Main card rows; a tap on a row's delete is reported to the host through setonclick.
 */
public class RlvMasterCardAdapter extends RecyclerView.Adapter<RlvMasterCardAdapter.ViewHolder> {
    private final MasterCardActivity activity;
    private final ArrayList<MasterCardEntity.CardListBean> list;
    private setonclick onclick;

    public RlvMasterCardAdapter(MasterCardActivity mActivity, ArrayList<MasterCardEntity.CardListBean> mList) {
        activity = mActivity;
        list = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_master_card, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MasterCardEntity.CardListBean bean = list.get(position);
        holder.mTvPhone.setText(bean.getUserPhone());
        holder.mTvBalance.setText(bean.getCurrentBalance());
        holder.mTvDelete.setOnClickListener(v -> {
            if (onclick != null) {
                onclick.setonclick(holder.getAdapterPosition());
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

    public interface setonclick {
        void setonclick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPhone;
        TextView mTvBalance;
        TextView mTvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvBalance = itemView.findViewById(R.id.tv_balance);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
