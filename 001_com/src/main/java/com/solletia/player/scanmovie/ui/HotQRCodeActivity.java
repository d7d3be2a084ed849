/*
 * Shows a scanned image with its decoded text as links and an optional grid of hot QR codes, and
 * lets grid items open video details or start a keyword search. onCreate reads the intent extras,
 * loads the image from the temp path and starts and binds the download service. It also sizes the
 * grid so the enclosing ScrollView can show every row. A tap on a qvod link opens
 * QvodQRCodeActivity directly, while a keyword goes through ScanCameraController and its answer
 * returns in onScanMessage, where it becomes a list for the same activity.
 */
package com.solletia.player.scanmovie.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.core.api.mapping.scan.HashListData;
import com.solletia.player.core.api.mapping.scan.HotQRCodeListData;
import com.solletia.player.core.api.mapping.scan.QvodQRCodeData;
import com.solletia.player.scanmove.download.ApkDownloadHandler;
import com.solletia.player.scanmove.download.ApkDownloadService;
import com.solletia.player.scanmove.download.DownloadNotificationReceiver;
import com.solletia.player.scanmove.download.DownloadServiceBinder;
import com.solletia.player.scanmove.download.DownloadTask;
import com.solletia.player.scanmovie.LayoutIds;
import com.solletia.player.scanmovie.StringIds;
import com.solletia.player.scanmovie.ViewIds;
import com.solletia.player.scanmovie.common.LinkParser;
import com.solletia.player.scanmovie.common.MediaUtils;
import com.solletia.player.utils.HashUtils;
import com.solletia.player.scanmovie.storage.StoragePaths;
import com.solletia.player.scanmovie.ui.operate.ImageCache;
import com.solletia.player.scanmovie.ui.operate.ScanCameraController;
import com.solletia.player.scanmovie.ui.operate.ScanConstants;
import com.solletia.player.scanmovie.ui.operate.ScanMessageListener;
import com.solletia.player.scanmovie.ui.scan.QRCodeUtils;
import com.solletia.player.scanmovie.ui.view.LinkTextView;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.downloadmanager.DownloadUtil;
import com.solletia.player.widget.dialog.ProgressDialogs;

import java.util.ArrayList;
import java.util.List;

public class HotQRCodeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ScanMessageListener{
	
	//热门资源控件 
	private ScrollView scrollView = null;
	private GridView gridView = null;
	private Bitmap qrBitmap = null;
	private ImageView qrImageView = null;
	private ImageCache itemSelection = null;
	private TextView overdueText = null;
	private boolean overdue = false;
	private Dialog progressDialog = null;
	private ScanCameraController scanController;
	
	//链接控件
	private FrameLayout contentLayout = null;
	private final int gridColumns = 4;
	private final float gridSpacing = 4 * MediaUtils.screenDensity;
	/**
	 * The subtraction is cast to int before an integer division; for a 720-pixel screen at density
	 * 2 the spacing is 8, so each cell is (720 - 24) / 4 = 174 pixels wide.
	 */
	final int itemWidth = (int)(MediaUtils.screenWidth - 3 * gridSpacing) / gridColumns;
	
	//热门链接资源下载
	String hotQRCodeText;
	
	//后台下载
	DownloadServiceBinder downloadBinder;
	/**
	 * Sets up the binder once connected: at most 20 tasks, no resume, and notification actions
	 * sent to DownloadNotificationReceiver; downloadBinder is null until this runs and again after
	 * a disconnect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("DownloadNotification", "onServiceDisconnected");
			downloadBinder = (DownloadServiceBinder)service;
			downloadBinder.setMaxTaskCount(20);				//设置最大的下载数
			downloadBinder.setResumable(false);			//设置从头开始下载
			//设置操作广播接收的类型
			downloadBinder.setReceiverClass(DownloadNotificationReceiver.class);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("DownloadNotification", "onServiceDisconnected");
			downloadBinder = null;
		}
	};
	
	
	/**
	 * 启动下载服务
	 */
	private void startDownloadService() {
		// The service is both started and bound, and the bind flags of 0 do not create it, so it
		// keeps running after onDestroy unbinds.
		Intent intentService = new Intent(getApplicationContext(), ApkDownloadService.class);
		startService(intentService);
		bindService(intentService, serviceConnection, 0);
	}
	
	/**
	 * The list is cast to ArrayList for the parcelable extra, so callers have to pass an
	 * ArrayList; the temp image path goes along for the preview.
	 */
	private void openQRCodeList(List<QvodQRCodeData> qvodQRCodeDataList, boolean canDownLoad) {
		Intent intent = new Intent();
		intent.setClass(this, QvodQRCodeActivity.class);
		if (qvodQRCodeDataList != null) {
			intent.putParcelableArrayListExtra("scanQvodQRCodeData", (ArrayList<QvodQRCodeData>) qvodQRCodeDataList);
		}
		intent.putExtra("scanQvodQRCodeImgPath", StoragePaths.getTempImagePath());
		intent.putExtra("scanQvodQRCodeCanDownload", canDownLoad);
		startActivity(intent);
	}
	
	
	/**
	 * 更新超链接文本视图
	 * @param isDownLoad
	 */
	private void updateLinkView(boolean isDownLoad) {
		
		// Rebuilds the content area from scratch; onCreate passes false, which shows hotQRCodeText
		// as parsed links with a copy listener.
		contentLayout.removeAllViews();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		if(isDownLoad) {
			//下载布局管理器
			FrameLayout apkDownload = (FrameLayout) View.inflate(this, LayoutIds.layout_apk_download, contentLayout);
			//下载标题
			TextView apkTitle = (TextView) apkDownload.findViewById(ViewIds.tv_apk_title);
			TextView apkSize = (TextView) apkDownload.findViewById(ViewIds.tv_apk_size);
			Button downloadButton = (Button) apkDownload.findViewById(ViewIds.btn_download);
			
			apkTitle.setText(DownloadUtil.getFileName(hotQRCodeText));
			
			downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//处理下载
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.url = hotQRCodeText;					//下载URL
					String filename;
					// The file name is the text after the last slash, so a URL ending in /app.apk
					// is saved as app.apk in the download directory; text with no slash falls back
					// to its hash code plus .apk.
					int start = hotQRCodeText.lastIndexOf("/");
					if(start != -1) filename = hotQRCodeText.substring(start+1);		//APK文件名
					else filename = "" + hotQRCodeText.hashCode() + ".apk";	
					
					downloadTask.savePath = StoragePaths.getDownloadDir() + filename;	
					downloadTask.taskType = 0;				//不是离线任务
					downloadBinder.addTask(downloadTask, ApkDownloadHandler.class);
				}
			});
			
		}else {
			LinkTextView linkTextView = new LinkTextView(this);
			linkTextView.showLinks(LinkParser.parseLinks(hotQRCodeText));
			linkTextView.setLayoutParams(layoutParams);
			contentLayout.addView(linkTextView);	
			linkTextView.setListener(new TextCopyClickListener(this));
		}
	}
	
	
	//ScanMessageListener监听接口实现 start	
	 /**
	  * 显示等待
	  */
	 private void showProgressDialog() {
		 // A new dialog is created only when none is showing, so repeated taps during one search
		 // do not stack dialogs.
		 if(progressDialog == null || !progressDialog.isShowing()) { 
			 progressDialog = ProgressDialogs.createProgressDialog(this, null, getString(StringIds.loading));
		 }		
	}
	 
	 /**
	  * Clearing the reference lets the next showProgressDialog create a fresh dialog.
	  */
	 private void dismissProgressDialog() {
		 if (progressDialog == null) {
			 return;
		 } else {
			 progressDialog.dismiss();
			 progressDialog = null;
		 }
	 }
	@Override
	public void onScanMessage(ScanConstants.ScanMessage msgType, Object data) { 
		switch (msgType) {
		case MSG_HASHLIST_RESPONSE_SUC:
			dismissProgressDialog();
			List<QvodQRCodeData> qvodQRCodeDataList = new ArrayList<QvodQRCodeData>();
			// Each hash entry is parsed into QvodQRCodeData and entries that fail to parse are
			// dropped; the rest open in the list screen with downloading allowed.
			if(data instanceof HashListData) { //直接打开qvod链接
				for (int i = 0; i < ((HashListData)data).dataList.size(); i++) {
					QvodQRCodeData qrCodeData = QRCodeUtils.parseQvodQRCodeData(((HashListData)data).dataList.get(i).hash);
					if (qrCodeData != null) {
						qvodQRCodeDataList.add(qrCodeData) ;
					}		
				}
				openQRCodeList(qvodQRCodeDataList, true);
			}
			break;
		// The empty and failed cases both end the wait and report through a toast instead of
		// opening anything.
		case MSG_HASHLIST_RESPONSE_NULL:
			dismissProgressDialog();
			Toast.makeText(HotQRCodeActivity.this, getString(StringIds.hashlist_empty), Toast.LENGTH_SHORT).show();
			break;
		case MSG_RESPONSE_FAIL:
			dismissProgressDialog();
			Toast.makeText(HotQRCodeActivity.this, getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	
	//ScanMessageListener 监听接口实现 end
	
	@Override
	public void onClick(View v) {
		if(v.getId() == ViewIds.btn_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaUtils.initScreenMetrics(this);
		setContentView(LayoutIds.activity_hot_qrcode);
		scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
		qrImageView = (ImageView) findViewById(ViewIds.iv_scan_image);
		contentLayout = (FrameLayout) findViewById(ViewIds.layout_content);
		overdueText = (TextView)this.findViewById(ViewIds.tv_overdue);
		
		findViewById(ViewIds.btn_back).setOnClickListener(this);
		
		HotQRCodeListData hotQvodQRCodeDataList = null;
		// Starts as an empty string so the link view has text to parse when the intent carries no
		// extras.
		hotQRCodeText = "";
		if(getIntent().getExtras() != null){
			hotQvodQRCodeDataList = (HotQRCodeListData) getIntent().getExtras().getSerializable("scanHotQRCodeData");
			hotQRCodeText = getIntent().getExtras().getString("scanHotQRCodeText");
			overdue = getIntent().getExtras().getBoolean("scanHOTQRCodeOverdue");
		}
		
		// qrBitmap is always null in a new activity, so the image is read from the temp image
		// file.
		if(qrBitmap == null) {
			qrBitmap = BitmapFactory.decodeFile(StoragePaths.getTempImagePath());
		}
		
		qrImageView.setImageBitmap(qrBitmap);
		startDownloadService();
		updateLinkView(false);
		
		// With an overdue list the notice shows its overdue text; without a hot list the notice is
		// hidden completely.
		if(overdue) {
			overdueText.setText(this.getString(StringIds.hot_qrcode_overdue));
		}
		
		if(hotQvodQRCodeDataList != null) {
			gridView = (GridView) this.findViewById(ViewIds.grid_hot_qrcode);
			itemSelection = new ImageCache();
			HotQRCodeAdapter itemAdapter = new HotQRCodeAdapter(this, this, itemSelection);
			itemAdapter.setListData(hotQvodQRCodeDataList);		//设置适配器
			gridView.setAdapter(itemAdapter);
			//计算网格控件的高度
			int height = (int)(Math.ceil(hotQvodQRCodeDataList.list.size() * 1.0 / gridColumns) * (itemWidth + gridSpacing));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		} else {
			overdueText.setVisibility(View.GONE);
		}
		
		// Starts the page at the top after the content has been filled in.
		scrollView.smoothScrollTo(0, 0);
		
		//扫描热门影片
		scanController = new ScanCameraController(this);
		scanController.setListener(this);;
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in startDownloadService; the started service itself is
		// not stopped here.
		unbindService(serviceConnection);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		
		intent.setClass(this, QvodQRCodeActivity.class);
		// The code text comes from the tapped view's tag.
		String textToDecode = (String)view.getTag();
			
		if(QRCodeUtils.isQvodLink(textToDecode)) {

			QvodQRCodeData qvodQRCodeData = QRCodeUtils.parseQvodQRCodeData(textToDecode);
			// The preview path is the qrcode directory plus the text's hash with a .0 suffix.
			String hash = HashUtils.hash(textToDecode);
			String imgPath = StoragePaths.getQrcodeDir() + "/"+hash+".0"; 
			List<QvodQRCodeData> qvodQRCodeDataList = new ArrayList<QvodQRCodeData>();
			qvodQRCodeDataList.add(qvodQRCodeData);
			intent.putParcelableArrayListExtra("scanQvodQRCodeData", (ArrayList<QvodQRCodeData>) qvodQRCodeDataList);
			intent.putExtra("scanQvodQRCodeImgPath", imgPath);
			startActivity(intent);
			
		} else if (QRCodeUtils.isSearchKeyword(textToDecode)) {
			// The search is asynchronous, so the dialog stays up until onScanMessage handles the
			// response.
			showProgressDialog();
			scanController.searchMovieByKeyword(textToDecode);		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// gridView is set only when a hot list was passed in, so the listener is attached only
		// then.
		if(gridView != null) {
			gridView.setOnItemClickListener(this);
		}
	}	
}
