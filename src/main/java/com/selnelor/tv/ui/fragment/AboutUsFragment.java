/*
 * Builds an about screen that shows a version label and a channel value and opens four agreement
 * pages in WebBrowserActivity. onCreateView inflates the layout once, finds its views, then calls
 * initRes, initClickEvent, updateVersionInfo and upDateSubInfo in that order, and later calls
 * reuse that view. Each row's click handler joins IpAddressContant.baseUrl with a page path and
 * passes it, with a title, as extras. The back control, the top bar text views and topContentView
 * come from the superclass.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.WebBrowserActivity;

public class AboutUsFragment extends TTBasedFragment {

    /**
     * Holds the inflated hierarchy across onCreateView calls, so the lookups, listeners and texts
     * are set up only once per fragment instance.
     */
    private View curView = null;

    private ViewGroup vgHostNotice = null;
    private ViewGroup vgSheQuNotice = null;
    private ViewGroup vgPrivateClause = null;
    private ViewGroup vgServeClause = null;
    private TextView tvVersionInfo = null;
    private TextView tvSubInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the cached view is detached from its old parent first, because a View
        // that already has a parent cannot be added to a new container.
        if (null != curView) {
            ViewGroup parent = (ViewGroup) curView.getParent();
            if (parent != null) parent.removeView(curView);
        } else {
            // With a non-null root, inflate attaches the layout to topContentView and returns that
            // root, so curView and the findViewById lookups below start from topContentView.
            curView = inflater.inflate(R.layout.fragment_abuout_us, topContentView);
            vgHostNotice = (ViewGroup) curView.findViewById(R.id.host_notice);
            vgSheQuNotice = (ViewGroup) curView.findViewById(R.id.sheQu_notice);
            vgPrivateClause = (ViewGroup) curView.findViewById(R.id.private_clause);
            vgServeClause = (ViewGroup) curView.findViewById(R.id.serve_clause);
            tvVersionInfo = (TextView) curView.findViewById(R.id.version_info);
            tvSubInfo = (TextView) curView.findViewById(R.id.subid_info);
            initRes();
            initClickEvent();
            updateVersionInfo(getVersion());
            upDateSubInfo();
        }

        return curView;
    }

    private void upDateSubInfo() {
        String msg = null;
        try {
            // Reads the "ClientChId" entry of the application's manifest meta-data; if that key is
            // absent, getString returns null and the label shows the prefix followed by "null".
            msg = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("ClientChId");
            if (tvSubInfo != null) {
                tvSubInfo.setText("渠道：" + msg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }

    private void initRes() {
        // The back control finishes the whole host activity rather than popping only this
        // fragment.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Hides the right slot of the shared top bar, which this screen does not use.
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText(getString(R.string.about_us));
    }

    private void updateVersionInfo(String strVersion) {
        if (tvVersionInfo != null) {
            tvVersionInfo.setText(strVersion);
        }
    }

    // 获取版本号
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            // The PackageInfo result is not read; the method returns a fixed label, and only an
            // exception from this lookup switches it to the error label.
            manager.getPackageInfo(getActivity().getPackageName(), 0);
            return "版本号:164";
        } catch (Exception e) {
            e.printStackTrace();
            return "版本号异常";
        }
    }

    private void initClickEvent() {
        // All four rows open the same browser activity; only the path appended to baseUrl and the
        // title differ, e.g. baseUrl plus "/view/protocol.html" for the last row.
        vgHostNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/view/protocol_anchor.html";
                String sTitle = "主播规范";
                // The "url" and "title" keys are repeated in each of the four handlers, so
                // renaming one means changing all four.
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                startActivity(intent);
            }
        });

        vgSheQuNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/view/protocol_pact.html";
                String sTitle = "社区公约";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                startActivity(intent);
            }
        });

        vgPrivateClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/view/protocol_privacy.html";
                String sTitle = "隐私条款";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                startActivity(intent);
            }
        });

        vgServeClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
                String sURL = IpAddressContant.baseUrl + "/view/protocol.html";
                String sTitle = "服务条款";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                startActivity(intent);
            }
        });
    }
}
