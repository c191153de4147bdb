/*
 * Shows the static "my level" page under the shared top bar, whose back button closes the host
 * activity.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.tv.R;

public class MyLevelFragment extends TTBasedFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRes only touches top-bar views from TTBasedFragment, so it can run before the layout
        // is inflated.
        initRes();
        View view = inflater.inflate(R.layout.fragment_mylevel,topContentView);
        return view;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("我的等级");
    }
}
