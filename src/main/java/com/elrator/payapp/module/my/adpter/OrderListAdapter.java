/*
 * Binds each order row: it fills text fields from the entity and shows a nested detail list or a
 * lock placeholder, depending on whether detail items exist. It also styles the row by unlock
 * status and picks the unit label from the source type. getPayType and getPayState map numeric
 * codes to string resources and return an empty string for any code they do not list. Each
 * visibility toggle sets both states explicitly, so recycled holders never keep a previous row's
 * state.
 */
package com.elrator.payapp.module.my.adpter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrator.payapp.R;
import com.elrator.payapp.module.my.OrderListActivity;
import com.elrator.payapp.module.my.entity.OrderListEntity;

public class OrderListAdapter extends BaseQuickAdapter<OrderListEntity.RowsBean, BaseViewHolder> implements OnItemChildClickListener {
    /**
     * Reassigned on every bind of a row that has details, so it holds the child adapter of the
     * last such row bound, not of any particular row.
     */
    public RlvOrderListChildrenAdapter rlvOrderListChildrenAdapter;
    /**
     * Used as the context for Glide loads, resources and the nested layout manager.
     */
    private final OrderListActivity activity;

    public OrderListAdapter(int layoutResId, OrderListActivity orderListActivity) {
        super(layoutResId);
        // Makes taps on tv_aftermarket reach the adapter's child-click listener, keyed by row
        // position.
        addChildClickViewIds(R.id.tv_aftermarket);
        this.activity = orderListActivity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderListEntity.RowsBean itemViewDataBean) {
        baseViewHolder.setText(R.id.tx_order_id, "订单ID: " + itemViewDataBean.getOrderId());
        baseViewHolder.setText(R.id.pro_name, itemViewDataBean.getProName());
        // The amount is printed with String.valueOf and no formatting; the unit label is set
        // separately at the end of convert.
        baseViewHolder.setText(R.id.payAmount, String.valueOf(itemViewDataBean.getPayAmount()));
        baseViewHolder.setText(R.id.pay_state, getPayState(itemViewDataBean));
        baseViewHolder.setText(R.id.tx_consumer_outlets, "消费门店: " + itemViewDataBean.getStoreName());
        baseViewHolder.setText(R.id.tx_create_time, "创建时间: " + itemViewDataBean.getCreateTime());
        baseViewHolder.setText(R.id.tx_due_time, "到期时间: " + itemViewDataBean.getExpiryTime());
        baseViewHolder.setText(R.id.tx_lease_time, "租用时间: " + itemViewDataBean.getHour().toString() + getContext().getString(R.string.tx_hour_unit));
        baseViewHolder.setText(R.id.tx_pay_type, "支付方式: " + getPayType(itemViewDataBean));
        baseViewHolder.setText(R.id.tv_consumption_type, "消费类型: " + itemViewDataBean.getConsumptionType());
        baseViewHolder.setText(R.id.tv_consumers_user, "消费账户: " + itemViewDataBean.getConsumersUser());
        baseViewHolder.setText(R.id.tv_consumption_acc_phone, "扣款账户: " + itemViewDataBean.getConsumptionAccPhone());




        // An empty detail list shows rl_lock and hides both the recycler and the divider view.
        // Otherwise the reverse happens.
        if (itemViewDataBean.getDetailList().size() == 0) {
            baseViewHolder.setVisible(R.id.rl_lock, true);
            baseViewHolder.setGone(R.id.recycler_view, true);
            baseViewHolder.setGone(R.id.view, true);
        } else {
            baseViewHolder.setGone(R.id.rl_lock, true);
            baseViewHolder.setVisible(R.id.recycler_view, true);
            baseViewHolder.setVisible(R.id.view, true);
            RecyclerView mRecView = baseViewHolder.getView(R.id.recycler_view);
            // A new layout manager and child adapter are created on each bind, so a scrolled row
            // rebuilds its nested list every time it appears.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecView.setLayoutManager(linearLayoutManager);
            rlvOrderListChildrenAdapter = new RlvOrderListChildrenAdapter(activity, itemViewDataBean);
            mRecView.setAdapter(rlvOrderListChildrenAdapter);
        }


        // Only an unlock status of 1 counts as success. With setVisible(false), the aftermarket
        // icon and text stay in the layout but invisible, while rl_after is removed with setGone.
        // Any other status shows all three.
        if (itemViewDataBean.getUnlockStatus() == 1) {
            baseViewHolder.setText(R.id.tv_status, activity.getString(R.string.tx_unlock_success)).setTextColor(R.id.tv_status, activity.getResources().getColor(R.color.color_24DB5A));
            ImageView view = baseViewHolder.getView(R.id.iv_order_status);
            Glide.with(activity).load(R.mipmap.icon_order_list_succes).into(view);
            baseViewHolder.setVisible(R.id.iv_aftermarket, false);
            baseViewHolder.setVisible(R.id.tv_aftermarket, false);
            baseViewHolder.setGone(R.id.rl_after, true);

        } else {
            baseViewHolder.setText(R.id.tv_status, activity.getString(R.string.tx_unlock_err)).setTextColor(R.id.tv_status, activity.getResources().getColor(R.color.color_E02020));
            ImageView view = baseViewHolder.getView(R.id.iv_order_status);
            Glide.with(activity).load(R.mipmap.icon_order_list_erro).into(view);
            baseViewHolder.setVisible(R.id.iv_aftermarket, true);
            baseViewHolder.setVisible(R.id.tv_aftermarket, true);
           baseViewHolder.setVisible(R.id.rl_after, true);
        }


        // Source type 2 is paid from balance; other types are shown in yuan
        if (itemViewDataBean.getSourceType() == 2) {
            baseViewHolder.setText(R.id.tv_unit, activity.getString(R.string.tx_balance));
        } else {
            baseViewHolder.setText(R.id.tv_unit, activity.getString(R.string.tx_yuan));
        }


    }

    private String getPayType(OrderListEntity.RowsBean itemViewDataBean) {
        String payType = "";
        // Example: sourceType 1 gives the Alipay string, while sourceType 3 matches no case and
        // returns "".
        switch (itemViewDataBean.getSourceType()) {
            case 0:
                payType = getContext().getString(R.string.tx_pay_type_wechat);
                break;
            case 1:
                payType = getContext().getString(R.string.tx_pay_type_alipay);
                break;
            case 2:

                payType = getContext().getString(R.string.tx_balance_pay);
                break;
        }
        return payType;
    }

    private String getPayState(OrderListEntity.RowsBean itemViewDataBean) {
        String payState = "";
        // Codes 0, 1 and 2 map to failed, paid and invalid order. Any other payStatus leaves the
        // label as "".
        switch (itemViewDataBean.getPayStatus()) {
            case 0:
                payState = getContext().getString(R.string.tx_pay_state_err);
                break;
            case 1:
                payState = getContext().getString(R.string.tx_pay_state_sus);
                break;
            case 2:
                payState = getContext().getString(R.string.tx_invalid_order);
                break;

        }
        return payState;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
