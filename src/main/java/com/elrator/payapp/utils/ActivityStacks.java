package com.elrator.payapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of one rental flow (scan, pay, set remote). onDestroy finishes all of them at once.
 */
public class ActivityStacks {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void onDestroy() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
