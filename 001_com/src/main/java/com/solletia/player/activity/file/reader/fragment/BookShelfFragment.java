/*
 * Shows the user's books as a shelf page and keeps that list in step with download events. When
 * the page view is built, it either hands the view to a built-in reader (when that reader is
 * available or CM registration is needed) or binds the list and adapter directly. The built-in
 * path binds the shelf later, through startReadCallback. The book list is read from BookDao once
 * on a worker thread and posted to handler, which puts it into the adapter on the main thread.
 * Download callbacks then add, refresh or remove single adapter entries, and onDestroy undoes the
 * listener and receiver registrations made in onCreate and saves the entry counters.
 */
package com.solletia.player.activity.file.reader.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.R;
import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.file.reader.bookshelf.BookShelfAdapter;
import com.solletia.player.config.AppConfig;
import com.solletia.player.core.proxy.StatsReporter;
import com.solletia.player.utils.Log;
import com.solletia.player.widget.ActionBarConfig;
import com.solletia.player.widget.ListItemData;
import com.solletia.reader.activity.file.reader.BookShopActivity;
import com.solletia.reader.activity.file.reader.BuiltInReader;
import com.solletia.reader.activity.file.reader.StartReadCallback;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookNavigator;
import com.solletia.reader.core.book.BookRepository;
import com.solletia.reader.core.book.CmReaderUtils;
import com.solletia.reader.core.book.LoginStatusReceiver;
import com.solletia.reader.core.book.StatOrderReceiver;
import com.solletia.reader.core.book.download.BookDownloadListener;
import com.solletia.reader.core.book.download.BookDownloadManager;
import com.solletia.reader.core.book.download.BookImageLoader;
import com.solletia.reader.core.book.download.DownloadIoThread;
import com.solletia.reader.core.bookshelf.db.BookDao;
import com.solletia.reader.widget.BookShelfListView;
import com.solletia.reader.widget.GuideArrowTipView;
import com.zalratec.epubreader.cm.phonetoken.PhoneTokenGetter;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A page fragment that also receives download events for books. Its behaviour rests on three
 * flags: isBuiltInBookMode (reader or shelf), editMode (selection bar shown) and initialized (list
 * already requested).
 */
public class BookShelfFragment extends BasePageFragment implements BookDownloadListener {
    private static final String TAG = "BookShelfFragment";
    
    public static boolean isBookShelfShown = false;
    
    private BookShelfListView listView;
    
    private LinearLayout editModeLayout;
    private Button detailButton;
    private Button deleteButton;
    private Button endButton;
    /**
     * Set by enterEditMode and cleared by exitEditMode. While true, openBookShop does nothing,
     * shouldIntercept returns true and the back key leaves edit mode instead of the page.
     */
    private boolean editMode = false;
    
    /**
     * Assigned in createActionBarConfig to the right-hand item, so that every
     * setActionBarButtonEnabled call greys or restores that same item.
     */
    ListItemData bookCityButton;
    /**
     * Stays null until bindViews runs, which on the built-in reader path happens only after
     * onStartRead. That is why the download callbacks and receivers check it for null. Each
     * bindViews call replaces it with a new adapter.
     */
    BookShelfAdapter bookShelfAdapter;
    
    /** 内嵌阅读器 */
    private BuiltInReader builtInReader;
    
    /**
     * Chooses what handleIntoPage does: resume the reader when true, load the shelf list when
     * false. It is set in setupView and cleared by onStartRead or switchToNormalMode.
     */
    boolean isBuiltInBookMode = false;
    
    /** 页面已经被初始化 */    
    private boolean initialized;
    
    /**
     * Start of the view-building timing that onCreatePageView logs.
     */
    public long loadStartTime = 0;
    
    private ImageView guideFrame = null;
    private GuideArrowTipView guideArrowTips = null;
    /**
     * Written by the initData worker thread and read on the main thread by loadShelf. When it is
     * still null there, loadShelf gives the adapter an empty list instead.
     */
    List<Book> books = null;   
    private StatOrderReceiver statOrderReceiver = null;
    private LoginStatusReceiver loginStatusReceiver = null;
    /** 进入书架的次数 */
    private int intoPageCount = 0;
    /** 按钮逛书城的次数 */
    private int entrysByBtnMode = 0;
    /** 增加入口进入书城的次数 */
    private int entrysByAddMode = 0;
    
    /** 启动阅读成功的回调函数 */
    public StartReadCallback startReadCallback = new StartReadCallback() {
        
        // Does not reset initialized, so initData below loads the list only if no earlier call has
        // set that flag. In built-in mode, handleIntoPage never calls initData, so the flag is
        // normally still false here.
        @Override
        public void onStartRead() {
            // Leaving built-in mode: the shop button is re-enabled, the shelf views are bound, and
            // then the book list is loaded, in that order. initData needs the adapter that
            // loadShelf creates.
            isBuiltInBookMode = false;
            setActionBarButtonEnabled(bookCityButton, true);
            
            loadShelf(getView());
            
            initData();
            Log.d(TAG, "initData(), from StartReadCallBack.");
        }
    };
    
    /**
     * 判断书城是否可用
     */
    public boolean isBookShopAvailable() {        
        return com.solletia.reader.core.module.ModuleManager.isModuleEnabled(getActivity(), 2, true);
    }

    /**
     * 判断内嵌的阅读器是否可用
     */
    private boolean isBuiltInReaderAvailable() {
        // setupView enters built-in mode when this returns true, or when isNeedCmRegister does.
        return com.solletia.reader.core.module.ModuleManager.isModuleEnabled(getActivity(), 1, true);
    }
    
    /**
     * isNeedCmRegister 判断是否需要进行注册
     */
    private boolean isNeedCmRegister () {
        // Stays false when the CM reader is disabled; PhoneTokenGetter is consulted only when it
        // is enabled.
        boolean isNeed = false;
        if(CmReaderUtils.isCmReaderEnabled(getActivity())){
            PhoneTokenGetter getter = new PhoneTokenGetter(getActivity());
            isNeed = getter.isNeedToRegister();
            Log.i(TAG, "isNeedCmRegister>>>isNeedToRegister=" + isNeed);
        }
        return isNeed;
    }
    
    /**
     * 切换到通用模式
     */
    private void switchToNormalMode() {
        isBuiltInBookMode = false;
        
        setActionBarButtonEnabled(bookCityButton, true);
        
        // Turns off the same module id that isBookShopAvailable queries, after re-enabling the
        // shop button.
        com.solletia.reader.core.module.ModuleManager.setModuleEnabled(getActivity(), 2, false);
    }

    /**
     * 界面初始化的主要方式
     * 
     */
    final void initData() {
        Log.d(TAG, "initData>>>mIsInit=" + initialized);
        // Nothing in this class sets initialized back to false, so only the first call per
        // fragment instance can start a load. Later onIntoPage or onResume calls return here.
        if (initialized) {
            return;
        }
        initialized = true;
        // A load is started only when the adapter exists and holds no books. A shelf already
        // filled, for example by onDownloadAdd, is left as it is.
        if (bookShelfAdapter != null
                && bookShelfAdapter.getBooks().size() == 0) {
            // The database read runs off the main thread. The result goes through handler, which
            // was created on the main thread, because the adapter may only be changed there.
            new Thread() {
                public void run() {
                    // Checked again inside the thread. If books reached the adapter in the
                    // meantime, the DAO is skipped and the message carries whatever the books
                    // field already holds.
                    if (bookShelfAdapter.getBooks() == null
                            || bookShelfAdapter.getBookCount() == 0){
                        books = BookDao.getInstance(getActivity()).getAllBooks();
                    }
                    // No what code is set, so what is 0, the same value updateBook sends; handler
                    // tells the two apart only by whether obj is null.
                    Message msg = new Message ();
                    msg.obj = books;
                    handler.sendMessage(msg);
                };
            }.start();
        }
    }
    
    private void handleIntoPage() {
        Log.d(TAG, "intoPage!! IsBuiltInbookMode :" + isBuiltInBookMode);
        if (!isBuiltInBookMode) {
            initData();
            Log.d(TAG, "initData(), from onIntoPage.");
        } else {
            resumeBuiltInReader();
        }
        // Counts every entry path, and onDestroy saves the total as a statistic.
        intoPageCount++;
    }
    
    /**
     * Any message causes a redraw. A non-null obj also replaces the adapter's list, while a null
     * obj (as sent by updateBook) only refreshes the rows already shown.
     */
    Handler handler = new Handler() {
      public @Override
    void handleMessage(Message msg) {
          if (msg.obj != null)
          {
              // Unchecked cast: any sender that sets obj, including users of getHandler, must pass
              // a List of Book.
              bookShelfAdapter.setBooks((List<Book>) msg.obj);
          }
          bookShelfAdapter.notifyDataSetChanged();
          super.handleMessage(msg);
      };  
    };

    /**
     * 恢复内嵌的阅读器
     */
    private void resumeBuiltInReader() {
        // Does nothing on the shelf path or before setupView has created the reader; onStart and
        // handleIntoPage both call it.
        if (isBuiltInBookMode && builtInReader != null) {
            builtInReader.resume();
        }
    }
    
    private void setupCmEpubReaderPath(String path) {
        Log.i("BookShelfFragment", "setupCmEpubReaderPath>>>path=" + path);
        // A static field, so the path applies to all reader code that reads FBReaderAppOptions.
        // onCreate sets it before ReaderApi.init.
        FBReaderAppOptions.PREFS_FILE_PATH = path;
    }

    private void setupBuiltInView(View view) {
    }

    private void updateBook(final Book book) {
        if (isAdded() && bookShelfAdapter != null) {
            // Download events may carry a different Book instance, so the adapter's entry is
            // looked up by id and updated in place. Books not on the shelf are ignored.
            Book item = bookShelfAdapter.getBook(book.getBookid());
            if (item != null) {
                item.updateBook(book);
                // Removing every pending message and callback collapses a burst of download
                // updates into one redraw. It also drops a pending message that carries the list
                // loaded by initData.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Lets other code post to the same main-thread handler; a non-null obj must follow the list
     * rule in handleMessage.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * The start, pending and non-delete stop events all go through this to updateBook.
     */
    private void refreshBook(Book book) {
        updateBook(book);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Consumes the back press only to leave edit mode; otherwise returning false lets the host
        // handle it.
        if (isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    };
    
    /**
     * 删除二次确认
     */
    public void showDeleteConfirm() {
        // Asks before deleting. The positive button passes each checked book to the download
        // manager. Adapter entries are not removed here; in the shown code, removal happens in
        // onDownloadStop.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.book_delete_book)
                .setMessage(R.string.confrim_delete_book)
                .setPositiveButton(R.string.book_confrim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        
                        if (bookShelfAdapter != null) {
                            List<Book> list = bookShelfAdapter.getCheckedBooks();
                            for (Book book : list) {
                                BookDownloadManager.getInstance(getActivity()).deleteBook(book, true);
                            }

                            // Skipped when there is no adapter, but the dialog is dismissed either
                            // way.
                            exitEditMode();
                        }
                        
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.book_cancel, null).create().show();
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // 禁用滑动
        setSlideEnabled(false);
        // 禁止拖拽
        setDragEnabled(false);
        // 禁止按钮
        setActionBarButtonEnabled(bookCityButton, false);
        // Slide, drag and the shop button are disabled on every call, but the adapter and the
        // bottom bar change only on the first entry.
        if (!editMode) {
            editMode = true;
            if (bookShelfAdapter != null) {
                bookShelfAdapter.setEditMode(editMode);
            }
            if (editModeLayout != null) {
                editModeLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // 恢复滑动
        setSlideEnabled(true);
        // 恢复拖拽
        setDragEnabled(true);
        // 恢复按钮
        setActionBarButtonEnabled(bookCityButton, true);
        // The reverse of enterEditMode. Slide, drag and the button are restored even when edit
        // mode was already off.
        if (editMode) {
            editMode = false;
            if (bookShelfAdapter != null) {
                bookShelfAdapter.setEditMode(false);
            }
            if (editModeLayout != null) {
                editModeLayout.setVisibility(View.GONE);
            }
        }
    }
    
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public String getPageTag() {
        return null;
    }
    
    @Override
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The logged result is the time spent inflating the layout and running setupView. For
        // example, a start of 1000 and an end of 1250 log result:250.
        loadStartTime = System.currentTimeMillis();
        Log.e("BookShelfFragment", "start Time:"+System.currentTimeMillis());
        // Inflated with a null root, so the layout's root LayoutParams are not resolved against
        // container.
        View view = inflater.inflate(R.layout.book_shelf, null);
        setupView(view);
        long currentTime = System.currentTimeMillis();
        Log.e("BookShelfFragment", "end Time:"+currentTime+" result:"+(currentTime-loadStartTime));
        return view;
    }
    
    @Override
    public void onIntoPage(Context context) {
        super.onIntoPage(context);
        Log.d(TAG, "onIntoPage!! IsBuiltInbookMode :" + isBuiltInBookMode);
        // onResume also calls handleIntoPage while this is the current page, so one visit can
        // raise intoPageCount twice; the initialized guard keeps the list from loading twice.
        handleIntoPage();
    };
    
    /**
     * setupViews
     */
    public void setupView(View view) {
        
        // 初始化内嵌阅读器相关
        com.solletia.reader.core.book.BuiltInReaderManager.getInstance().init(getActivity());
        // Short-circuit: registration is not checked when the built-in reader is already
        // available.
        boolean isCmReady = isBuiltInReaderAvailable() || isNeedCmRegister();
        
        if (isCmReady) {
            isBuiltInBookMode = true;
            // 禁用书城按钮
            setActionBarButtonEnabled(bookCityButton, false);
            
            // On this branch the shelf views are not bound and the adapter stays null until
            // startReadCallback runs loadShelf.
            builtInReader = new BuiltInReader(getActivity(), view);
            // 设置启动阅读成功的回调函数
            builtInReader.setStartReadCallback(startReadCallback);
        } else {
            // 通用流程
            isBuiltInBookMode = false;
            
            // On the shelf path the views and adapter exist before any initData call, so initData
            // can start its load.
            loadShelf(view);
        }
    }
    
    /**
     * 点击书城按钮
     */ 
    @Override
    public void onActionBarButtonClicked(ListItemData listData ) {
        Log.v(TAG, "onActionBarButtonClicked " + listData.getId());
        // Only id 1 opens the shop, counted as a button entry; every other id is ignored.
        switch (listData.getId()) {
        case 1:
            openBookShop(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * updateBookItem
     */
    public void updateBookItem(Book book) {
        
        // Rows are tagged with the book id. A row that is not currently on screen is not found, so
        // its checked state is not toggled here.
        View v = listView.findViewWithTag(book.getBookid());
        if (v != null) {
            bookShelfAdapter.toggleChecked(book, v);
        }
        // The selection count decides the bottom bar. With 0, edit mode ends and both buttons
        // hide. With 1, delete shows, and detail shows unless the book is a package. With 2 or
        // more, only delete shows, because detail opens a single book.
        int selectedCount = bookShelfAdapter.getCheckedCount();
        if (selectedCount == 0) {
            exitEditMode();
            deleteButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
        } else if (selectedCount == 1) {
            // Relies on getSingleCheckedBook returning a book whenever the count is exactly 1.
            if (bookShelfAdapter.getSingleCheckedBook().isBookPackage()) {
                detailButton.setVisibility(View.GONE);
            } else {
                detailButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onLeavePage(Context context) {
        super.onLeavePage(context);
        
        // Runs on every page exit, not just on destroy.
        BookImageLoader.release();
    }
    
    /**
     * loadShelf 正常化书架.
     */
    public void loadShelf(View view) {
        
        // Trace of the button state: when the shop is available, it is enabled, then disabled,
        // then enabled again by switchToNormalMode; otherwise it is enabled once. Either way it
        // ends enabled.
        setActionBarButtonEnabled(bookCityButton, true);
        if (isBookShopAvailable()) {
            
            setActionBarButtonEnabled(bookCityButton, false);

            setupBuiltInView(view);
            switchToNormalMode();
        }

        // Creates a new adapter, so any books or checked state held by an earlier adapter are
        // dropped.
        bindViews(view);

        // 赋予适配器
        if (books == null) {
            books = new ArrayList<Book>();
        }
        bookShelfAdapter.setBooks(books);
        // 数据改变，则通知一下
        bookShelfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadStart(Book book) {
        // Download events can arrive while the fragment is detached; isAdded keeps them from
        // touching views or resources then.
        if (isAdded()) {
            Log.v(TAG, "onStart(), bookName:" + book.getTitle()
                    + " status:" + book.getStatus());
            
            refreshBook(book);
        }
    }

    @Override
    public ActionBarConfig createActionBarConfig() {
        
        ActionBarConfig config = new ActionBarConfig();
        config.type = 1;
        
        config.title = PlayerApplication.getResString(com.solletia.player.R.string.file_reader_module_title);

        // 左按钮
        ListItemData itemLeft = new ListItemData(0, 0);
        config.leftItem = itemLeft;

        // This item is cached below as bookCityButton, and its click reaches
        // onActionBarButtonClicked.
        ListItemData itemRight = new ListItemData(1, 4);
        itemRight.title = PlayerApplication.getResString(R.string.file_top_btn_book_city);
        itemRight.icon = PlayerApplication.getInstance().getResources().getDrawable(R.drawable.ic_book);
        // 缓存书城按钮，用于禁用时灰掉
        bookCityButton = itemRight;
        
        config.rightItem = itemRight;
        return config;
    }
    
    public void bindViews(View view) {
        editModeLayout = (LinearLayout) view.findViewById(R.id.linEditModelLayout);
        detailButton = (Button) view.findViewById(R.id.btnDetail);
        deleteButton = (Button) view.findViewById(R.id.btnDelete);
        endButton = (Button) view.findViewById(R.id.btnEnd);
        
        guideFrame = (ImageView)view.findViewById(R.id.guide_frame);
        guideArrowTips = (GuideArrowTipView)view.findViewById(R.id.guide_arrowTips);
        ((ViewGroup) view.findViewById(R.id.book_shelf_first)).removeAllViews();
        ((ViewGroup) view.findViewById(R.id.book_shelf_first)).setVisibility(View.GONE);
        listView = (BookShelfListView) view.findViewById(R.id.listView);
        // A transparent selector removes the list's default pressed and focus highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        bookShelfAdapter = new BookShelfAdapter(getActivity(), BookShelfFragment.this);
        listView.setAdapter(bookShelfAdapter);
        
        // One listener serves all three buttons and dispatches on the view id.
        detailButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        endButton.setOnClickListener(clickListener);
    }

    @Override
    public void onDownloadUpdate(Book book) {
        if (isAdded()) {
            Log.v(
                    TAG,
                    "onUpdate(), bookName:" + book.getTitle()
                            + " status:" + book.getStatus() + " progress:"
                            + book.getPercentInt());
            
            // Sent for each progress step; updateBook merges bursts of these into one redraw.
            updateBook(book);
        }
    }


    @Override
    public void onDownloadStop(Book book) {
        if (isAdded() && bookShelfAdapter != null) {
            Log.v(TAG, "onStop(), bookName:" + book.getTitle()
                    + " status:" + book.getStatus() + " progress:"
                    + book.getPercentInt());
            
            // 卸载的时候进行item的删除处理
            if (book.getStatus() == 198) {
                // The entry is removed by id and the list redrawn. If no entry matches, a failure
                // toast naming the book is shown instead.
                Book item = bookShelfAdapter.getBook(book.getBookid());
                if (item != null) {
                    bookShelfAdapter.removeBook(item);
                    // 数据改变，则通知一下
                    bookShelfAdapter.notifyDataSetChanged();
                    // Once the last book is gone, edit mode ends, so the selection bar does not
                    // stay over an empty shelf.
                    if (bookShelfAdapter.getBooks() != null
                            && bookShelfAdapter.getBookCount() == 0) {
                        if (editMode) {
                            exitEditMode();
                        }
                    }
                } else {
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(R.string.book_delete_kuo)
                                    + book.getTitle()
                                    + getResources().getString(R.string.book_kuo_fail_retry), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                refreshBook(book);
            }
        }
    }

    @Override
    public void onDownloadAdd(Book book) {
        if (isAdded() && bookShelfAdapter != null) {
            Log.v(TAG, "onAdd(), bookName:" + book.getTitle()
                    + " status:" + book.getStatus());
                
            // hasBook matches by id, so a book already on the shelf is updated rather than added a
            // second time.
            if (!hasBook(book)) {
                // 本地不存在，则进行本地的数据添加，即时更新一下
                bookShelfAdapter.addBook(book);
                // 数据改变，则通知一下
                bookShelfAdapter.notifyDataSetChanged();
            } else {
                // 本地存在，则进行更新处理
                updateBook(book);
            }
        }
    }

    @Override
    public void onDownloadPending(Book book) {
        if (isAdded()) {
            Log.v(TAG, "onPending(), bookName:" + book.getTitle() + " status:" + book.getStatus());
            
            refreshBook(book);
        }
    }

    /**
     * hasBook
     */
    public boolean hasBook(Book book) {
        // Returns false while the adapter is not yet bound, so an unbound shelf counts as empty.
        return bookShelfAdapter != null && bookShelfAdapter.getBook(book.getBookid()) != null;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.btnDetail) {
                if (bookShelfAdapter != null) {
                    // May be null when no single book is checked, in which case nothing opens.
                    Book book = bookShelfAdapter.getSingleCheckedBook();
                    if (book != null) {
                        // 进入详情
                        BookNavigator.open(getActivity(), book, 1);
                    }
                }
            } else if (v.getId() == R.id.btnDelete) {
                // Deletion always goes through the confirmation dialog.
                showDeleteConfirm();

            } else if (v.getId() == R.id.btnEnd) {
                exitEditMode();
            }
            
        }
    };

    /***
     * 进入书城
     */
    public void openBookShop(boolean fromButton) {
        // 内嵌阅读器模式或编辑模式，按钮无效
        if (isBuiltInBookMode || editMode) {
            // Counters rise only when the shop activity is really started. For example, three
            // button taps give entrysByBtnMode 3, which onDestroy reports with type 1.
            return;
        }
        if (fromButton) {
            entrysByBtnMode++;
        } else {
            entrysByAddMode++;
        }
        startActivity(new Intent(getActivity(), BookShopActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set path for CM reader files
        setupCmEpubReaderPath(AppConfig.getCmReaderPath());
        // 初始化阅读模块
        com.solletia.reader.core.api.ReaderApi.init(getActivity().getApplicationContext());
        
        // 初始化IO线程
        new DownloadIoThread(getActivity());
        // Paired with removeListener in onDestroy; until then, every download event reaches this
        // fragment.
        BookDownloadManager.getInstance(getActivity()).addListener(this);
        
        // 注册接收源自阅读器的"从书架刷新最近阅读时间"广播
        IntentFilter intentFilter = new IntentFilter(
                "android.receiver.refresh.book.rencen");
        // Registered on the activity, so it must be unregistered on that same activity, which
        // onDestroy does.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
        
        statOrderReceiver = new StatOrderReceiver();
        getActivity().registerReceiver(statOrderReceiver,
                new IntentFilter("android.book.STAT.ORDER_RECEIVER"));
        
        loginStatusReceiver = new LoginStatusReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("COM.QVOD.PLAYER.ACTION.LOGIN");
        loginFilter.addAction("QVODPLAYER.BROADCAST.LOGGED_OUT_ACTION");
        getActivity().registerReceiver(loginStatusReceiver,
                loginFilter);
        
        BookRepository.init(getActivity());
    }

    @Override
    public void onDestroy() {
        // 释放阅读模块
        com.solletia.reader.core.api.ReaderApi.release();
        super.onDestroy();
        try {
            // Failures while removing the listener or receivers are ignored, so the statistics
            // below are still saved.
            BookDownloadManager.getInstance(getActivity()).removeListener(this);
            getActivity().unregisterReceiver(refreshReceiver);
            getActivity().unregisterReceiver(statOrderReceiver);
            getActivity().unregisterReceiver(loginStatusReceiver);
        } catch (Exception e) {
        }
        //保存统计数据
        
        StatsReporter.getInstance().saveStatIntoBookShelf(getActivity(), intoPageCount);
        Log.i(TAG, "onDestroy>>>entrysByBtnMode="+entrysByBtnMode+",entrysByAddMode="+entrysByAddMode);
        // A counter of zero saves nothing. Button entries are reported with type 1 and add entries
        // with type 2.
        if (entrysByBtnMode > 0) {
            Log.i(TAG, "onDestroy>>>saveStatOpenBookShop entrysByBtnMode="+entrysByBtnMode);
            StatsReporter.getInstance().saveStatOpenBookShop(getActivity(), 1, entrysByBtnMode);
        }
        if (entrysByAddMode > 0) {
            Log.i(TAG, "onDestroy>>>saveStatOpenBookShop entrysByAddMode="+entrysByAddMode);
            StatsReporter.getInstance().saveStatOpenBookShop(getActivity(), 2, entrysByAddMode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume!! IsBuiltInbookMode :" + isBuiltInBookMode);
        
        // Re-entry on resume counts only when this page is the one shown.
        if (isCurrentPage()) {
            handleIntoPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()");
        
        // Resumes the built-in reader whenever the fragment becomes visible; on the shelf path
        // nothing happens.
        resumeBuiltInReader();
    }

    /**
     * Reports true while in edit mode, in line with enterEditMode disabling slide and drag.
     */
    @Override
    public boolean shouldIntercept() {
        // 是编辑模式，则拦截
        return isEditMode();
    }
    
    // 接收源自阅读器的"从书架刷新最近阅读时间"广播
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; the filter registered in onCreate admits only the refresh
            // action.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action
                    .equals("android.receiver.refresh.book.rencen")) {
                // An id of -1 means the extra is missing, and nothing changes. The flag is set on
                // the adapter's own entry for that id, which is then passed to markRecentlyRead.
                int bookid = intent.getIntExtra("bookId", -1);
                if (bookid != -1 && bookShelfAdapter != null) {
                    Book book = bookShelfAdapter.getBook(bookid);
                    if (book != null) {
                        book.setRecentlyRead(true);
                        bookShelfAdapter.markRecentlyRead(book);
                    }
                }
            }
        }
    };
}
