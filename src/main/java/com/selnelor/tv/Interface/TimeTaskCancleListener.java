/*
 * Passes a Timer to the implementer, who decides how to stop it.
 */
package com.selnelor.tv.Interface;

import java.util.Timer;

/**
 * 计时器取消计时
 */

public interface TimeTaskCancleListener {
    void cancelTimeTask(Timer timer);
}
