/*
 * Lays a scanning overlay over a given container, plays the scan sound and animation, and reports
 * the outcome through ScanCallback. attachView must run before startScan, because it creates the
 * handler and finds the views. startScan fades the layout, shows the image a second later and
 * sends the scan-image request. A reply with images is delivered as is; otherwise the overlay asks
 * LocationProvider for a position, requests nearby cinemas and delivers that list with the
 * location. Replies are delivered through ResultDispatcher, which releases the overlay afterwards.
 */
package com.solletia.player.scanmovie.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solletia.player.core.api.mapping.scan.JsonNearByCinema;
import com.solletia.player.core.api.mapping.scan.JsonScanImg;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationListener;
import com.solletia.player.core.proxy.LocationProvider;
import com.solletia.player.scanmovie.AnimationIds;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.RawIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.common.SoundEngine;
import com.solletia.player.scanmovie.ui.scan.ScanNavigator;
import com.solletia.player.utils.http.HttpResponseListener;
import com.solletia.player.utils.http.Request;

import java.util.Map;

/**
 * <p>Title:ScanOverlay.java </p>
 * <p>Description: 在调起的activity上叠加显示 </p>
 */

public class ScanOverlay implements LocationListener, HttpResponseListener {
	
	Context context = null;
	private View rootView = null;
	private RelativeLayout scanLayout = null;
	/**
	 * Package-private so ResultDispatcher can call it; while it is null, onResponse and
	 * onLocationUpdated do nothing.
	 */
	ScanCallback callback;
	ImageView scanImage = null;
	private Handler handler = null;
	private ViewGroup container = null;
    /**
     * Last location from onLocationUpdated, handed on with nearby-cinema results.
     */
    Location location = null;
	
	/**
	 * 附加View对象到指定的形参viewGroup中<br/>
	 * 并设置了无穿透效果的topVew的实例
	 * @param context 应用上下文
	 * @param viewGroup 激活此app的上下文界面
	 * @return 添加的View对象
	 */
	public View attachView(Context context, View viewGroup) {
		this.context = context;
		//这里提供容器使用后关闭
		container = (ViewGroup)viewGroup;
		// The main-looper handler makes the posted sound, animation and result delivery run on the
		// UI thread.
		handler = new Handler(Looper.getMainLooper());
		
		// 将扫描生成的View对象放在扫描界面的最后
		rootView = View.inflate(context, LayoutIds.scanOverlay, (ViewGroup)viewGroup);
		scanLayout = (RelativeLayout) rootView.findViewById(ViewIds.scanLayout);
		scanImage = (ImageView)rootView.findViewById(ViewIds.scanImage);
		
		//设置不穿透效果
		rootView.setClickable(true);
		// Returning true consumes every touch event delivered to rootView.
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//拦截事件
				return true;
			}
			
		});
		return rootView;
	}
	
	/**
	 * <br>this 释放对象资源
	 */
	public void release() {
		if (scanImage != null) {
			scanImage.clearAnimation();
			scanImage = null;
		}
		if (rootView != null) {
			rootView.setOnTouchListener(null);
			rootView = null;
		}
		if (container != null) {
			// Relies on the overlay being the container's last child, and removes that child only
			// when it is a RelativeLayout.
			View v = container.getChildAt(container.getChildCount() - 1);
			if (v instanceof RelativeLayout) {
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	}

	
	@Override
	public void onLocationUpdated(int type, int errorCode, Location location) {
		if (callback != null) {
			if (location != null) {
                this.location = location;
				// The reply to this request comes back through onResponse as request type 1.
				ScanNavigator.requestNearbyCinemas(context,
						this, this.location.latitude, this.location.longitude);
			} else {
                // With no location the flow ends with a plain null result.
                handler.post(new ResultDispatcher(this, true, null));
			}
			// Unregisters after a single update, and only when a callback is set.
			LocationProvider.getInstance().removeListener(this);
		}
	}
	
	/**
	 * 设置二维码或者条形码扫描结果回调
	 * @param callback
	 * 		ScanCallback类
	 */
	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}
	
	/**
	 *播放扫描动画和声音
	 * @param barcode 扫描资源
	 */
	public void startScan(final String barcode) {
		// The sound starts 200 ms after the call, while the fade-out starts at once.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				SoundEngine.getInstance().play(context, RawIds.scanSound, 0);
				
			}
			
		}, 200);
		playScanAnimation(barcode);
	}
	
	/**
	 * 播放扫描动画，延迟显示扫描图片
	 * @param barcode 扫描资源
	 */
	private void playScanAnimation(final String barcode) {
		
		scanImage.setVisibility(View.GONE);
		scanLayout.setVisibility(View.INVISIBLE);
		scanLayout.startAnimation(AnimationUtils.loadAnimation(context,
				AnimationIds.fadeOutAnim));
		
		// After 1000 ms the image fades in and the scan request is sent, both on the main thread.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				scanImage.setVisibility(View.VISIBLE);
				scanImage.startAnimation(AnimationUtils.loadAnimation(context,
						AnimationIds.fadeInAnim));
				
				//发送扫描请求，未能发送时回调空结果
				if (!ScanNavigator.requestScanImage(context,
						ScanOverlay.this, barcode)) {
				    // Called directly rather than through ResultDispatcher, because this runnable
				    // already runs on the main looper.
				    callback.onResult(null);
				    release();
				}
			}

		}, 1000);
	}
	
	/**
	 * 网络请求响应回调
	 */
	@Override
	public void onResponse(String address, int code, Object result,
			int requestType, Request request, Map<String, String> properties) {
		if (callback != null) {
		    // 7: 扫描图片请求, 1: 附近影院请求
		    if (requestType == 7) {
		        // Success needs code 1 and a JsonScanImg with a non-empty data list; any other
		        // reply falls back to locating the device.
		        if (code == 1 && result != null
		                && result instanceof JsonScanImg && hasImages((JsonScanImg) result)) {
		            handler.post(new ResultDispatcher(this, true, result));
		        }
		        else {
		            LocationProvider.getInstance().addListener(this);
		            LocationProvider.getInstance().requestLocation(3);
		        }
		      }
		    else if (requestType == 1) {
		        if (code == 1 && result != null && result instanceof JsonNearByCinema) {
		            handler.post(new ResultDispatcher(this, false, ((JsonNearByCinema)result).data));
		        }
		        else {
		            // Failures still go through ResultDispatcher, so the callback receives null
		            // and the overlay is released.
		            handler.post(new ResultDispatcher(this, false, null));
		        }
		    }
		}
	}
	
	/**
	 * False for a null or empty data list.
	 */
	private boolean hasImages(JsonScanImg img) {
		return img.data != null && img.data.size() > 0;
	}
}
