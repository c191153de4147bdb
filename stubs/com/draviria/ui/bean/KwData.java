// Stand-in for the Kiwi beauty UI kit (vendor SDK, not served by any registry): the panel tab
// posted on EventBus, 0 beauty, 1 filter.
package com.draviria.ui.bean;

public class KwData {
    private final int type;

    public KwData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
