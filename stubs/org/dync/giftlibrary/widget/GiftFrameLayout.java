// Stand-in for the gift-combo library's GiftFrameLayout (org.dync.giftlibrary is not served by a
// registry): a strip that shows the gift it holds as "name xN".
package org.dync.giftlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GiftFrameLayout extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView text;
    private GiftModel gift;

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    public GiftModel getGift() {
        return gift;
    }

    void show(GiftModel model) {
        gift = model;
        text.setText(model.sendUserName + " " + model.giftName + " x" + model.giftCount);
        setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gift = null;
                text.setText("");
            }
        }, 3000);
    }

    public void clearHandler() {
        handler.removeCallbacksAndMessages(null);
    }
}
