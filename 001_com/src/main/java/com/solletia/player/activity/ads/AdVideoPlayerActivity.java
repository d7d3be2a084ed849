/*
 * Hosts the ad video player fragment declared in its layout, optionally opening with a gift box
 * animation, and forwards key and window focus events to that fragment. The animation runs only
 * when the launching intent sets gift_box_anim: it shows an opened gift box, then after 500 ms
 * hides it and starts the container's suck effect.
 */
package com.solletia.player.activity.ads;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solletia.player.R;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.suck.SuckListener;
import com.solletia.player.widget.suck.SuckProxyFrameLayout;

public class AdVideoPlayerActivity extends FragmentActivity {
    /**
     * Handler created with the activity, used to delay the start of the suck effect.
     */
    private Handler handler = new Handler();
    SuckProxyFrameLayout container;
    ImageView giftBox;
    private AdVideoPlayerFragment playerFragment;

    private boolean shouldPlayGiftAnim() {
        Intent intent = getIntent();
        // A missing intent or a missing extra counts as no animation.
        return intent != null ? intent.getBooleanExtra("gift_box_anim", false) : false;
    }

    private void playSuckAnimation() {
        Log.d("AdVideoPlayerActivity", "startSuckAnimation");
        giftBox.setImageResource(R.drawable.ic_giftbox_open);
        giftBox.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                giftBox.setVisibility(View.GONE);
                container.startSuck(true);
            }
        }, 500);
        // The listener is set synchronously, before the delayed runnable can start the effect, so
        // onFinished is received.
        container.setSuckListener(new SuckListener() {

            @Override
            public void onFinished() {
                giftBox.setVisibility(View.GONE);
                container.invalidate();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ad_video_player);
        container = (SuckProxyFrameLayout) findViewById(R.id.base_container);
        giftBox = (ImageView) findViewById(R.id.gift_box);
        // The animation starts before the player fragment is looked up; it only touches the gift
        // box and the container.
        if(shouldPlayGiftAnim()){
            playSuckAnimation();
        }
        // Found after setContentView because the fragment is declared in the inflated layout; the
        // key and focus handlers below assume it is non-null.
        playerFragment = (AdVideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.ad_video_play_fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; only keys it does not handle reach the default
        // behavior.
        if (playerFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (playerFragment.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded so the fragment can resume playback when focus returns.
        playerFragment.onWindowFocus(hasFocus);
    }

}
