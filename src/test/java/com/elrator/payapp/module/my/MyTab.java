/*
 * Test helper for the "My" tab tests. open logs in through MainActivityTest.home, taps the tab and
 * waits for a MyFragment whose view shows a phone. click and next follow a started intent by
 * building the target activity with Robolectric. call runs one Api request and blocks by polling
 * until its observer answers.
 */
package com.elrator.payapp.module.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrator.payapp.R;
import com.elrator.payapp.TestSupport;
import com.elrator.payapp.api.BaseResult;
import com.elrator.payapp.api.SimpleObserver;
import com.elrator.payapp.exception.ApiException;
import com.elrator.payapp.module.main.MainActivity;
import com.elrator.payapp.module.main.MainActivityTest;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** Opens MainActivity's "My" tab as a user does, logged in with the given phone. */
final class MyTab {
    final MainActivity main;
    final MyFragment fragment;

    private MyTab(MainActivity main, MyFragment fragment) {
        this.main = main;
        this.fragment = fragment;
    }

    static MyTab open(String phone) {
        MainActivity main = MainActivityTest.home(phone).get();
        View tab = main.findViewById(R.id.my_tab);
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        // A one-element array lets the lambda keep the fragment it found. The wait ends only once
        // mem_phone has text, that is, once the account data has loaded.
        MyFragment[] my = new MyFragment[1];
        TestSupport.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null) {
                    my[0] = (MyFragment) f;
                }
            }
            return my[0] != null && ((TextView) my[0].getView().findViewById(R.id.mem_phone)).length() > 0;
        });
        return new MyTab(main, my[0]);
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Clicks the entry and builds the screen it started, as the system would. */
    <A extends Activity> A click(int id, Class<A> type) {
        // Drains the shadow's queue of started intents, so that next reads the one this click
        // starts and not an earlier one.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts are not this click's
        }
        view(id).performClick();
        return next(main, type);
    }

    static <A extends Activity> A next(Activity from, Class<A> type) {
        // Waits until from has started something, then consumes that intent. It checks the target
        // class and builds the activity through setup, which creates, starts and resumes it.
        TestSupport.await(() -> TestSupport.started(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes one of the app's Api calls as the logged-in user and returns its answer's data. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<SimpleObserver<T>> request) {
        // answer[1] stays null while waiting, becomes Boolean.TRUE on success and the ApiException
        // on failure. Data may be null even on success, which is why answer[0] is kept apart. A
        // failure turns into an AssertionError carrying the server's message.
        Object[] answer = new Object[2];
        request.accept(new SimpleObserver<T>() {
            @Override
            protected void onSucceed(BaseResult<T> result) {
                answer[0] = result.data;
                answer[1] = Boolean.TRUE;
            }

            @Override
            public void onFailed(ApiException e) {
                answer[1] = e;
            }
        });
        TestSupport.await(() -> answer[1] != null);
        if (answer[1] instanceof ApiException) {
            throw new AssertionError(((ApiException) answer[1]).getMessage());
        }
        return (T) answer[0];
    }
}
