/*
 * Base for this package's fragments: it inflates a shared header layout once in onCreate and
 * returns that same container from every onCreateView. Subclasses fill in their own content and
 * use the exposed back, right-text and centre-title views.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.LoadingUtils;

public class TTBasedFragment extends Fragment {
    protected ViewGroup topContentView;
    public LinearLayout llBack;
    public TextView tvTopRight;
    public TextView tvTopCenter;

    public LoadingUtils loadingUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the header is not attached to anything until
        // onCreateView returns it.
        topContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.tt_base_fragment, null);

        llBack = (LinearLayout) topContentView.findViewById(R.id.base_back);
        tvTopRight = (TextView) topContentView.findViewById(R.id.tv_top_right_text);
        tvTopCenter = (TextView) topContentView.findViewById(R.id.tv_top_center);
        // Created per fragment with the host activity.
        loadingUtils = new LoadingUtils(getActivity());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is detached from any earlier parent before it is returned, because a View
        // cannot be added to two parents. Both branches return topContentView, which is null only
        // if onCreate has not run.
        if (null != topContentView) {
            ViewGroup parent = (ViewGroup) topContentView.getParent();
            if (parent != null) {
                parent.removeView(topContentView);
            }
            return topContentView;
        } else {
            return topContentView;
        }
    }
}
