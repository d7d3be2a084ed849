/*
 * Builds the slide-out main menu: a list of rows made from the visible modules of ModuleManager, a
 * header that shows either a login prompt or the user's name, VIP icon, avatar and coin balance,
 * and footer entries for recharge, private mode, settings, ad wall and device control. Module
 * callbacks rebuild the list, and a tap on a row updates the selection before being passed to an
 * externally registered item-click listener. onLoginStateChanged switches the header between its
 * two states, resumes a recharge tapped before login, and starts background loads of the balance
 * and avatar. Broadcast receivers registered in onCreateView and removed in onDestroy react to
 * ad-setting, bookmark-count, private-mode and user-info changes, and show or hide the
 * device-control entry. Payment runs on a worker thread behind a progress dialog, and its result
 * is posted back to the UI thread.
 */
package com.solletia.player.activity.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.account.AccountApi;
import com.solletia.player.activity.account.AccountInfoActivity;
import com.solletia.player.activity.account.AccountInfoActivityNew;
import com.solletia.player.activity.account.UserInfoCallback;
import com.solletia.player.activity.account.privatemode.PrivateModeListener;
import com.solletia.player.activity.account.privatemode.UnlockManager;
import com.solletia.player.activity.account.privatemode.UnlockResult;
import com.solletia.player.activity.ads.AdListActivity;
import com.solletia.player.PadSettingActivity;
import com.solletia.player.activity.module.ModuleInfo;
import com.solletia.player.activity.module.ModuleListener;
import com.solletia.player.activity.module.ModuleManager;
import com.solletia.player.activity.tvlive.TvActivityLauncher;
import com.solletia.player.core.api.mapping.result.UserInfo;
import com.solletia.player.core.api.mapping.result.UserInfoData;
import com.solletia.player.core.device.DeviceManager;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.payment.RechargePayment;
import com.solletia.player.core.platform.CloudService;
import com.solletia.player.core.platform.PlatformRegistry;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.widget.UrlImageView;
import com.solletia.player.widget.dialog.ProgressDialogs;
import com.solletia.player.utils.CipherUtils;
import com.solletia.player.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单界面
 */
public class MainMenuFragment extends Fragment implements
		View.OnClickListener, ModuleListener, PrivateModeListener {
	/**
	 * Created once by registerQscreenReceiver; the null check there stops a second call from
	 * registering it twice.
	 */
	private BroadcastReceiver qscreenReceiver;
	ListView menuList;
	/**
	 * Created in initViews. loadMenus calls setItems on it without a null check, so module
	 * callbacks must not arrive before onCreateView has run initViews.
	 */
	MenuAdapter menuAdapter;
	private TextView nameText;
	private TextView kuaibiAmountText;
	private UrlImageView headImage;
	private ImageButton settingButton;
	private View nplusContainer;
	private TextView nplusTip;
	private ImageButton adWallButton;

	private View guideCover;
	private View adWallNewBadge;

	/**
	 * The hosting activity, set at the start of onCreateView. registerSettingReceivers and
	 * unregisterSettingReceivers do nothing while it is null.
	 */
	private Context context;
	// 外部注册的监听器
	AdapterView.OnItemClickListener externalItemClickListener;
	/**
	 * Adapter position of the selected row. loadMenus resets it to 0 or clamps it into range. A
	 * tap on this same position forwards (null, null, -1, -1) to the external listener instead of
	 * changing the selection.
	 */
	int selectedIndex = 0;
	private boolean paused = true;
	/**
	 * VIP status recorded at login and at the last refresh in onResume. onResume compares it with
	 * the current status to decide whether to redraw the name and VIP icon; it starts at the int
	 * default of 0.
	 */
	private int lastVipStatus;
    private View topContainer;
    private View adWallContainer;
    private View rechargeContainer;
    private View userInfoContainer;
    private LinearLayout headContainer;
    private View loginText;
    private View privateModeContainer;
    private View privateModeSplitLine;
    private View hidePrivateModeTip;
    private View privateModeTip;
    private ImageButton privateModeButton;
    /**点击了充值，登录后继续充值*/
    private boolean rechargePending = false;
    private ImageView vipIcon;
    private boolean showing;

    /**在后台线程支付快播币*/
	Thread payThread;
	/**
	 * Only one payment runs at a time: while payThread is non-null, a second call just logs and
	 * returns. The worker clears the field as its last step, so a later tap can start a new
	 * payment once pay has returned.
	 */
	synchronized private void payQvodCoin(){
	    if (payThread != null){
	        Logger.debug("MainMenuFragment", "payQvodCoin paying");
	        return;    
	    }
	    
	    Logger.debug("MainMenuFragment", "payQvodCoin");
	    // The same hint string is passed as both title and message. setCancelable(false) keeps the
	    // dialog up until the worker posts the dismissal.
	    final String hintText = getString(R.string.account_info_request_auth);
	    // Captured here because the worker thread and the runnable it posts both use the activity
	    // after this method has returned.
	    final Activity activity = getActivity();
        final Dialog dialog = ProgressDialogs.showProgressDialog(activity, hintText, hintText);
        dialog.setCancelable(false);
        
        payThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                //支付
                RechargePayment payment = new RechargePayment();
                payment.setCallback(new PaymentCallback(MainMenuFragment.this));
                // Blocks the worker thread until the payment finishes. The session token and user
                // id come from VipManager, and the returned flag only decides whether a failure
                // toast appears.
                final boolean success = payment.pay(activity, VipManager.getInstance().getSessionToken(),
                        VipManager.getInstance().getUserId());

                //支付结果
                Logger.debug("MainMenuFragment", "qvodRechargePay:" + success);
                // Dismissing the dialog and showing the toast are view operations, so they are
                // posted to the UI thread rather than run on the worker.
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        dialog.dismiss();
                        //只在失败显示
                        if (!success){
                            //提示认证失败
                            Toast.makeText(activity, getString(R.string.account_info_auth_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                
                // Cleared right after the UI work is posted, not after it has run, so the guard in
                // this method reopens as soon as pay returns.
                payThread = null;
            }
        },"PayQvodCoin");
        payThread.start();
    }
	
	
    /**
     * One receiver object registered under four separate filters. A single unregisterReceiver call
     * in unregisterSettingReceivers removes every one of those registrations.
     */
    private BroadcastReceiver settingReceiver;
    
    /**
     * 注册QScreen按钮显示/隐藏
     */
    private void registerQscreenReceiver(){
    	if (qscreenReceiver == null) {
    		qscreenReceiver = new BroadcastReceiver() {
    			@Override
    			public void onReceive(Context context, Intent intent) {
    				// Intents with no action are ignored. Any action other than the show and hide
    				// ones falls through both checks and changes nothing.
    				if (intent == null){
    				    return;
    				}
    				
    				String action = intent.getAction();
    				if (action == null){
    				    return;
    				}
    				
    				Logger.debug("MainMenuFragment",
    						"receive qscreen broadcast, action:"+action);
    				//是否显示QScreen按钮
    				if (action.equals("QvodPlayer.SHOW_QSCREEN_BUTTON")) {
    					showQscreenButton();
    				} else if (action.equals("QvodPlayer.HIDE_QSCREEN_BUTTON")) {
    				    hideQscreenButton();
    				}
    			}
    		};
    		
    		// The filter starts with the hide action and then adds the show action, so one
    		// receiver handles both.
    		IntentFilter filter = new IntentFilter(
    				"QvodPlayer.HIDE_QSCREEN_BUTTON");
    		filter.addAction("QvodPlayer.SHOW_QSCREEN_BUTTON");
    		context.registerReceiver(qscreenReceiver, filter);
    	}
    }
    
    /**
     * 取消QScreen按钮显示/隐藏广播注册
     */
    private void unregisterQscreenReceiver(){
    	if (qscreenReceiver != null){
    		try
    		{
    			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    			// registered. The catch prints the exception and goes on, so teardown is not
    			// interrupted.
    			context.unregisterReceiver(qscreenReceiver);
    		} catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
    final void showQscreenButton(){
    	// GONE removes the device-control entry from the layout, not just from view.
    	nplusContainer.setVisibility(View.VISIBLE);
    }
    
    final void hideQscreenButton(){
    	nplusContainer.setVisibility(View.GONE);
    }

    /**
     * 更新广告墙入口可见性
     */
    final void updateAdWallVisibility(){
        // Null until initViews has looked the view up. Visibility follows only the static
        // AppConfig.showAdWall flag.
        if (adWallContainer != null){
            if (AppConfig.showAdWall){
                adWallContainer.setVisibility(View.VISIBLE);
            }else{
                adWallContainer.setVisibility(View.GONE);
            }
        }                  
    }

    /**更新vip用户信息，显示用户名和离线标题*/
    private void updateVipUserInfo(VipUserInfo vipUserInfo) {
        // A null info leaves the header unchanged. The displayed name comes from VipManager, not
        // from the argument, and an offline login prefixes it with the localized offline label.
        if (vipUserInfo != null){
            String name = VipManager.getInstance().getUserName();
            //显示离线模式
            if (VipManager.getInstance().isOfflineLogin()){
                name = getString(R.string.menu_offline) + name;
            }
            nameText.setText(name);
            
            //更新是否VIP
            vipIcon.setVisibility(VipManager.getInstance().isVip() ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * The cast requires the default platform to be a CloudService; any other type would throw
     * ClassCastException. The login is requested with code 9999 and an empty string.
     */
    private void requestPlatformAuth(){
        //请求平台认证
        ((CloudService) PlatformRegistry.getPlatform(PlatformRegistry.DEFAULT_PLATFORM)).login(context, 9999, "");
    }

    /**
     * 加载菜单
     * 
     * @param changeSelection
     *            是否修改选中项索引
     */
    private synchronized void loadMenus(boolean changeSelection) {
        // Rows are rebuilt from scratch on every call, and hidden modules are skipped, so row
        // positions can differ from module order. For example, modules [A visible, B hidden, C
        // visible] give rows [A, C], with C at position 1.
        List<ModuleInfo> allmodules = ModuleManager.getInstance().getModules();
        Logger.debug("MainMenuFragment", "loadMenus modules count:"
                + allmodules.size() + " changeSelection:" + changeSelection);
        List<MenuItem2> filteredModules = new ArrayList<MenuItem2>();
        for (ModuleInfo moduleInfo : allmodules) {
            if (moduleInfo.isVisible()) {
                MenuItem2 newItem = new MenuItem2(moduleInfo.getId(), moduleInfo.getIconRes(),
                        moduleInfo.getTitle(), false);
                // Each rebuild copies isNew from the module again, so a badge cleared by a tap
                // comes back on the next reload if the module still reports it as new.
                newItem.isNew = moduleInfo.isNew();
                newItem.clearNewOnClick = moduleInfo.isClearNewOnClick();
                filteredModules.add(newItem);
            }
        }

        // 需要修改选中状态时选中第一项
        if (changeSelection && filteredModules.size() > 0) {
            //设置选中频道
            filteredModules.get(0).selected = true;
            selectedIndex = 0;
        } else {
            // 恢复已选中项
            if (menuAdapter != null && filteredModules.size() > 0) {
                int selected = menuAdapter.getSelectedIndex();
                if (selected < 0) {
                    selected = 0;
                }
                if (selected >= filteredModules.size()) {
                    selected = 0;
                }
                filteredModules.get(selected).selected = true;
                selectedIndex = selected;
            }
        }
        // 更新数据
        menuAdapter.setItems(filteredModules);
    }
    
    
    /**
     * 注册私有广播监听器<br>
     * 需要注册的广播: 1.广告设置 2.notification通知 3.隐私设置 4.用户信息修改
     */
    private void registerSettingReceivers(){
    	// Does nothing until onCreateView has set context. It removes any earlier receiver first,
    	// so repeated calls do not stack duplicate registrations.
    	if (context == null){
    		return;
    	}
    	
    	unregisterSettingReceivers();
        settingReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // One receiver dispatches on the action string. Because the constant is on the
                // left of equals, an intent with a null action matches no branch.
                if ("QvodPlayer.READ_AD_SETTING".equals(intent.getAction())) {
                    // 收到广告显示状态变化广播
                	updateAdWallVisibility();
                } else if ("QvodPlayer.AUTO_ADD_ADD_BOOKMARK_COUNT".equals(intent
                        .getAction())) {
                    // 收到通知广播(收藏更新或空间大小)
                    int newItemCount = intent.getIntExtra(
                            "auto_add_bookmark_count", 0);
                    // A missing extra defaults to 0, which hides the badge.
                    updateSiteMenuBadge(newItemCount);
                } else if ("action_private_mode_changed".equals(intent
                        .getAction())) {
                    // 收到隐私模式变化广播
                    boolean isPrivateModeOn = intent.getBooleanExtra(
                            "extraIsPrivateMode", false);
                    Logger.debug("MainMenuFragment",
                            "received private mode change boradcast, privateMode:"
                                    + isPrivateModeOn);
                    // A missing extra defaults to false, which shows the off icon.
                    setPrivateModeIcon(isPrivateModeOn);
                } else if ("QvodPlayer.ALTER_USER_INFO".equals(intent.getAction())) {
                	// 收到用户信息更改过的广播
                	updateUserHeadOrName(intent);
                }
            }
        };

        IntentFilter adFilter = new IntentFilter("QvodPlayer.READ_AD_SETTING");
        // Each of the four registerReceiver calls adds the same receiver under a different
        // single-action filter.
        context.registerReceiver(settingReceiver, adFilter);

        IntentFilter bookmarkCountFilter = new IntentFilter(
                "QvodPlayer.AUTO_ADD_ADD_BOOKMARK_COUNT");
        context.registerReceiver(settingReceiver, bookmarkCountFilter);
        
        IntentFilter privateModeFilter = new IntentFilter(
                "action_private_mode_changed");
        context.registerReceiver(settingReceiver, privateModeFilter);
        
        IntentFilter userInfoFilter = new IntentFilter(
                "QvodPlayer.ALTER_USER_INFO");
        context.registerReceiver(settingReceiver, userInfoFilter);
    }
    
    
    /**
     * 注销注册广播监听器
     */
    private void unregisterSettingReceivers(){
    	// Returns early when nothing was ever registered or context is unset. Otherwise one call
    	// removes all four filter registrations.
    	if (settingReceiver == null || context == null){
    		return;
    	}
		
		try
		{
			context.unregisterReceiver(settingReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * The default drawable is set first, so a placeholder stays visible when no cached head exists
     * or it fails to load. The cached head is then looked up by the user id.
     */
    private void loadCachedHead(){
        Logger.debug("MainMenuFragment", "loadCachedHead");

        // 设置默认图像
        headImage.setImageResource(R.drawable.bg_acct_info_head_new_small);
        
        // 设置真正的 头像
        String mediaId = VipManager.getInstance().getUserId();
        String head = AccountApi.getCachedHead(getActivity(), mediaId);
        setHeadImage(head);
    }
    
    /**
     * 初始化主菜单视图
     * 
     * @param rootView
     */
    private void initViews(View rootView) {
        // Must run before anything else touches views; onCreateView calls it. It leaves the header
        // in the logged-out state and registers this fragment as an unlock listener.
        menuList = (ListView) rootView.findViewById(R.id.menu_list);
        topContainer = rootView.findViewById(R.id.top_container);
        nameText = (TextView) rootView.findViewById(R.id.txt_name);
        kuaibiAmountText = (TextView) rootView
                .findViewById(R.id.txtKuaibiAmount);
        settingButton = (ImageButton) rootView
                .findViewById(R.id.menu_btnSetting);

        // 初始化底部结构 -Begin
        nplusContainer = rootView.findViewById(R.id.nplus_contianer);
        nplusTip = (TextView) rootView.findViewById(R.id.menu_nplus_tip);
        
        adWallButton = (ImageButton) rootView.findViewById(R.id.menu_btnAdWall);
        guideCover = rootView.findViewById(R.id.main_menu_guide_round_cover);
        adWallNewBadge = rootView.findViewById(R.id.menu_btnAdWall_new);
        adWallContainer = rootView.findViewById(R.id.menu_ad_wall_container);
        privateModeButton = (ImageButton) rootView.findViewById(R.id.btn_private_mode);

        rechargeContainer = rootView.findViewById(R.id.menu_recharge_container);
        userInfoContainer = rootView.findViewById(R.id.menu_user_info_container);
        loginText = rootView.findViewById(R.id.btn_login_text);
        headContainer = (LinearLayout) rootView.findViewById(R.id.head_container);
        privateModeContainer = rootView.findViewById(R.id.menu_private_mode_conatainer);
        privateModeSplitLine = rootView.findViewById(R.id.menuSplitLineForChargePrivateMode);
        hidePrivateModeTip = rootView.findViewById(R.id.menuTxtHidePrivateModeTip);
        privateModeTip = rootView.findViewById(R.id.menuTxtPrivateModeTip);
        headImage = (UrlImageView) rootView.findViewById(R.id.menu_login_head);
        vipIcon = (ImageView) rootView.findViewById(R.id.imgVipIcon);
        
        // Both the containers and the inner buttons for recharge and private mode use this
        // fragment as their listener. onClick groups their ids into shared cases.
        privateModeContainer.setOnClickListener(this);
        rechargeContainer.setOnClickListener(this);
        headContainer.setOnClickListener(this);
        rootView.findViewById(R.id.btn_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.btn_private_mode).setOnClickListener(this);

        // The balance stays hidden until setKuaibiAmount receives a non-negative value.
        kuaibiAmountText.setVisibility(View.GONE);
        nameText.setText(getString(R.string.menu_login));


        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        // 处理选中状态
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row positions are used as indices into the adapter's item list, which relies on the
            // list having no header rows.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 再次点击已选中项
                if (selectedIndex == position) {
                    // A repeat tap still notifies the external listener, with null views and -1
                    // ids. externalItemClickListener must be set before any tap, because both
                    // branches call it without a check.
                    externalItemClickListener.onItemClick(null, null,
                            -1, -1);
                } else {

                    // ++ 获取 选中的Item 数据 外部处理需要 ++
                    List<MenuItem2> items = menuAdapter.getItems();
                    // The old row is deselected only when the stored index is non-negative;
                    // selectMenuItem can store any index it is given.
                    if (selectedIndex >= 0) {
                        items.get(selectedIndex).selected = false;
                    }
                    MenuItem2 selectedItem = items.get(position);
                    selectedItem.selected = true;

                    selectedIndex = position;
                    // 如果是新标签，选中后恢复
                    if (selectedItem.clearNewOnClick && selectedItem.isNew) {
                        selectedItem.isNew = false;
                    }
                    // 刷新列表
                    menuAdapter.notifyDataSetChanged();

                    // -- 获取 选中的Item 数据 外部处理需要 --
                    externalItemClickListener.onItemClick(parent, view, position,
                            selectedItem.id);
                }
            }

        });

        settingButton.setOnClickListener(this);
        nplusContainer.setOnClickListener(this);
        adWallButton.setOnClickListener(this);


        //显示或隐藏登录文本_用户信息区域
        updateLoginLayout(true);
        
        //显示或隐藏充值,隐藏空间,隐私相关视图
        updatePrivateModeViews(VipManager.getInstance().isOnlineLogin()
                && VipManager.getInstance().getLoginType() != VipManager.LoginType.THIRDPART);
        

        // 监听隐私模式
        UnlockManager.getInstance().addListener(this);
        
        // 根据静态开关
        updateAdWallVisibility();

        // Long press is enabled only when AppConfig.enableChannelLongClick is set. Returning true
        // consumes the long press, so the normal click does not also fire.
        if (AppConfig.enableChannelLongClick) {
            adWallButton.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    TvActivityLauncher.startSetDefaultChannel(getActivity(), -1);
                    return true;
                }
            });
        }
    }

    /**
     * 显示或隐藏登录文本_用户信息
     */
    private void updateLoginLayout(boolean isNotLogined) {
        // true shows the login text, hides the user info and centers the header horizontally;
        // false does the reverse with vertical centering. onClick reads the login text's
        // visibility, so this method also decides what a tap on the header does.
        userInfoContainer.setVisibility(isNotLogined ? View.GONE : View.VISIBLE);
        loginText.setVisibility(isNotLogined ? View.VISIBLE : View.GONE);
        headContainer.setGravity(isNotLogined ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
    }


    public void selectMenuItem(int index) {
        // Does nothing for the index that is already selected. The adapter changes at once, and
        // the scroll to the row waits one second.
        if (index != selectedIndex) {
            menuAdapter.setSelectedIndex(index);
            selectedIndex = index;
            // 延迟置顶
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // selectedIndex is read when the runnable runs, so if several calls happen
                    // within the second, the scroll goes to the last one.
                    menuList.setSelection(selectedIndex);
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and data is then assumed to be non-null. A missing balance
        // extra defaults to 0 and shows as "0" when the user is logged in online.
        if (resultCode == Activity.RESULT_OK) {
            Logger.debug("MainMenuFragment", "onActivityResult");
            String headUrl = data.getStringExtra("user_head_url");
            double kuaibiAmount = data.getDoubleExtra(
                    "kuaibi_amount", 0);
            Logger.debug("MainMenuFragment", "onActivityResult headUrl:"+headUrl
            		+" kuaibi:"+kuaibiAmount);
            // An empty head URL leaves the current avatar in place.
            if (!StringUtils.isEmpty(headUrl)) { // 前提：已登录
            	if (VipManager.getInstance().isOnlineLogin()){
            		setHeadImage(headUrl);
            	}
            }
            if (VipManager.getInstance().isOnlineLogin()){
            	setKuaibiAmount(kuaibiAmount);
            }
        }
    }

    /**
     * 设置头像
     * 
     * @param imageUrl
     */
    public void setHeadImage(String imageUrl) {
    	Logger.debug("MainMenuFragment","setHeadImage url:"+imageUrl+" "+headImage);
        // Null before initViews. Loading uses the shared head-image options from AppConfig.
        if (headImage != null){
            headImage.loadImage(imageUrl, AppConfig.getHeadImageOptions());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.menu_btnAdWall:
            // 隐藏小红点
            setAdWallNewBadge(false);
            // 转到广告列表
            startActivity(new Intent(getActivity(), AdListActivity.class));
            break;
        case R.id.head_container:
            // 如果是未登录
            if (loginText.getVisibility() == View.VISIBLE) {
                // 发起平台认证
                requestPlatformAuth();
            } else// 已登录
            {
                // 转到账号信息界面
            	startActivityForResult(new Intent(getActivity(), AppConfig.useNewAccountInfo
                        ? AccountInfoActivityNew.class
                        : AccountInfoActivity.class), 0);
            }
            break;
        case R.id.menu_recharge_container:
        case R.id.btn_recharge:
            // The flag is set before the payment starts. If onLoginStateChanged later reports an
            // online login while it is still set, the payment is started again there.
            rechargePending = true;
            payQvodCoin();
            break;
        case R.id.menu_private_mode_conatainer:
        case R.id.btn_private_mode:
            // Private mode state lives on the application object, which must be a
            // PlayerApplication.
            PlayerApplication app = (PlayerApplication)getActivity().getApplication();
            // 未开启隐私模式时显示解锁界面
            if (!app.isPrivateMode()){
                // Turning the mode on goes through the unlock screen. The icon changes later, in
                // onUnlockFinished. Turning it off happens immediately, with no unlock step.
                UnlockManager.getInstance().showUnlock(context);
            }else{                    
                setPrivateModeIcon(false);
                
                //关闭隐私模式
                app.setPrivateMode(false);
            }
            break;
        case R.id.nplus_contianer:
            // 转到N+控制
            DeviceManager.getInstance().openControl(getActivity());
            break;
        case R.id.menu_btnSetting:
            // 转到程序设置界面
            startActivity(new Intent(getActivity(), PadSettingActivity.class));
            break;
        default:
            break;

        }
    }

    /**更新私有模式相关视图可见性*/
    private void updatePrivateModeViews(boolean show){
        // true shows the split line, recharge entry and private-mode tip and hides the hide-tip;
        // false does the reverse. Every call also refreshes the VIP icon.
        privateModeSplitLine.setVisibility(show ? View.VISIBLE : View.GONE);
        rechargeContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        hidePrivateModeTip.setVisibility(show ? View.GONE: View.VISIBLE);
        privateModeTip.setVisibility(show ? View.VISIBLE : View.GONE);
        
        //更新是否vip
        vipIcon.setVisibility(VipManager.getInstance().isVip() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置指定是否有新广告
     * 
     * @param show 是否显示新广告
     */
    public void setAdWallNewBadge(boolean show){
        adWallNewBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    

    /**
     * A first load selects the first row. A change keeps the current selection through
     * loadMenus(false).
     */
    @Override
    public void onModuleLoaded() {
        Logger.debug("MainMenuFragment", "onModuleLoaded");
        loadMenus(true);
    }
    
    @Override
    public void onModuleChanged(ModuleInfo moduleInfo) {
        Logger.debug("MainMenuFragment", "onModuleChanged");
        loadMenus(false);
    }

   
    @Override
    public void onModuleUnloaded() {
    }

    /**
     * 给菜单项增加点击监听器
     * @param listener 监听器
     */
    public void setExternalItemClickListener(
            AdapterView.OnItemClickListener listener) {
        externalItemClickListener = listener;
    }

    /**
     * The balance is fetched into a field on the background thread. onPostExecute then applies it
     * on the UI thread, where a negative value is ignored.
     */
    private class KuaibiAmountTask extends AsyncTask<Void, Void, Void> {
        double kuaibiAmount;
        
        @Override
        protected Void doInBackground(Void... params) {
            Logger.debug("MainMenuFragment", "begin get kuaibi");
            kuaibiAmount = AccountApi.getQvodCoinAmount();
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            Logger.debug("MainMenuFragment", "get kuaibi ok:"+result);
            setKuaibiAmount(kuaibiAmount);
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. It is used only for the
     * delayed scroll in selectMenuItem.
     */
    Handler handler = new Handler();
    /**
     * 异步获取快播币
     */
    final void loadKuaibiAmount(){
        // Without an activity, the fetch is skipped and an error is logged.
        Activity activity = getActivity();
        if (activity != null){
            // AsyncTask.execute is posted to the UI thread so the task is started from there,
            // whatever thread called this method.
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // 获取快播币
                    KuaibiAmountTask kuaibiAmountTask = new KuaibiAmountTask();
                    kuaibiAmountTask.execute();
                }
            });
            
        }else{
            Logger.error("MainMenuFragment", "loadKuaibiAmount activity null");
        }
    }
    
    /**
     * 设置快币数额显示，负数不显示
     * 
     * @param amount 快币数额
     */
    public void setKuaibiAmount(double amount) {
        Logger.debug("MainMenuFragment","setKuaibiAmount:"+amount);
    	// A negative amount returns early and leaves the view's visibility unchanged.
    	if (amount < 0){
    		return;
    	}
    	
        kuaibiAmountText
                .setVisibility(View.VISIBLE);
        String format;
        // Whole amounts show no decimals and others show two. For example, 12.0 becomes "12", 12.5
        // becomes "12.50" and 3.456 becomes "3.46".
        if ((int)amount == amount){
        	format = "%.0f";
        }else{
        	format = "%.2f";
        }
        // The localized suffix is appended to the format pattern itself, so any '%' in that
        // resource is read as a format specifier.
        String text = String.format(format + getResources().getString(R.string.menu_kuaibi),
                amount);
        kuaibiAmountText.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // context must be set before initViews and the registrations, because
        // registerSettingReceivers returns early while it is null.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.main_menu, null);
        initViews(rootView);
        registerSettingReceivers();
        registerQscreenReceiver();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are removed in onDestroy, not when the view is destroyed, so they can outlive
        // the view between those two callbacks.
        unregisterQscreenReceiver();
        unregisterSettingReceivers();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        
        // Any recharge tap not yet resumed by a login is dropped each time the fragment resumes.
        rechargePending = false;
        
        //是否更新用户基本信息
        if (lastVipStatus != VipManager.getInstance().getVipStatus()
                && VipManager.getInstance().isOnlineLogin()){
            
            // The name and VIP icon are redrawn only when the status has changed since it was last
            // recorded and the login is online.
            updateVipUserInfo(VipManager.getInstance().getVipUserInfo());
            lastVipStatus = VipManager.getInstance().getVipStatus();
            
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started through the fragment uses the same slide-in transition.
        // getActivity must be non-null at that point.
        getActivity().overridePendingTransition(R.anim.push_left_in_no_alpha,
                R.anim.push_left_out_no_alpha);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_left_in_no_alpha,
                R.anim.push_left_out_no_alpha);
    }

    /** 菜单是否显示; the page container clears it when the menu closes */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setTopContainerWidth(int width) {
        // The cast requires the top container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        if (lp == null){
            new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }else{
            lp.width = width;
        }
        topContainer.requestLayout();
        // The adapter gets the same width for its rows, so rows line up with the header.
        menuAdapter.itemWidth = width;
    }

    private void updateSiteMenuBadge(int newItems) {
        Logger.debug("MainMenuFragment", "setSiteMenuNotificationText mAdapter:" + menuAdapter + " count:"+newItems);
        if (menuAdapter != null) {
            // The badge always goes on the row at position 1, whichever visible module sits there
            // after filtering. That row must exist.
            MenuItem2 item = menuAdapter.getMenuItem(1);
            // The badge shows only for positive counts; the text is set even when it is hidden.
            // For example, 3 shows "3" and 0 hides the badge.
            item.showBadge = (newItems > 0);
            item.badgeText = "" + newItems;
            menuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnlockFinished(Context context, int result) {
        // Only UnlockResult.SUCCESS shows the on icon; every other result shows the off icon.
        setPrivateModeIcon(result == UnlockResult.SUCCESS);
    }


    public void setPrivateModeIcon(boolean isSuccess) {
        // 设置隐私模式按钮图标
        privateModeButton.setImageResource(isSuccess ? R.drawable.ic_btn_private_mode_on
                : R.drawable.ic_btn_private_mode_off);
    }
    
    public void onLoginStateChanged(boolean isLogin) {
        Logger.debug("MainMenuFragment", "onLoginStateChanged isLogin:"+isLogin+" offlineLogin:"+VipManager.getInstance().isOfflineLogin()
                +" onlineLogin:"+VipManager.getInstance().isOnlineLogin());
        if (isLogin) {
            //登录状态-更新VIP用户信息UI
            updateVipUserInfo(VipManager.getInstance().getVipUserInfo());
            //显示登录状态-结构
            updateLoginLayout(false);
            // Recording the status here stops the next onResume from redrawing the same user info
            // again.
            lastVipStatus = VipManager.getInstance().getVipStatus();
            
            //登录前点击了充值则继续充值
            boolean isOnline = VipManager.getInstance().isOnlineLogin();
            // A pending recharge resumes only for an online login, and the flag is cleared first
            // so it runs once.
            if (rechargePending && isOnline){
                rechargePending = false;
                payQvodCoin();
            }
            
            // The cached avatar is shown first; requestUserInfo may replace it with a fresh one
            // for online logins.
            loadCachedHead();
            
            //获取快币/头像更新
            if (VipManager.getInstance().isOnlineLogin()){
                // 异步获取快播币
                loadKuaibiAmount();
                
                // 更新头像
                requestUserInfo();
            }
        }else {
            // Logout restores the login prompt, hides the balance, shows the private-mode icon as
            // off and drops any pending recharge.
            headImage.setImageResource(R.drawable.ic_login_btn_head);
            nameText.setText(getString(R.string.menu_login));
            kuaibiAmountText.setVisibility(View.GONE);
            setPrivateModeIcon(false);
            
            //显示登录文本
            updateLoginLayout(true);
            
            //重置充值标志
            rechargePending = false;
        }
        
        // The same rule as in initViews: private-mode and recharge views appear only for an online
        // login that is not a third-party login.
        boolean showPrivateMode = VipManager.getInstance().isOnlineLogin()
                && VipManager.getInstance().getLoginType() != VipManager.LoginType.THIRDPART;
        updatePrivateModeViews(showPrivateMode);
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(){
        // The callback is not assumed to run on the UI thread, so the avatar update is posted
        // there. A null result or a detached fragment skips it.
        AccountApi.requestUserInfo(getActivity(), new UserInfoCallback() {
            
            @Override
            public void onUserInfoLoaded(final UserInfoData userInfoData) {
                final Activity activity = getActivity();
                        
                if (userInfoData != null && activity != null){
                    //更新头像
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setHeadImage(userInfoData.image);
                        }
                    });
                }
                
            }
        });
    } 
    
    /**
     * 更新vip用户昵称或头像
     */
    private void updateUserHeadOrName(Intent intent) {
    	// The extras carry two flags and an encrypted JSON string. The string is decrypted with
    	// AppConfig.USER_INFO_KEY and parsed into UserInfo.
    	Logger.debug("MainMenuFragment", "updateUserHeadOrName i:" + intent);
    	
    	try {
    		Bundle bundle = intent.getExtras();
    		boolean isAlterUserInfo = bundle.getBoolean("isAlterUserInfo", false);
    		boolean isAlterUserHead = bundle.getBoolean("isAlterUserHead", false);
            String jsonUserInfo = bundle.getString("userInfo");
            String decodedJsonUserInfo = CipherUtils.decrypt(jsonUserInfo, AppConfig.USER_INFO_KEY);
            Logger.debug("MainMenuFragment", "user info has been edited isUserInfoModified:" + isAlterUserInfo
    				+ " isUserHeadModified:" + isAlterUserHead + " userInfo:" + decodedJsonUserInfo);
    		UserInfo userInfo = JacksonUtils.shareJacksonUtils().parseJson2Obj(decodedJsonUserInfo, UserInfo.class);
    		// The nickname is applied to the header and to the cached VipUserInfo only when its
    		// flag is set and it is non-empty.
    		if (isAlterUserInfo && !StringUtils.isEmpty(userInfo.nick)) {
    		    nameText.setText(userInfo.nick);
    		    VipUserInfo vipUserInfo = VipManager.getInstance().getVipUserInfo();
    		    if (vipUserInfo != null) {
    		    	vipUserInfo.szPetName = userInfo.nick;
    		    }
    		}
    		
    		// The head is applied whenever its flag is set, with no emptiness check.
    		if (isAlterUserHead) {
    			setHeadImage(userInfo.head);
    		}
    	} catch (Exception e) {
    		// Missing extras, decryption failures or parse failures are logged, and the rest of
    		// the update is abandoned.
    		Logger.error("MainMenuFragment", "readEditResult exp:" + e.getMessage());
    	}
    }
}
