/*
 * Builds the blank live-room page from the liveroom_blank layout and hands it out through getView.
 * Tapping its close image calls the supplied OnBlankPageFinish callback, so what finishing means
 * is left to the caller.
 */
package com.selnelor.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selnelor.tv.Interface.OnBlankPageFinish;
import com.selnelor.tv.R;

public class LiveRoomBlankPage {
    private Context ctx;
    private View rootView;
    private final ImageView ivclose;
    private Activity activity;

    public LiveRoomBlankPage(Context ctx, int fromWhere, Activity activity, final OnBlankPageFinish onBlankPageFinish) {
        this.ctx = ctx;
        this.activity = activity;
        // Inflated with a null parent, so the caller must attach the returned view to its own
        // layout.
        rootView = View.inflate(ctx, R.layout.liveroom_blank, null);
        ivclose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBlankPageFinish.onFinish();
            }
        });
    }
    public View getView() {
        return rootView;
    }
}
