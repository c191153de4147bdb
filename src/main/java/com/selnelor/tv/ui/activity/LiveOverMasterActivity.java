/*
 * Receives a CloseLivingResp as a Parcelable extra under "closeLivingResp", normally through the
 * static start helper. onCreate writes its three fields into prefixed labels. Back only finishes
 * the activity.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.okhttpbean.response.CloseLivingResp;

/**
 * The anchor's summary after ending a broadcast: length, viewers and income of the show.
 */
public class LiveOverMasterActivity extends Activity {

    /**
     * Launch through this helper so the extra key matches the one onCreate reads back with
     * getParcelableExtra.
     */
    public static void start(Activity context, CloseLivingResp closeLivingResp) {
        Intent intent = new Intent(context, LiveOverMasterActivity.class);
        intent.putExtra("closeLivingResp", closeLivingResp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_over_master);
        CloseLivingResp resp = getIntent().getParcelableExtra("closeLivingResp");
        // Without the extra the labels keep their layout text. Each field is joined to its prefix
        // as is, with no formatting.
        if (resp != null) {
            ((TextView) findViewById(R.id.tv_over_live_time)).setText("直播时长: " + resp.getLive_time());
            ((TextView) findViewById(R.id.tv_over_watch_number)).setText("观看人数: " + resp.getWatch_number());
            ((TextView) findViewById(R.id.tv_over_income)).setText("收获云豆: " + resp.getIncome());
        }
        findViewById(R.id.bt_over_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity only finishes, so the user returns to whatever screen launched it.
                finish();
            }
        });
    }
}
