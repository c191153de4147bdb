/*
 * The search button takes the trimmed text, and empty input stops with a toast. Otherwise the
 * URL-encoded keyword is sent with selfid. Each reply replaces the contents of the list that
 * SearchListAdapter shares, and a toast reports when nothing matched.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.SearchBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.adapter.SearchListAdapter;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StatusBarUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: finds users by nickname or id; rows (SearchListAdapter) follow / unfollow, open the profile or the live room.
 */
public class SearchActivity extends SwipeBackActivity {

    private EditText etSearch;
    private SearchListAdapter adapter;
    /**
     * This instance is handed to the adapter and only changed in place, never reassigned, so
     * notifyDataSetChanged shows each new result.
     */
    private List<SearchBean.ResultDataBean> list = new ArrayList<>();
    private String selfid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_search);
        // The id is "" when no login id is stored.
        selfid = (String) SPUtils.getParam(this, "id", "");
        etSearch = (EditText) findViewById(R.id.et_search);
        ListView lvSearch = (ListView) findViewById(R.id.lv_search);
        adapter = new SearchListAdapter(this, list);
        lvSearch.setAdapter(adapter);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etSearch.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // The check runs after trim, so input of only spaces counts as empty.
        if (keyword.isEmpty()) {
            ToastUtils.showTaost(this, "请输入昵称或ID");
            return;
        }
        // Encoding keeps spaces and non-ASCII nicknames inside one query value; the request
        // carries no sign.
        String url = IpAddressContant.memberFocusApi + "action=search&selfid=" + selfid
                + "&keyword=" + MD5Util.toURLEncoded(keyword);
        VolleyRequest volleyRequest = new VolleyRequest(this, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<SearchBean>(this, SearchBean.class) {
            @Override
            public void dataOk(SearchBean obj) {
                // Clearing first makes each search replace the old rows; a null result leaves the
                // list empty and shows the not-found toast.
                list.clear();
                if (obj.getResultData() != null) {
                    list.addAll(obj.getResultData());
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    ToastUtils.showTaost(SearchActivity.this, "没有找到相关用户");
                }
            }
        });
    }
}
