package com.selnelor.tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the host's part only. Robolectric creates DianjingApp from the
 * manifest; this prints what the program shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        DianjingApp app = (DianjingApp) RuntimeEnvironment.getApplication();
        System.out.println("DianjingApp started, channel " + app.getSubid()
                + "; no launcher activity yet (the start screen is not in the build)");
    }
}
