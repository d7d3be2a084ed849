package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 实例化自定义组件WebView
 */
public class AssetsWebView extends WebView {
	
	private static String url = "file:///android_asset/html/cover_pulldown_content.html";
	
	public AssetsWebView(Context context)  {
		super(context);
		init();
	}
	
    /**
     * If you want to instantiate this class from an XML layout file, use this constructor
     * @param context
     * @param attrs
     */
    public AssetsWebView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init();
    }
	
    /**
     * Both constructors call this, so every instance shows the bundled page as soon as it is
     * created, whether built in code or from XML.
     */
    private void init() {
    	// Loads the bundled HTML page from the assets folder
    	loadUrl(url);
    }

}
