/*
 * Holds an Activity in a public, mutable field, and the event keeps that reference for as long as
 * the event itself is kept.
 */
package com.selnelor.tv.event;

import android.app.Activity;

/**
 * Sticky event that hands the live room activity to the user list page.
 */
public class TransActivity {
    public Activity activity;

    public TransActivity(Activity activity) {
        this.activity = activity;
    }
}
