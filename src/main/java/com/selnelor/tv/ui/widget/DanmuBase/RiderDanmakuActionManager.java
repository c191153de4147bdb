/*
 * Keeps one lane list and one FIFO queue; each item goes, in arrival order, to the first idle lane
 * in the order the lanes were registered.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of items for its lanes: addDanmu enqueues and starts an idle lane; a lane calls pollDanmu
 * when its slide ends, which hands the next item to an idle lane.
 */
public class RiderDanmakuActionManager implements RiderDanmakuActionInter {
    private final List<RiderDanmakuChannel> channels = new ArrayList<>();
    private final LinkedList<RiderDanmakuEntity> queue = new LinkedList<>();

    public void addChannel(RiderDanmakuChannel channel) {
        channels.add(channel);
    }

    @Override
    public void addDanmu(RiderDanmakuEntity entity) {
        queue.add(entity);
        pollDanmu();
    }

    @Override
    public void pollDanmu() {
        for (RiderDanmakuChannel channel : channels) {
            // Tested before each lane, so the pass ends when the queue runs dry; if no lane is
            // idle, the items wait for the next pollDanmu call from a lane.
            if (queue.isEmpty()) {
                return;
            }
            // Busy lanes are passed over, and every idle lane met in one pass receives one item.
            if (!channel.isRunning) {
                channel.mStartAnimation(queue.poll());
            }
        }
    }
}
