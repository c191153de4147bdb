// Stand-in for the Kiwi face-tracking SDK (vendor SDK, not served by any registry): a sticker.
package com.draviria.tracker.bean.conf;

public class StickerConfig {
    private String name;

    public String getName() {
        return name;
    }
}
