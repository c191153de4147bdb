/*
 * Keeps an ordered, growable list of sticker configurations that callers fill, prune and search by
 * name.
 */
package com.draviria.ui.bean;

import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

public class StickerSetConfig {

	List<StickerConfig> stickers = new ArrayList<StickerConfig>();
	
	public void addItem(StickerConfig item) {
		stickers.add(item);
	}
	
	public List<StickerConfig> getStickers(){
		return stickers;
	}
	
	/**
	 * Returns the first sticker whose name equals id, scanning in insertion order; returns null if
	 * none matches, and a null id throws.
	 */
	public StickerConfig findSticker(String id) {
		StickerConfig item = null;
		for (int i = 0; i < stickers.size(); i++) {
			item = stickers.get(i);
			if (id.equals(item.getName()))
				return item;
		}
		return null;
	}
	
	public void removeItem(StickerConfig item) {
		stickers.remove(item);
	}
	 
	
}
