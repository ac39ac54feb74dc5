/*
 * Lists the detail rows of one order. Each row shows the product name, the unlocks left with the
 * unit 次 and the minutes left with 分钟. The adapter reads the order's detailList once at
 * construction and binds rows from that list.
 */
package com.elrator.payapp.module.my.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.module.my.OrderListActivity;
import com.elrator.payapp.module.my.entity.OrderListEntity;

import java.util.List;

/**
 * Detail rows of one order: each product with its unlocks and minutes left.
 */
public class RlvOrderListChildrenAdapter extends RecyclerView.Adapter<RlvOrderListChildrenAdapter.ViewHolder> {
    private final OrderListActivity activity;
    private final List<OrderListEntity.DetailListBean> list;

    public RlvOrderListChildrenAdapter(OrderListActivity mActivity, OrderListEntity.RowsBean rowsBean) {
        activity = mActivity;
        // Takes the order's own detailList. A single-board order's empty list gives zero rows.
        list = rowsBean.getDetailList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity as context, without attaching to the parent, as RecyclerView
        // requires.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_order_list_children, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderListEntity.DetailListBean bean = list.get(position);
        holder.mTvProName.setText(bean.getProName());
        // Builds display text from the int fields. For example, proNum 3 becomes "3次" and proTimes
        // 45 becomes "45分钟".
        holder.mTvProNum.setText(bean.getProNum() + "次");
        holder.mTvProTimes.setText(bean.getProTimes() + "分钟");
    }

    @Override
    public int getItemCount() {
        // Row count equals the detail list's size.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvProName;
        TextView mTvProNum;
        TextView mTvProTimes;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvProName = itemView.findViewById(R.id.tv_pro_name);
            mTvProNum = itemView.findViewById(R.id.tv_pro_num);
            mTvProTimes = itemView.findViewById(R.id.tv_pro_times);
        }
    }
}
