package com.selnelor.tv.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image URL, turning to the next page every few seconds;
 * a click on a page calls {@link OnBannerListener#OnBannerClick(int)} with its position in the list.
 */
public class Banner extends FrameLayout {

    private static final long delayTime = 3000;

    protected final ViewPager viewPager;
    protected final List<String> imageUrls = new ArrayList<>();
    private GlideImageLoader imageLoader;
    private OnBannerListener listener;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
                postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<String> imageUrls) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public Banner start() {
        removeCallbacks(task);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(firstPosition());
        postDelayed(task, delayTime);
        return this;
    }

    protected int firstPosition() {
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), imageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
