/*
 * Shows a book's table of contents one page of chapters at a time, plus its saved bookmarks, and
 * hands the user's choice back to CMEpubReaderActivity through setResult. onCreate reads
 * playOrder, bookId, bookName and the storage path from the intent. It works out which contents
 * page holds playOrder and starts GetCMDocTreeListFirstThread. That thread reuses or downloads the
 * page file off the UI thread, then posts list updates through mHandler. The seek bar and the
 * previous/next buttons change currentPage and start a new load thread. The listeners, both
 * adapters and the load thread all share currentPage, navPoints, bookMarks and curView.
 */
package com.zalratec.coreepubreader.activity.cm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.BookMarkDao;
import com.zalratec.DBHelper;
import com.zalratec.Globe;
import com.zalratec.coreepubreader.R;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.utils.Common;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.http.HttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;
import com.zalratec.epubreader.utils.tocparser.ParseCMTocXMLByMatch;
import com.zalratec.epubreader.vo.BookmarkVo;
import com.zalratec.epubreader.vo.NavPoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CMEpubTreesActivity extends Activity {
	
	Handler mHandler = new Handler();
	private PageStrConfig pageStrConfig;
	ImageView navSelectionBar;
	ImageView bkmarkSelectionBar;
	private LinearLayout bkmarkLayout;
	private LinearLayout navBtnLayout;
	TextView nav;
	TextView bkmark;
	private TextView bookNameView ;
	LayoutInflater inflater;
	String rootPath;
	int playOrder; // 正在读的章节标识
	private String treeUrl;
	ParseCMTocXMLByMatch parseXml;
	private String bookName;
	String bookId;
	/*
	 * 电子书目录列表的Adapter
	 */
	MagListAdapter cmBookTocListAdapter;
	BookMarkListAdapter bookMarkListAdapter;
	/*
	 * 电子书目录列表,ListView
	 */
	ListView cmBookTocTreeListView;
	ListView bookMarkListView;
	
	LinearLayout pageProgressLayout;
	TextView pageTips;
	SeekBar pageSeekBar;
	private TextView prePage;
	private TextView nextPage;
	LinearLayout menuLayout;
	private Button delMark;
	private Button cancelDelMark;

	/*
	 * 电子书目录数据列表
	 */
	ArrayList<NavPoint> navPoints;
	ArrayList<BookmarkVo> bookMarks;
	LinearLayout listViewContainer;
	TextView progressChapterTips;
	private RelativeLayout epubBack;
	
	/**
	 * Selected tab: 0 is the contents list, 1 is the bookmark list.
	 */
	int curView = 0;
	/**
	 * Chapters per contents page; onCreate replaces it with the cmPageSize config value when that
	 * parses as an integer.
	 */
	int pageSize = 20;
	/**
	 * 1-based index of the contents page being shown.
	 */
	int currentPage = 1;
	/**
	 * Number of contents pages, not chapters; it is set in initCMDocTreeListView from the parser's
	 * total chapter count.
	 */
	int totalSize = 0;
	
	/**
	 * Set to 1 when a page load starts and to 0 once the loaded page has fewer than pageSize
	 * entries; MagListAdapter reads it to type the last row.
	 */
	int listViewLoadrow = 0;
	BookMarkDao dao;
	private DBHelper dbHelper;
	LinearLayout lodingLayout;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * Position of the bookmark chosen by long press for deletion; -1 means none is chosen, and the
	 * delete button then does nothing.
	 */
	int delMarkIndex = -1;

	/**
	 * 加载当前页的电子书目录列表<br>
	 * 先判断本地<bookId>_p<page>.html是否存在，不存在且有网络时请求CM URL下载，<br>
	 * 文件存在则直接解析，
	 * 获取并解析电子书的目录数据后，数据显示到cmBookTocTreeListView中
	 */
	class GetCMDocTreeListFirstThread extends Thread {
		CMEpubTreesActivity activity;
		GetCMDocTreeListFirstThread(CMEpubTreesActivity activity){
			this.activity = activity;
		}

		@Override
		public void run() {
			// Posted runnables run in order on the main thread, so this clear and the loading view
			// come before the data and list posts made later in run.
			activity.mHandler.post(new Runnable() {
				public void run() {
					// The previous page's entries go; a page that cannot be loaded shows none.
					activity.navPoints.clear();
					activity.listViewContainer.removeAllViews();
					activity.listViewContainer
							.addView(activity.lodingLayout, new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
				}
			});
			if (activity.navPoints == null) {
				activity.navPoints = new ArrayList<NavPoint>();
			}
			// A page is assumed to have more entries after it until the parsed page turns out
			// shorter than pageSize.
			activity.listViewLoadrow =1;
			// For example, page 3 is read from <rootPath>/<bookId>/<bookId>_p3.html.
			String filePath = activity.rootPath + File.separator+activity.bookId	+ File.separator + activity.bookId+ "_p"+currentPage+".html";
			File pageHtmlFile = new File(filePath);	
			// A cached page file is reused, and the server is asked only when the file is missing
			// and a network is up.
			if (!pageHtmlFile.exists() && Globe.isNetworkAvailable(activity.getApplicationContext())) {
				activity.downloadDoc(currentPage,filePath);
			}
			
			// Checked again because downloadDoc swallows its errors, so the file may still be
			// absent after a download attempt.
			if (new File(filePath).exists()) {
				final ArrayList<NavPoint> optTocPoints = activity.parseXml.getTocTreeFromJson(filePath);
				if(optTocPoints!=null&&optTocPoints.size()>0){
					// For example, 7 entries with a pageSize of 20 mark this as the last page.
					if(optTocPoints.size()<activity.pageSize){
						activity.listViewLoadrow = 0;
					}
					// navPoints is replaced on the main thread because the adapter reads it there.
					activity.mHandler.post(new Runnable() {
						public void run() {
							activity.navPoints.clear();
							activity.navPoints.addAll(optTocPoints);
						}
					});
				}else{
					// An unparsable or empty page file is removed so the next load tries the
					// download again. navPoints stays empty in this case.
					if(pageHtmlFile.exists()){
						pageHtmlFile.delete();
					}
				}
			}
			// On the first load this builds the list view; on later loads it swaps the loading
			// view back out for the list and refreshes the adapter. In both cases the list then
			// scrolls to its first row.
			activity.mHandler.post(new Runnable() {
				public void run() {
					if(activity.cmBookTocTreeListView==null){
						activity.initCMDocTreeListView();				
					}else{
						activity.listViewContainer.removeAllViews();
						activity.listViewContainer
								.addView(activity.cmBookTocTreeListView, new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.FILL_PARENT));
						activity.cmBookTocListAdapter.notifyDataSetChanged();
					}
					activity.cmBookTocTreeListView.setSelection(0);
				}
			});
		}
	}

	/**
	 * 获取CM电子书目录数据
	 */
	final void  downloadDoc(int index ,String catalogPath){
		
		// The request URL comes from the config host plus a template whose $bid, $pageSize and
		// $page placeholders are filled in below.
		String url = pageStrConfig.getProperty("cmReadHost")+pageStrConfig.getProperty("cmChapterListJsonUrl");
		url = url.replace("$bid", bookId);
		// $pageSize must be replaced before $page because $page is a prefix of it; the other order
		// would turn $pageSize into the page number followed by "Size".
		url = url.replace("$pageSize", pageSize+"");
		url = url.replace("$page", index+"");
		// 追加cm参数
		url+="&cm="+pageStrConfig.getProperty("cm");
		RequestParcelable request = null;
		BufferedInputStream is = null;
		BufferedOutputStream fileOut = null;
		request = new RequestParcelable(url);
		request.setHeaders(Common.generateRequestHeader());

		HttpConnect connector = HttpConnect.getInstance();
		// Any failure is printed and dropped; the caller finds out by checking whether the file
		// exists. A file that is written but parses to nothing is deleted by the load thread.
		try {
			// 连接请求服务器,获取返回内容
			connector.connect(request);
			String htmlStr = connector.getResponseBody();
			// getBytes uses the platform default charset, so the file holds the response text in
			// that encoding.
			InputStream bookContent = new ByteArrayInputStream(htmlStr.getBytes()); 
			is = new BufferedInputStream(bookContent, 8192);
			// 将返回内容写入本地文件
			fileOut = new BufferedOutputStream(new FileOutputStream(catalogPath), 8192);
			int b = -1;
			while ((b = is.read()) != -1) {
				fileOut.write(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing fileOut flushes its 8192-byte buffer, so the file is complete only after
			// this close.
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ;
	}
	
	/**
	 * Every finish, including those after a chapter or bookmark is picked, plays this exit
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_exit, R.anim.activity_enter2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rd_epub_tree_layout);
		listViewContainer = (LinearLayout) this.findViewById(R.id.root_view);
		inflater = LayoutInflater.from(this);
		
		/*
		 * 电子书目录数据解析对象，此处用来解析CM的目录数据
		 */
		parseXml = new ParseCMTocXMLByMatch(this);

		/*
		 * 电子书目录数据列表
		 */
		navPoints = new ArrayList<NavPoint>();

		/*
		 * 获取执行CMEpubTreesActivity之前的Activty传过来的数据，如bookName、bookId等
		 */
		Intent intent = this.getIntent();
		if (intent != null) {
			// Chapter numbers are 1-based, and 1 is used when the extra is absent.
			playOrder = intent.getIntExtra("playOrder", 1);
			bookId = intent.getStringExtra("bookId");
			bookName = intent.getStringExtra("bookName");
			treeUrl = intent.getStringExtra("treeUrl");
			rootPath = intent.getStringExtra("path");
		}
		pageStrConfig = PageStrConfig.getInstences(getApplicationContext());
		// A missing or non-numeric cmPageSize makes Integer.valueOf throw, and the page size falls
		// back to 20.
		try{
			pageSize = Integer.valueOf(pageStrConfig.getProperty("cmPageSize"));
		}catch(Exception e){
			pageSize = 20;
		}
		
		
		dbHelper = new DBHelper(this);
		dao = new BookMarkDao(dbHelper);
		initTopView();
		menuLayout = (LinearLayout) findViewById(R.id.delete_bkmark_menu_layout);
		// Ceiling division finds the page holding playOrder: 45 with pageSize 20 gives 45/20+1 =
		// 3, and 40 gives exactly 2.
		currentPage = playOrder%pageSize == 0?playOrder/pageSize:playOrder/pageSize+1;
		lodingLayout = (LinearLayout) this
				.findViewById(R.id.product_list_container);
		
		// onCreate returns before the load ends; cmBookTocTreeListView stays null until the
		// thread's last post calls initCMDocTreeListView.
		GetCMDocTreeListFirstThread getCMDocTreeListThread = new GetCMDocTreeListFirstThread(this);
		getCMDocTreeListThread.start();
	}
	
	/**
	 * Serves only the current page's entries: row position p stands for chapter
	 * pageSize*(currentPage-1)+p+1.
	 */
	class MagListAdapter extends BaseAdapter {

		private static final int LOADING_ITEM = 0;
		private static final int ITEM = 1;
		CMEpubTreesActivity activity;
		
		public MagListAdapter(CMEpubTreesActivity activity) {
			this.activity = activity;
		}

		public int getCount() {
			return navPoints == null?0:navPoints.size();
		}
		public Object getItem(int position) {
			// No item object is exposed; the click handler works from the position alone.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 2;
		}

		/*
		 * 获取当前的Item是正常项还是底下的加载项
		 */
		public int getItemViewType(int position) {
			// While listViewLoadrow is nonzero the last row reports LOADING_ITEM, but getView
			// inflates the same chapter layout for both types.
			return position == getCount() - 1 && listViewLoadrow != 0?LOADING_ITEM:ITEM;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused, and its text and color are always set again below.
			if(convertView == null){
				convertView = activity.inflater.inflate(R.layout.rd_epub_tree_list_item, null);
			}
			
			NavPoint navPoint = navPoints.get(position);
			TextView contentView = (TextView) convertView.findViewById(R.id.chapater_name);
			contentView.setText(navPoint.getText());
			// With pageSize 20, currentPage 3 and position 4 the chapter is 45; it is drawn blue
			// when it equals playOrder.
			if (playOrder == pageSize*(currentPage-1)+position+1) {
				contentView.setTextColor(Color.parseColor("#0284CB"));
			}else{
				String filePath = rootPath + File.separator+bookId	+ File.separator +bookId+ "_c"+(pageSize*(currentPage-1)+position+1)+ ".html";
				File file = new File(filePath);	
				/*如果章节文件不存在，则认为没有订阅此章*/
				if(file.exists() ||(!file.exists() &&(navPoint.getIsFreeRead() == 0))){
					contentView.setTextColor(Color.parseColor("#4E4E4E"));
				}else{
					contentView.setTextColor(Color.parseColor("#AEAEAE"));
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 电子书目录列表初始化<br>
	 * Call this method after geting the all the TocList data
	 */
	final void initCMDocTreeListView() {
			cmBookTocTreeListView = new ListView(this);
			// A cache color hint of 0 (transparent) stops the list from painting a solid
			// background while scrolling.
			cmBookTocTreeListView.setCacheColorHint(0);
			cmBookTocTreeListView.setDivider(getResources().getDrawable(R.drawable.rd_epub_tree_list_divider_line));
			cmBookTocTreeListView.setFastScrollEnabled(false);
			/*
			 * ListView 注册监听器：
			 * 点击章节时，若本地章节文件不存在且无网络则提示，
			 * 否则将所选章节返回给CMEpubReaderActivity
			 */
			cmBookTocTreeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The absolute chapter number is computed the same way as in
							// MagListAdapter.getView.
							String filePath = rootPath + File.separator + bookId + File.separator +bookId+ "_c"+(pageSize*(currentPage-1)+position+1)+ ".html";
							File file = new File(filePath);
							// A chapter is refused only when it is neither stored locally nor
							// reachable over a network.
							if(!file.exists() && !Globe.isNetworkAvailable(getApplicationContext())){
								Toast.makeText(getApplicationContext(), R.string.rd_CMEpubTreesActivity_connect_network_fail_and_check, Toast.LENGTH_SHORT).show();
							}else
							if (position<navPoints.size()) {
								Intent intent = new Intent();
								intent.setClass(CMEpubTreesActivity.this,
										CMEpubReaderActivity.class);
								// The absolute chapter number is returned, not the row position
								// within the page.
								intent.putExtra("playOrder", pageSize*(currentPage-1)+position+1);
								CMEpubTreesActivity.this.setResult(
										RESULT_OK, intent);
								CMEpubTreesActivity.this.finish();
							}
						}
					});

			cmBookTocListAdapter = new MagListAdapter(this);
			cmBookTocTreeListView.setAdapter(cmBookTocListAdapter);
			if(playOrder-5>=0){
				cmBookTocTreeListView.setSelection(playOrder-5);
			}
		listViewContainer.removeAllViews();
		listViewContainer.addView(cmBookTocTreeListView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		// currentPage is derived from playOrder again with the same ceiling division used in
		// onCreate.
		currentPage = playOrder%pageSize == 0?playOrder/pageSize:playOrder/pageSize+1;
		// Total pages is the ceiling of the parser's chapter count over pageSize; 45 chapters at
		// 20 per page give 3.
		totalSize = parseXml.getTotalSize()%pageSize == 0?parseXml.getTotalSize()/pageSize:parseXml.getTotalSize()/pageSize+1;
		initPagingView();
	}
	/**
	 * An index of 0 shows the contents list; any other value shows the bookmark list, or the empty
	 * view when no bookmarks are loaded.
	 */
	final void changeContent(int index){
		if(index==0){
			listViewContainer.removeAllViews();
			listViewContainer.addView(cmBookTocTreeListView,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT));
		}else{
			if(bookMarks!=null&&bookMarks.size()>0){
				listViewContainer.removeAllViews();
				listViewContainer.addView(bookMarkListView,
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT));
			}else{
				initNoBkMarkLayout();
			}
		}
	}
	/**
	 * getCount reads bookMarks without a null check; this adapter is only created by
	 * initBookMarkLayout after bookMarks has been found non-empty.
	 */
	class BookMarkListAdapter extends BaseAdapter {

		CMEpubTreesActivity activity;
		
		public BookMarkListAdapter(CMEpubTreesActivity activity) {
			this.activity = activity;
		}

		public int getCount() {
			return bookMarks.size();
		}
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = activity.inflater.inflate(R.layout.rd_epub_book_mark_list_item, null);
			}
			
			BookmarkVo bkVo = bookMarks.get(position);
			TextView contentView =  (TextView) convertView.findViewById(R.id.book_mark_content);
			TextView dateView =  (TextView) convertView.findViewById(R.id.book_mark_date);
			TextView chapterIdView =  (TextView) convertView.findViewById(R.id.book_mark_page_index);
			
			// Saved text is shown only for type 0 bookmarks that have some; other rows get two
			// spaces.
			if(!StringUtil.isEmpty(bkVo.getMarkString())&&bkVo.getType() == 0){
				contentView.setText(bkVo.getMarkString());
			}else{
				contentView.setText("  ");
			}
			// getMarkDate is treated as epoch milliseconds and shown through sdf.
			dateView.setText(sdf.format(new Date(bkVo.getMarkDate())));
			// The stored page index is 0-based and shown 1-based; a negative index shows nothing.
			if(bkVo.getChaptaterPageIndex()>=0){
				chapterIdView.setText(bookMarks.get(position).getChaptaterPageIndex()+1+"");
			}else{
				chapterIdView.setText("");
			}
			return convertView;
		}
	}
	/**
	 * Bookmarks are always read fresh from the DAO. When none exist, bookMarkListView stays unset,
	 * so the next switch to the bookmark tab calls this again.
	 */
	final void initBookMarkLayout(){
		bookMarks = dao.getBookVOById(String.valueOf(bookId));
		if(bookMarks == null || bookMarks.size()<=0){
			initNoBkMarkLayout();
			return;
		}
		listViewContainer.removeAllViews();
		bookMarkListView = new ListView(this);
		bookMarkListView.setCacheColorHint(0);
		bookMarkListView.setFastScrollEnabled(false);
		bookMarkListView.setDivider(getResources().getDrawable(R.drawable.rd_epub_tree_list_divider_line));
		/*
		 * ListView 注册监听器：
		 * 点击书签时将书签所在章节和页码返回给CMEpubReaderActivity，
		 * 长按书签时显示删除菜单
		 */
		bookMarkListAdapter = new BookMarkListAdapter(this);
		bookMarkListView.setAdapter(bookMarkListAdapter);
		bookMarkListView.setClickable(true);
		bookMarkListView.setLongClickable(true);
		bookMarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only bookmarks with a nonnegative page index open the reader; the chapter,
					// the page and the current contents entries go back in the result.
					BookmarkVo bkVo = bookMarks.get(position);
				if(bkVo.getChaptaterPageIndex()>=0){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),CMEpubReaderActivity.class);
					intent.putExtra("playOrder", bkVo.getChapaterIndex());
					intent.putExtra("playPage", bkVo.getChaptaterPageIndex());
					intent.putParcelableArrayListExtra("epubTreeList", navPoints);
					CMEpubTreesActivity.this.setResult(RESULT_OK, intent);
					CMEpubTreesActivity.this.finish();
				}
			}
		});
		
		// Returning true consumes the long press so the item click does not fire as well. The
		// position is kept for the delete button.
		bookMarkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				delMarkIndex = position;
				menuLayout.setVisibility(View.VISIBLE);
				return true;
			}
		});
		listViewContainer.addView(bookMarkListView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT));
	}
	final void initNoBkMarkLayout(){
			TextView tv = (TextView)LayoutInflater.from(this).inflate(R.layout.rd_empty_book_mark, null);
			tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			listViewContainer.removeAllViews();
			listViewContainer.addView(tv);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Back first closes an open delete menu. Otherwise the activity finishes and the key is
		 // still passed to the superclass.
		 if( keyCode==KeyEvent.KEYCODE_BACK ){
			 if(menuLayout!=null&&menuLayout.getVisibility() == View.VISIBLE){
				 dimissMenuLayout();
				 return true;
			 }
			 CMEpubTreesActivity.this.finish();
		 }
		 return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clearing delMarkIndex makes a later delete tap a no-op until another long press.
	 */
	final void dimissMenuLayout(){
		menuLayout.setVisibility(View.GONE);
		delMarkIndex =-1;
	}
	
	/**
	 * The first call finds the paging views and installs their listeners; every call refreshes the
	 * page tip and, with more than one page, the seek bar.
	 */
	private void initPagingView(){
		if(pageProgressLayout==null){
			pageProgressLayout = (LinearLayout)CMEpubTreesActivity.this.findViewById(R.id.tree_progress_layout);
			pageTips = (TextView) CMEpubTreesActivity.this.findViewById(R.id.tree_progress_tips);
			pageSeekBar = (SeekBar) CMEpubTreesActivity.this.findViewById(R.id.tree_progress_seekbar);
			prePage = (TextView) CMEpubTreesActivity.this.findViewById(R.id.tree_progress_pre_page);
			nextPage= (TextView) CMEpubTreesActivity.this.findViewById(R.id.tree_progress_next_page);
			// The bar's 0..1000 range is split into totalSize-1 equal steps, one per page
			// boundary.
			pageSeekBar.setMax(1000);
			progressChapterTips= (TextView) CMEpubTreesActivity.this.findViewById(R.id.tree_progress_scroll_tips);
			pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int currentProgress ;
				boolean progressChanged = false;
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					currentProgress = progress;
					// Progress is rounded to the nearest page: with 5 pages the step is 250, so
					// 600 gives page 3 (remainder 100) and 700 gives page 4 (remainder 200 > 125).
					int space = pageSeekBar.getMax()/(totalSize-1);
					int itemIndex =progress/space +1;
					if (progress % space > (space / 2)){
						itemIndex++;
					}
					// The tip shows the page's first and last chapter, capped at the total: page 3
					// of 45 chapters at 20 per page shows 41 to 45 of 45.
					pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (itemIndex-1)*pageSize+1,pageSize*itemIndex>parseXml.getTotalSize()?parseXml.getTotalSize():pageSize*itemIndex,parseXml.getTotalSize()));
					progressChapterTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_chapter_tips), (itemIndex-1)*pageSize+1,pageSize*itemIndex>parseXml.getTotalSize()?parseXml.getTotalSize():itemIndex*pageSize)) ;
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
					progressChapterTips.setVisibility(View.VISIBLE);
					progressChapterTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_chapter_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize)) ;
				}
				// The page is taken from the last reported progress with the same rounding used
				// while dragging.
				public void onStopTrackingTouch(SeekBar seekBar) {
					int space = pageSeekBar.getMax()/(totalSize-1);
					int itemIndex =currentProgress/space +1;
					if (currentProgress % space > (space / 2)){
						itemIndex++;
					}
					if(currentPage != itemIndex){
						progressChanged = true;
					}
					currentPage = itemIndex;
					// The bar snaps to the page's exact position. The last page uses the maximum
					// because integer steps can fall short: 1000/3 is 333, so page 4 would sit at
					// 999.
					pageSeekBar.setProgress(currentPage==totalSize?pageSeekBar.getMax():space*(currentPage-1));
					pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize,parseXml.getTotalSize()));
					progressChapterTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_chapter_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize)) ;
					// A new load starts only when the drop lands on a different page.
					if(progressChanged){
						GetCMDocTreeListFirstThread getCMDocTree = new GetCMDocTreeListFirstThread(CMEpubTreesActivity.this);
						getCMDocTree.start();
					}
					progressChanged =false;
					progressChapterTips.setVisibility(View.GONE);
				}
			});
			prePage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moving back stops at page 1, and each step starts a load for the new page.
					if(currentPage>1){
						currentPage--;
						pageSeekBar.setProgress(pageSeekBar.getMax()/(totalSize-1)*(currentPage-1));
						pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize,parseXml.getTotalSize()));
						GetCMDocTreeListFirstThread getCMDocTree = new GetCMDocTreeListFirstThread(CMEpubTreesActivity.this);
						getCMDocTree.start();
					}
				}
			});
			nextPage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Moving forward stops at totalSize, and the last page puts the bar at its
					// maximum.
					if(currentPage<totalSize){
						currentPage++;
						pageSeekBar.setProgress(currentPage==totalSize?pageSeekBar.getMax():pageSeekBar.getMax()/(totalSize-1)*(currentPage-1));
						pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize,parseXml.getTotalSize()));
						GetCMDocTreeListFirstThread getCMDocTree = new GetCMDocTreeListFirstThread(CMEpubTreesActivity.this);
						getCMDocTree.start();
					}
				}
			});
		}
		pageTips.setText(String.format(getResources().getString(R.string.rd_epub_doc_tree_page_tips), (currentPage-1)*pageSize+1,currentPage*pageSize>parseXml.getTotalSize()?parseXml.getTotalSize():currentPage*pageSize,parseXml.getTotalSize()));
		// With one page or fewer the paging bar stays hidden.
		if(totalSize>1){
			pageSeekBar.setProgress(currentPage==totalSize?pageSeekBar.getMax():pageSeekBar.getMax()/(totalSize-1)*(currentPage-1));
			pageProgressLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTopView(){
		navSelectionBar = (ImageView)this.findViewById(R.id.nav_selection_bar);
		bkmarkSelectionBar = (ImageView)this.findViewById(R.id.bookmark_selection_bar);
		bookNameView = (TextView) this.findViewById(R.id.book_name);
		nav = (TextView) this.findViewById(R.id.nav_btn);
		bkmark = (TextView) this.findViewById(R.id.bookmark_btn);
		bkmarkLayout = (LinearLayout) this.findViewById(R.id.bookmark_btn_layout);
		navBtnLayout = (LinearLayout) this.findViewById(R.id.nav_btn_layout);
		epubBack = (RelativeLayout) this.findViewById(R.id.epub_back);
		bookNameView.setText(bookName);
		// The back arrow finishes with result code 10000 instead of RESULT_OK and carries no
		// chapter.
		epubBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),CMEpubReaderActivity.class);
				CMEpubTreesActivity.this.setResult(10000, intent);
				CMEpubTreesActivity.this.finish();
			}
		});
		navBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the tab already shown does nothing beyond setting curView again.
				if(curView != 0){
					navSelectionBar.setVisibility(View.VISIBLE);
					bkmarkSelectionBar.setVisibility(View.INVISIBLE);
					nav.setTextColor(Color.parseColor("#0284CB"));
					bkmark.setTextColor(Color.parseColor("#E8E8E8"));
					changeContent(0);
					// The paging bar comes back only for books with more than one page, matching
					// initPagingView.
					if(totalSize>1){
						pageProgressLayout.setVisibility(View.VISIBLE);
					}
					if(menuLayout!=null&&menuLayout.getVisibility() == View.VISIBLE){
						dimissMenuLayout();
					}
				}
				curView = 0;
			}
		});
		// Switching to bookmarks hides the paging bar and builds the bookmark list the first time.
		// After that the existing list is shown again through changeContent.
		bkmarkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curView != 1){
					nav.setTextColor(Color.parseColor("#E8E8E8"));
					bkmark.setTextColor(Color.parseColor("#0284CB"));
					navSelectionBar.setVisibility(View.INVISIBLE);
					bkmarkSelectionBar.setVisibility(View.VISIBLE);
					if(pageProgressLayout!=null){
						pageProgressLayout.setVisibility(View.GONE);
					}
					// A null bookMarkListView means no bookmarks were found on the last load, so
					// the DAO is queried again.
					if(bookMarkListView!=null){
						changeContent(1);
					}else{
						initBookMarkLayout();
					}
					curView=1;
				}
			}
		});
		delMark =(Button) findViewById(R.id.delete_bkmark_menu);
		cancelDelMark =(Button) findViewById(R.id.cancel_delete_bkmark_menu);
		cancelDelMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dimissMenuLayout();
			}
		});
		delMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A bookmark is deleted only when a long press chose one; the list is then read
				// again from the DAO.
				if(delMarkIndex != -1){
					BookmarkVo bkVo = bookMarks.get(delMarkIndex);
					if(bkVo!=null){
						dao.deleteBookMark(bkVo);
						bookMarks = dao.getBookVOById(String.valueOf(bookId));
						if(bookMarks == null ||bookMarks.size()<=0){
							initNoBkMarkLayout();
						}else{
							// The adapter reads the bookMarks field, so the freshly loaded list
							// shows after this notify.
							bookMarkListAdapter.notifyDataSetChanged();
						}
					}
				}
				// The menu closes and the selection clears whether or not anything was deleted.
				dimissMenuLayout();
			}
		});
	
	}
}
