package com.selnelor.tv;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's application for DianjingApp: it has no native-library folder, so Fresco's
 * SoLoader runs in test mode.
 */
public class TestDianjingApp extends DianjingApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
