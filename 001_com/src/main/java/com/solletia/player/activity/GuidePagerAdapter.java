/*
 * Supplies UserGuideFragment's ViewPager with one inflated guide page per drawable id in images,
 * and routes clicks and touches back to the fragment. The fragment must fill images before the
 * pager asks for pages, and while it is null the pager sees zero pages. The last page reveals the
 * begin-use view and wires its button, and only the page at position 1 gets the fragment as touch
 * listener.
 */
package com.solletia.player.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solletia.player.R;
import com.solletia.player.core.log.Logger;

class GuidePagerAdapter extends PagerAdapter {

    private final UserGuideFragment fragment;

    /**
     * Drawable resource ids, one per page, filled in by the fragment after construction.
     */
    int[] images;

    GuidePagerAdapter(UserGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Logger.debug("UserGuideFragment", "instantiateItem position:" + position);
        View drawableView = fragment.getLayoutInflater(null).inflate(
                R.layout.guide_item, null);
        ImageView guideImage = (ImageView) drawableView
                .findViewById(R.id.image_guide);
        guideImage.setOnClickListener(fragment);
        guideImage.setImageResource(images[position]);
        // With a single image, position 0 is also the last, so that page shows the begin-use
        // button.
        if (position == images.length - 1) {
            drawableView.findViewById(R.id.view_begin_use).setVisibility(
                    View.VISIBLE);
            drawableView.findViewById(R.id.btn_begin_use).setOnClickListener(
                    fragment);
        } else {
            drawableView.findViewById(R.id.view_begin_use).setVisibility(
                    View.GONE);
        }
        if (position == 1) {
            guideImage.setOnTouchListener(fragment);
        }
        ((ViewPager) container).addView(drawableView);
        return drawableView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views that instantiateItem returns, so an identity comparison is
        // enough, and destroyItem can remove the key itself.
        return view == object;
    }
}
