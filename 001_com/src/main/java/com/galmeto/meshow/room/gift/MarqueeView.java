/*
 * Hosts an OpenGL surface on which a MarqueeRenderer draws gifts. The view forwards gift, stop,
 * repeat-count and pause calls to that renderer. init builds the renderer, sets up an RGBA_8888
 * surface with a depth buffer, attaches the renderer callback and registers the renderer. It then
 * creates the handler that addGift and clearMarquee post to.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import com.solletia.player.config.AppConfig;

public class MarqueeView extends GLSurfaceView {

	/**
	 * 跑道的高度
	 */
	public final static float marqueeHeight;
	static {
		// Strip height is 29 dp in pixels, so density 2.0 gives 58 px. AppConfig.density must
		// already be set when this class is first loaded, because the static block runs only once.
		marqueeHeight = 29 * AppConfig.density;
	}
	
    private MarqueeRenderer renderer;

    Handler handler;
    Context context;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init();
	}

	public MarqueeView(Context context) {
		super(context);

		this.context = context;

		init();
	}
	
	private void init() {
		renderer = new MarqueeRenderer(this, context);

        // Requests 8 bits per red, green, blue and alpha channel, a 16-bit depth buffer and no
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // Below API 14 the surface is placed above the window, so its translucent pixels show over
        // other views.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	setZOrderOnTop(true);
        }
        
        renderer.setCallback(new MarqueeRendererCallback(this));
        // The config chooser must be set before setRenderer, because GLSurfaceView throws if it is
        // set afterwards.
        setRenderer(renderer);
        
        handler = new MarqueeHandler(this);
	}
	
	/**
	 * 停止跑道
	 */
	public final void stopMarquee() {
		if (renderer != null) {
			renderer.stop();
		}
	}
	
	public final void addGift(Gift g) {
		if (g != null) {
			// Before handing the gift to the renderer, drops any pending message 1 and queues
			// message 2. A null gift changes nothing.
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);
			
			if (renderer != null) {
				renderer.addGift(g);
			}
		}
	}
	
	/**
	 * 清理跑道
	 */
	public final void clearMarquee() {
		if (handler != null) {
			handler.removeMessages(0);
		}

		if (renderer != null) {
			renderer.stop();
		}
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the renderer as well as GLSurfaceView's render thread.
        if (renderer != null) {
        	renderer.onPause();
        }
    }
    
    public void setRepeatCount(int cnt) {
    	if (renderer != null) {
    		renderer.setRepeatCount(cnt);
    	}
    }
}
