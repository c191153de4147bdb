// Stand-in for the Kiwi beauty UI kit (vendor SDK, not served by any registry): the beauty/filter
// panel. It shows the tab a KwData event names and a beauty on/off switch that it reports to its
// listener.
package com.draviria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draviria.ui.bean.KwData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KwControlView extends LinearLayout {
    public interface OnEventListener {
        void onSwitchBeauty(boolean enabled);
    }

    private OnEventListener listener;
    private final TextView tab;
    private final CheckBox beauty;

    public KwControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tab = new TextView(context);
        beauty = new CheckBox(context);
        beauty.setText("美颜");
        beauty.setChecked(true);
        beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchBeauty(beauty.isChecked());
                }
            }
        });
        addView(tab);
        addView(beauty);
        EventBus.getDefault().register(this);
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KwData data) {
        tab.setText(data.getType() == 0 ? "美颜" : "滤镜");
        beauty.setVisibility(data.getType() == 0 ? VISIBLE : GONE);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
