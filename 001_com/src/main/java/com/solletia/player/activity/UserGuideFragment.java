/*
 * Shows the user guide as a ViewPager of images with a circle indicator, and passes page clicks
 * and touches to a GuideHelper. onCreateView builds the helper, the adapter and its image list, so
 * clicks and touches depend on it having run. Tapping an image reports the current page to the
 * helper. The begin-use button finishes the guide through the helper and then tells the listener,
 * if one is set.
 */
package com.solletia.player.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.player.R;
import com.solletia.player.core.app.GuideHelper;
import com.solletia.player.core.log.Logger;
import com.solletia.player.widget.CirclePageIndicator;

public class UserGuideFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener {
    private final String tag = "UserGuideFragment";

    private ViewPager pager;

    private CirclePageIndicator indicator;

    private GuidePagerAdapter adapter;

    private GuideListener listener;

    private GuideHelper guide;

    private int[] guideImages() {

        // A single image gives a single page that is both first and last, so it shows the
        // begin-use button and the indicator is hidden.
        return new int[] { R.drawable.guide0 };
    }

    public void setGuideListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_guide:
                Logger.debug(tag, "onClick");
                // The pager's current item is reported, not the tapped view's own position.
                guide.onGuideClick(pager.getCurrentItem());
                break;
            case R.id.btn_begin_use:
                guide.finishGuide();
                if (listener == null) {
                    return;
                }
                listener.onGuideFinished();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        guide = new GuideHelper(getActivity());
        View v = inflater.inflate(R.layout.user_guide, null);
        adapter = new GuidePagerAdapter(this);
        adapter.images = guideImages();
        pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the visible one alive.
        pager.setOffscreenPageLimit(2);
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        if (adapter.images.length <= 1) {
            indicator.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The helper decides whether the event is consumed; the adapter registers this listener
        // only on the page at position 1.
        return guide.onGuideTouch(event, pager.getCurrentItem());
    }

}
