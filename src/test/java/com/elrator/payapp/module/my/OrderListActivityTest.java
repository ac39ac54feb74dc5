/*
 * Checks the order list opened from the "My" tab. Orders are first created and given states
 * through MyTab.call. The test then checks the first page of ten, the row contents, loading more,
 * pull to refresh and the after-sale dialog. Gestures are synthesized touch events on the
 * SmartRefreshLayout. Rows are fetched by scrolling and idling so that their view holders exist.
 */
package com.elrator.payapp.module.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.module.main.entity.OrderInfo;
import com.elrator.payapp.module.my.entity.OrderEntity;
import com.elrator.payapp.pay.entity.PayParam;
import com.elrator.payapp.view.CustomDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Orders from the "My" tab: pages, pull to refresh, load more, order rows and after-sale. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Only the name, hours, amount and sourceType vary; the product id, unit and store are fixed,
     * and afterSale expects this store.
     */
    private static PayParam order(String proName, String hour, String amount, String sourceType) {
        PayParam p = new PayParam();
        p.setProName(proName);
        p.setProductId("1");
        p.setHour(hour);
        p.setPayAmount(amount);
        p.setCurrencyUnit("元");
        p.setSourceType(sourceType);
        p.setStoreName("三亚湾店");
        return p;
    }

    /**
     * Down, two moves and up at the layout's centre, 10 ms apart. With dy = -400 the finger goes
     * to y-200 and then to y-400, an upward drag that loads more at the bottom; a positive dy
     * drags down to refresh.
     */
    private static void pull(SmartRefreshLayout layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a position that is not laid out, so the
        // scroll is followed by an idle that lets the layout bind it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOrdersWithStatesAndShowsAfterSaleSupport() {
        MyTab tab = MyTab.open("13911110010");
        // Eleven orders are made: the oldest is set to state "2", nine plain ones follow, and then
        // a combo set to state "1". The newest comes first, so the combo is row 0 and the oldest
        // appears only after loading more.
        String oldest = MyTab.<String>call(o -> Api.get().generateOrder(order("电动水翼板", "1", "200.00", "0"), o));
        MyTab.<OrderEntity>call(o -> Api.get().updateOrder(oldest, "2", o));
        for (int i = 0; i < 9; i++) {
            MyTab.<String>call(o -> Api.get().generateOrder(order("电动水翼板", "1", "200.00", "0"), o));
        }
        OrderInfo combo = MyTab.call(o -> Api.get().createOrder(order("套餐", "2", "280.00", "1"), "1", "1", "套餐", "2", o));
        MyTab.<OrderEntity>call(o -> Api.get().updateOrder(combo.getOrderId(), "1", o));

        OrderListActivity orders = tab.click(R.id.rl_order_lauout, OrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.my_order_list);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);

        View paid = row(list, 0);
        assertEquals("订单ID: " + combo.getOrderId(), text(paid, R.id.tx_order_id));
        assertEquals("已支付", text(paid, R.id.pay_state));
        assertEquals("支付方式: 支付宝", text(paid, R.id.tx_pay_type));
        assertEquals("元", text(paid, R.id.tv_unit));
        assertEquals("解锁失败", text(paid, R.id.tv_status));
        // The paid row hides the unlock area rl_lock, which the unpaid row shows.
        assertEquals(View.GONE, paid.findViewById(R.id.rl_lock).getVisibility());
        RecyclerView details = paid.findViewById(R.id.recycler_view);
        // The combo row nests its own list, one entry per product.
        assertEquals(2, details.getAdapter().getItemCount());
        View detail = details.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("电动水翼板 1次 60分钟", text(detail, R.id.tv_pro_name) + " " + text(detail, R.id.tv_pro_num) + " " + text(detail, R.id.tv_pro_times));
        View unpaid = row(list, 1);
        assertEquals("未支付", text(unpaid, R.id.pay_state));
        assertEquals("支付方式: 微信", text(unpaid, R.id.tx_pay_type));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.rl_lock).getVisibility());

        SmartRefreshLayout refresh = orders.findViewById(R.id.smart_refresh);
        // Scrolling to the last loaded row first lets the upward drag load the eleventh order.
        row(list, 9);
        pull(refresh, -400);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("无效订单", text(row(list, 10), R.id.pay_state));

        // Back at the top, a downward drag reloads the first page only, so the count returns to
        // 10.
        row(list, 0);
        pull(refresh, 400);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        // Pulled again and scrolled before the answer: the list view knows the rows are gone.
        pull(refresh, 400);
        list.scrollBy(0, 2000);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);

        // One tap on a row's after-sale button asks the server about that row's order.
        row(list, 0).findViewById(R.id.tv_aftermarket).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog names the tapped row's order and the store's service phone.
        assertEquals(afterSale(combo.getOrderId()), text(first.getWindow().getDecorView(), R.id.text_dialog));
        // Dismissing first lets the next tap open a new dialog. The expected id for row 1 is taken
        // from its own text by stripping the "订单ID: " prefix.
        first.findViewById(R.id.sure_tv).performClick();
        View other = row(list, 1);
        other.findViewById(R.id.tv_aftermarket).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(afterSale(text(other, R.id.tx_order_id).substring("订单ID: ".length())),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_dialog));
    }

    private static String afterSale(String orderId) {
        // The store name here must match the one order() sets.
        return "订单 " + orderId + " 如未能解锁，请联系三亚湾店，客服电话 0898-88880001。";
    }
}
