/*
 * Supplies the app's single Otto Bus. ThreadEnforcer.ANY lets register and post be called from any
 * thread.
 */
package com.selnelor.tv.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one Otto bus of the app.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    /**
     * The private constructor stops instances from being created; callers use getInstance.
     */
    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
