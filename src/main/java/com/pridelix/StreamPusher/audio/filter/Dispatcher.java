/*
 * Fans buffers and formats out to its listeners in subscription order. It remembers the last
 * format, so a listener that subscribes later receives that format at once.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

public class Dispatcher<F, D> {
    private F currentFormat;
    private List<FilterListener<F, D>> listeners = new LinkedList<>();

    public Dispatcher() {

    }

    public void subscribe(@NonNull FilterListener<F, D> listener) {
        // A listener already in the list, judged by equals, is not added twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);

        // A null format is not replayed.
        if (currentFormat != null) {
            listener.acceptFormat(currentFormat);
        }
    }

    /**
     * A null listener finishes and removes all listeners; otherwise only the given one is finished
     * and removed, even if it was never subscribed.
     */
    public void unsubscribe(@Nullable FilterListener<F, D> listener, boolean finish) {
        if (listener != null) {
            listener.finish(finish);
            listeners.remove(listener);
        } else {
            for (FilterListener<F, D> l : listeners) {
                l.finish(finish);
            }
            listeners.clear();
        }
    }

    public void setFormat(F format) {
        currentFormat = format;
        for (FilterListener<F, D> listener : listeners) {
            listener.acceptFormat(format);
        }
    }

    public void unsubscribeAll(boolean finish) {
        unsubscribe(null, finish);
    }

    public void dispatch(D data) {
        for (FilterListener<F, D> listener : listeners) {
            listener.accept(data);
        }
    }
}
