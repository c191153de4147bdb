package com.selnelor.tv.ui.banner.listener;

/** Click on the banner page at a position of the image list. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
