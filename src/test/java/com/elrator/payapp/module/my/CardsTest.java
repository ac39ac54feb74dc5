/*
 * Exercises the main-card and sub-card screens opened from the "My" tab, and OrderPresenter's
 * phone check. Setup calls the Api directly through MyTab.call as the logged-in user, then opens
 * the tab as a given phone. Rows are awaited both in the adapter and as laid-out child views
 * before they are read. Deleting a card always goes through a confirmation dialog that must name
 * the card's phone.
 */
package com.elrator.payapp.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.Api;
import com.elrator.payapp.api.EmptyModel;
import com.elrator.payapp.module.my.presenter.impl.OrderPresenter;
import com.elrator.payapp.utils.MdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main cards and sub cards from the "My" tab. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * The Api calls here take the pay password as MdUtils' MD5 string of the digits "135790", not
     * the digits themselves.
     */
    private static final String PAY_PASSWORD = MdUtils.getMD5String("135790");

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the adapter reports the expected count and the same number of row views is
        // laid out, so getChildAt(row) finds a view. With 0 it waits for an emptied list to drop
        // its rows.
        TestSupport.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Taps delete on the row and confirms the question that names the card. */
    private static void delete(RecyclerView list, int row, String phone) {
        list.getChildAt(row).findViewById(R.id.tv_delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, R.id.text_dialog).contains(phone));
        dialog.findViewById(R.id.sure_tv).performClick();
    }

    @Test
    public void phoneRule() {
        // The cases pin down the rule: 11 digits, starting with 1 and then 3 or 9. Second digit 2,
        // first digit 2, 10 or 12 digits, and a letter are each rejected.
        OrderPresenter presenter = new OrderPresenter();
        assertTrue(presenter.checkPhone("13912345678"));
        assertTrue(presenter.checkPhone("19912345678"));
        for (String bad : new String[]{"12912345678", "23912345678", "1391234567", "139123456789", "1391234567a"}) {
            assertFalse(bad, presenter.checkPhone(bad));
        }
    }

    @Test
    public void mainCardListsTheAccountAndLeavingItAsksThenReloads() {
        // 13800000001 logs in and adds 13911110030 as its sub card. Opening the tab as 13911110030
        // then shows 13800000001 as that user's main card.
        TestSupport.login("13800000001");
        MyTab.<EmptyModel>call(o -> Api.get().getAddSecondCard("13911110030", PAY_PASSWORD, o));

        MasterCardActivity cards = MyTab.open("13911110030").click(R.id.tv_master_card, MasterCardActivity.class);
        RecyclerView list = list(cards, 1);
        assertEquals("13800000001", text(list.getChildAt(0), R.id.tv_phone));
        // The add-card entry rl_card stays hidden while a main card is listed.
        assertEquals(View.GONE, cards.findViewById(R.id.rl_card).getVisibility());
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        delete(list, 0, "13800000001");
        TestSupport.await(() -> cards.findViewById(R.id.rl_card).getVisibility() == View.VISIBLE);
        // The emptied list is announced to the list view, which drops the row.
        assertEquals(1, changes[0]);
        list(cards, 0);
    }

    @Test
    public void subCardsAreListedAddedWithPayPasswordAndDeleted() {
        TestSupport.login("13800000001");
        // 13911110032 is added beforehand, so 13800000001 lists two sub cards, and the message
        // allows one more of three.
        MyTab.<EmptyModel>call(o -> Api.get().getAddSecondCard("13911110032", PAY_PASSWORD, o));
        SecondCardActivity cards = MyTab.open("13800000001").click(R.id.tv_second_card, SecondCardActivity.class);
        RecyclerView list = list(cards, 2);
        assertEquals("13800000002", text(list.getChildAt(0), R.id.tv_phone));
        assertEquals("可使用主卡浪花余额消费，不限额", text(list.getChildAt(0), R.id.tv_detail));
        assertEquals("最多可添加3张副卡，还可添加1张", text(cards.getWindow().getDecorView(), R.id.tv_msg));

        cards.findViewById(R.id.rl_card).performClick();
        AddSecondCardActivity add = MyTab.next(cards, AddSecondCardActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText("12345678901");
        // A number whose second digit is 2 toasts an error as soon as it is typed. A valid
        // 11-digit number opens the confirmation dialog without any button press.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13911110031");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, R.id.text_dialog).contains("13911110031"));
        dialog.findViewById(R.id.sure_tv).performClick();
        AddSecondCardPasswordActivity password = MyTab.next(add, AddSecondCardPasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_pwd)).setText("135790");
        // Six digits typed into the password screen start a new SecondCardActivity. All three
        // earlier screens finish, so the reloaded screen must be read instead of cards.
        SecondCardActivity reloaded = MyTab.next(password, SecondCardActivity.class);
        assertTrue(cards.isFinishing() && add.isFinishing() && password.isFinishing());
        list = list(reloaded, 3);
        assertEquals("13911110031", text(list.getChildAt(2), R.id.tv_phone));
        assertEquals(View.GONE, reloaded.findViewById(R.id.rl_card).getVisibility());

        // Deleting the third card brings back rl_card, because fewer than three sub cards remain.
        delete(list, 2, "13911110031");
        list(reloaded, 2);
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.rl_card).getVisibility());
        TestSupport.assertNoPasswordInUrls();

        // Opened to reload on every resume: the loads at start and at resume list each card once.
        Intent reloading = new Intent(reloaded, SecondCardActivity.class).putExtra("nextPage", 1);
        list = list(Robolectric.buildActivity(SecondCardActivity.class, reloading).setup().get(), 2);
        // Half a second of wall-clock time lets both the start and resume loads arrive. The count
        // staying at 2 shows their rows replace rather than add to each other.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removes the sub card this test added at its start.
        MyTab.<EmptyModel>call(o -> Api.get().getDeleteSecondCard("13911110032", o));
    }
}
