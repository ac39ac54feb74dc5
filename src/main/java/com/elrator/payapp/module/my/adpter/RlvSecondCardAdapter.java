package com.elrator.payapp.module.my.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.module.my.SecondCardActivity;
import com.elrator.payapp.module.my.entity.SecondCardEntity;

import java.util.ArrayList;

/**
 * Secondary card rows; a tap on a row's delete is reported to the host through setonclick.
 */
public class RlvSecondCardAdapter extends RecyclerView.Adapter<RlvSecondCardAdapter.ViewHolder> {
    private final SecondCardActivity activity;
    private final ArrayList<SecondCardEntity.CardListBean> list;
    private setonclick onclick;

    public RlvSecondCardAdapter(SecondCardActivity mActivity, ArrayList<SecondCardEntity.CardListBean> mList) {
        activity = mActivity;
        list = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_second_card, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SecondCardEntity.CardListBean bean = list.get(position);
        holder.mTvPhone.setText(bean.getUserPhone());
        holder.mTvLimit.setText(bean.getLimitAmountRemark());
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
        TextView mTvLimit;
        TextView mTvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvLimit = itemView.findViewById(R.id.tv_limit);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
