// Stand-in for the gift-combo library's GiftControl (org.dync.giftlibrary is not served by a
// registry): puts each gift on a free strip (a combo of the same id and sender on its strip).
package org.dync.giftlibrary.widget;

import android.content.Context;

public class GiftControl {
    private GiftFrameLayout[] layouts = new GiftFrameLayout[0];

    public GiftControl(Context context) {
    }

    public void setGiftLayout(GiftFrameLayout... layouts) {
        this.layouts = layouts;
    }

    public void loadGift(GiftModel model) {
        GiftFrameLayout free = null;
        for (GiftFrameLayout layout : layouts) {
            GiftModel now = layout.getGift();
            if (now != null && now.giftId.equals(model.giftId)) {
                layout.show(model);
                return;
            }
            if (now == null && free == null) {
                free = layout;
            }
        }
        if (free == null && layouts.length > 0) {
            free = layouts[0];
        }
        if (free != null) {
            free.show(model);
        }
    }
}
