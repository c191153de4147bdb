/*
 * Shares one lane list and one FIFO queue: items are handed out in arrival order, each to the
 * first idle lane found, in the order the lanes were added.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue of items for its lanes: addDanmu enqueues and starts an idle lane; a lane calls pollDanmu
 * when its slide ends, which hands the next item to an idle lane.
 */
public class ActionGiftDanmakuActionManager implements ActionGiftDanmakuActionInter {
    private final List<ActionGiftDanmakuChannel> channels = new ArrayList<>();
    private final LinkedList<ActionGiftDanmakuEntity> queue = new LinkedList<>();

    public void addChannel(ActionGiftDanmakuChannel channel) {
        channels.add(channel);
    }

    @Override
    public void addDanmu(ActionGiftDanmakuEntity entity) {
        queue.add(entity);
        pollDanmu();
    }

    @Override
    public void pollDanmu() {
        for (ActionGiftDanmakuChannel channel : channels) {
            // Checked before each lane, so the pass stops as soon as the queue drains; if every
            // lane is busy, items wait until a lane calls pollDanmu again.
            if (queue.isEmpty()) {
                return;
            }
            // Only lanes whose isRunning is false get an item, and a single pass can start several
            // idle lanes with one item each.
            if (!channel.isRunning) {
                channel.mStartAnimation(queue.poll());
            }
        }
    }
}
