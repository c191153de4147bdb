// Stand-in for the GuideView library's Component (com.blog.www.guideview is not served by a registry):
// a view shown beside the highlighted target of a guide.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int FIT_END = 32;
    int FIT_CENTER = 48;

    int ANCHOR_TOP = 4;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();
}
