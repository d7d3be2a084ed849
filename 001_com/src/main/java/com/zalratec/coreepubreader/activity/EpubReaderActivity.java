/*
 * Opens a local EPUB book for reading. onCreate reads the book details from the launching intent,
 * restores the saved position and starts a background thread that copies the book into the cache,
 * unzips its container, OPF and NCX files and builds the chapter list. When that list is
 * non-empty, the UI thread builds the reader (myReader), the paging helper and the settings
 * window. From then on, reader callbacks come back through the implemented interfaces to update
 * bookmarks, progress and menus. Battery and clock broadcasts, registered between onStart and
 * onStop, refresh the status icons, and payment results from other activities unlock chapters or
 * rebuild the reader.
 */
package com.zalratec.coreepubreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.BookMarkDao;
import com.zalratec.DBHelper;
import com.zalratec.EpubReaderParamInitUtil;
import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.core.action.BkMarkDaoInterface;
import com.zalratec.epubreader.core.action.DismissMenuAction;
import com.zalratec.epubreader.core.action.FinishActivityAction;
import com.zalratec.epubreader.core.action.GetReadContextAction;
import com.zalratec.epubreader.core.action.GetScreenLightAction;
import com.zalratec.epubreader.core.action.ShowMenuAction;
import com.zalratec.epubreader.core.action.ShowMenuInterface;
import com.zalratec.epubreader.core.action.UpdatePagingProgressAction;
import com.zalratec.epubreader.core.action.UpdateReadProgressAction;
import com.zalratec.epubreader.core.action.UpdateTopMenuAction;
import com.zalratec.epubreader.core.action.UrlClickAction;
import com.zalratec.epubreader.core.application.EpubPagingApp;
import com.zalratec.epubreader.core.application.FBReaderApp;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.core.application.JumpToAdvertisingnterface;
import com.zalratec.epubreader.core.application.ZLApplication;
import com.zalratec.epubreader.core.widget.ZLAndroidWidget;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.minizip.Unzip;
import com.zalratec.epubreader.utils.tocparser.ContainerXmlParser;
import com.zalratec.epubreader.utils.tocparser.OpfParser;
import com.zalratec.epubreader.utils.tocparser.PraseXML;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.EpubPayedInfo;
import com.zalratec.epubreader.vo.NavPoint;
import com.zalratec.epubreader.vo.ReadBookVO;
import com.zalratec.epubreader.vo.epubtodrawvo.ImageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageContentInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.PageLineInfo;
import com.zalratec.epubreader.vo.epubtodrawvo.TextLineInfo;
import com.zalratec.epubreader.vo.epubwordmap.WordArea;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class EpubReaderActivity extends Activity implements BkMarkDaoInterface,ShowMenuInterface,JumpToAdvertisingnterface{
	EpubPagingApp epubPagingApp;
	
	/**
	 * Request code for the purchase screen started by jumpToBuyBookActivity; onActivityResult
	 * dispatches on it, on request code 1 and on SPECIAL_CHAPATER_PAYBOOK_RESULT.
	 */
	public static final int ACTIVITY_REQUEST_PAYBOOK_RESULT=0x14D;
	/**
	 * Boolean result extra that onActivityResult reads to decide whether a payment succeeded.
	 */
	public static final String KEY_IS_PAY_SUCCESS="isPaySuccess";
    public static final int SPECIAL_CHAPATER_PAYBOOK_RESULT=0x22B;
	
	/**
	 * Selects the battery icon; battery_charge overrides the three level-based types whatever the
	 * level.
	 */
	enum BatteryLevelType{
		battery_low,battery_middle,battery_high,battery_charge;
	}
	/**
	 * Type of the icon currently held in batteryBitmap; it is null until the first level or charge
	 * update, which forces the first decode.
	 */
	private BatteryLevelType batteryType;
	private Bitmap batteryBitmap;

	DisplayMetrics myMetrics;
	ZLApplication myReader;
	ReadBookVO readBookVo;
	
	RelativeLayout rootView;
	
	private LinearLayout scrollPageLayout;
	
	/**
	 * Cache folder the book's files are unzipped into; set by prepareBookFiles.
	 */
	String rootPath;
	/**
	 * Path of the working .epub copy; null after a failed copy, which GetTocTreeThread treats as
	 * bad data.
	 */
	String epubRootPathName;
	/**
	 * Chapter list built from the NCX file; its size is the chapter count that limits playOrder
	 * and zhang.
	 */
	ArrayList<NavPoint> navPoints;
	Animation inAni;
	Animation outAni;
	Animation topInAni;
	Animation topOutAni;
	LinearLayout navBtn;
	/**
	 * Created in initLayout; updateReadProgress, setReadFree and the menu methods call into it, so
	 * they need initLayout to have run.
	 */
	SettingPopWindow popWindow;
	
	DBHelper dbHelper;
	BookMarkDao dao;
	
	LayoutInflater layoutInflater;
	LinearLayout container;
	LinearLayout menuLayout;
	LinearLayout contentsLayout;
	private LinearLayout btnLayout;
	RelativeLayout topMenuLayout;
	ImageView btn;
	ImageView bookMarkTag;
	SharedPreferences sp;
	/**
	 * 1-based chapter to open. A value of 0 from the intent means restore the saved position, and
	 * parseAiMeiYueTree caps it at the chapter count.
	 */
	int playOrder = 1;
	/**
	 * Page within the opened chapter, restored from preferences or taken from a payment result.
	 */
	private int playPage=0;
	/**
	 * Status bar height in pixels, from preferences or platform resources; it stays 0 when neither
	 * yields a value.
	 */
	int statusBarHeight;
	private String textDirecName;
	boolean isSpecifiesChapaterRead=false;
	boolean hasDecryped=true;
	
	/**
	 * Created on the main thread, so posted runnables and messages run there; the three message
	 * codes keep epubPagingApp's total and current page in step with the reader.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==MessageSet.UPDATE_COPYING_PROGRESS_CODE){
				// Adds the page count of the chapter just paged to the running total.
				epubPagingApp.addTotalPageCount(myReader.getChapaterPageCount());
			}else if(msg.what==MessageSet.UPDATE_COPYING_PROGRESS_CODE_NOT_CALCULTE){
				// arg1 already carries the full total, so it replaces the total instead of adding
				// to it.
				epubPagingApp.setTotalPageCount(msg.arg1);
				epubPagingApp.setCurrentPageIndex(myReader.getCurrentView().getCurrentChapaterPageIndex());
			}else if(msg.what==MessageSet.REFRESH_BOOK_PAGE_DISPLAY_CURRENT_INDEX){
				updatePagingProgress(msg.arg1);
			}
		}
	};
	
	/**
	 * Last battery percentage from the battery broadcast; it is 0 until one arrives.
	 */
	int level=0;
	@Override
	public void updateScreenLight(float pro) {
		popWindow.updateScreenLight(pro);
	}
	
	@Override
	public void getScreenLight() {
		// 191 is used when no brightness value has been stored.
		FBReaderAppOptions.screenLight=sp.getInt("epubreader_brightness_value", 191);
	}
	
	@Override
	public void getReadContext() {
		// Stores this activity in a static option for reader code that needs a Context.
		FBReaderAppOptions.context=this;
	}
	
	@Override
	public void finishActivity() {
		finish();
	}
	
	private BroadcastReceiver batteryChangedReceiver=new BroadcastReceiver() {  
        public void onReceive(Context context, Intent intent) {  
        	if(intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
	            // Scales the raw level to a percentage with integer division: level 90 of scale
	            // 200 gives 45. Without extras the level defaults to 0 and the scale to 100, so
	            // the result is 0.
	            level = 100*intent.getIntExtra("level", 0)/intent.getIntExtra("scale", 100); 
	            int status=intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	            // While charging, the charge icon is shown whatever the level; otherwise the level
	            // picks the low, middle or high icon.
	            if(status==BatteryManager.BATTERY_STATUS_CHARGING){
	            	setBatteryCharge();
	            }else{
	            	setBatteryLevel(level);
	            }
        	}
        }
    }; 
    
    /**
     * Runs on the UI thread once the chapter list exists, and again after a special-chapter
     * payment; each run replaces myReader and epubPagingApp.
     */
    final void parseAndShowMainView(){
    	myReader=new FBReaderApp(myMetrics.widthPixels,myMetrics.heightPixels
    			,playOrder,navPoints,epubRootPathName,rootPath,textDirecName,this,this,statusBarHeight);
    	myReader.setBookName(readBookVo.getBookName());
    	// Must come after myReader is created, since it pushes layout and status-bar settings into
    	// it.
    	setEpubTypeSetting();
    	int textSpacing=this.getResources().getDimensionPixelSize(R.dimen.rd_epub_view_text_spacing);
    	myReader.setTextSpacing(textSpacing);
    	
    	epubPagingApp=new EpubPagingApp(myMetrics.widthPixels,myMetrics.heightPixels,navPoints,epubRootPathName
    			,rootPath,textDirecName,myReader,this);
    	
    	// Actions are registered by name; the reader calls back into this activity through them.
    	myReader.addAction("menu", new ShowMenuAction(this, myReader));
    	myReader.addAction("urlClick", new UrlClickAction(this, myReader));
    	myReader.addAction("updateTopMenu", new UpdateTopMenuAction(this, myReader));
    	myReader.addAction("updatePagingProgress", new UpdatePagingProgressAction(this, myReader));
    	myReader.addAction("updateReadProgress", new UpdateReadProgressAction(this, myReader));
    	myReader.addAction("getScreenLight", new GetScreenLightAction(this, myReader));
    	myReader.addAction("getContext", new GetReadContextAction(this, myReader));
    	myReader.addAction("dismissMenu", new DismissMenuAction(this, myReader));
    	myReader.addAction("finishReadActivity", new FinishActivityAction(this, myReader));
    	
    	myReader.setReadBookInfo(readBookVo);
    	// Converts display density to dots per inch: density 1.0 gives 160 and density 2.0 gives
    	// 320.
    	FBReaderAppOptions.dpi=(int)(160*myMetrics.density);
    	// The chapter is parsed before its index and start page are set on the current view.
    	myReader.parseChapater(playOrder);
    	myReader.getCurrentView().setChapaterIndex(playOrder);
    	myReader.getCurrentView().setMyCurrentPageIndex(playPage);
    	
    	// A bought book makes every chapter free: zhang becomes the chapter count, e.g. 12 for 12
    	// nav points. Otherwise zhang, already checked against the count in parseAiMeiYueTree,
    	// limits the free chapters. In both branches the ad flag is ifAD != 0.
    	if(readBookVo.getIfbuy()==1){
    		readBookVo.setZhang(navPoints.size());
    		EpubPayedInfo epubPayedInfo=new EpubPayedInfo(true,readBookVo.getIfAD()!=0);
    		epubPayedInfo.setMaxFreeReadChapaterIndex(readBookVo.getZhang());
    		myReader.setEpubPayedInfo(epubPayedInfo);
    	}else{
    		EpubPayedInfo epubPayedInfo=new EpubPayedInfo(false,readBookVo.getZhang(),readBookVo.getIfAD()!=0,true);
    		myReader.setEpubPayedInfo(epubPayedInfo);
    	}
    	
    	// Gives the new view the battery icon that matches the last broadcast.
    	if(batteryType==BatteryLevelType.battery_charge){
    		setBatteryCharge();
    	}else{
    		setBatteryLevel(level);
    	}
    	
    	// Layout comes last because it needs myReader, epubPagingApp and navPoints in place.
    	initLayout();
    }
    
    private BroadcastReceiver timeChangedReceiver=new BroadcastReceiver() {  
        public void onReceive(Context context, Intent intent) {  
        	// ACTION_TIME_TICK arrives once a minute, so the status clock is rebuilt every minute
        	// while the activity is started.
        	if(intent.ACTION_TIME_TICK.equals(intent.getAction())){
        		refreshStatusTime();
        	}
        }
    }; 
    
    /**
     * Builds a page's preview text into bookmarkText and sets bookmarkVo's type. If the first line
     * is an image (type 1), its path is the whole text and the type is 1. Later image lines are
     * skipped, and each text line adds its words from start to end index inclusive. The length
     * check runs only before each line, so lines of 60 characters stop after two lines, at 120.
     */
    final StringBuilder getBookmarkString(StringBuilder bookmarkText,PageContentInfo pageDrawInfo,BookmarkVo bookmarkVo){
        ArrayList<WordArea> listWordAreas = pageDrawInfo.getListWordAreas();
    	ArrayList<PageLineInfo> pageLineInfos=pageDrawInfo.getPageLineInfos();
    	int size=pageLineInfos.size();
        WordArea word;
        PageLineInfo lineInfo;
        ImageLineInfo imageLine;
        for(int i=0;i<size && bookmarkText.length()<=100;i++){
        	lineInfo=(pageLineInfos.get(i));
	    	if(i==0 && lineInfo.getType()==1){
	    		bookmarkVo.setType(1);
	    		imageLine=(ImageLineInfo)lineInfo;
	    		bookmarkText.append(imageLine.getImageFilePath());
	    		break;
	    	}else if(i!=0 && lineInfo.getType()==1){
	    		continue;
	    	}else{
	    		bookmarkVo.setType(0);
	    		TextLineInfo textLineInfo=(TextLineInfo)lineInfo;
	        	int start=textLineInfo.getStart();
	        	int end=textLineInfo.getEnd();
	        	for (int k=start;k<=end;++k) {
	        		word=listWordAreas.get(k);
	            	bookmarkText.append(new String(word.data, word.start, word.length));
	        	}
	    	}
        }
    	return bookmarkText;
    }

    
    /**
     * Copies the launch extras into readBookVo with defaults: zhang 1, source 1, price 200,
     * entrance 3. playOrder defaults to 0, which onCreate reads as restore the saved position.
     */
    private void getBookInfo(){
    	Intent intent=getIntent();
    	if(intent!=null){
    		readBookVo=new ReadBookVO();
    		readBookVo.setBookId(intent.getIntExtra("bookid",0));
    		readBookVo.setBookName(intent.getStringExtra("bookName"));
    		readBookVo.setIfbuy(intent.getIntExtra("ifBuy",0));
    		readBookVo.setIfAD(intent.getIntExtra("isAd",0));
    		readBookVo.setLocalPath(intent.getStringExtra("path"));
    		readBookVo.setZhang(intent.getIntExtra("zhang",1));
    		readBookVo.setSource(String.valueOf(intent.getIntExtra("source",1)));
    		readBookVo.setPrice(String.valueOf(intent.getFloatExtra("price",200)));
    		readBookVo.setIconUrl(intent.getStringExtra("location"));
    		readBookVo.setEntrance(intent.getIntExtra("entrance", 3));
    	
    		playOrder=intent.getIntExtra("playOrder", 0);
    	}
    }
    
    
    /**
     * Keeps file copying and unzipping off the UI thread; results reach the UI only through
     * handler.post. A failed copy shows the data-error toast and finishes. The reader is built
     * only when the copy worked and the chapter list is non-empty; otherwise nothing further is
     * posted.
     */
    class GetTocTreeThread extends Thread{
    	@Override
    	public void run() {
    		prepareBookFiles();
    		if(epubRootPathName==null){
    			handler.post(new Runnable() {
    				public void run() {
    					Toast.makeText(getApplicationContext(), R.string.rd_EpubReaderActivity_data_wrong, Toast.LENGTH_SHORT).show();
    					finish();
    				}
    			});
    			return;
    		}
    		parseAiMeiYueTree();
    		if(epubRootPathName!=null && navPoints!=null && navPoints.size()>0){
    			handler.post(new Runnable() {
    				public void run() {
    					parseAndShowMainView();
    				}
    			});
    		}
    	}
    }
    
    /**
     * The book is read from a working copy in the cache (onDestroy removes it); its files are
     * unzipped into rootPath, a folder named after the book file.
     */
    final void prepareBookFiles(){
    	// The folder name hashes the absolute path, size and modification time together, so a
    	// changed book file normally maps to a new folder and copy.
    	File book=new File(readBookVo.getLocalPath());
    	String name=Integer.toHexString((book.getAbsolutePath()+book.length()+book.lastModified()).hashCode());
    	rootPath=getCacheDir().getAbsolutePath()+"/epub/"+name;
    	// The working copy sits beside its folder: .../epub/<name>.epub next to .../epub/<name>.
    	epubRootPathName=rootPath+".epub";
    	new File(rootPath).mkdirs();
    	try{
    		FileInputStream in=new FileInputStream(book);
    		FileOutputStream out=new FileOutputStream(epubRootPathName);
    		byte[] buf=new byte[8192];
    		// read returns -1 at end of stream, which ends the loop; each chunk is at most 8192
    		// bytes.
    		for(int n;(n=in.read(buf))>0;){
    			out.write(buf,0,n);
    		}
    		in.close();
    		out.close();
    	}catch(IOException e){
    		e.printStackTrace();
    		new File(epubRootPathName).delete();
    		epubRootPathName=null;
    	}
    }
    
    /**
     * Follows the EPUB layout: META-INF/container.xml names the OPF file, the OPF names the NCX
     * table of contents, and the NCX becomes navPoints. Each file is unzipped from the working
     * copy only when it is needed. Afterwards, playOrder and the free-chapter count are fitted to
     * the number of chapters.
     */
    final void parseAiMeiYueTree(){
		PraseXML praseXML = new PraseXML();
		Unzip unzip = new Unzip();
		String tempRoot = rootPath + "/META-INF";
		File file = new File(tempRoot);
		if(!file.exists()){
			file.mkdirs();
		}
		unzip.unzipByFilePath(epubRootPathName, rootPath, "META-INF/container.xml");
		String containerFile = tempRoot + "/container.xml";
		ContainerXmlParser parser = new ContainerXmlParser();
		String opfPath = parser.getOpfPath(containerFile);
		if(StringUtil.isEmpty(opfPath)){
			handler.post(new Runnable() {
				public void run() {
				}
			});
		}else{
			// Splits the OPF path at its last slash. "OEBPS/content.opf" gives cut 5, folder
			// "OEBPS" and opfPathDir rootPath/OEBPS; "content.opf" gives cut -1, an empty folder
			// name and rootPath itself.
			int cut = opfPath.lastIndexOf('/');
			String opfDirName = cut<0 ? "" : opfPath.substring(0, cut);
			String opfPathDir = cut<0 ? rootPath : rootPath + "/" + opfDirName;
			textDirecName=opfDirName;
			File opfDir = new File(opfPathDir);
			if(!opfDir.exists()){
				opfDir.mkdirs();
			}
			unzip.unzipByFilePath(epubRootPathName, rootPath + "/", opfPath);
			OpfParser opfParser = new OpfParser();
			// The NCX path is relative to the OPF folder, so toc.ncx resolves to
			// rootPath/OEBPS/toc.ncx.
			String ncxPath = opfParser.getNcxPath(opfPathDir + "/" + opfPath.substring(cut + 1));
			File f = new File(opfPathDir + "/" + ncxPath);
			if(!f.exists()){
				// Unzips the NCX only if it is not already on disk, using its archive entry name,
				// e.g. OEBPS/toc.ncx.
				unzip.unzipByFilePath(epubRootPathName, rootPath + "/", opfPath.substring(0, cut + 1) + ncxPath);
			}
			navPoints = praseXML.getTocTree(opfPathDir + "/" + ncxPath);
			if(navPoints!=null && navPoints.size()>0){
				int c=navPoints.size();
				// Caps the start chapter at the count: 15 with 10 chapters becomes 10.
				if(playOrder>c){
					playOrder=c;
				}
				// For an unbought book, a free-chapter count above the chapter count or below 0
				// falls back to 3, or to 1 when the book has 3 chapters or fewer. With 2 chapters
				// and zhang 5 it becomes 1.
				if(readBookVo!=null && readBookVo.getIfbuy()==0){
					if(readBookVo.getZhang()>c || readBookVo.getZhang()<0){
						if(c>3){
							readBookVo.setZhang(3);
						}else{
							readBookVo.setZhang(1);
						}
					}
				}
			}
		}
    }
    
    /**
     * Formats the current time as HH:MM for the reader's status line. Once the reader exists, a
     * saved FBReaderAppOptions.timeFormat wins; before that, or when it is empty, the system 12/24
     * setting is read.
     */
    final void refreshStatusTime(){
    	String timeFormatStr=null;
    	if(myReader==null || StringUtil.isEmpty(FBReaderAppOptions.timeFormat)){
    		timeFormatStr=getMobileTimeFormat();
    	}else{
    		timeFormatStr=FBReaderAppOptions.timeFormat;
    	}
    	long timeMillis=System.currentTimeMillis();
    	Calendar instance=Calendar.getInstance();
    	instance.setTimeInMillis(timeMillis);
    	int hour;
    	if("24".equals(timeFormatStr)){
    		hour = instance.get(Calendar.HOUR_OF_DAY);
    	}else{
    		// In 12-hour mode, Calendar.HOUR gives 0 for midnight and noon, which is shown as 12;
    		// 13:05 shows as 01:05.
    		hour = instance.get(Calendar.HOUR);
    		if(hour==0){
    			hour=12;
    		}
    	}
    	int minute = instance.get(Calendar.MINUTE);
    	StringBuilder timeText=new StringBuilder();
    	// Both fields are padded to two digits, so 9:07 becomes 09:07.
    	if(hour<10){
        	timeText.append("0"+hour+":");
        }else{
        	timeText.append(hour+":");
        }
    	if(minute<10){
        	timeText.append("0"+minute);
        }else{
        	timeText.append(minute);
        }
    	// Before the reader exists, the string is built but not used.
    	if(myReader!=null){
	    	myReader.setCurrentSystemTime(timeText.toString());
    	}
    }

    /**
     * Returns the raw system setting, which may be null; any value other than 24 means 12-hour.
     * The mode is cached in FBReaderAppOptions.timeFormat only once myReader exists, so earlier
     * calls keep reading the system setting.
     */
    private String getMobileTimeFormat(){
    	String timeFormatStr = android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.System.TIME_12_24);
    	if(StringUtil.isEmpty(timeFormatStr) || !timeFormatStr.equals("24")){
    		if(myReader!=null){
    			FBReaderAppOptions.timeFormat="12";
    		}
    	}else{
    		if(myReader!=null){
    			FBReaderAppOptions.timeFormat="24";
    		}
    	}
		return timeFormatStr;
    }
    
	private void initLayout(){
		// Clears any earlier reader widget so a rebuild after payment does not stack views.
		container.removeAllViews();
		// Hides any open menus; on the first build menuLayout is still null, so only padding and
		// the fullscreen flag are applied.
		setFullScreen();
		ZLAndroidWidget zlAndroidWidget = (ZLAndroidWidget) layoutInflater.inflate(R.layout.rd_zl_android_widget, null);
		zlAndroidWidget.setZlApplication(myReader);
		myReader.setViewWidget(zlAndroidWidget);
		
		// -1 means no saved choice and selects the first background; other values index
		// SettingPopWindow.mThumbIds.
		int bgBitmap=sp.getInt("background_bitmap", -1);
		if(bgBitmap==-1){
			myReader.setBackgroundDrawableId(SettingPopWindow.mThumbIds[0]);
		}else{
			myReader.setBackgroundDrawableId(SettingPopWindow.mThumbIds[bgBitmap]);
		}
		
		// -1 means no saved choice and selects animation type 0.
		int animationType=sp.getInt("animation_type", -1);
		if(animationType==-1){
			myReader.setAnimationType(0);
		}else{
			myReader.setAnimationType(animationType);
		}
		container.addView(zlAndroidWidget, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		contentsLayout=(LinearLayout)findViewById(R.id.epub_contents_layout);
		topMenuLayout=(RelativeLayout)findViewById(R.id.top_menu_layout);
		scrollPageLayout=(LinearLayout)findViewById(R.id.chapater_tip_layout);
		
		// btn's tag records whether the shown page is bookmarked (0) or not (1); updateTopMenu
		// sets it.
		btn=(ImageView)topMenuLayout.findViewById(R.id.book_mark);
		btnLayout=(LinearLayout)topMenuLayout.findViewById(R.id.book_mark_layout);
		
		bookMarkTag=(ImageView)findViewById(R.id.book_mark_tag);
		
		inAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_bottom_in);
		outAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_bottom_out);
		
		topInAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_top_in);
		topOutAni = AnimationUtils.loadAnimation(this, R.anim.rd_push_top_out);
		
		myReader.setViewMenuLayout(menuLayout);
		myReader.setTopMenuLayout(topMenuLayout);
		myReader.setScrollTipMenuLayout(scrollPageLayout);
		
		// The settings window must exist before updateReadProgress, which forwards to it;
		// updateTopMenu needs btn, btnLayout and bookMarkTag, found above.
		popWindow = new SettingPopWindow(layoutInflater, this, myReader,menuLayout,contentsLayout,topMenuLayout ,
				navPoints, sp,inAni,outAni,epubPagingApp,readBookVo,this,scrollPageLayout);
		updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(), myReader.getCurrentView().getCurrentChapaterPageIndex());
		updateReadProgress(myReader.getCurrentView().getCurrentChapaterIndex(), myReader.getCurrentView().getCurrentChapaterPageIndex());
		popWindow.initPopupWindow();
		// Passes the current battery state to the settings window: charging wins, otherwise the
		// last level.
		if(batteryType==BatteryLevelType.battery_charge){
			popWindow.setBatteryLevelType(BatteryLevelType.battery_charge);
		}else{
			popWindow.setBatteryLevel(level);
		}
		
		refreshStatusTime();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0, which is Activity.RESULT_CANCELED, finishes the reader whatever the
		// request.
		if(resultCode==0){
			finish();
		}else{
			// With RESULT_OK, request 1 returns a target chapter and page. When isPayProgress is
			// set, the jump happens only if the payment succeeded, and success first unlocks all
			// chapters.
			if(requestCode==1){
				if(resultCode==Activity.RESULT_OK){
					int r=data.getIntExtra("playOrder", 1);
					int p=data.getIntExtra("playPage", 0);
		        	boolean isPayProgress=data.getBooleanExtra("isPayProgress", false);
		    		boolean isPaySuccess=data.getBooleanExtra(KEY_IS_PAY_SUCCESS, false);
		    		if(isPayProgress && isPaySuccess){
		    			setReadFree();
		    		}
		    		if(!isPayProgress || (isPayProgress && isPaySuccess)){
		    			refreshReadUI(r,p);
		    		}
				}else if(resultCode==10000){
					if(navPoints.get(readBookVo.getZhang()-1).getPageBeingIndex()!=0){
						if(myReader!=null){
							updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(), myReader.getCurrentView().getCurrentChapaterPageIndex());
						}
					}
				}
			}else if(requestCode==ACTIVITY_REQUEST_PAYBOOK_RESULT){
				if(data!=null){
					if(data.getBooleanExtra(KEY_IS_PAY_SUCCESS, false)){
						setReadFree();
						int r=data.getIntExtra("playOrder", 1);
						int p=data.getIntExtra("playPage", 0);
						refreshReadUI(r,p);
					}else{
						Toast.makeText(this, R.string.rd_EpubReaderActivity_pay_fail,Toast.LENGTH_SHORT).show();
					}
				}
			}else if(requestCode==SPECIAL_CHAPATER_PAYBOOK_RESULT){
				if(data!=null){
					if(data.getBooleanExtra(KEY_IS_PAY_SUCCESS, false)){
						playOrder=data.getIntExtra("playOrder", 1);
						playPage=data.getIntExtra("playPage", 0);
						readBookVo.setIfbuy(1);
			    		readBookVo.setZhang(navPoints.size());
			    		parseAndShowMainView();
					}else{
						Toast.makeText(this, R.string.rd_EpubReaderActivity_pay_fail,Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * Jumps to a chapter and page. The chapter is parsed first and the menus are updated; then the
	 * view's chapter, page and book-page counters are set before reset and repaint draw the new
	 * page.
	 */
	private void refreshReadUI(int chapterIndex,int pageIndex){
		myReader.parseChapater(chapterIndex);
		if(navPoints.get(readBookVo.getZhang()-1).getPageBeingIndex()!=0){
			updateTopMenu(chapterIndex, pageIndex);
		}
		updateReadProgress(chapterIndex,pageIndex);
		myReader.getCurrentView().setChapaterIndex(chapterIndex);
		myReader.getCurrentView().setMyCurrentPageIndex(pageIndex);
		myReader.getCurrentView().setMyCurrentBookPageIndex(myReader.getChapaterPageCount());
		myReader.viewReset();
		myReader.viewRepaint();
	}
	
	/**
	 * Unlocks every chapter: zhang and the free limit become the chapter count and the ad flag is
	 * false. The settings window then gets the new book state and starts counting pages.
	 */
	private void setReadFree(){
		readBookVo.setIfbuy(1);
		readBookVo.setZhang(navPoints.size());
		EpubPayedInfo epubPayedInfo=new EpubPayedInfo(true,false);
		epubPayedInfo.setMaxFreeReadChapaterIndex(navPoints.size());
		myReader.setEpubPayedInfo(epubPayedInfo);
		popWindow.setReadBookVo(readBookVo);
		popWindow.startCaculatePages();
	}
	
	/**
	 * Decodes a new icon only when the type changes or the cached bitmap is missing or recycled,
	 * recycling the old one first. Otherwise the cached bitmap is handed to the view again only if
	 * the view's own bitmap is missing or recycled.
	 */
	final void setBatteryCharge(){
		BatteryLevelType type=BatteryLevelType.battery_charge;
		
		if(batteryType==null || type!=batteryType || batteryBitmap==null || batteryBitmap.isRecycled()){
			batteryType=type;
			
			if(batteryBitmap!=null){
				batteryBitmap.recycle();
			}
			
			// Text color #333333 selects the regular icons; any other text color selects the white
			// ones.
			if(FBReaderAppOptions.textColor.equals("#333333")){
				batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_charge);
			}else{
				batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_charge);
			}
			
			if(myReader!=null && myReader.getCurrentView()!=null){
				myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
			}
		}else{
			if(myReader!=null && myReader.getCurrentView()!=null){
				Bitmap bitmap=myReader.getCurrentView().getBatteryLevelBitmap();
				if(bitmap==null||bitmap.isRecycled()){
					myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
				}
			}
		}
	}
	
	/**
	 * Maps a percentage to an icon: 0 to 30 is low, 31 to 60 is middle, 61 to 100 is high. So 30
	 * gives low and 31 gives middle. The caching rules match setBatteryCharge.
	 */
	final void setBatteryLevel(int levelArg) {
		BatteryLevelType type=null;
		if(levelArg>=0 && levelArg<=30){
			type=BatteryLevelType.battery_low;
		}else if(levelArg>30 && levelArg<=60){
			type=BatteryLevelType.battery_middle;
		}else if(levelArg>60 && levelArg<=100){
			type=BatteryLevelType.battery_high;
		}else{
			// Values outside 0 to 100, such as a negative level, fall back to the middle icon.
			type=BatteryLevelType.battery_middle;
		}
		
		if(batteryType==null || type!=batteryType || batteryBitmap==null || batteryBitmap.isRecycled()){
			batteryType=type;
			
			if(batteryBitmap!=null){
				batteryBitmap.recycle();
			}
			
			switch(batteryType){
				case battery_low:{
					if(FBReaderAppOptions.textColor.equals("#333333")){
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_30);
					}else{
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_30);
					}
					break;
				}
				case battery_middle:{
					if(FBReaderAppOptions.textColor.equals("#333333")){
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_60);
					}else{
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_60);
					}
					break;
				}
				case battery_high:{
					if(FBReaderAppOptions.textColor.equals("#333333")){
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_100);
					}else{
						batteryBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.rd_battery_white_100);
					}
					break;
				}
				default:break;
			}
			if(myReader!=null && myReader.getCurrentView()!=null){
				myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
			}
		}else{
			if(myReader!=null && myReader.getCurrentView()!=null){
				Bitmap bitmap=myReader.getCurrentView().getBatteryLevelBitmap();
				if(bitmap==null||bitmap.isRecycled()){
					myReader.getCurrentView().setBatteryLevelBitmap(batteryBitmap);
				}
			}
		}
	}

	/**
	 * Reads layout preferences and passes them to myReader, which must already exist. The defaults
	 * are indentation 2, line spacing 0.25 and paragraph spacing 0.
	 */
	private void setEpubTypeSetting(){
		int indentationIndex=sp.getInt("indentation_type", 2);
		float lineSpacingIndex=sp.getFloat("line_type", 0.25f);
		float paragraphSpcaingIndex=sp.getFloat("paragraph_type", 0.0f); 

    	boolean isShowSystemInfo=sp.getBoolean("show_system_info", true);
    	if(isShowSystemInfo){
    		// setFlags with ~FLAG_FULLSCREEN under the FLAG_FULLSCREEN mask clears only that bit,
    		// so the status bar shows and the reader reserves statusBarHeight for it. When the
    		// status bar is hidden, the reserve is 0.
    		getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		myReader.setStatusBarHeight(statusBarHeight);
    	}else{
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		myReader.setStatusBarHeight(0);
    	}
    	
    	boolean isShowBookName=sp.getBoolean("show_book_name", true);
    	myReader.setShowBookName(isShowBookName);
    	
    	boolean isShowReadingState=sp.getBoolean("show_reading_state", true);
    	myReader.setShowReadingState(isShowReadingState);
    	
    	myReader.setTypeSettingArgs(indentationIndex, lineSpacingIndex, paragraphSpcaingIndex);
	}
	
	/**
	 * Posted to handler so it runs on the UI thread; shows the bottom menu, the contents layout
	 * and the top menu, animating the first two.
	 */
	private void quitFullScreen(){
		handler.post(new Runnable() {
			public void run() {
				menuLayout.setVisibility(View.VISIBLE);
				menuLayout.startAnimation(inAni);
				
				contentsLayout.setVisibility(View.VISIBLE);
				contentsLayout.startAnimation(outAni);
				
				topMenuLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Can run before initLayout: menus are touched only when menuLayout exists and is visible, and
	 * container and myReader are checked for null first.
	 */
	private void setFullScreen(){
    	if(menuLayout!=null && menuLayout.getVisibility()==View.VISIBLE){
    		menuLayout.setVisibility(View.GONE);
    		topMenuLayout.setVisibility(View.GONE);
    		contentsLayout.setVisibility(View.GONE);
    		navBtn.setVisibility(View.GONE);
    		// Tag 0 means the page has a bookmark, so its marker reappears once the menus close.
    		if((Integer)btn.getTag()==0){
    			bookMarkTag.setVisibility(View.VISIBLE);
    		}
    		scrollPageLayout.setVisibility(View.GONE);
    		FBReaderAppOptions.selectionBar=-1;
    		popWindow.dimissAllMenu();
    	}
    	if(container!=null){
    		container.setPadding(0, 0, 0, 0);
    	}
    	if(myReader!=null){
    		myReader.setDiffHeight(statusBarHeight);
    	}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    
	@Override
	public void dismissMenu() {
		if((Integer)btn.getTag()==0){
			bookMarkTag.setVisibility(View.VISIBLE);
		}
		contentsLayout.setVisibility(View.GONE);
		setFullScreen();
		popWindow.dimissAllMenu();
	}
	
	/**
	 * Toggles the menus; does nothing until initLayout has found menuLayout.
	 */
	final void showMenu(){
    	if(menuLayout!=null){
    		if(menuLayout.getVisibility()==View.VISIBLE){
    			setFullScreen();
    		}else{
    			quitFullScreen();
    		}
    	}
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	showMenu();
			return true;
			
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			if(menuLayout!=null && menuLayout.getVisibility()==View.VISIBLE){
				setFullScreen();
				return true;
			}
		}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if(sp!=null && myReader!=null){
			Editor editor=sp.edit();
			editor.putString(readBookVo.getBookId()+"cp_index", myReader.getCurrentView().getCurrentChapaterIndex()+"_"+myReader.getCurrentView().getCurrentChapaterPageIndex());
			editor.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(popWindow!=null){
			popWindow.stopCaculatePages();
		}
		if(myReader!=null){
			myReader.clear();
		}
		
		if(!StringUtil.isEmpty(epubRootPathName)){
			File file = new File(epubRootPathName);
			if(file!=null){
				if(file.exists()){
					file.delete();
				}
			}
		}
		
		FBReaderAppOptions.timeFormat=null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.rd_activity_main);
		
		EpubReaderParamInitUtil.initEpubReaderParam(this);
		
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		
		getBookInfo();
		
		// The path only needs to contain .epub somewhere; otherwise the data-error toast shows and
		// the activity finishes.
		if(readBookVo!=null && !StringUtil.isEmpty(readBookVo.getLocalPath()) && readBookVo.getLocalPath().contains(".epub")){
			
			// playOrder 0 restores the saved chapter_page pair, so 4_12 opens chapter 4 at page
			// 12; with nothing saved, reading starts at chapter 1. A nonzero playOrder opens that
			// chapter directly.
			if(playOrder==0){
				String chapaterIndex=sp.getString(readBookVo.getBookId()+"cp_index", null);
				if(chapaterIndex!=null){
					String ins[]=chapaterIndex.split("_");
					if(ins!=null && ins.length>1){
						try{
							playOrder=Integer.parseInt(ins[0]);
							playPage=Integer.parseInt(ins[1]);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}else{
					playOrder=1;
				}
			}else{
				isSpecifiesChapaterRead=true;
			}
			rootView=(RelativeLayout)findViewById(R.id.root_view);
			// The waiting screen uses the saved background and the text color while the book is
			// prepared.
			setRootBg();
			TextView tx=(TextView)findViewById(R.id.wait_tx);
			tx.setTextColor(Color.parseColor(FBReaderAppOptions.textColor));
			ProgressBar pbIn=(ProgressBar)findViewById(R.id.wait_pb_inverse);
			ProgressBar pb=(ProgressBar)findViewById(R.id.wait_pb);
			// #333333 text shows the plain spinner; any other color shows the inverse one.
			if(FBReaderAppOptions.textColor.equals("#333333")){
				pb.setVisibility(View.VISIBLE);
				pbIn.setVisibility(View.GONE);
			}else{
				pb.setVisibility(View.GONE);
				pbIn.setVisibility(View.VISIBLE);
			}
			
			container = (LinearLayout) findViewById(R.id.epub_view_container);
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			navBtn=(LinearLayout)findViewById(R.id.epub_contents_layout);
			myMetrics=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(myMetrics);
			
			// The cached height skips the reflection lookup on later launches; 0 counts as not
			// cached, so only a nonzero result is stored.
			statusBarHeight=sp.getInt("status_bar_height", 0);
			if(statusBarHeight==0){
				// read the status bar height from the platform's internal dimension resources
				try{
					Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
					Object dimens = dimenClass.newInstance();
					Field field = dimenClass.getField("status_bar_height");
					int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
					statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
					if(statusBarHeight!=0){
						Editor editor=sp.edit();
						editor.putInt("status_bar_height", statusBarHeight);
						editor.commit();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	        // Bookmark storage has to exist before the reader is built, because updateTopMenu
	        // queries it.
	        dbHelper=new DBHelper(this);
	        dao=new BookMarkDao(dbHelper);
	        
			// Starts the copy and parse; the reader UI appears later through handler.post.
			new GetTocTreeThread().start();
		}else{
			Toast.makeText(getApplicationContext(), R.string.rd_EpubReaderActivity_data_wrong, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		// Reapplies full screen on every return; with a reader present, it also refreshes the
		// bookmark button for the current page.
		setFullScreen();
		super.onResume();
		if(myReader!=null){
			myReader.getCurrentView().setAlertEBookAdverCount(0);
			updateTopMenu(myReader.getCurrentView().getCurrentChapaterIndex(), myReader.getCurrentView().getCurrentChapaterPageIndex());
		}
	}
	
	@Override
	protected void onStart() {
		// Receivers registered here are removed in onStop, keeping the pair balanced. The battery
		// intent is sticky, so registering delivers the current level at once.
		super.onStart();
		registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
		registerReceiver(timeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_TICK)); 
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(batteryChangedReceiver);
		unregisterReceiver(timeChangedReceiver);
	}

	@Override
	public void updateReadProgress(int chaterIndex, int chaterPageIndex) {
		popWindow.updateReadProgress(chaterIndex, chaterPageIndex);
	}

	@Override
	public void updateTopMenu(int chaterIndex, int chaterPageIndex) {
		BookmarkVo bookmarkVo = dao.getBookMarkByChapaterInfo(String.valueOf(readBookVo.getBookId()), chaterIndex, chaterPageIndex);
		if(bookmarkVo!=null){
			btn.setTag(0);
			btn.setImageResource(R.drawable.rd_top_menu_bkmark_select_selector);
			bookMarkTag.setVisibility(View.VISIBLE);
		}else{
			btn.setTag(1);
			btn.setImageResource(R.drawable.rd_top_menu_bkmark_selector);
			bookMarkTag.setVisibility(View.GONE);
		}
		final BookmarkVo pageBookmark=new BookmarkVo();
		pageBookmark.setBookid(String.valueOf(readBookVo.getBookId()));
		pageBookmark.setChapaterIndex(chaterIndex);
		pageBookmark.setChaptaterPageIndex(chaterPageIndex);
		btnLayout.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// Tag 1 adds a bookmark for this page; tag 0 removes every stored bookmark with
				// the same chapter and page.
				ArrayList<BookmarkVo> dbVos = dao.getBookMarkByChapaterInfo(String.valueOf(readBookVo.getBookId()));
				ArrayList<PageContentInfo> pageContentInfos=myReader.getCurrentView().getPageContentInfos();
				if((Integer)btn.getTag()==1){
					StringBuilder bookmarkText=new StringBuilder();
		        	PageContentInfo pageDrawInfo;
		        	if(pageContentInfos!=null){
		        		// Only the first page info supplies the start position and preview text.
		        		pageDrawInfo = pageContentInfos.get(0);
		        		// the mark keeps where the page starts, so paging the chapter again finds its page
		        		pageBookmark.setChapaterParagraphModelIndex(pageDrawInfo.getStartParagraphIndex());
		        		pageBookmark.setParagraphSectionIndex(pageDrawInfo.getStartContentModelIndex());
		        		pageBookmark.setStartCharIndex(pageDrawInfo.getStartCharIndex());
		        		bookmarkText=getBookmarkString(bookmarkText,pageDrawInfo,pageBookmark);
		        		// Carriage returns and form feeds are removed before the special-character
		        		// filter.
		        		pageBookmark.setContentDetail(StringUtil.removeSpecialCharacters(bookmarkText.toString().replaceAll("\r", "").replaceAll("\\f", "")));
		        	}else{
		        		// Without page infos, the first page's words fill the preview until it
		        		// reaches 100 characters; words of 30 characters stop after four, at 120.
		        		ArrayList<WordArea> words = myReader.getFirstPageWords();
		        		if(words!=null){
		        			for (WordArea wordArea : words) {
		        				if(bookmarkText.length()<100){
		        					bookmarkText.append(new String(wordArea.data, wordArea.start, wordArea.length));
		        					pageBookmark.setContentDetail(StringUtil.removeSpecialCharacters(bookmarkText.toString().replaceAll("\r", "").replaceAll("\\f", "")));
		        				}else{
		        					break;
		        				}
		        				
		        			}
		        		}
		        		pageBookmark.setType(0);
		        	}
		        	
					dbVos.add(pageBookmark);
					dao.insertBookMark(pageBookmark);
					// The icon is set with fixed bounds and then replaced by the selected-state
					// resource, so the selected icon is what shows.
					Drawable bookmarkIcon=getResources().getDrawable(R.drawable.rd_top_menu_bkmark_selector);
		  			bookmarkIcon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.rd_epub_top_menu_bookmark_width), getResources().getDimensionPixelSize(R.dimen.rd_epub_top_menu_bookmark_height));
		  		    btn.setTag(0);
		  		  	btn.setImageDrawable(bookmarkIcon);
					btn.setImageResource(R.drawable.rd_top_menu_bkmark_select_selector);
					bookMarkTag.setVisibility(View.VISIBLE);
				}else{
					// Matches are collected first and removed afterwards, since removing inside
					// the for-each loop would throw ConcurrentModificationException.
					ArrayList<BookmarkVo> delVos=new ArrayList<BookmarkVo>();
					if(dbVos!=null && dbVos.size()>0){
						for (BookmarkVo vo : dbVos) {
							if(vo.getChapaterIndex()==pageBookmark.getChapaterIndex() && vo.getChaptaterPageIndex()==pageBookmark.getChaptaterPageIndex()){
								delVos.add(vo);
							}
						}
						for (BookmarkVo vo : delVos) {
							dbVos.remove(vo);
						}
					}
					if(delVos!=null && delVos.size()>0){
						BookmarkVo deleteBookmarkVo;
						for(int i=0;i<delVos.size();i++){
							deleteBookmarkVo = delVos.get(i);
							dao.deleteBookMark(deleteBookmarkVo);
						}
					}
					Drawable left=getResources().getDrawable(R.drawable.rd_top_menu_bkmark_selector);
		  			left.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.rd_epub_top_menu_bookmark_width), getResources().getDimensionPixelSize(R.dimen.rd_epub_top_menu_bookmark_height));
		  		    btn.setTag(1);
		  		  	btn.setImageDrawable(left);
					btn.setImageResource(R.drawable.rd_top_menu_bkmark_selector);
					bookMarkTag.setVisibility(View.GONE);
				}
			}
		});
		// Looks up the bookmark of the page now shown and, if one exists, shows its text in a
		// dialog, or a fixed tip when it marks an image (type 1).
		bookMarkTag.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				BookmarkVo vo = dao.getBookMarkByChapaterInfo(String.valueOf(readBookVo.getBookId()), myReader.getCurrentView().getCurrentChapaterIndex(), myReader.getCurrentView().getMyCurrentPageIndex());
				if(vo!=null){
					final Dialog dialog=new Dialog(EpubReaderActivity.this,R.style.rd_reflow_setting_dialogStyle);
					dialog.setCanceledOnTouchOutside(true);
					LinearLayout layout=(LinearLayout)LayoutInflater.from(EpubReaderActivity.this).inflate(R.layout.rd_epub_bookmark_tip_dialog_layout, null);
					dialog.setContentView(layout,new LayoutParams (WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
					
					TextView commit=(TextView)layout.findViewById(R.id.commit);
					commit.setTextColor(Color.parseColor(FBReaderAppOptions.textColor));
					commit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if(dialog!=null){
								dialog.dismiss();
							}
						}
					});
					
					TextView bookmark=(TextView)layout.findViewById(R.id.bookmark_text);
					if(vo.getType()==0){
						bookmark.setText(vo.getContentDetail());
					}else{
						bookmark.setText(R.string.rd_reader_epub_bookmark_tip);
					}
					
					dialog.show();
				}
			}
		});
	}

	@Override
	public void updatePagingProgress(final int progress) {
		handler.post(new Runnable() {
			public void run() {
				epubPagingApp.setCurrentPageIndex(progress);
				if(epubPagingApp!=null && popWindow!=null && popWindow.getMenuLayout()!=null && popWindow.getMenuLayout().getVisibility()==View.VISIBLE && popWindow.getChapaterGallery(FBReaderAppOptions.CURRENT_READ_CHAPATER_AVAILABLE)!=null){
					popWindow.getChapaterGallery(FBReaderAppOptions.CURRENT_READ_CHAPATER_AVAILABLE).notifyDataSetChanged();
				}
				popWindow.setReadPageTextColor();
			}
		});
	}

	@Override
	public void updateBookMark(BookmarkVo vo, int pos) {
		dao.updateBookMark(vo, pos);
	}

	@Override
	public ArrayList<BookmarkVo> getBookMarkByChapaterInfo(String bookid,int chapatereIndex) {
		return dao.getBookMarkByChapaterInfo(bookid, chapatereIndex);
	}
	
	@Override
	public void cmJumpToNav(int navIndex) {
	}

	@Override
	public void cmJumpToContent(int chaterIndex, int chaterPageIndex) {
		
	}

	@Override
	public void cmScrollToContent(int chaterIndex, int chaterPageIndex) {
		
	}

	@Override
	public void jumpToBuyBookActivity() {
		Intent intent=new Intent();
        intent.setAction("android.intent.action.TRANSFERS");
        intent.putExtra("name", readBookVo.getBookName());
        intent.putExtra("bookid", readBookVo.getBookId());
        try{
        	intent.putExtra("source", readBookVo.getSource());
        }catch(Exception e){
        	intent.putExtra("source", 1);
        }
        try{
        	// A price string that does not parse is sent as 2.0.
        	intent.putExtra("price", Float.parseFloat(readBookVo.getPrice()));
        }catch(Exception e){
        	intent.putExtra("price", (float)2);
        }
        intent.putExtra("playOrder", readBookVo.getZhang()+1);
        intent.putExtra("entrance", readBookVo.getEntrance());
        intent.putExtra("location", readBookVo.getIconUrl());
        startActivityForResult(intent, ACTIVITY_REQUEST_PAYBOOK_RESULT);
	}

	@Override
	public void jumpToAdvertisingActivity() {
	}

	@Override
	public void handleUrlClick(String url) {
		Toast.makeText(EpubReaderActivity.this, url, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void openMenu() {
		showMenu();
	}
	
	/**
	 * Tiles the chosen background over the whole root view, reading the same preference index as
	 * initLayout, where -1 picks the first thumbnail.
	 */
	public void setRootBg(){
    	int bgBitmap=sp.getInt("background_bitmap", -1);
    	Bitmap bitmap;
		if(bgBitmap==-1){
			bitmap=BitmapFactory.decodeResource(getResources(), SettingPopWindow.mThumbIds[0]);
		}else{
			bitmap=BitmapFactory.decodeResource(getResources(), SettingPopWindow.mThumbIds[bgBitmap]);
		}
		
		BitmapDrawable bd = new BitmapDrawable(bitmap); 
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        rootView.setBackgroundDrawable(bd);
    }
	
}
