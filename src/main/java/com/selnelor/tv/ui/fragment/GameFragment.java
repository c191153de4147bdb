/*
 * Shows a pull-to-refresh list of game rooms and slides the parent's top bar and the activity's
 * bottom tab bar out of view or back while the user scrolls. init reads the user id and a saved
 * level JSON from preferences, builds the ListView with transparent spacer header and footer
 * views, wires the refresh, touch and scroll listeners, then calls initData. initData chains two
 * requests: a check-info request whose audit status sets checkstate, then the room-game list
 * request, whose result is merged into the list that backs the adapter. Finishing a
 * pull-to-refresh calls initData again. The touch and scroll listeners call animateHide and
 * animateBack, and each of these cancels the other's running animation.
 */
package com.selnelor.tv.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.GameRoomActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.adapter.HomePageNewestAdapter;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshLayout;
import com.selnelor.tv.ui.widget.PullRefreshLayout.MaterialRefreshListener;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment {

    /**
     * Level info parsed in init from the "strlevel" preference; it goes to the adapter and is
     * reused on every refresh.
     */
    private GetLevelResBean getLevelResBean;
    /**
     * JSON of the last room-list response, sent to GameRoomActivity with each tapped row.
     */
    private String roommsgFromList;
    /**
     * Backing list shared with the adapter; each load clears and refills this same instance, so
     * the adapter never needs a new reference.
     */
    private List<RoomGameListBean.ResultDataBean> list;
    private ListView gvRecommendList = null;
    private HomePageNewestAdapter adapter;
    private MaterialRefreshLayout materialRefreshLayout = null;
    private RoomGameListBean roomGameListBean;
    private String selfid;
    /**
     * Set in onAttach, before onCreateView runs init, which needs it for preferences, views and
     * the bottom tab layout.
     */
    private MainActivity mainActivity;
    private List<LiveBean.LivesBean> testRoomlist;
    private View rootView;
    private RoomFocusLIstBean roomFocusLIstBean;
    /**
     * Audit status from the check-info response, read in dataOk and in MergeList; it is assigned
     * before the room-list request is even created, so it is always set when the merge runs.
     */
    private String checkstate;
    private View header;
    private View footer;
    /**
     * Top bar taken from the parent MainFragment; together with vgFootLayout it is the view the
     * animators move through translationY.
     */
    private ViewGroup vgHomeTopLayout;
    private ViewGroup vgFootLayout;
    private AnimatorSet backAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    /**
     * Minimum vertical finger travel, in pixels, before a move is treated as a scroll direction.
     */
    private int touchSlop = 10;
    private String strgetLevelResBean;
    /**
     * Empty-state view, shown in place of the refresh layout when the list has no rows.
     */
    private RelativeLayout rlnull;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reassigns rootView to the home_page_newest layout, so that layout is the view
        // actually returned here.
        rootView = inflater.inflate(R.layout.fragment_game, null);
        init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    private void init() {
        // Both preferences fall back to an empty string when they are missing.
        selfid = (String) SPUtils.getParam(mainActivity, "id", "");
        strgetLevelResBean = (String) SPUtils.getParam(mainActivity, "strlevel", "");
        testRoomlist = new ArrayList<>();
        // The parent fragment is cast to MainFragment; its top view is the bar that is hidden on
        // scroll.
        MainFragment mainFragment = (MainFragment) getParentFragment();
        vgHomeTopLayout = mainFragment.getTopView();
        vgFootLayout = mainActivity.GetMainBottomTabLayout();
        rootView = View.inflate(mainActivity, R.layout.home_page_newest, null);
        gvRecommendList = (ListView) rootView.findViewById(R.id.lv_homepage_newest);
        rlnull = (RelativeLayout) rootView.findViewById(R.id.rl_list_null_layout);
        // Transparent spacer whose height comes from a dimension resource; as a header it occupies
        // adapter position 0, which the item-click handler and the touch listener both account
        // for.
        header = new View(mainActivity);
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.list_head_top_default_height_material)));
        header.setBackgroundColor(Color.parseColor("#00000000"));
        gvRecommendList.addHeaderView(header);
        // Matching transparent spacer at the end of the list, sized by the footer dimension.
        footer = new View(mainActivity);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.list_head_foot_default_height_material)));
        footer.setBackgroundColor(Color.parseColor("#00000000"));
        gvRecommendList.addFooterView(footer);
        gvRecommendList.setOnTouchListener(onTouchListener);
        gvRecommendList.setOnScrollListener(onScrollListener);
        // Tapping the bottom tab bar smoothly scrolls the list 10 item positions down.
        vgFootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gvRecommendList.smoothScrollByOffset(10);
            }
        });
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.newest_refresh);
        list = new ArrayList<>();
        initView();
        // Gson returns null for an empty string, so with no saved "strlevel" the adapter receives
        // a null GetLevelResBean.
        getLevelResBean = new Gson().fromJson(strgetLevelResBean, GetLevelResBean.class);
        initData(getLevelResBean);
        // Starts with both bars moving to translationY 0, so a bar left hidden by an earlier
        // scroll becomes visible again.
        animateBack();
    }

    private void initData(final GetLevelResBean getLevelResBean) {
        // version_id and platform are fixed in the query; the id is the app-wide subid.
        final String url = IpAddressContant.getcheckinfo + "&id=" + DianjingApp.getInstance().getSubid() + "&version_id=164&platform=103";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<CheckInfoBean>(getActivity(), CheckInfoBean.class) {
            @Override
            public void dataOk(CheckInfoBean checkInfoBean) {
                checkstate = checkInfoBean.getResultData().getAudit_status();
                // The room-list query takes level and user id from preferences; a missing
                // preference adds an empty value.
                final String url = IpAddressContant.roomGameList + "&type=2&platform=1&level=" + SPUtils.getParam(getActivity(), "userlevel", "") +
                        "&userid=" + SPUtils.getParam(getActivity(), "id", "");

                VolleyRequest volleyRequestnew = new VolleyRequest(getActivity(), url, url);
                volleyRequestnew.setVolleyListener(new VolleyListenerImp<RoomGameListBean>(getActivity(), RoomGameListBean.class) {

                    @Override
                    public void dataOk(final RoomGameListBean obj) {
                        roommsgFromList = JsonUtil.toString(obj);
                        try {
                            // Every load rebuilds the list from the fresh response; the adapter is
                            // built only on the first successful load, later refreshes only notify.
                            roomGameListBean = obj;
                            list.clear();
                            // The list was just cleared, so each new game id is appended in
                            // response order; a repeated id in the same response only overwrites
                            // the game_url of the first entry. Example: [A(id 2, url x), B(id 2,
                            // url y)] leaves one row A with url y.
                            MergeList(list, roomGameListBean.getResultData());
                            // With audit status "1", subid "3-3" keeps the list but the loop drops
                            // game id "1" entries, while any other subid empties the list entirely
                            // and the empty-state view is shown.
                            if (checkstate.equals("1")) {
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getGameid().equals("1") && list.size() >= i) {
                                            list.remove(i);
                                        }
                                    }
                                } else {
                                    list.clear();
                                }
                            }
                            if (adapter == null) {
                                adapter = new HomePageNewestAdapter(mainActivity, list, getLevelResBean, strgetLevelResBean, selfid, mainActivity);
                                gvRecommendList.setAdapter(adapter);
                                gvRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Positions include the spacer header at 0, so real rows
                                        // start at 1; taps on the header or footer are ignored.
                                        if (position < 1 || position > list.size()) {
                                            return;
                                        }
                                        // Example: a tap at position 3 maps to list index 2, and
                                        // that index is sent as the "position" extra together with
                                        // the full response JSON.
                                        position = position - 1;
                                        Intent intent = new Intent(mainActivity, GameRoomActivity.class);
                                        intent.putExtra("gameid", list.get(position).getGameid());
                                        intent.putExtra("roommsgFromList", roommsgFromList);
                                        intent.putExtra("selfid", selfid);
                                        intent.putExtra("position", position);
                                        intent.putExtra("strlevel", strgetLevelResBean);
                                        mainActivity.startActivity(intent);
                                    }
                                });
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty list swaps the refresh layout for the empty-state view.
                            if (list.size() == 0) {
                                materialRefreshLayout.setVisibility(View.GONE);
                                rlnull.setVisibility(View.VISIBLE);
                            } else {
                                materialRefreshLayout.setVisibility(View.VISIBLE);
                                rlnull.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any parse or null failure is only logged; the list may already be
                            // cleared, and the visibility is left as it was.
                            LogUtils.loge("excetion   " + e.getMessage());
                        }

                    }
                });
            }
        });


    }

    private void initView() {
        // Load-more is off; the list only supports pull-to-refresh.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMyData(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // onRefresh does not fetch anything: it only ends the refresh animation after 1500
                // ms. The data reload is done in onfinish.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                }, 1500);
            }

            @Override
            public void onfinish() {
                super.onfinish();
                // Reloads with the level bean parsed once in init.
                initData(getLevelResBean);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    /**
     * Merges srcList into destList by game id: new ids are appended in source order, and ids
     * already present only have their game_url replaced while all other fields are kept. Returns
     * at once on an empty source.
     */
    private void MergeList(List<RoomGameListBean.ResultDataBean> destList, List<RoomGameListBean.ResultDataBean> srcList) {
        if (srcList.isEmpty()) {
            return;
        }
        int srcSize = srcList.size();
        for (int i = 0; i < srcSize; i++) {
            if (!IsExistFromList(srcList.get(i).getGameid(), destList)) {
                destList.add(srcList.get(i));
            } else {
                RoomGameListBean.ResultDataBean resultDataBean = srcList.get(i);
                RoomGameListBean.ResultDataBean findResultDataBean = FindResultDataBean(destList, resultDataBean.getGameid());
                // Only the URL is copied from the newer entry.
                findResultDataBean.setGame_url(resultDataBean.getGame_url());
            }
            // With audit status "1", the destination entry with game id "1" is removed.
            if (checkstate.equals("1")) {
                if (srcList.get(i).getGameid().equals("1")) {
                    destList.remove(FindResultDataBean(destList, "1"));
                }
            }
        }
    }

    /**
     * Linear scan by game id using equals, so merging n entries costs O(n²) comparisons.
     */
    private boolean IsExistFromList(String sid, List<RoomGameListBean.ResultDataBean> destList) {
        boolean bResult = false;
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            if (destList.get(i).getGameid().equals(sid)) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * Returns the first entry with the given game id, or null when none matches.
     */
    private RoomGameListBean.ResultDataBean FindResultDataBean(List<RoomGameListBean.ResultDataBean> destList, String sid) {
        RoomGameListBean.ResultDataBean resultDataBean = null;
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            if (destList.get(i).getGameid().equals(sid)) {
                resultDataBean = destList.get(i);
                break;
            }
        }
        return resultDataBean;

    }

    @Override
    public View getView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public void animateBack() {
        // A running hide animation is stopped first so the two animator sets do not both drive
        // translationY.
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }
        // Repeated calls from scroll events do not restart a restore that is already running.
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            return;
        }
        backAnimatorSet = new AnimatorSet();
        // Each animation starts from the bar's current translation, so a half-finished hide
        // reverses smoothly from where it stopped; the restore lasts 100 ms.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(vgHomeTopLayout, "translationY",
                vgHomeTopLayout.getTranslationY(), 0);
        ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(vgFootLayout, "translationY",
                vgFootLayout.getTranslationY(), 0);

        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(headerAnimator);
        animators.add(footerAnimator);
        backAnimatorSet.setDuration(100);
        backAnimatorSet.playTogether(animators);
        backAnimatorSet.start();
    }

    /**
     * 隐藏动画
     */
    @SuppressWarnings("unchecked")
    private void animateHide() {
        // A running restore is cancelled so the hide takes over from the bar's current position.
        if (backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            return;
        }
        hideAnimatorSet = new AnimatorSet();
        // The top bar moves up by its own height and the bottom bar moves down by its own height,
        // putting both fully outside their slots; the hide lasts 200 ms.
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(vgHomeTopLayout, "translationY",
                vgHomeTopLayout.getTranslationY(), -vgHomeTopLayout.getHeight());
        ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(vgFootLayout, "translationY",
                vgFootLayout.getTranslationY(), vgFootLayout.getHeight());

        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(headerAnimator);
        animators.add(footerAnimator);
        hideAnimatorSet.setDuration(200);
        hideAnimatorSet.playTogether(animators);
        hideAnimatorSet.start();
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Per-gesture tracking state; DOWN resets it and UP or CANCEL clear the direction.
        float lastY = 0, currentY = 0;
        int lastDirection = 0, currentDirection = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    currentY = event.getY();
                    currentDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Bars react to finger movement only once the spacer header at position 0 has
                    // scrolled out of view.
                    if (gvRecommendList.getFirstVisiblePosition() > 0) {
                        float tmpCurrentY = event.getY();
                        // Example: lastY 500 and a move to 495 is within the 10-pixel slop and
                        // ignored; a move to 480 gives direction -20 and hides the bars.
                        if (Math.abs(tmpCurrentY - lastY) > touchSlop) {
                            currentY = tmpCurrentY;
                            currentDirection = (int) (currentY - lastY);
                            if (lastDirection != currentDirection) {
                                // A negative direction means the finger moved up, so the content
                                // scrolls down and the bars hide; a positive direction restores
                                // them.
                                if (currentDirection < 0) {
                                    animateHide();
                                } else {
                                    animateBack();
                                }
                            }
                            lastY = currentY;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    currentDirection = 0;
                    break;
            }
            // Returning false leaves the event to the ListView so it still scrolls.
            return false;
        }
    };
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        int lastPosition = 0;
        int state = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stores the last scroll state; 2 is SCROLL_STATE_FLING.
            state = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When the first row (the header spacer) is visible, the bars are always restored.
            if (firstVisibleItem == 0) {
                animateBack();
            }
            // Bars hide only during a fling that has moved past the header and reached a later
            // first-visible position than the previous callback.
            if (firstVisibleItem > 0 && firstVisibleItem > lastPosition) {
                if (state == 2) {
                    animateHide();
                }
            }
            lastPosition = firstVisibleItem;
        }
    };
}
