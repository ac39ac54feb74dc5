/*
 * Robolectric tests of the message list, opened from the home screen's message icon. open() taps
 * the icon, builds the started PushActivity and waits until the first page is shown. title() binds
 * a fresh view holder to read any row, and drag() sends a finger gesture to the refresh layout,
 * upward to load more and downward to refresh. The tests cover paging by 20, the unread colour of
 * the icon, and clearing all messages.
 */
package com.elrator.payapp.module.main;

import static com.elrator.payapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrator.payapp.R;
import com.elrator.payapp.view.DeleteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The tests run under Robolectric's native graphics mode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    /** Taps the message icon and opens the screen it starts, once its first page is in. */
    private static PushActivity open(MainActivity main) {
        main.findViewById(R.id.iv_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), intent.getComponent().getClassName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        // Exactly one of the empty view and the delete icon is shown once the first page has
        // arrived, so different visibilities mean the list is loaded.
        await(() -> push.findViewById(R.id.rl_message).getVisibility() != push.findViewById(R.id.iv_delete).getVisibility());
        return push;
    }

    private static RecyclerView list(PushActivity push) {
        return push.findViewById(R.id.recycler_view);
    }

    private static String title(PushActivity push, int position) {
        RecyclerView list = list(push);
        // A freshly bound holder is used instead of the laid-out child, so a row can be read at
        // any position, whether it is on screen or not.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A finger dragged over the refresh layout from one height to another. */
    private static void drag(PushActivity push, float from, float to) {
        View layout = push.findViewById(R.id.smart_refresh);
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at from, moves to the midpoint and to the target, then an up at
        // to, spaced 20 ms apart at x = 50. from > to drags upward (load more), from < to drags
        // downward (refresh).
        float[] ys = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
        // 500 ms lets the layout's animation and the request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void scrollTo(PushActivity push, int position) {
        list(push).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pagesOfTwentyLoadMoreUntilTotalAndRefresh() {
        PushActivity push = open(MainActivityTest.home("13800000001").get());
        RecyclerView.Adapter<?> rows = list(push).getAdapter();
        assertEquals(20, rows.getItemCount());
        // The newest message comes first, so the first page of 20 starts at number 21.
        assertEquals("活动通知 21", title(push, 0));
        assertEquals(View.VISIBLE, push.findViewById(R.id.iv_delete).getVisibility());

        scrollTo(push, 19);
        drag(push, 300, 50);
        // The second page holds only the last message, bringing the total to 21.
        await(() -> rows.getItemCount() == 21);
        assertEquals("活动通知 1", title(push, 20));
        // All 21 are in: pulling up again adds nothing.
        scrollTo(push, 20);
        drag(push, 300, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(21, rows.getItemCount());

        scrollTo(push, 0);
        drag(push, 50, 300);
        // Refreshing replaces the list with the first page of 20 again.
        await(() -> rows.getItemCount() == 20);
        assertEquals("活动通知 21", title(push, 0));
    }

    @Test
    public void openingMarksReadAndClearingEmptiesTheList() {
        ActivityController<MainActivity> home = MainActivityTest.home("13900000076");
        MainActivity main = home.get();
        View icon = main.findViewById(R.id.iv_message);
        // The icon shows 0xffe02020 while messages are unread and returns to 0xffb6b6b6 once they
        // have been opened.
        await(() -> SurfingFragmentTest.icon(icon) == 0xffe02020);

        PushActivity push = open(main);
        assertEquals(2, list(push).getAdapter().getItemCount());
        push.findViewById(R.id.iv_back).performClick();
        assertTrue(push.isFinishing());
        // Resuming the home screen is what makes it read the unread state again.
        home.pause().resume();
        await(() -> SurfingFragmentTest.icon(icon) == 0xffb6b6b6);

        PushActivity again = open(main);
        again.findViewById(R.id.iv_delete).performClick();
        DeleteDialog ask = (DeleteDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sure_tv).performClick();
        // The empty view showing means the clear and the reload have finished.
        await(() -> again.findViewById(R.id.rl_message).getVisibility() == View.VISIBLE);
        assertEquals("消息已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, again.findViewById(R.id.iv_delete).getVisibility());
        // The reload after clearing found none left on the server.
        assertEquals(0, list(again).getAdapter().getItemCount());
    }
}
