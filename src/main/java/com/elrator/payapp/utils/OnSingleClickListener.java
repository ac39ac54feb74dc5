package com.elrator.payapp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_CLICK_DELAY of the last one passed on.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 500;
    private long lastClickTime = -MIN_CLICK_DELAY;

    public abstract void OnSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            OnSingleClick(v);
        }
    }
}
