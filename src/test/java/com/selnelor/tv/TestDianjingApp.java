/*
 * Used in place of DianjingApp under Robolectric. It sets up SoLoader before the real onCreate
 * runs and turns ButterKnife's click debouncing back on afterwards, so each test's app starts with
 * clicks enabled.
 */
package com.selnelor.tv;

import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric's application for DianjingApp: it has no native-library folder, so Fresco's
 * SoLoader runs in test mode. ButterKnife's click debouncing is a static flag that a click at the
 * end of one test would otherwise leave off for the next.
 */
public class TestDianjingApp extends DianjingApp {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything that onCreate initialises already sees test mode.
        SoLoader.setInTestMode();
        super.onCreate();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
