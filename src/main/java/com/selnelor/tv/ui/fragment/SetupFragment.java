/*
 * Builds the personal-centre settings screen on top of the shared header supplied by
 * TTBasedFragment. It reads the live-message and 3G/4G switch values from SystemConfig and writes
 * them back whenever a switch changes. It also shows the cache size and offers cache clearing, an
 * about page and a confirmed exit. SystemConfig is initialised in onCreate, before onCreateView
 * reads from it, and the view tree is built only once and reused on later onCreateView calls.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.config.SystemConfig.SysCfgDimension;
import com.selnelor.tv.event.MainActivityFinish;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.ui.activity.AboutUsActivity;
import com.selnelor.tv.ui.dialog.CustomDialog;
import com.selnelor.tv.ui.dialog.CustomDialog.ClickListenerLeft;
import com.selnelor.tv.ui.widget.ChildTabView;
import com.selnelor.tv.ui.widget.ColorTrackView;
import com.selnelor.tv.utils.DataCleanManager;
import com.selnelor.tv.utils.HelperUtil;
import com.selnelor.tv.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心-   我的设置
 */
public class SetupFragment extends TTBasedFragment {

    /**
     * Root returned by onCreateView, cached so that later calls reuse the tree that is already
     * wired instead of inflating it and adding listeners again.
     */
    private View curView = null;

    private ColorTrackView tab1;
    private ColorTrackView tab2 = null;
    /**
     * Tabs indexed by page position; onPageScrolled reads the entries at position and position +
     * 1.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();


    private ViewPager viewPager = null;
    private ChildTabView tabView = null;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    //退出应用的action
    public static final String action = "exit";
    private Intent intentbo;

    private CheckBox cbLiveMessageWarn = null;
    private CheckBox cb_3G4G_Switch = null;
    private TextView tvClearBuffer = null;
    private TextView tvBufferSize = null;
    private ViewGroup vgAboutUs = null;
    private ViewGroup vgExitLogin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here, before onCreateView, because initRes reads the switch values through
        // SystemConfig.instance().
        SystemConfig.instance().init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so the cached tree is detached from its previous
        // container before it is returned again.
        if (null != curView) {
            ViewGroup parent = (ViewGroup) curView.getParent();
            if (parent != null) {
                parent.removeView(curView);
            }
            return curView;
        }
        //用于退出应用
        sp = getActivity().getSharedPreferences("loginmsg", DianjingApp.getAppContext().MODE_PRIVATE);
        editor = sp.edit();
        intentbo = new Intent(action);
        // Because root is non-null, inflate attaches the layout to topContentView and returns that
        // root, so curView is the base header container and the findViewById calls below search
        // both the header and this layout.
        curView = inflater.inflate(R.layout.fragment_setup, topContentView);
        // Order matters: initRes looks up the views that initClickEvent and initViewPagerTabEvent
        // then use.
        initRes();
        initClickEvent();
        initViewPagerTabEvent();
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control finishes the whole host activity.
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText(getString(R.string.setup_title));

        viewPager = (ViewPager) curView.findViewById(R.id.mydata_view_inner_viewpager);
        tabView = (ChildTabView) curView.findViewById(R.id.tab_mydata_child);

        // 消息通知
        int iInformVal = SystemConfig.instance().getIntConfig(SysCfgDimension.INFORM.toString(), 1);
        if (iInformVal == 1) {
        }

        cbLiveMessageWarn = (CheckBox) curView.findViewById(R.id.live_message_switch);

        // Stored as int 1 or 0; a missing key defaults to 1, so the switch shows as on until the
        // user turns it off.
        boolean bLive_Msg = (1 == SystemConfig.instance().getIntConfig(SysCfgDimension.LIVE_MSG_INFORM.toString(), 1)) ? true : false;
        cbLiveMessageWarn.setChecked(bLive_Msg);

        cb_3G4G_Switch = (CheckBox) curView.findViewById(R.id.live_3G_4G_switch);
        boolean bCB_3G_4G = (1 == SystemConfig.instance().getIntConfig(SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 1)) ? true : false;
        // setChecked runs before initClickEvent attaches the listeners, so setting the initial
        // state does not write back to SystemConfig.
        cb_3G4G_Switch.setChecked(bCB_3G_4G);

        tvClearBuffer = (TextView) curView.findViewById(R.id.clear_buffer_textView);
        tvBufferSize = (TextView) curView.findViewById(R.id.buffer_size_label);
        vgAboutUs = (ViewGroup) curView.findViewById(R.id.about_91y);
        vgExitLogin = (ViewGroup) curView.findViewById(R.id.exit_login);

        // Fills the size label once at start; it is refreshed again only after a cache clear.
        updateBufferSize();
    }

    private void initClickEvent() {
        // Each toggle writes 1 when checked and 0 otherwise, the same encoding that initRes reads
        // back.
        cbLiveMessageWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SystemConfig.instance().setIntConfig(SysCfgDimension.LIVE_MSG_INFORM.toString(), 1);
                } else {
                    SystemConfig.instance().setIntConfig(SysCfgDimension.LIVE_MSG_INFORM.toString(), 0);
                }
            }
        });
        cb_3G4G_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SystemConfig.instance().setIntConfig(SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 1);
                } else {
                    SystemConfig.instance().setIntConfig(SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 0);
                }
            }
        });

        tvClearBuffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog customDialog = new CustomDialog(getActivity(), "提示", "确定清理所有缓存吗？");
                customDialog.setClickListener(new ClickListenerLeft() {
                    @Override
                    public void clickLeft() {
                        // Clearing runs synchronously in the dialog callback, and updateBufferSize
                        // afterwards makes the label show the size left after clearing.
                        DataCleanManager.clearAllCache(DianjingApp.getInstance().getApplicationContext());
                        customDialog.dismiss();
                        updateBufferSize();
                    }
                });
                customDialog.show();

            }
        });

        vgAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        vgExitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog customDialog = new CustomDialog(getActivity(), "提示", "确定要退出应用吗？");
                customDialog.setClickListener(new ClickListenerLeft() {
                    @Override
                    public void clickLeft() {
                        // The dialog is dismissed first. Then MainActivityFinish is posted to
                        // EventBus subscribers, the saved login JSON is blanked and the stored
                        // UserInfoResp is removed, and only after that is HelperUtil.toAppStart
                        // called with this activity.
                        customDialog.dismiss();
                        EventBus.getDefault().post(new MainActivityFinish());
                        SPUtils.setParam(getActivity(), "jsonfromlogin", "");
                        SPUtils.removeObject(getActivity(), UserInfoResp.class);
                        HelperUtil.toAppStart(getActivity());
                    }
                });
                customDialog.show();
            }
        });

    }

    private void updateBufferSize() {
        //获取缓存数据等大小
        try {
            // If measuring throws, the exception is swallowed and the label keeps whatever text it
            // already had.
            String sizeBuff = DataCleanManager.getTotalCacheSize(DianjingApp.getInstance().getApplicationContext());
            tvBufferSize.setText(sizeBuff);
        } catch (Exception e) {

        }
    }

    private void initViewPagerTabEvent() {
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier.
        viewPager.setOnPageChangeListener(new PageChangerListener());
    }

    private class PageChangerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A positive offset means the pager sits between page position and position + 1; at
            // offset 0 nothing is updated. For example, at position 0 with offset 0.3, tab 0 gets
            // progress 0.7, tab 1 gets 0.3, and tabView.setScroll(0, 0.3) is called.
            if (positionOffset > 0) {
                ColorTrackView left = mTabs.get(position);
                ColorTrackView right = mTabs.get(position + 1);
                left.setDirection(1);
                right.setDirection(0);
                Log.e("TAG", positionOffset + "");
                left.setProgress(1 - positionOffset);
                right.setProgress(positionOffset);
                tabView.setScroll(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


}
