/*
 * Shows a timed red-packet dialog whose content moves between four panels, rlGrabred1 to
 * rlGrabred4. onCreateView inflates and binds the layout, then builds two CountDownTimers from
 * absolute timestamps: one turns canGetRed on at the start time, the other dismisses the dialog at
 * the close time. Tapping the action area once canGetRed is true passes redid to the ClickListener
 * and stops the close timer. The public onstep2 and onstep3 swap in the result panels, and
 * showothergrab fetches the receiver list for the last panel. onStop unbinds the views and cancels
 * both timers; callbacks treat a null llGrabLoading as the sign that views are gone.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GrabRedListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.adapter.GrabRVAdapter;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class GrabRedBagDialog extends BaseAlertDialog<GrabRedBagDialog> implements View.OnClickListener {
    private View rootView;
    @Bind(R.id.tv_sumaccount)
    TextView tvSunAccont;
    @Bind(R.id.tv_dismiss_countdown)
    TextView tvDisMIss;
    @Bind(R.id.tv_haveget)
    TextView tvHaveget;
    @Bind(R.id.tv_userid)
    TextView tvUserid;
    @Bind(R.id.tv_countdown)
    TextView tvCountdown;
    @Bind(R.id.rl_grabred1)
    RelativeLayout rlGrabred1;
    @Bind(R.id.tv_userid2)
    TextView tvUserid2;
    @Bind(R.id.tv_getgrab)
    TextView tvGetgrab;
    @Bind(R.id.tv_grabnum)
    TextView tvGrabnum;
    @Bind(R.id.tv_showothergrab)
    TextView tvShowothergrab;
    @Bind(R.id.rl_grabred2)
    RelativeLayout rlGrabred2;
    @Bind(R.id.tv_userid3)
    TextView tvUserid3;
    @Bind(R.id.tv_showothergrab3)
    TextView tvShowothergrab3;
    @Bind(R.id.rl_grabred3)
    RelativeLayout rlGrabred3;
    @Bind(R.id.rv_getreduser)
    RecyclerView rvGetreduser;
    @Bind(R.id.tv_userid4)
    TextView tvUserid4;

    @Bind(R.id.rl_grabred4)
    RelativeLayout rlGrabred4;
    @Bind(R.id.iv_grabclose)
    ImageView ivGrabclose;
    @Bind(R.id.ll_grabloding)
    LinearLayout llGrabLoading;
    @Bind(R.id.page_getlist_refresh)
    MaterialRefreshLayout refreshLayout;
    private Context ctx;
    /**
     * Chooses the panel shown at creation; onCreateView handles only 1, other values leave the
     * panels as the layout defines them.
     */
    private int step;
    private CountDownTimer timer;
    private CountDownTimer closetimer;
    /**
     * countdown and closetime are absolute epoch-millisecond times, since onCreateView subtracts
     * System.currentTimeMillis from them to get the remaining durations.
     */
    private long countdown;
    private long closetime;
    //红包id
    private String redid;
    /**
     * Becomes true when the start time is already past at creation or when the start timer
     * finishes; the action tap checks it.
     */
    private boolean canGetRed = false;
    ClickListener clickListener;
    private String nick;
    /**
     * Kept across fetches and handed to each new adapter; every successful fetch clears and
     * refills it.
     */
    private final List<GrabRedListBean.ResultDataBean.ListBean> grabList;


    /**
     * No views exist yet; they are bound only in onCreateView, so the public step methods must not
     * run before it.
     */
    public GrabRedBagDialog(Context context, int step, long countdown, long closetime, String redid, String nick) {
        super(context);
        this.ctx = context;
        this.step = step;
        this.countdown = countdown;
        this.redid = redid;
        this.closetime = closetime;
        this.nick = nick;
        grabList = new ArrayList<>();
    }


    @Override
    public View onCreateView() {
        rootView = View.inflate(mContext, R.layout.dialog_grabredbag, null);
        ButterKnife.bind(this, rootView);

        // CountDownTimer reports remaining milliseconds and l / 1000 truncates, so with 4999 ms
        // left the label shows 4 seconds.
        long cdtime = countdown - System.currentTimeMillis();
        // When the start time has passed no timer is built and timer stays null, which the start
        // code and onStop check.
        if(cdtime <= 0){
            canGetRed = true;
            tvCountdown.setText("开抢！");
        }else {
            timer = new CountDownTimer(cdtime, 1000) {
                @Override
                public void onTick(long l) {
                    tvCountdown.setText(l / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    canGetRed = true;
                    tvCountdown.setText("开抢！");
                }
            };
        }
        // Same pattern for closing: a past close time leaves closetimer null.
        long distime = closetime - System.currentTimeMillis();
        if(distime <= 0){
            dismiss();
        }else {
            closetimer = new CountDownTimer(distime, 1000) {
                @Override
                public void onTick(long l) {
                    tvDisMIss.setText(l / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            };
        }
        onClickEnent();
        // The timers do nothing until started, and this branch is the only place they are started.
        switch (step) {
            case 1:
                if(timer != null){
                    timer.start();
                }
                if(closetimer != null){
                    closetimer.start();
                }
                rlGrabred1.setVisibility(View.VISIBLE);
                tvUserid.setText(nick);
                break;
        }

        // Pull-to-refresh reloads the list after one second; the null check skips the fetch if
        // onStop has unbound the views during the delay.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (llGrabLoading != null) {
                            showothergrab();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onfinish() {
                super.onfinish();
            }
        });
        return rootView;
    }

    private void onClickEnent() {
        // Returning true consumes every touch on the loading view, so touches on it go no further
        // while it is visible.
        llGrabLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    @OnClick({R.id.tv_showothergrab, R.id.iv_grabclose, R.id.tv_showothergrab3,R.id.ll_actiongrab})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_showothergrab:
                showothergrab();
                break;
            case R.id.tv_showothergrab3:
                showothergrab();
                break;
            case R.id.iv_grabclose:
                dismiss();
                break;
            case R.id.ll_actiongrab:
                // Before the start time only a toast is shown; afterwards the id goes to the
                // listener and the close timer is cancelled so the dialog no longer closes by
                // itself.
                if(canGetRed){
                    // clickListener must have been set through setClickListener before this tap.
                    clickListener.click1(redid);
                    if(closetimer != null){
                        closetimer.cancel();
                    }
                }else {
                    ToastUtils.showTaost(ctx,"未到领取时间");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loading view, requests getgrablist with redid appended directly, and on success
     * switches to the list panel.
     */
    private void showothergrab() {
        llGrabLoading.setVisibility(View.VISIBLE);
        String url = IpAddressContant.getgrablist + redid;
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                // The response can arrive after onStop has unbound the views, which nulls
                // llGrabLoading, so the callback stops here.
                if (llGrabLoading == null) {
                    return;
                }
                try {
                    // A parse error or a missing nested object throws and lands in the catch
                    // below, which hides the loading view and shows the failure toast.
                    GrabRedListBean grabRedListBean = new Gson().fromJson(baseResp.getS(), GrabRedListBean.class);
                    // Only the exact code "Success" fills the panel; any other code takes the
                    // failure branch.
                    if(grabRedListBean.getResultCode().equals("Success")){
                        rlGrabred1.setVisibility(View.GONE);
                        // rlGrabred3 is hidden here too, so it does not stay visible alongside the
                        // list panel after step 3.
                        rlGrabred2.setVisibility(View.GONE);
                        rlGrabred3.setVisibility(View.GONE);
                        rlGrabred4.setVisibility(View.VISIBLE);
                        llGrabLoading.setVisibility(View.GONE);
                        // Stops the pull-to-refresh indicator once fresh data is shown.
                        refreshLayout.finishRefresh();
                        tvUserid4.setText(grabRedListBean.getResultData().getInfo().getSend_nickname());
                        tvHaveget.setText("已领取" + grabRedListBean.getResultData().getInfo().getGetnumber() + "/" + grabRedListBean.getResultData().getInfo().getNumber());
                        tvSunAccont.setText("总价值" + grabRedListBean.getResultData().getInfo().getAmount() + "云豆");
                        // Each success also builds a new adapter and layout manager and sets them
                        // on the RecyclerView instead of updating an existing adapter.
                        grabList.clear();
                        grabList.addAll(grabRedListBean.getResultData().getList());
                        // Item taps in the list have no effect.
                        GrabRVAdapter.OnItemClickListener onItemClickListener = new GrabRVAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                            }
                        };
                        GrabRVAdapter adapter = new GrabRVAdapter(ctx, grabList, onItemClickListener);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvGetreduser.setLayoutManager(linearLayoutManager);
                        rvGetreduser.setAdapter(adapter);
                    }else {
                        llGrabLoading.setVisibility(View.GONE);
                        ToastUtils.showTaost(ctx,"获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    llGrabLoading.setVisibility(View.GONE);
                    ToastUtils.showTaost(ctx,"获取数据失败");
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
                // Same unbound-view guard as in okResp before the loading view is hidden.
                if (llGrabLoading == null) {
                    return;
                }
                llGrabLoading.setVisibility(View.GONE);
                ToastUtils.showTaost(ctx,"获取数据失败");
            }
        });
    }

    /**
     * 抢红包阶段2
     */
    public void onstep2(String grabvalue) {
        // Replaces the waiting panel with the result panel, showing the nick and the grabbed value
        // exactly as the given string.
        rlGrabred1.setVisibility(View.GONE);
        rlGrabred2.setVisibility(View.VISIBLE);
        tvUserid2.setText(nick);
        tvGrabnum.setText(grabvalue);
    }

    /**
     * 抢红包阶段3
     */
    public void onstep3() {
        // Hides both earlier panels so only the third one is visible, labelled with the same nick.
        rlGrabred1.setVisibility(View.GONE);
        rlGrabred2.setVisibility(View.GONE);
        rlGrabred3.setVisibility(View.VISIBLE);
        tvUserid3.setText(nick);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void click1(String redId);
    }

    @Override
    protected void onStop() {
        // ButterKnife.unbind nulls the bound views; cancelling both timers afterwards stops their
        // ticks from writing to views that are no longer bound, and the null checks cover timers
        // that were never built.
        super.onStop();
        ButterKnife.unbind(GrabRedBagDialog.this);
        if(timer != null){
            timer.cancel();
        }
        if(closetimer != null){
            closetimer.cancel();
        }
    }

}
