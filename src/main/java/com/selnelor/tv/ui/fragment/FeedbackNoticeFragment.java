/*
 * Shows the static feedback-notice layout under a title bar whose back control closes the activity
 * and whose right-hand text is hidden.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.tv.R;

public class FeedbackNoticeFragment extends TTBasedFragment {

    private View curView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // Inflated once into topContentView and cached, so a repeat onCreateView only detaches
            // and returns it.
            curView = inflater.inflate(R.layout.fragment_feedback_notice, topContentView);
            initRes();
            initClickEvent();
        }
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("反馈须知");
    }

    /**
     * Empty, so the notice screen adds no click handling of its own.
     */
    private void initClickEvent() {

    }
}
