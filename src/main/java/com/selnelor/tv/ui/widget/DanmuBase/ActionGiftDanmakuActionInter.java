/*
 * Contract for feeding danmaku entries into a queue and pulling the next.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

public interface ActionGiftDanmakuActionInter {
	void addDanmu(ActionGiftDanmakuEntity entity);
	void pollDanmu();
}
