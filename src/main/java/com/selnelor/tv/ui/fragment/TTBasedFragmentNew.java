/*
 * Counterpart of TTBasedFragment built on the support-library Fragment, without the LoadingUtils
 * member. It inflates the same header layout once in onCreate and returns that one container from
 * each onCreateView.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tv.R;

public class TTBasedFragmentNew extends Fragment {
    protected ViewGroup topContentView;
    public LinearLayout llBack;
    public TextView tvTopRight;
    public TextView tvTopCenter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is inflated without a parent, so subclasses can inflate their content into
        // topContentView before it is attached.
        topContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tt_base_fragment, null);
        
        llBack = (LinearLayout) topContentView.findViewById(R.id.base_back);
        tvTopRight = (TextView) topContentView.findViewById(R.id.tv_top_right_text);
        tvTopCenter = (TextView) topContentView.findViewById(R.id.tv_top_center);
        
    }
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is detached from its previous parent so the same instance can be returned when
        // the view is recreated; a View may have only one parent.
        if(null != topContentView) {
            ViewGroup parent = (ViewGroup) topContentView.getParent();
            if (parent != null) {
                parent.removeView(topContentView);
            }
            return topContentView;
        }else {
            return topContentView;
        }
    }
}
