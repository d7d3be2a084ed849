/*
 * Runs a tablet web browser screen whose concrete subclass supplies the layout through the
 * abstract view and web hooks and hands in its WebView through initWebView. Page loading is gated
 * by the network type and a stored 3G permission. URLs that decode to streaming, playable-file or
 * P2P links are sent to the player instead of the WebView. Back and forward use a private URL list
 * that is kept in step with page-finish events through two state fields. Bookmarks are read and
 * written through BookMarkManager. A bound P2P service plus three broadcast receivers drive VIP
 * auto-login and logout. onCreate sets up the receivers and the binding, and ReleaseResource tears
 * them down; initWebView must run before onResume or onPause, because both dereference mWebView.
 */
package com.solletia.player;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.htmldownloadparser.QvodHtmlParserManager;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.stat.ActionStat;
import com.solletia.player.stat.QvodStatService;
import com.solletia.player.util.DBUtil;
import com.solletia.player.util.FileUtility;
import com.solletia.player.util.IP2pService;
import com.solletia.player.util.JavaScriptUtil;
import com.solletia.player.util.Log;
import com.solletia.player.util.P2pServiceUtils;
import com.solletia.player.util.PlayerActivity;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.util.Qvod110;
import com.solletia.player.util.QvodJavaScript;
import com.solletia.player.util.QvodTools;
import com.solletia.player.util.QvodUpdateManager;
import com.solletia.player.util.db.BookMark;
import com.solletia.player.util.db.BookMarkManager;
import com.solletia.player.view.CustomDialog;
import com.solletia.player.vip.VipConfigManager;
import com.solletia.player.vip.VipManager;
import com.solletia.player.vip.VipStatusChangedBroadcastReceiver;
import com.solletia.player.vip.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PadWebAbstractActivity extends PlayerActivity
{
	/**
	 * Base URL of the default home page; setDefaultHomeSite appends the screen-size query string
	 * to it.
	 */
	private static final String DEFAULT_HOME_SITE = "http://s.player.example/";

	private static final String DEFAULT_NAVIGATE_SITE = "http://nav.player.example/";

	/**
	 * Fallback search URL, which ends in "keyword=" so that webSearch can append the encoded
	 * keyword directly.
	 */
	private static final String SEARCH_SITE_DEFAULT = "http://searchstat.player.example/adstat/?stattype=2&adtype=29&adid=26&nocheck=1&prop=1&kwtype=1&itemtype=14&keyword=";

	/**
	 * Both markers must appear in the navigation site's cookie before webSearch uses the URL
	 * stored after the slink marker.
	 */
	private static final String SEARCH_COOKIE_SYN = "s_engine=";

	private static final String SEARCH_COOKIE_SITE_SYN = "slink=";

	public static final String TAG = "PadWebAbstractActivity";

	public static final String QVOD_JS_ID = "qvodPlugin";

	/**
	 * Static, so every instance shares it. setHomeSite and setDefaultHomeSite replace it, and
	 * onReceivedError compares failing URLs against it.
	 */
	private static String DEFAULT_SITE = DEFAULT_HOME_SITE;

	private WebView mWebView;

	private WebSettings websetting;

	private CookieManager mCookieManager;

	/**
	 * Cleared when a navigation is started or the activity pauses, and set again when a page
	 * starts. onPageFinished only injects the HTML-parsing script while it is true.
	 */
	private boolean mIsCanPlay = true;
	/**
	 * False on GPRS, or on 3G without the Can_use_3G preference. Every load, refresh, back and
	 * forward entry point checks it and shows a toast instead.
	 */
	private boolean mIsCanLoad = true;
	/**
	 * The home site is loaded once on the first usable connection. A failed home-page load sets
	 * the flag again, and an intent URI clears it.
	 */
	private boolean mIsLoadHomeSite = true;
	/**
	 * Chooses which toast text the blocked-load paths show: the GPRS text or the 3G text.
	 */
	private boolean mIsShowToastOfGPRS = false;
	/**
	 * networkRemind clears this when it shows the network dialog, because the dialog's dismiss
	 * listener runs the update check itself.
	 */
	private boolean mIsNeedUpdate = true;
	private boolean mIsBookMarkEdit = false;
	/**
	 * True from onPageStarted until onPageFinished. Back, forward and load requests made during
	 * that window are parked in mShouldExecuteType.
	 */
	private boolean mIsLoading = false;

	/**
	 * mPageFinishType tells updateBackOrForwardList how to record the next finished URL: NORMAL
	 * appends it, SKIP overwrites the last entry (for redirects), and BACK or FORWARD leave the
	 * list alone because goBack or goForward has already moved the index. mShouldExecuteType holds
	 * an action requested while a page was loading; it runs and is reset to NULL on the next
	 * finish.
	 */
	private static final int PAGE_FINISH_TYPE_NULL = 512;
	private static final int PAGE_FINISH_TYPE_NORMAL = 513;
	private static final int PAGE_FINISH_TYPE_SKIP = 514;
	private static final int PAGE_FINISH_TYPE_BACK = 515;
	private static final int PAGE_FINISH_TYPE_FORWARD = 516;
	private int mPageFinishType = PAGE_FINISH_TYPE_SKIP;
	private int mShouldExecuteType = PAGE_FINISH_TYPE_NULL;

	/**
	 * A private history that is separate from the WebView's own, created in initWebView. An index
	 * of -1 means the list is empty, and entries after the index are forward history.
	 */
	private ArrayList<String> mBackOrForwardList;
	private int mIndexOfBackOrForwardList = -1;

	public final static int DIALOG_TYPE_NETWORK = 1;
	public final static int DIALOG_TYPE_3G = DIALOG_TYPE_NETWORK + 1;

	//MenuItem 对应的ID值
	public final static int ID_MENU_ITEM_BACK = Menu.FIRST;
	public final static int ID_MENU_ITEM_FORWARD = Menu.FIRST + 1;
	public final static int ID_MENU_ITEM_EXIT = Menu.FIRST + 2;
	public final static int ID_MENU_ITEM_ADD = Menu.FIRST + 3;
	public final static int ID_MENU_ITEM_REFRESH = Menu.FIRST + 4;
	public final static int ID_MENU_ITEM_HOME = Menu.FIRST + 5;
	public final static int ID_MENU_ITEM_USER = Menu.FIRST + 6;
	public final static int ID_MENU_ITEM_SET = Menu.FIRST +7;
	public final static int ID_MENU_ITEM_BOOKMARK = Menu.FIRST + 8;

	//上下文菜单的ID值
	public final static int ID_CONTEXT_MENU_OPEN = 17;
	public final static int ID_CONTEXT_MENU_DELETE = 18;
	public final static int ID_CONTEXT_MENU_EDIT = 19;
	public final static int ID_CONTEXT_MENU_HOMEPAGE = 20;

	private BookMarkAdapter mBookMarkAdapter;
	private DBUtil mDBUtil;
	private BookMarkManager mBookMarkManager;
	private List<BookMark> mBookMarkList;

	private BroadcastReceiver mNetWorkStateReceiver;

	/**
	 * A decoded URL that starts with any of these prefixes goes straight to the player.
	 */
	private final static String[] STREAM_MEDIA = new String[] {
		"mms://", "mmsh://", "mmst://", "rtmp://", "rtsp://"
		};

	/**
	 * Substrings that mark a P2P link. isQvodLink resolves the text after the first one found.
	 */
	private final static String[] QVOD_KEY = new String[] {
		"qvod://", "p2p.html?", "p2p.htm?"
		};

	/**
	 * mToken is non-null while bound, and ReleaseResource unbinds with it. mP2pService is set in
	 * onServiceConnected and cleared on disconnect.
	 */
	private P2pServiceUtils.ServiceToken mToken = null;
	private P2pServiceUtils mP2pServiceUtils = null;
	private IP2pService mP2pService = null;

	/**
	 * Makes sure the delayed stat service is started at most once per activity instance.
	 */
	private boolean mIsSendDelyStat=true;

	/**
	 * The home site is resolved before any connectivity callback can load it. initBroadcast
	 * registers the receivers and binds the service that ReleaseResource undoes in onDestroy.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setHomeSite();
		LoadBookMarks();
		initBroadcast();
		Log.d("htmlParse","onCreate Thread: " + Thread.currentThread().getId());
		addNplusListener();
	}

    /**
     * Kept in a field so that releaseNplusListener can pass the same instance to
     * removePanelListener.
     */
    private NplusManager.OnNplusPanelListener mNplusListener;
    private void addNplusListener() {
        Log.i("ApplicationContext", "web: " + getApplicationContext());
        mNplusListener= new NplusManager.OnNplusPanelListener() {

            @Override
            public void onNplusPanelShow() {
                hideNplusBtn();
            }

            @Override
            public void onNplusPanelDissmiss(int result, int progress, String path) {
                Log.d("NplusManager", "onNplusPanelDissmiss web: " +result);
                if(result == 0){
                    showNplusBtn();
                } else {
                    hideNplusBtn();
                }
                if(Utils.isActivityForground(PadWebAbstractActivity.this)){
               	 if(result == 1 && path != null){
               		JavaScriptUtil.gotoPlay(path, PadWebAbstractActivity.this, progress);	   
               	 }
                }
            }
        };
        NplusManager.getInstance(getApplicationContext()).addPanelListener(mNplusListener);
    }

    private void releaseNplusListener() {
        if(mNplusListener != null) {
            NplusManager.getInstance(getApplicationContext()).removePanelListener(mNplusListener);
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReleaseResource();
	}

	/**
	 * Back walks the private history list. When nothing is left to go back to, the case falls
	 * through to default, so the system handles the key, for example by finishing the activity.
	 */
	@Override
	public boolean onKeyDown( int keycode, KeyEvent event )
	{
		boolean isKeyDown = false;
		switch ( keycode )
		{
			case KeyEvent.KEYCODE_BACK:

				if ( this.webIsCanGoBack() )
				{
					this.webGoBack();
					isKeyDown = true;
					break;
				}
				// 无法后退时交给系统处理

			default:

				isKeyDown = super.onKeyDown( keycode, event );
		}

		return isKeyDown;
	}

	/**
	 * Clearing mIsCanPlay stops pages that finish while paused from being parsed.
	 * WebView.pauseTimers pauses timers for every WebView in the process, not only this one.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		mIsCanPlay = false;
		mWebView.pauseTimers();
		InputMethodManager imm = (InputMethodManager ) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
	}

	@Override
	protected void onResume()
	{
		// The network is re-evaluated on every resume, which may load the home site for the first
		// time.
		super.onResume();
		checkNetWork();
		mWebView.resumeTimers();
		mIsCanPlay = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NplusManager.getInstance(getApplicationContext()).onConfigChanged(newConfig);
	}

	/**
	 * Each receiver is null-checked and then nulled, so a second call does not unregister it
	 * twice; unregisterReceiver throws for a receiver that is not registered.
	 */
	@Override
	public void ReleaseResource() {
		super.ReleaseResource();
		releaseNplusListener();
		if(mNetWorkStateReceiver!=null)
		{
			unregisterReceiver(mNetWorkStateReceiver);
			mNetWorkStateReceiver = null;
		}
		WebIconDatabase.getInstance().close();

		if ( this.mToken != null )
		{
			this.mP2pServiceUtils.unbindFromService( this.mToken );
			this.mToken = null;
		}

		if ( this.mP2pStartRecv != null )
		{
			this.unregisterReceiver( this.mP2pStartRecv );
			this.mP2pStartRecv = null;

		}

		if ( this.mVipStatusChanedRecv != null )
		{
			this.unregisterReceiver( this.mVipStatusChanedRecv );
			this.mVipStatusChanedRecv = null;
		}
		
		QvodHtmlParserManager.getInstance(this).release();
		
		ActionStat.getInstance(this).setActionStat(7);
		ActionStat.getInstance(this).setActionStat(9);
	}

	/**
	 * The one list loaded here is shared with the adapter and changed in place by addBookMark,
	 * deleteBookMark and sortBookMarks.
	 */
	private void LoadBookMarks()
	{
		mDBUtil = DBUtil.getInstance( getApplicationContext() );
		mBookMarkManager = new BookMarkManager( mDBUtil );
		mBookMarkList = mBookMarkManager.getBookMarkList();
	}

	private String isQvodLink( String url , String  match)
	{
		String urlTemp = url;
		
		urlTemp = urlTemp.substring( urlTemp.indexOf( match ) + match.length() );
		if ( urlTemp.contains( "|" ) )
		{
			return JavaScriptUtil.resolveQvodUrl( urlTemp.substring(0, urlTemp.lastIndexOf( "|" )) );
		}
		else
		{
			return null;
		}
	}

	/**
	 * 根据URL格式获取判断是否满足播放条件
	 * 
	 * @param url
	 * @return
	 */
	private String isGotoPlay( String url )
	{
		boolean isGotoPlay = false;
		String retStr = null;
		String urlTemp = url;

		try
		{
			urlTemp = URLDecoder.decode( urlTemp, "UTF-8" );
		}
		catch ( Exception ex )
		{
			// If the second decode also fails, the decrypted text is used as it is.
			urlTemp = JavaScriptUtil.decryptNoCheck(urlTemp);
			try
			{
				urlTemp = URLDecoder.decode( urlTemp, "UTF-8" );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		// Guards the case where the fallback path leaves null.
		if ( urlTemp == null ){
			return retStr;
		}
		
		for ( String streamMedia : STREAM_MEDIA)
		{
			if ( urlTemp.startsWith( streamMedia ) )
			{
				isGotoPlay = true;
				retStr = urlTemp;
				return retStr;
			}
		}

		// FileUtility.getFileType returning 1 also counts as playable, and the decoded URL is
		// returned unchanged.
		if ( isGotoPlay == false
				&& FileUtility.getFileType( urlTemp ) == 1 )
		{
			isGotoPlay = true;
			retStr = urlTemp;
			return retStr;
		}

		if ( isGotoPlay == false )
		{
			for ( String qvodKey : QVOD_KEY)
			{
				if ( urlTemp.contains( qvodKey ) )
				{
					retStr = isQvodLink( urlTemp , qvodKey );

					// When checkQvodUrl rejects the resolved link, retStr is set back to null so
					// the page loads normally.
					if ( JavaScriptUtil.checkQvodUrl( retStr ) )
					{
						isGotoPlay = true;
					}
					else
					{
						retStr = null;
					}
					
					//找到了Qvod地址即使校验失败也不再继续搜索
					break;
				}
			}
		}

		return retStr;
	}

	/**
	 * Connectivity changes rerun checkNetWork. The two field receivers are already built here,
	 * because field initializers run before onCreate.
	 */
	private void initBroadcast()
	{
		mNetWorkStateReceiver = new BroadcastReceiver()
		{
			public void onReceive( Context context, Intent intent )
			{
				String action = intent.getAction();
				Log.i("PadWebAbstractActivity", "Net work state action: " + action);
				checkNetWork();
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetWorkStateReceiver, filter);

		mP2pServiceUtils = new P2pServiceUtils();
		mToken = mP2pServiceUtils.bindToService( this, osc );
		IntentFilter pstStopFiter = new IntentFilter(
				"QVODPLAYER.STOP_P2P_TASK_STARTED_ACTION" );
		registerReceiver( mP2pStartRecv, pstStopFiter );

		IntentFilter intentFilter1 = new IntentFilter(
				"com.solletia.player.vip.force_logout" );
		intentFilter1.addAction("com.solletia.player.vip.offline");
		registerReceiver( mVipStatusChanedRecv, intentFilter1 );
	}

	/**
	 * Handles the P2P-started broadcast. If the service proxy is null, it binds again. It ignores
	 * the broadcast while a login is in progress or done. Otherwise, when auto-login is on and has
	 * not been canceled, it logs in with the stored credentials.
	 */
	BroadcastReceiver mP2pStartRecv = new BroadcastReceiver()
	{

		@Override
		public void onReceive( Context context, Intent intent )
		{
			boolean ret = false;
			if ( intent != null )
				ret = intent.getBooleanExtra( "P2P_STARTED", false );

			if ( ret )
			{
				if ( mP2pService == null )
				{
					// 如果P2P服务所在进程被杀掉了，那么, 由该事件触发重新绑定服务
					Log.d( "QVOD_VIP",
							"PadWebAbstractActivity p2p started, p2pservice is null cause p2p has been crashed before, bind it again" );
					mP2pServiceUtils = new P2pServiceUtils();
					mToken = mP2pServiceUtils.bindToService( PadWebAbstractActivity.this,
							osc );
				}
				else if ( VipManager.isLogining() )
				{
					Log.d( "QVOD_VIP",
							"p2p started again,but loging.so drop it." );
				}
				else if ( VipManager.isLogined() ) {
                                    Log.d( "QVOD_VIP",
							"p2p started again,but alrealdy loginned.so drop it." );
                                }
				else if ( VipConfigManager.getIsAutoLogin(
						PadWebAbstractActivity.this ) )
				{
					// 除此之外，通知P2P服务登录
					if (VipManager.isAutoLoginCanceled()) {
						Log.d("QVOD_VIP", "p2p started ,need auto login but canceled!");
					} else {
						Log.d( "QVOD_VIP",
								"p2p service startup complete ,now auto login" );
						if ( mP2pService != null )
						{

							String uid = VipConfigManager.getAccount(getApplicationContext());
							String pwd = VipConfigManager.getPassword(
									getApplicationContext( ));
							// The account must be non-blank after trimming and the password at
							// least 6 characters. For example, uid " " or pwd "12345" is rejected
							// and only logged.
							if ( uid != null && pwd != null && !uid.trim( ).equals( "" )
									&& pwd.length( ) >= 6 )
							{
								VipManager.loginAsync( PadWebAbstractActivity.this,
										mP2pService, uid, pwd, null, true );
							}
							else
							{
								Log.d( "QVOD_VIP",
										"wrong uid or pwd uid:" + uid );
							}
						}
						else
						{
							Log.d( "QVOD_VIP", "p2p service not bind " );
						}
					}
				}
				else
				{
					Log.d( "QVOD_VIP",
							"p2p started ,no need to auto login" );
				}
			}
		}
	};

	/**
	 * On connect it keeps the binder proxy and logs in again only if the user was logged in before
	 * the P2P process crashed. On disconnect it drops the proxy and forces a logout.
	 */
	private ServiceConnection osc = new ServiceConnection( )
	{
		@Override
		public void onServiceConnected( ComponentName classname, IBinder obj )
		{

			mP2pService = IP2pService.Stub.asInterface( obj );

			if ( VipManager.isLoginedBeforeP2PCreashed( ) )
			{
				Log.d( "QVOD_VIP", "p2p started again,"
						+ "and already logined before p2p creashed , so login." );
				if (VipManager.isAutoLoginCanceled()) {
					Log.d("QVOD_VIP", "p2p started ,need auto login but canceled!");
				} else {
					String uid = VipConfigManager.getAccount(getApplicationContext());
					String pwd = VipConfigManager.getPassword(getApplicationContext());
	
					if ( uid != null && pwd != null && !uid.trim( ).equals( "" )
							&& pwd.length( ) >= 6 )
					{
						VipManager.loginAsync( PadWebAbstractActivity.this,
								mP2pService, uid, pwd, null, true );
					}
					else
					{
						Log.d( "QVOD_VIP", "wrong uid or pwd uid:" + uid );
					}
				}
			}
			else
			{
				Log.d( "QVOD_VIP",
						"p2p started ,not logined before creashed" );
			}

		}

		@Override
		public void onServiceDisconnected( ComponentName classname )
		{
			mP2pService = null;
			VipManager.forceLogout( PadWebAbstractActivity.this );
		}
	};

	/**
	 * offline logs out with false and then starts an async relogin. A forced logout shows a toast
	 * only in the foreground, then logs out with true.
	 */
	VipStatusChangedBroadcastReceiver mVipStatusChanedRecv = new VipStatusChangedBroadcastReceiver()
	{

		@Override
		public void onOffline( )
		{

			Log.d( "QVOD_VIP", "received offline bd,relogin" );
			VipManager.logout( PadWebAbstractActivity.this,
					mP2pService, false );
			VipManager.loginAsync(  PadWebAbstractActivity.this,
					mP2pService, true );
		}

		@Override
		public void onForceLogout( )
		{

			Log.d( "QVOD_VIP", "received force logout bd,logout" );

			if ( Utils.isActivityForground(PadWebAbstractActivity.this) )
			{
				Toast.makeText(
						PadWebAbstractActivity.this,
						R.string.player_vip_force_logout,
						Toast.LENGTH_SHORT ).show();
			}
			VipManager.logout( PadWebAbstractActivity.this,
					mP2pService, true );

		}
	};

	
	/**
	 * 检查网络类型
	 */
	private void checkNetWork()
	{
		ActionStat.getInstance(this).setActionStat(7);
		ActionStat.getInstance(this).setActionStat(9);
		int typeOfNetwork = QvodTools.getNetWorkConnected( PadWebAbstractActivity.this );
		switch ( typeOfNetwork )
		{
			// mobile 3g或gprs
			case ConnectivityManager.TYPE_MOBILE:
				mobileConnected();
				break;
			// 无网络
			case 64:
				viewDisplayBackground( R.drawable.ic_no_network,
						R.string.text_no_network );
				break;	
			// wifi
			case ConnectivityManager.TYPE_WIFI:
				wifiConnected();
				break;
		}
	}

	/**
	 * wifi连接时的提示
	 */
	private void wifiConnected()
	{
		mIsCanLoad = true;
		viewDisplayWebView();
		if ( mIsLoadHomeSite )
		{
			webLoadUrl( DEFAULT_SITE );
			mIsLoadHomeSite = false;
		}
		sendDelayStat();
		Qvod110.getInstance(this);
		ActionStat.getInstance(this).setActionStat(6);

	}

	/**
	 * mobile连接时提示
	 */
	private void mobileConnected()
	{
		boolean isSupport3G = QvodTools.isNetwork3G( PadWebAbstractActivity.this );
		if ( isSupport3G )
		{
			mobile3GConnected();
		}
		else
		{
			mobileGPRSConnected();
		}
	}

	/**
	 * mobile 3G连接时提示
	 */
	private void mobile3GConnected()
	{
		// Can_use_3G is written by the network dialog's buttons and reset to false by
		// networkRemind while reminders are on.
		boolean isCanUse3G = PlayerApplication.mSettings.getBoolean(
				"Can_use_3G", false );

		mIsShowToastOfGPRS = false;

		if ( isCanUse3G )
		{
			mIsCanLoad = true;
			viewDisplayWebView();
			if ( mIsLoadHomeSite )
			{
				webLoadUrl( DEFAULT_SITE );
				mIsLoadHomeSite = false;
			}
			sendDelayStat();
			Qvod110.getInstance(this);
			ActionStat.getInstance(this).setActionStat(8);
		}
		else
		{
			viewDisplayBackground( R.drawable.ic_no_network,
					R.string.text_no_network_3g );
			mIsCanLoad = false;
		}
	}

	/**
	 * mobile GPRS连接时提示
	 */
	private void mobileGPRSConnected()
	{
		mIsShowToastOfGPRS = true;
		mIsCanLoad = false;
		viewDisplayBackground( R.drawable.ic_no_network,
				R.string.text_no_network_2g );

			
	}

	/**
	 * 发送延时统计
	 */
	private void sendDelayStat()
	{
		if ( mIsSendDelyStat )
		{
			Intent intent = new Intent( this, QvodStatService.class );
			Bundle dic = new Bundle();
			dic.putInt( "type", 262 );
			intent.putExtras( dic );
			startService( intent );
			mIsSendDelyStat = false;
		}
	}

	public abstract void hideNplusBtn();

	public abstract void showNplusBtn();

	/**
	 * 网络选择对话框
	 */
	private void createNetworkDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(
				PadWebAbstractActivity.this );
		View view = getLayoutInflater().inflate( R.layout.choose_network_dialog,
				null );
		
		TextView textInfo = (TextView) view.findViewById( R.id.dialog_net_choose_info );
		TextView textInfoSubmit = (TextView) view.findViewById( R.id.dialog_net_choose_warning_info_submit );
		if(QvodTools.isNetworkWIFI(PadWebAbstractActivity.this)){
			textInfo.setVisibility(View.VISIBLE);
			textInfoSubmit.setVisibility(View.VISIBLE);
		} else {
			textInfo.setVisibility(View.GONE);
			textInfoSubmit.setVisibility(View.GONE);
		}
		builder.setContentView( view )
				.setTitle( R.string.dialog_net_choose_title );

		final CheckBox isRemindCheckBox = (CheckBox) view.findViewById( R.id.dialog_net_not_remind );
		builder.setPositiveButton( R.string.dialog_net_button_choose_3G,
				new DialogInterface.OnClickListener( )
				{
					public void onClick( DialogInterface dialog, int whichButton )
					{

						PlayerApplication.mSettings.edit( )
								.putBoolean( "Can_use_3G", true ).commit( );
						// A checked "don't remind" box stores NetWork_Remind as false.
						boolean canRemind = !isRemindCheckBox.isChecked( );
						PlayerApplication.mSettings.edit( )
								.putBoolean( "NetWork_Remind", canRemind )
								.commit( );
						dialog.dismiss( );

						QvodTools.downloadWith3G( PadWebAbstractActivity.this, true );
					}
				} ).setNegativeButton( R.string.dialog_net_button_cancel,
				new DialogInterface.OnClickListener( )
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						PlayerApplication.mSettings.edit( )
								.putBoolean( "Can_use_3G", false ).commit( );
						boolean canRemind = !isRemindCheckBox.isChecked( );
						PlayerApplication.mSettings.edit( )
								.putBoolean( "NetWork_Remind", canRemind )
								.commit( );
						dialog.dismiss( );

						QvodTools.downloadWith3G( PadWebAbstractActivity.this, false );
					}
				} );

		CustomDialog dialog = builder.create();
		dialog.setOnDismissListener( new DialogInterface.OnDismissListener( )
		{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
				checkNetWork( );

				// 是否需要更新
				if ( QvodTools.isUpdateEnable( PadWebAbstractActivity.this ) )
				{
						new QvodUpdateManager(PadWebAbstractActivity.this).updateAPK( );
				}
			}
		} );
		dialog.show();
	}

	public abstract void viewRefreshWebButton();

	public abstract void viewDisableForward();

	public abstract void viewDisplayBackground( int imageId, int textId );

	public abstract void viewDisplayWebView();

	public abstract void webShouldOverrideUrlLoading();

	public abstract void webOnPageFinished();

	public abstract void webOnPageStarted(String url);

	public abstract void webOnReceivedError( String failingUrl );

	public abstract void webOnProgressChanged(int progress);

	/**
	 * Example: the list is [A,B,C] at index 1 after a back, and D finishes with type NORMAL. D
	 * differs from B, so it is inserted at index 2, giving [A,B,D,C]; deleteItemsFromList then
	 * drops C. A finished URL equal to the current entry is not inserted, but forward entries are
	 * still dropped. SKIP overwrites only when the index is at the end, so a redirect replaces the
	 * URL recorded just before it.
	 */
	private void updateBackOrForwardList( String url )
	{
		if(url != null){
			switch ( mPageFinishType )
			{
				// 普通page
				case PAGE_FINISH_TYPE_NORMAL:
					if ( mIndexOfBackOrForwardList >= 0 )
					{
						if ( !url
								.equals( mBackOrForwardList
										.get( mIndexOfBackOrForwardList ) ) )
						{
							mBackOrForwardList.add( ++mIndexOfBackOrForwardList,
									url );
						}
						deleteItemsFromList( );
					}
					else
					{
						mBackOrForwardList.add( ++mIndexOfBackOrForwardList,
								url );
					}
					break;
				// redirector page
				case PAGE_FINISH_TYPE_SKIP:
					int size = mBackOrForwardList.size( );
					if ( size > 0 && mIndexOfBackOrForwardList == size - 1 )
					{
						mBackOrForwardList.set( size - 1, url );
					}
	
					break;
				default:
					break;
			}
		}
		// A parked action runs now. NORMAL makes the next finish append, and BACK or FORWARD
		// perform the deferred move. With nothing parked, the type drops to SKIP, so further
		// finishes without a new navigation (redirects) overwrite instead of append.
		switch ( mShouldExecuteType )
		{
			case PAGE_FINISH_TYPE_NORMAL:
				setPageFinishType( PAGE_FINISH_TYPE_NORMAL );
	
				break;
			case PAGE_FINISH_TYPE_BACK:
	
				goBack( );
				break;
			case PAGE_FINISH_TYPE_FORWARD:
	
				goForward( );
				break;
			default:
				setPageFinishType( PAGE_FINISH_TYPE_SKIP );
				break;
		}
		setShouldExcuteType( PAGE_FINISH_TYPE_NULL );
	}

	private void setPageFinishType( int type )
	{
		mPageFinishType = type;
	}

	private void setShouldExcuteType( int type )
	{
		mShouldExecuteType = type;
	}

	/**
	 * Removes size - 1 - index entries from the end. For example, with size 4 and index 1, it
	 * removes at i=3 and i=2 and stops at i=1, leaving two entries.
	 */
	private void deleteItemsFromList()
	{
		if ( mBackOrForwardList != null && mBackOrForwardList.size( ) > 0 )
		{
			if ( mIndexOfBackOrForwardList < mBackOrForwardList.size( ) - 1 )
			{
				for ( int i = mBackOrForwardList.size( ) - 1; i < mBackOrForwardList
						.size( )
						&& i > mIndexOfBackOrForwardList; --i )
				{
					mBackOrForwardList.remove( mBackOrForwardList.size( ) - 1 );
				}
			}
		}
	}
	/**
	 * The stored Home_Page preference wins. Without one, the default is built from the display
	 * metrics, which needs the window, so this runs after super.onCreate.
	 */
	private void setHomeSite(){
		String homesite = PlayerApplication.mSettings.getString( "Home_Page", null );
		if (homesite == null) {
			setDefaultHomeSite();
		} else {
			DEFAULT_SITE = homesite;
		}
	}

	/**
	 * Uses BookMark's natural ordering and re-sorts in place after a frequency change.
	 */
	private void sortBookMarks()
	{
		Collections.sort( mBookMarkList );
	}
	
	/**
	 * getView reads rows from the activity's mBookMarkList, which getAdapter passes in as
	 * bookMarks, so both name the same list.
	 */
	class BookMarkAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		private List<BookMark> bookMarks;

		public BookMarkAdapter( Context context, List<BookMark> bookMarks )
		{
			this.bookMarks = bookMarks;
			mInflater = LayoutInflater.from( context );
		}

		@Override
		public int getCount()
		{
			return bookMarks.size( );
		}

		@Override
		public BookMark getItem( int position )
		{
			return bookMarks.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			View view2Return = null;

			if ( position <= bookMarks.size( ) )
			{
				ViewHolder holder = null;
				if ( convertView == null )
				{
					// The holder caches the view lookups in the row's tag, so recycled rows skip
					// findViewById.
					holder = new ViewHolder( );
					convertView = mInflater.inflate(
							R.layout.web_bookmark_list_item, null );
					holder.facImage = (ImageView ) convertView
							.findViewById( R.id.bookmark_item_icon );
					holder.name = (TextView ) convertView
							.findViewById( R.id.bookmark_item_name );
					holder.site = (TextView ) convertView
							.findViewById( R.id.bookmark_item_site );
					convertView.setTag( holder );

				}
				else
				{
					holder = (ViewHolder ) convertView.getTag( );
				}

				BookMark bookMark = mBookMarkList.get( position );

				holder.name.setText( bookMark.getName( ) );
				holder.site.setText( bookMark.getSite( ) );
				// The favicon is read from the database. When it is null, the default bookmark
				// icon is shown.
				if( bookMark.getFavicon( mDBUtil ) == null)
				{
					holder.facImage.setImageResource( R.drawable.ic_bookmark );
				}else{
					holder.facImage.setImageBitmap( bookMark.getFavicon( mDBUtil ) );
				}
				view2Return = convertView;
			}
			return view2Return;
		}

		public final class ViewHolder
		{
			public ImageView facImage;
			public TextView name;
			public TextView site;
			public ImageButton btnDelete;
		}

	}
	
	public boolean setDefaultHomeSite(){
		DisplayMetrics dm = new DisplayMetrics( );
		getWindowManager( ).getDefaultDisplay( ).getMetrics( dm );
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dpi = dm.densityDpi;
		String url = String.format("?w=%d&h=%d&d=%d",width,height,dpi);
		DEFAULT_SITE = DEFAULT_HOME_SITE;
		DEFAULT_SITE += url;
		return PlayerApplication.mSettings.edit( )
				.putString( "Home_Page", DEFAULT_SITE ).commit( );
	}

	/**
	 * 设置首页
	 * 
	 * @param site
	 */
	public void setHomeSite( String site )
	{
		
		// A null or empty site only shows the failure toast. A failed commit also shows it, but
		// DEFAULT_SITE has already changed for this process.
		if(site!=null && !site.equals("")){
			DEFAULT_SITE = site;

			boolean isSuccess = PlayerApplication.mSettings.edit( )
					.putString( "Home_Page", site ).commit( );
			if ( isSuccess )
			{
				Toast.makeText( PadWebAbstractActivity.this,
						R.string.set_homepage_success, Toast.LENGTH_SHORT ).show( );
				return;
			}
		}
		Toast.makeText( PadWebAbstractActivity.this, R.string.set_homepage_failure,
				Toast.LENGTH_SHORT ).show( );
	}

	/**
	 * Clearing mIsLoadHomeSite first means a later connectivity callback will not replace this
	 * page with the home site.
	 */
	public void resolveIntent( Intent intent )
	{
		if ( intent != null )
		{
			Uri uri = intent.getData( );

			if ( uri != null )
			{
				mIsLoadHomeSite = false;
				webLoadUrl( uri.toString( ) );
			}
		}
	}

	/**
	 * While reminders are on, Can_use_3G is reset to false. On 3G the choice dialog opens and the
	 * update check moves to its dismiss listener; otherwise only the GPRS toast text is selected.
	 * The update check runs here when no dialog was opened.
	 */
	public void networkRemind()
	{
		boolean isNetWorkRemind = PlayerApplication.mSettings.getBoolean(
				"NetWork_Remind", true );
		boolean isSupport = QvodTools.isNetwork3G( this );

		if ( isNetWorkRemind )
		{
			PlayerApplication.mSettings.edit( ).putBoolean( "Can_use_3G", false )
					.commit( );

			if ( isSupport )
			{
				mIsNeedUpdate = false;
				mIsShowToastOfGPRS = false;
				createNetworkDialog( );
			}
			else
			{
				mIsShowToastOfGPRS = true;
			}
		}

		// 是否需要更新
		if ( mIsNeedUpdate && QvodTools.isUpdateEnable( this ) )
		{
				new QvodUpdateManager(PadWebAbstractActivity.this).updateAPK();
		}
	}
	
	/**
	 * Must be called by the subclass before onResume or onPause, and before any load; webLoadUrl
	 * returns early while mWebView is null. QVOD_JS_ID must match the window.qvodPlugin name used
	 * in the script injected by onPageFinished.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.FROYO)
	public void initWebView( WebView wv )
	{
		
		mBackOrForwardList = new ArrayList<String>( );
		mWebView = wv;
		mWebView.setPersistentDrawingCache( View.DRAWING_CACHE_QUALITY_AUTO );
		WebIconDatabase.getInstance().open(getDir("icons",MODE_PRIVATE).getPath());
		QvodJavaScript qvodJavaScript = new QvodJavaScript( this, mWebView);
		// 4.2以下的系统不认@JavascriptInterface, 网页可经反射调用任意Java方法, 只在4.2及以上加入本地js
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mWebView.addJavascriptInterface( qvodJavaScript, QVOD_JS_ID );
		websetting = mWebView.getSettings( );
		mWebView.requestFocusFromTouch( );

		websetting.setUseWideViewPort( true );
		// 是否自动加载图片
		websetting.setLoadsImagesAutomatically( true );

		// 是否可执行javascript脚本
		websetting.setJavaScriptEnabled( true );

		// 是否启用插件
		websetting.setPluginsEnabled( false );
		// setPluginState is only available from API level 8 onward.
		if (Build.VERSION.SDK_INT > 7)
			websetting.setPluginState(WebSettings.PluginState.OFF);

		websetting.setJavaScriptCanOpenWindowsAutomatically( false );

		websetting.setNavDump( false );

		// 只触摸高亮显示，默认false
		websetting.setLightTouchEnabled( false );

		// 表单保存
		websetting.setSaveFormData( true );

		// 自动保存密码
		websetting.setSavePassword( true );

		websetting.setNeedInitialFocus( false );

		// 支持多窗体
		websetting.setSupportMultipleWindows( false );

		// 应用缓存
		websetting.setAppCacheEnabled( true );

		// 缓存模式
		websetting.setCacheMode( WebSettings.LOAD_DEFAULT );

		mWebView.setFocusable( true );
		mWebView.setWebChromeClient( new WebChromeClient( )
		{
			@Override
			public void onProgressChanged( WebView view, int newProgress )
			{
				webOnProgressChanged(newProgress);		
			}
		} );

		mWebView.setWebViewClient( new WebViewClient( )
		{

			// Every URL is first queued for HTML parsing. Returning true stops the WebView from
			// loading the URL itself; that happens when loading is blocked or the URL was handed
			// to the player. Otherwise it returns false and records a NORMAL finish, parked
			// instead if a page is still loading.
			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url )
			{
				boolean isExecuteWebLoadUrl = true;
				
				QvodHtmlParserManager.getInstance(PadWebAbstractActivity.this).putUrl2LoadHtmlAndParse2Play(url);
				mIsCanPlay = false;
				if ( !mIsCanLoad )
				{
					int textID = (mIsShowToastOfGPRS ? R.string.toast_GPRS_remind
							: R.string.toast_3G_remind);

					Toast.makeText( PadWebAbstractActivity.this, textID,
							Toast.LENGTH_SHORT ).show();
					mWebView.stopLoading();
				}
				else
				{
					String temp = isGotoPlay(url);
					// Search-play page URLs are never intercepted, even when they look playable.
					if ( temp != null && !url.contains("SearchPlayFile.aspx?"))
					{
						view.stopLoading();		
						JavaScriptUtil.gotoPlay( temp , PadWebAbstractActivity.this , url );
					}
					else
					{	
						viewDisableForward();
						isExecuteWebLoadUrl = false;
						if ( mIsLoading )
						{
							setShouldExcuteType( PAGE_FINISH_TYPE_NORMAL );
						}
						else
						{
							setPageFinishType( PAGE_FINISH_TYPE_NORMAL );
						}
					}
				}
				return isExecuteWebLoadUrl;
			}
					

			// The history is updated before the subclass hooks run. Page HTML, wrapped in head
			// tags, is passed to qvodPlugin.getUrl only when play is allowed, the finished URL is
			// the WebView's current URL, and that URL has not been played yet.
			@Override
			public void onPageFinished( WebView view, String url )
			{
				Log.d("htmlParse", "onPageFinished Thread: " + Thread.currentThread().getId());
				mIsLoading = false;
				updateBackOrForwardList( url );
				
				WebBackForwardList webBackList = mWebView.copyBackForwardList();
				for(int i =0 ; i < webBackList.getSize() ; i++)
				{
					webBackList.getItemAtIndex(i);
				}

				if (mIsCanPlay && view.getUrl() != null && url != null && 
						view.getUrl().equals(url) && !QvodHtmlParserManager.getInstance(PadWebAbstractActivity.this).isPlayedHtml(url)){
					{
						view.loadUrl("javascript:window.qvodPlugin.getUrl('<head>'+"+ "document.documentElement.innerHTML" +"+'</head>');");
					}
				}
		
				webOnPageFinished();
                viewRefreshWebButton();

			}

			// A start on the current, not-yet-played URL is queued for parsing. URLs containing
			// either listed host substring are backed out of at once with the WebView's own
			// goBack, and the start hook and mIsCanPlay are skipped.
			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon )
			{
                if (mIsCanPlay && view.getUrl() != null && url != null && 
                		view.getUrl().equals(url) && !QvodHtmlParserManager.getInstance(PadWebAbstractActivity.this).isPlayedHtml(url))
                        QvodHtmlParserManager.getInstance(PadWebAbstractActivity.this).putUrl2LoadHtmlAndParse2Play(url);
				mIsLoading = true;
				if ( url.toLowerCase( ).contains( "ckdvd.com" )
						|| url.toLowerCase( ).contains( "liking.biz" ) )
				{
					mWebView.goBack( );
				}
				else
				{
					mIsCanPlay = true;
					webOnPageStarted(url);
				}
				
				
				
			}

			// A failing home page sets mIsLoadHomeSite, so the next usable connectivity check
			// loads it again. -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; it is treated as a
			// page start for the current URL instead of showing the error.
			@Override
		    public void onReceivedError(WebView view, int errorCode, String description,String failingUrl){
			   String urlString = view.getUrl();
			   if(DEFAULT_SITE.equals( failingUrl )){
				   mIsLoadHomeSite = true;
			   }
			   if(errorCode==-10){
				   mIsCanPlay = true;
			       webOnPageStarted(urlString);
			   }else{
				   super.onReceivedError(view, errorCode, description, failingUrl);
			   }

		    }

		} );

		mCookieManager = CookieManager.getInstance( );
		mCookieManager.setAcceptCookie( true );
		

	} 

	/**
	 * Raises the use count, re-sorts the in-memory list, saves the new count, then loads the site.
	 */
	public void webLoadUrl( BookMark bookMark )
	{
		if ( bookMark != null )
		{
			bookMark.setFrequency( bookMark.getFrequency( ) + 1 );
			sortBookMarks( );
			mBookMarkManager.updateBookMark( bookMark.getId( ),
					"bookmarkPlayCount",
					String.valueOf( bookMark.getFrequency( ) ) );
			webLoadUrl( bookMark.getSite( ) );
		}
	}

	public void webLoadUrl( String url )
	{
		webLoadUrl(url, false);
	}
	public void webLoadUrl( String url , boolean isSearch)
	{
		if ( mWebView == null )
		{
			return;
		}

		if ( url == null || url.equals( "" ) )
		{
			return;
		}

		if ( !mIsCanLoad )
		{
			int textID = (mIsShowToastOfGPRS ? R.string.toast_GPRS_remind
					: R.string.toast_3G_remind);
			Toast.makeText( PadWebAbstractActivity.this, textID,
					Toast.LENGTH_LONG ).show();
			return;
		}

		StringBuffer urlBuffer = new StringBuffer( url );

		if ( !url.contains( "://" ) )
		{
			urlBuffer.insert( 0, "http://" );
		}

		url = urlBuffer.toString( );
		mIsCanPlay = false;

		mWebView.stopLoading( );
		String temp = isGotoPlay( url );
		if ( temp != null && !isSearch)
		{
			JavaScriptUtil.gotoPlay( temp, PadWebAbstractActivity.this, url );
		}
		else
		{	
			viewDisableForward();

			if ( mIsLoading )
			{
				setShouldExcuteType( PAGE_FINISH_TYPE_NORMAL );
			}
			else
			{
				setPageFinishType( PAGE_FINISH_TYPE_NORMAL );
			}
			
			if (url.equals(mWebView.getUrl())) {
				mWebView.reload();
			} else {
				mWebView.loadUrl( url );
			}
		}
	}

	public void webSearch( String keyword )
	{
		if ( keyword == null || keyword.equals( "" ) )
		{
			return;
		}

		String cookie = mCookieManager.getCookie( DEFAULT_NAVIGATE_SITE );

		String url;

		if ( cookie != null && cookie.contains( SEARCH_COOKIE_SYN )
				&& cookie.contains( SEARCH_COOKIE_SITE_SYN ) )
		{
			url = cookie
					.substring( cookie.indexOf( SEARCH_COOKIE_SITE_SYN )
							+ SEARCH_COOKIE_SITE_SYN.length( ) );

			int index = url.indexOf( ";" );

			if ( index > 0 )
			{
				url = url.substring( 0, index );
			}
			
			url = URLDecoder.decode(url);
		}
		else
		{
			url = SEARCH_SITE_DEFAULT;
		}
		String searchKey ="";
		try {
			searchKey = URLEncoder.encode( keyword , "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url += searchKey;
		webLoadUrl( url , true);
	}

	public void webGoHomePage()
	{
		webLoadUrl( DEFAULT_SITE );
	}

	/**
	 * The parser record is cleared so the reloaded page is parsed again. NORMAL with an unchanged
	 * URL adds no history entry.
	 */
	public void webRefresh()
	{
		if ( !mIsCanLoad )
		{
			int textID = (mIsShowToastOfGPRS ? R.string.toast_GPRS_remind
					: R.string.toast_3G_remind);
			Toast.makeText( PadWebAbstractActivity.this, textID,
					Toast.LENGTH_SHORT ).show( );
			
			return;
		}
		setPageFinishType( PAGE_FINISH_TYPE_NORMAL );
		QvodHtmlParserManager.getInstance(this).clear();
		mWebView.reload( );
	}

	/**
	 * The index moves before loadUrl runs, and the BACK type keeps the coming finish from
	 * recording the page again. loadUrl is used rather than WebView.goBack, so navigation follows
	 * the private list.
	 */
	private void goBack()
	{
		if ( webIsCanGoBack() )
		{
			QvodHtmlParserManager.getInstance(this).clear();
			setPageFinishType( PAGE_FINISH_TYPE_BACK );
			mWebView.loadUrl( mBackOrForwardList
					.get( --mIndexOfBackOrForwardList ) );
            viewRefreshWebButton();
		}
	}

	private void goForward()
	{
		if ( webIsCanGoForward() )
		{
			QvodHtmlParserManager.getInstance(this).clear();
			setPageFinishType( PAGE_FINISH_TYPE_FORWARD );
			mWebView.loadUrl( mBackOrForwardList
					.get( ++mIndexOfBackOrForwardList ) );
            viewRefreshWebButton();
		}
	}

	/**
	 * While a page is loading, the move is parked and runs on the next onPageFinished. Otherwise
	 * it happens at once.
	 */
	public void webGoBack()
	{
		if ( !mIsCanLoad )
		{
			int textID = (mIsShowToastOfGPRS ? R.string.toast_GPRS_remind
					: R.string.toast_3G_remind);
			Toast.makeText( PadWebAbstractActivity.this, textID,
					Toast.LENGTH_SHORT ).show( );
			return;
		}
		mIsCanPlay = false;
		mWebView.stopLoading( );
		if ( mIsLoading )
		{
			setShouldExcuteType( PAGE_FINISH_TYPE_BACK );
		}
		else
		{
			goBack();
		}
	}

	public void webGoForward()
	{
		if ( !mIsCanLoad )
		{
			int textID = (mIsShowToastOfGPRS ? R.string.toast_GPRS_remind
					: R.string.toast_3G_remind);
			Toast.makeText( PadWebAbstractActivity.this, textID,
					Toast.LENGTH_SHORT ).show( );
			return;
		}
		mIsCanPlay = false;
		mWebView.stopLoading( );
		if ( mIsLoading )
		{
			setShouldExcuteType( PAGE_FINISH_TYPE_FORWARD );
		}
		else
		{
			goForward();
		}
	}

	/**
	 * An index of 0 means the first page, so going back needs an index above 0.
	 */
	public boolean webIsCanGoBack()
	{
		return mBackOrForwardList != null && mBackOrForwardList.size( ) > 0
				&& mIndexOfBackOrForwardList > 0;
	}

	public boolean webIsCanGoForward()
	{
		return mBackOrForwardList != null
				&& mBackOrForwardList.size( ) > 0
				&& mIndexOfBackOrForwardList < mBackOrForwardList.size( ) - 1;
	}

	public boolean getIsCanPlay()
	{
		return mIsCanPlay;
	}

	public void setIsCanPlay( boolean isCanPlay )
	{
		mIsCanPlay = isCanPlay;
	}

	public boolean getIsCanLoad()
	{
		return mIsCanLoad;
	}

	public void setIsCanLoad( boolean isCanload )
	{
		mIsCanLoad = isCanload;
	}

	public boolean getIsBookMarkEdit()
	{
		return mIsBookMarkEdit;
	}

	public void setIsBookMarkEdit( boolean isBookmarkEdit )
	{
		mIsBookMarkEdit = isBookmarkEdit;
	}

	/**
	 * Reloads the list from the database if it has not been loaded yet.
	 */
	public boolean getBookMarkListIsEmpty()
	{
		if(mBookMarkList == null)
		{
			mBookMarkList = mBookMarkManager.getBookMarkList( );
		}
		return mBookMarkList.isEmpty( );
	}

	public BookMarkAdapter getAdapter()
	{
		if(mBookMarkAdapter == null)
		{
			if(mBookMarkList == null)
			{
				mBookMarkList = mBookMarkManager.getBookMarkList( );
			}
			mBookMarkAdapter = new BookMarkAdapter( this, mBookMarkList );
		}

		return mBookMarkAdapter;
	}

	/**
	 * Returns false when the manager has not been created.
	 */
	public boolean updateBookMark( BookMark bookMark )
	{
		boolean isSuccess = false;
		
		if(mBookMarkManager != null){
			isSuccess = mBookMarkManager.updateBookMark(
					bookMark, null );
		}

		return isSuccess;
	}
	
	public abstract void viewRefreshBookmarkButton();

	/**
	 * 只有书签已存在时返回false
	 */
	public boolean addBookMark( BookMark bookMark, Bitmap favirateBitmap )
	{
		boolean isHandled = false;

		if ( bookMark == null || bookMark.getName( ) == null
				|| bookMark.getSite( ) == null
				|| bookMark.getSite( ).equals( "" ) )
		{
			Toast.makeText( this, R.string.add_bookmark_failure,
					Toast.LENGTH_SHORT ).show( );
			isHandled = true;

		}
		else
		{
			int resengId = mBookMarkManager.isBookmarkExist( bookMark );
			if ( resengId != -1 )
			{
				Toast.makeText( this, resengId, Toast.LENGTH_SHORT ).show( );
			}
			else
			{
				long resid = mBookMarkManager
						.addBookMark( bookMark, favirateBitmap );

				if ( resid != -1 )
				{
					bookMark.setId( resid );
					mBookMarkList.add( bookMark );
					getAdapter( ).notifyDataSetChanged( );
					Toast.makeText( PadWebAbstractActivity.this,
							R.string.add_bookmark_success, Toast.LENGTH_SHORT )
							.show( );
					viewRefreshBookmarkButton();
					isHandled = true;
				}
				else
				{
					Toast.makeText( this, R.string.add_bookmark_failure,
							Toast.LENGTH_SHORT ).show( );
					isHandled = true;
				}
			}
		}

		return isHandled;

	}
	
	/**
	 * The bookmark leaves the shared list only after the database delete succeeds.
	 */
	public boolean deleteBookMark( BookMark bookmark ){
		boolean result = false;
		if(bookmark != null){
			
			result = mBookMarkManager.deleteBookMark(bookmark.getId( ));
			
			if(result){
				mBookMarkList.remove(bookmark);
				getAdapter().notifyDataSetChanged();
                viewRefreshBookmarkButton();
			}
		}
		return result;
		
	}

	public int getFrontSynIndex( String text, int index )
	{
		if ( text == null || index < 0 || index >= text.length( ) )
			return 0;

		char[] textArray = text.toCharArray();
		for (int i = index; i >= 0; i--)
		{
			if ( textArray[i] == '.' )
			{
				return i + 1;
			}
		}

		return 0;
	}

	public int getBehindSynIndex( String text, int index )
	{
		if ( text == null || index < 0 || index >= text.length( ) )
			return 0;

		char[] textArray = text.toCharArray();

		for ( int i = index; i < text.length( ); i++ )
		{
			if ( textArray[i] == '.' )
			{
				return i;
			}
		}

		return text.length( );
	}
	
	public void goToSetting()
	{
		
		Intent intent = new Intent();
		intent.setClass (this ,PadSettingActivity.class);
		this.startActivity(intent);
		
	}
    
}
