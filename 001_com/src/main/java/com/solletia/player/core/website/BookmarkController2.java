/*
 * Keeps one shared instance that ties the local bookmark tables, a remote bookmark API and the UI
 * listener lists together. Many public methods only queue a Runnable through runAsync; that task
 * later calls one of the package-private methods here, which read and write the DAOs and post
 * requests. BookmarkApi reports results back through the BookmarkListener callbacks, which write
 * server data into the bookmark table and then call reloadBookmarks. A loaded list goes to the
 * main thread as a MainThreadTask with action 3. Shared state includes bookmarkCount,
 * autoAddCount, pendingUrls and lazily created listener lists; destroy drops the DAOs and context,
 * so later null-checked calls do nothing.
 */
package com.solletia.player.core.website;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.client.BookmarkApi;
import com.solletia.player.core.api.client.BookmarkListener;
import com.solletia.player.core.api.mapping.params.AddBookmarkParam;
import com.solletia.player.core.api.mapping.params.AddBookmarksParam;
import com.solletia.player.core.api.mapping.params.DelBookmarkParam;
import com.solletia.player.core.api.mapping.params.DelBookmarksParam;
import com.solletia.player.core.api.mapping.params.EditBookmarkParam;
import com.solletia.player.core.api.mapping.params.UploadBookmarkRequest;
import com.solletia.player.core.api.mapping.params.UploadBookmarksRequest;
import com.solletia.player.core.api.mapping.result.AddBookmarkData;
import com.solletia.player.core.api.mapping.result.AddBookmarkResult;
import com.solletia.player.core.api.mapping.result.AddBookmarksResult;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.mapping.result.RecommendBookmark;
import com.solletia.player.core.api.mapping.result.SynBookmarkData;
import com.solletia.player.core.api.mapping.result.UploadBookmark;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.core.db.dao.BookmarkDao;
import com.solletia.player.core.db.dao.PlaySiteHistoryDao;
import com.solletia.player.core.db.dao.SynBookmarkDeleteDao;
import com.solletia.player.core.db.model.TaskInfo;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.privacy.PrivateSiteChecker;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.core.website.converter.BookmarkConverter;
import com.solletia.player.utils.BaseAsyncController;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.json.JsonDataParser;
import com.solletia.player.widget.adapter.data.BookmarkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹的数据中心
 * 1. 维护收藏夹数据
 * 2. 整合收藏夹的各项数据操作
 */
public class BookmarkController2 extends BaseAsyncController implements BookmarkListener {
    /**
     * Holds the size of the last loaded list, set in loadBookmarks. addLocalBookmark
     * pre-increments it to get the next index_num, and onBookmarksSynced passes it to
     * insertSynBookmarks. For example, after 4 bookmarks load, the next local add gets index 5 and
     * the count becomes 5.
     */
    int bookmarkCount;
    int pendingSyncCount = 0;

    /**
     * Counts bookmarks added by addLocalBookmark. restoreUnsynced sets it from the hidden-bookmark
     * count and pauseSync sets it to 0, and each change is broadcast. It is volatile, so a write
     * on one thread is visible to reads in getAutoAddCount and pauseSyncIfActive on another.
     */
    volatile int autoAddCount = 0;

    BookmarkDao bookmarkDb;
    PlaySiteHistoryDao historyDb;
    /**
     * Read from ConfigStore key 20 (default true) and written back by setAutoSaveEnabled. When
     * true, addLocalBookmark runs the private-site check and restoreUnsynced reloads pendingUrls
     * from the database.
     */
    private boolean autoSaveEnabled = false;
    // 待标示为收藏夹数据列表
    private List<String> pendingUrls;

    private BookmarkApi apiClient;
    /**
     * Stores the server ids and owners of bookmarks whose remote delete did not succeed;
     * syncBookmarks sends them again as one batch.
     */
    private SynBookmarkDeleteDao deletedDb;
    // 收藏夹结果监听器列表
    private ArrayList<BookmarkResultListener> addListeners;
    // 收藏夹纠错监听器列表
    private ArrayList<BookmarkUpdateListener> correctListeners;
    // 收藏夹删除监听器列表
    private ArrayList<IndexChangeListener> deleteListeners;

    // 收藏夹监听器列表
    private ArrayList<BookmarkChangeListener> editListeners;
    // 收藏夹加载监听器
    private ArrayList<BookmarkListLoadListener> loadListeners;
    // 收藏夹修改监听器列表
    private ArrayList<BookmarkLoadListener> updateListeners;
    Context context;
    private static BookmarkController2 instance;

    // Offline request upload flag.
    private boolean offlineUploadPending = true;

    /**
     * Registering itself as the API listener routes upload, sync and recommendation results into
     * the on... callbacks of this class.
     */
    private BookmarkController2(Context context) {
        super(context);
        this.context = context;
        bookmarkDb = new BookmarkDao(this.context);
        historyDb = new PlaySiteHistoryDao(this.context);
        deletedDb = new SynBookmarkDeleteDao(this.context);
        apiClient = new BookmarkApi();
        apiClient.setListener(this);

        // 读取自动收藏标示
        autoSaveEnabled = ConfigStore.getBoolean(
                this.context, 20, true);
    }

    /**
     * The method is synchronized, so two first callers cannot each build an instance. Only the
     * context from the first call is kept; later contexts are ignored until release clears the
     * instance.
     */
    public static synchronized BookmarkController2 getInstance(Context context) {
        Logger.debug("BookmarkController", "getInstance context:" + context + " tid:" + Thread.currentThread().getId());

        if (instance == null) {
            instance = new BookmarkController2(context);
        }

        return instance;
    }

    /**
     * Calls destroy first so the old instance drops its listeners, DAOs and context; the next
     * getInstance then builds a new controller.
     */
    public static void release() {
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }

    /**
     * Each notify method loops over its list only if that list exists. Lists are null before the
     * first matching add call and after destroy.
     */
    void notifyDeleted(final int position) {
        if (deleteListeners != null) {
            for (IndexChangeListener listener : deleteListeners) {
                listener.onIndexChanged(position);
            }
        }
    }


    void notifyEdited(final int position,
                      final BookmarkModel bookmark) {
        if (editListeners != null) {
            for (BookmarkChangeListener listener : editListeners) {
                listener.onBookmarkChanged(position, bookmark);
            }
        }
    }

    /**
     * 设置ID重置状态，异步方法
     */
    void updateStatusById(long id) {
        // Reads the field once, so the null check and the update use the same reference; destroy
        // sets the field to null.
        BookmarkDao bookmarkDb = this.bookmarkDb;
        if (bookmarkDb != null) {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // A positive id resets just that row to status 0. Any other id, such as the -1 from
            // resetBookmarkStatus(null), resets every row whose status is 2.
            if (id > 0) {
                bookmarkDb.updateBookmarkByColumn("_id",
                        String.valueOf(id), values);
            } else {
                bookmarkDb.updateBookmarkByColumn("status",
                        String.valueOf(2), values);
            }
        }
    }

    /**
     * 保存网络同步的收藏夹
     */
    private void saveSynAddedBookmark(AddBookmarkData bookmark,
                                      BookmarkDao dao) {
        if (bookmark != null && dao != null) {
            Logger.debug("BookmarkController", "onBookmarkSynAdd: " + bookmark.bookmark_id);
            // Matches the local row by site_url and stores the server bookmark id, icon URL and
            // real name from the response.
            dao.updateBookmarkInfo(bookmark.site_url, bookmark.bookmark_id,
                    bookmark.icon_url, bookmark.real_name);
        }
    }

    /**
     * 保存收藏夹上传结果
     */
    private void saveUploadedBookmark(UploadBookmark bookmark,
                                      BookmarkDao dao) {
        if (bookmark != null && dao != null) {
            Logger.debug("BookmarkController", "onBookmarkUpload name: " + bookmark.realName);
            // Uploaded sites are written with bookmark id 0L, so these rows carry no server id.
            dao.updateBookmarkInfo(bookmark.siteUrl, 0L, bookmark.iconUrl, bookmark.realName);
        }
    }

    /**
     * 更新数据库的收藏夹序号
     */
    void updateIndex(BookmarkDao dao, BookmarkModel bookmark) {
        // Writes the model's index into index_num of the row with the matching local _id.
        ContentValues values = new ContentValues();
        values.put("index_num", bookmark.index);
        dao.updateBookmarkByColumn("_id",
                String.valueOf(bookmark.id), values);

    }

    /**
     * 编辑收藏夹同步请求
     */
    void syncEditBookmark(BookmarkModel bookmark, BookmarkDao dao) {
        // Only bookmarks with an owner are sent, and the request is posted only when a session
        // exists. Without a session, synResult stays false and the row is written with is_syned 0.
        String sessionId = getUserSession();
        if (bookmark != null && bookmark.owner != null) {
            boolean synResult = false;
            EditBookmarkParam param = BookmarkConverter.toEditParam(bookmark, sessionId);
            String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);
            if (jsonString != null) {
                if (sessionId != null) {
                    synResult = apiClient.postRequest(7,
                            jsonString, new JsonDataParser(BaseResult.class));
                }

                Logger.debug("BookmarkController", "synResult: " + synResult);

                ContentValues values = new ContentValues();
                // is_syned is written even when no request was made, so the row records the
                // outcome of this attempt either way.
                values.put("is_syned", synResult ? 1 : 0);
                dao.updateBookmarkByColumn("_id",
                        String.valueOf(bookmark.id), values);
            }
        }
    }

    /**
     * 同步请求收藏夹
     */
    void syncAddBookmark(BookmarkModel bookmark,
                         BookmarkDao dao, boolean sync) {
        String sessionId = getUserSession();
        if (bookmark != null && bookmark.owner != null) {
            boolean synResult = false;
            AddBookmarkParam param = BookmarkConverter.toAddParam(bookmark, sessionId, sync);
            String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);
            if (jsonString != null) {
                if (sessionId != null) {
                    synResult = apiClient.postRequest(5,
                            jsonString, new JsonDataParser(AddBookmarkResult.class));
                }
                Logger.debug("BookmarkController", "synResult: " + synResult);

                // When sending fails for a bookmark that already has a server id, its local s_id
                // is set back to 0.
                if (!synResult && bookmark.serverId > 0) {
                    ContentValues values = new ContentValues();
                    values.put("s_id", 0);
                    dao.updateBookmarkByColumn("_id",
                            String.valueOf(bookmark.id), values);
                }
            }
        }
    }

    /**
     * 保存收藏夹
     */
    void addLocalBookmark(String url, final String title,
                          final int playCount) {
        BookmarkDao bookmarkDao = this.bookmarkDb;
        PlaySiteHistoryDao historyDao = this.historyDb;
        if (!StringUtils.isEmpty(url)
                && bookmarkDao != null && historyDao != null) {
            // The formatted URL is the key stored in both tables, while the icon field is built
            // from the host of the raw URL.
            final String siteUrl = StringUtils.formatUrl(url);
            final TaskInfo task = new TaskInfo();
            task.iconUrl = StringUtils.getHost(url);
            task.url = siteUrl;
            task.name = StringUtils.isEmpty(title) ? StringUtils
                    .getSiteName(task.url) : title;
            task.named = true;
            task.uploaded = true;
            task.playCount = playCount;
            task.property = 3;
            task.status = 1;
            task.realName = task.name;
            // Pre-incrementing places the new bookmark after the current list: with bookmarkCount
            // 4, indexNum becomes 5.
            task.indexNum = ++bookmarkCount;
            // The private-site check runs only when auto-save is on; otherwise the bookmark is
            // never marked sensitive.
            task.sensitive = autoSaveEnabled ? PrivateSiteChecker.isPrivateSite(siteUrl, null) : false;
            bookmarkDao.insertBookmark(task);
            historyDao.setBookmark(siteUrl, true);
            // Sensitive URLs are collected here so that applyPendingBookmarks can later set them
            // private and assign an owner.
            if (task.sensitive) {
                if (pendingUrls == null) {
                    pendingUrls = new ArrayList<String>();
                }
                pendingUrls.add(siteUrl);
            }
            // The count goes up once per insert and is broadcast at once, so receivers always get
            // the running total.
            autoAddCount++;
            sendAutoAddBroadcast(autoAddCount);
        }
    }

    /**
     * 同步所有收藏
     */
    private void syncBookmarks(String owner, String sessionId, BookmarkDao dao) {
        // 处理标记为本地删除的收藏夹记录
        List<Long> deletedBookmarks = deletedDb.queryBookmarkOpers(owner);
        // Step one of three: replay failed deletes, then unsent adds, then unsynced edits. Delete
        // records are cleared only when the server accepts the batch; otherwise they stay for the
        // next sync.
        if (deletedBookmarks != null && deletedBookmarks.size() > 0) {
            DelBookmarksParam param = new DelBookmarksParam();
            param.session_id = sessionId;
            param.bookmark_ids = deletedBookmarks;
            String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);

            // 读取同步的服务器返回结果
            if (apiClient.postRequest(9,
                    jsonString, new JsonDataParser(BaseResult.class))) {
                // 清除本地已同步删除的收藏夹记录
                deletedDb.deleteBookmarkOper(owner);
            }
        }
        // 处理没有同步到本地的添加操作
        List<TaskInfo> unSynedBookmarks = dao.querySynAddBookmarks(owner);
        // Unsent adds go in one batch request, and its boolean result is not checked here.
        if (unSynedBookmarks != null && unSynedBookmarks.size() > 0) {
            AddBookmarksParam param = BookmarkConverter.toAddBookmarksParam(unSynedBookmarks, sessionId);
            String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);

            // 读取同步的服务器返回结果
            apiClient.postRequest(6,
                    jsonString, new JsonDataParser(AddBookmarksResult.class));
        }
        // 处理没有同步到本地的编辑操作
        List<TaskInfo> unSynBookmarks = dao.queryUnsyncedBookmarks(owner);
        if (unSynBookmarks != null && unSynBookmarks.size() > 0) {
            List<String> synedUrls = new ArrayList<String>();
            // Edits are posted one at a time, and the URL of each accepted edit is collected. One
            // update then sets is_syned to 1 on all of them. An edit the server rejects keeps its
            // old flag.
            for (TaskInfo item : unSynBookmarks) {
                EditBookmarkParam param = BookmarkConverter.toTaskEditParam(item, sessionId);
                String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);
                // 读取同步的服务器返回结果
                if (apiClient.postRequest(7,
                        jsonString, new JsonDataParser(BaseResult.class))) {
                    synedUrls.add(item.url);
                }
            }
            if (synedUrls.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("is_syned", 1);
                dao.updateBookmarksByUrls("url", synedUrls, values);
            }
        }
    }

    void notifyAdded(final int position,
                     final BookmarkModel bookmark) {
        if (addListeners != null) {
            for (BookmarkResultListener listener : addListeners) {
                listener.onBookmarkResult(position, bookmark);
            }
        }
    }

    /**
     * 发送收藏广播
     */
    void sendAutoAddBroadcast(final int count) {
        // Receivers get the current auto-add count in the extra auto_add_bookmark_count; passing 0
        // tells them the count was cleared.
        Context context = this.context;
        if (context != null) {
            Intent intent = new Intent("QvodPlayer.AUTO_ADD_ADD_BOOKMARK_COUNT");
            intent.putExtra("auto_add_bookmark_count", count);
            context.sendBroadcast(intent);
        }
    }

    void notifyCorrected(final int position,
                         final BookmarkModel bookmark) {
        if (correctListeners != null) {
            for (BookmarkUpdateListener listener : correctListeners) {
                listener.onBookmarkUpdated(position, bookmark);
            }
        }
    }

    /**
     * 上传单个收藏网站
     */
    void uploadSite(String siteName, String siteUrl) {
        // Sends a request only when both the name and the URL are non-null.
        if (siteName != null && siteUrl != null) {
            UploadBookmarkRequest request = new UploadBookmarkRequest();
            request.setSiteName(siteName);
            request.setSiteUrl(siteUrl);
            apiClient.uploadBookmark(request);
        }
    }

    /**
     * 将待标示的收藏夹设为私有并归属当前用户
     */
    void applyPendingBookmarks(boolean enabled) {
        // The update needs all four: a DAO, a logged-in owner, a pending list and enabled set to
        // true. It sets property 1 and the owner on every pending URL, then reloads the list.
        BookmarkDao dao = this.bookmarkDb;
        String owner = getLoggedInOwner();
        List<String> urls = pendingUrls;
        if (dao != null && owner != null && urls != null && enabled) {
            ContentValues values = new ContentValues();
            values.put("property", 1);
            values.put("owner", getLoggedInOwner());
            dao.updateBookmarksByUrls("url", urls, values);
            loadBookmarks();
        }
        // The list is cleared whenever it exists, even when the update was skipped. For example,
        // with enabled false, three pending URLs are dropped without being changed.
        if (urls != null) {
            urls.clear();
        }
    }

    void notifyUpdated(final BookmarkModel bookmark) {
        if (updateListeners != null) {
            for (BookmarkLoadListener listener : updateListeners) {
                listener.onBookmarkLoaded(bookmark);
            }
        }
    }

    void deleteSyncBookmark(BookmarkModel model) {
        String sessionId = getUserSession();
        // Only bookmarks with an owner and a positive server id need a remote delete; purely local
        // ones are skipped.
        if (model != null && model.owner != null && model.serverId > 0) {
            boolean synResult = false;
            DelBookmarkParam param = new DelBookmarkParam();
            param.session_id = sessionId;
            param.bookmark_id = model.serverId;
            String jsonString = JacksonUtils.shareJacksonUtils().parseObj2Json(param);
            if (jsonString != null) {
                if (sessionId != null) {
                    synResult = apiClient.postRequest(8,
                            jsonString, new JsonDataParser(BaseResult.class));
                }

                Logger.debug("BookmarkController", "synResult: " + synResult);

                // Any failure, including a missing session, stores the server id and owner in
                // deletedDb, where syncBookmarks picks them up.
                if (!synResult) {
                    deletedDb.saveBookmarkOper(model.serverId, model.owner);
                }
            }
        }
    }

    void notifyLoaded(List<BookmarkModel> bookmarks) {
        if (loadListeners != null) {
            for (BookmarkListLoadListener listener : loadListeners) {
                listener.onBookmarkListLoaded(bookmarks);
            }
        }
    }

    /**
     * Builds one site entry per TaskInfo from its name and URL. The list must not be null; an
     * empty list still sends a request with no sites.
     */
    void uploadBookmarks(List<TaskInfo> bookmarks) {
        UploadBookmarksRequest request = new UploadBookmarksRequest();
        List<UploadBookmarkRequest> sites = new ArrayList<UploadBookmarkRequest>();
        for (TaskInfo item : bookmarks) {
            UploadBookmarkRequest site = new UploadBookmarkRequest();
            site.setSiteName(item.name);
            site.setSiteUrl(item.url);
            sites.add(site);
        }
        request.setSites(sites);
        apiClient.uploadBookmarks(request);
    }

    /**
     * 同步所有未同步收藏夹，异步方法
     */
    void syncAllBookmarks() {
        String owner = null;
        // 判断网络及登录会员情况
        if (VipManager.getInstance().isNetworkLoggedIn()) {
            owner = VipManager.getInstance().getUserId();
        }
        String userSession = getUserSession();
        BookmarkDao dao = bookmarkDb;
        if (owner != null && userSession != null) {
            syncBookmarks(owner, userSession, dao);

            // Local changes are replayed first, and only then is the full server list requested
            // with the flag true.
            apiClient.syncBookmarks(userSession, true);
        }
    }

    /**
     * 恢复挂起状态
     */
    void restoreUnsynced() {
        BookmarkDao dao = bookmarkDb;
        if (dao != null) {
            // Sets the counter from the number of hidden bookmarks in the database, and broadcasts
            // it only when that number is above zero.
            autoAddCount = dao.queryHideBookmarksCount();
            if (autoAddCount > 0) {
                sendAutoAddBroadcast(autoAddCount);
            }
            if (autoSaveEnabled) {
                // Replaces pendingUrls with the sensitive hidden URLs from the database, but only
                // while auto-save is on.
                pendingUrls = dao.queryHideSensBookmarkUrls();
            }
            // 将状态为 2 的记录重置为 0
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // Rows that pauseSync moved to status 2 are reset to 0 here.
            dao.updateBookmarkByColumn("status",
                    String.valueOf(2), values);
        }
    }

    /**
     * 设置挂起状态
     */
    void pauseSync() {
        BookmarkDao dao = bookmarkDb;
        if (dao != null) {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            // Rows inserted by addLocalBookmark have status 1; this moves them to 2 before the
            // list is reloaded and the counter is cleared and broadcast as 0.
            dao.updateBookmarkByColumn("status",
                    String.valueOf(1), values);
            // 重新读取收藏夹列表信息
            loadBookmarks();
            autoAddCount = 0;
            sendAutoAddBroadcast(0);
        }
    }

    /**
     * 加载收藏夹
     */
    void loadBookmarks() {
        BookmarkDao dao = this.bookmarkDb;
        if (dao != null) {
            // Bookmarks are filtered by owner only in private mode with a logged-in user;
            // otherwise null is passed as the owner.
            String owner = isPrivateMode() ? getLoggedInOwner() : null;
            Logger.debug("BookmarkController", "loadBookmark bagain");
            List<BookmarkModel> results = BookmarkConverter.toBookmarkModels(dao
                    .loadBookmarks(owner));
            MainThreadTask task = new MainThreadTask(
                    BookmarkController2.this);
            task.action = 3;
            // A null result posts nothing and leaves bookmarkCount unchanged; an empty list still
            // posts and sets the count to 0.
            if (results != null) {
                Logger.debug("BookmarkController", "LoadBookmarkTask run");
                task.payload = results;
                bookmarkCount = results.size();
                postToMain(task);
            }
        }
    }

	private String getLoggedInOwner() {
		// Returns the user id only while the VIP manager reports a login, otherwise null.
		return VipManager.getInstance().isLoggedIn() ? VipManager.getInstance().getUserId() : null;
	}

	private String getUserSession() {
		return VipManager.getInstance().getSessionId();
	}

	private boolean isPrivateMode() {
		Logger.debug("BookmarkController", "isPrivateMode");
		// Gets PlayerApplication from an Activity through getApplication, or casts the context
		// directly when it is an Application.
		return ((context instanceof Activity) ? ((PlayerApplication) ((Activity) context)
				.getApplication()) : ((context instanceof Application) ? (PlayerApplication) context
				: null))
				.isPrivateMode();
	}

    /**
     * 异步提交收藏夹，参数为空时通知添加监听器
     */
    public void addBookmark(BookmarkModel bookmark) {
        // A null bookmark is reported at once on the caller's thread as position -1 with no model;
        // nothing is queued.
        if (bookmark == null) {
            notifyAdded(-1, null);
        } else {
            runAsync(new AddBookmarkTask(this, bookmark));
        }
    }

    /**
     * 执行收藏夹保存操作，异步方法
     */
    public void updateBookmark(final BookmarkModel bookmark,
                               final boolean enableApi, final boolean showHint) {
        if (bookmark != null) {
            runAsync(new SaveBookmarkTask(this, bookmark, enableApi,
                    showHint));
        }
    }

    /**
     * 添加自动收藏网站
     */
    public void addSiteBookmark(String url, String referUrl) {
        if (!StringUtils.isEmpty(url)
                && !StringUtils.isEmpty(referUrl)) {
            runAsync(new UpdateAutoBookmarkTask(this, url, referUrl));
        }
    }

    @Override
    public void onBookmarkAdded(AddBookmarkData bookmark) {
        // Stores the server data for the added bookmark, then queues a reload, which also
        // re-uploads offline bookmarks.
        saveSynAddedBookmark(bookmark, bookmarkDb);
        reloadBookmarks();
    }

    @Override
    public void onBookmarkUploaded(UploadBookmark bookmark) {
        saveUploadedBookmark(bookmark, bookmarkDb);
        reloadBookmarks();
    }

    public void addAddListener(BookmarkResultListener listener) {
        // The list is created even for a null listener, which is then ignored. The same listener
        // can be added more than once and will then be notified once per copy.
        if (addListeners == null) {
            addListeners = new ArrayList<BookmarkResultListener>();
        }
        if (listener != null) {
            addListeners.add(listener);
            Logger.debug("BookmarkController", "addAddListener size: " + addListeners.size());
        }
    }

    public void addCorrectListener(BookmarkUpdateListener listener) {
        if (correctListeners == null) {
            correctListeners = new ArrayList<BookmarkUpdateListener>();
        }
        if (listener != null) {
            correctListeners.add(listener);
            Logger.debug("BookmarkController", "addCorrectListener size: " + correctListeners.size());
        }
    }

    public void addDeleteListener(IndexChangeListener listener) {
        if (deleteListeners == null) {
            deleteListeners = new ArrayList<IndexChangeListener>();
        }
        if (listener != null) {
            deleteListeners.add(listener);
            Logger.debug("BookmarkController", "addDeleteListener size: " + deleteListeners.size());
        }
    }

    public void addEditListener(BookmarkChangeListener listener) {
        if (editListeners == null) {
            editListeners = new ArrayList<BookmarkChangeListener>();
        }
        if (listener != null) {
            editListeners.add(listener);
            Logger.debug("BookmarkController", "addEditListener size: " + editListeners.size());
        }
    }

    public void addLoadListener(BookmarkListLoadListener listener) {
        if (loadListeners == null) {
            loadListeners = new ArrayList<BookmarkListLoadListener>();
        }
        if (listener != null) {
            loadListeners.add(listener);
            Logger.debug("BookmarkController", "addLoadListener size: " + loadListeners.size());
        }
    }

    public void addUpdateListener(BookmarkLoadListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<BookmarkLoadListener>();
        }
        if (listener != null) {
            updateListeners.add(listener);
            Logger.debug("BookmarkController", "addUpdateListener size: " + updateListeners.size());
        }
    }

    @Override
    public void onBookmarksUploaded(List<UploadBookmark> bookmarks) {
        BookmarkDao dao = bookmarkDb;
        if (dao != null) {
            if (bookmarks != null && bookmarks.size() > 0) {
                // All per-item writes happen between release and refreshDatabase, and the reload
                // is queued after them; onBookmarkListFailed, onBookmarksSynced and
                // onRecommendBookmarks follow the same order.
                dao.release();
                for (UploadBookmark item : bookmarks) {
                    saveUploadedBookmark(item, dao);
                }
                dao.refreshDatabase();
                reloadBookmarks();
            }
        }
    }

    /**
     * 上传离线收藏夹，仅执行一次
     */
    public void uploadOfflineBookmarks() {
        // Runs once per controller instance, because the flag is cleared right after queueing. A
        // new instance after release starts with the flag set again.
        if (offlineUploadPending) {
            Logger.debug("BookmarkController", "uploadOfflineBookmark");
            runAsync(new UploadOfflineBookmarksTask(this));
            offlineUploadPending = false;
        }
    }

    /**
     * 重置收藏夹的状态
     */

    public void resetBookmarkStatus(BookmarkModel bookmark) {
        // Null maps to -1, which makes updateStatusById reset every status-2 row instead of a
        // single one.
        long delId = bookmark == null ? -1L : bookmark.id;
        runAsync(new ResetStatusTask(this, delId));
    }

    public void correctBookmark(BookmarkModel bookmark) {
        if (bookmark != null) {
            runAsync(new UpdateBookmarkIconTask(this, bookmark));
        }
    }

    @Override
    public void onBookmarkListFailed(List<AddBookmarkData> bookmarks) {
        BookmarkDao dao = bookmarkDb;
        if (dao != null) {
            if (bookmarks != null && bookmarks.size() > 0) {
                dao.release();
                for (AddBookmarkData item : bookmarks) {
                    saveSynAddedBookmark(item, dao);
                }
                dao.refreshDatabase();
                reloadBookmarks();
            }
        }
    }

    @Override
    public void onBookmarksSynced(List<SynBookmarkData> bookmarks) {
        // Needs a non-empty logged-in owner. That owner's synced rows are cleared and the server
        // list is inserted with bookmarkCount as the base index.
        String owner = getLoggedInOwner();
        BookmarkDao dao = bookmarkDb;
        if (!StringUtils.isEmpty(owner)
                && dao != null) {
            dao.release();
            dao.clearSynBookmarks(owner, bookmarks);
            dao.insertSynBookmarks(owner, bookmarks, bookmarkCount);
            dao.refreshDatabase();
            reloadBookmarks();
        }
    }

    public void reloadBookmarks() {
        runAsync(new LoadBookmarksTask(this));
    }

    public void removeAddListener(BookmarkResultListener listener) {
        // remove drops the first equal entry and does nothing if the listener is absent or the
        // list was never created.
        if (addListeners != null) {
            addListeners.remove(listener);
            Logger.debug("BookmarkController", "removeAddListener size: " + addListeners.size());
        }
    }

    public void removeCorrectListener(BookmarkUpdateListener listener) {
        if (correctListeners != null) {
            correctListeners.remove(listener);
            Logger.debug("BookmarkController", "removeCorrectListener size: " + correctListeners.size());
        }
    }

    public void removeDeleteListener(IndexChangeListener listener) {
        if (deleteListeners != null) {
            deleteListeners.remove(listener);
            Logger.debug("BookmarkController", "removeDeleteListener size: " + deleteListeners.size());
        }
    }

    public void removeEditListener(BookmarkChangeListener listener) {
        if (editListeners != null) {
            editListeners.remove(listener);
            Logger.debug("BookmarkController", "removeEditListener size: " + editListeners.size());
        }
    }

    public void removeLoadListener(BookmarkListLoadListener listener) {
        if (loadListeners != null) {
            loadListeners.remove(listener);
            Logger.debug("BookmarkController", "removeLoadListener size: " + loadListeners.size());
        }
    }

    public void removeUpdateListener(BookmarkLoadListener listener) {
        if (updateListeners != null) {
            updateListeners.remove(listener);
            Logger.debug("BookmarkController", "removeUpdateListener size: " + updateListeners.size());
        }
    }

    /**
     * 执行收藏夹删除操作，异步方法
     */
    public void deleteBookmark(final BookmarkModel bookmark) {
        if (bookmark != null) {
            runAsync(new DeleteBookmarkTask(this, bookmark));
        }
    }

    /**
     * 保存收藏网站
     */
    public void saveBookmark(final String url, final String title) {
        if (!StringUtils.isEmpty(url)) {
            runAsync(new AutoAddBookmarkTask(this, url, title));
        }
    }

    @Override
    public void onRecommendBookmarks(List<RecommendBookmark> bookmarks) {
        BookmarkDao dao = bookmarkDb;
        // An empty or null list keeps the local bookmarks. A non-empty one deletes local bookmarks
        // first and then inserts the recommendations.
        if (bookmarks != null && bookmarks.size() > 0 && dao != null) {
            dao.release();
            dao.deleteLocalBookmarks();
            dao.insertRecommendBookmarks(bookmarks);
            dao.refreshDatabase();
            Logger.debug("BookmarkController", "onGetRecommendBookmark loadBookmark");
            reloadBookmarks();
        }
    }

    public void setAutoSaveEnabled(final boolean autoSaveEnabled) {
        // The new value is saved to ConfigStore at once; pendingUrls is left as it is.
        this.autoSaveEnabled = autoSaveEnabled;
        ConfigStore.putBoolean(
                context, 20, this.autoSaveEnabled);
    }

    @Override
    public void destroy() {
        // After this, methods that copy bookmarkDb or historyDb into a local and check for null do
        // nothing.
        super.destroy();

        if (addListeners != null) {
            addListeners.clear();
            addListeners = null;
        }

        if (correctListeners != null) {
            correctListeners.clear();
            correctListeners = null;
        }

        if (deleteListeners != null) {
            deleteListeners.clear();
            deleteListeners = null;
        }

        if (editListeners != null) {
            editListeners.clear();
            editListeners = null;
        }

        if (loadListeners != null) {
            loadListeners.clear();
            loadListeners = null;
        }

        if (updateListeners != null) {
            updateListeners.clear();
            updateListeners = null;
        }

        bookmarkDb = null;
        historyDb = null;
        context = null;
    }

    public void scheduleApplyPending(boolean private_mode) {
        String owner = getLoggedInOwner();
        // Queues the task only while a user is logged in; applyPendingBookmarks checks the login
        // again when it runs.
        if (owner != null) {
            runAsync(new ApplyPendingTask(this, private_mode));
        }
    }

    public void updateBookmarks(final List<BookmarkModel> bookmarks) {
        // Needs at least one bookmark; a null or empty list queues nothing.
        if (bookmarks != null && bookmarks.size() >= 1) {
            runAsync(new BatchAddBookmarkTask(BookmarkController2.this, bookmarks));
        }
    }

    public List<String> getPendingUrls() {
        // Returns the field itself, which may be null, and applyPendingBookmarks later clears it.
        return pendingUrls;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void fetchRecommendBookmarks() {
        apiClient.fetchRecommendBookmarks(5);
    }

    public void pauseSyncIfActive() {
        // Checks the counter when queueing; pauseSync itself runs later on the async runner.
        if (autoAddCount > 0) {
            runAsync(new PauseSyncTask(this));
        }
    }

    public int getAutoAddCount() {
        return autoAddCount;
    }

    public void resetPendingStatus() {
        // Same as resetBookmarkStatus(null): every status-2 row goes back to 0.
        resetBookmarkStatus(null);
    }

    /**
     * 恢复未同步的收藏操作，异步方式
     */
    public void restoreUnsyncedAsync() {
        runAsync(new RestoreUnsyncedTask(this));
    }

    /**
     * 异步执行收藏夹的同步操作
     */
    public void syncAllAsync() {
        runAsync(new SyncAllTask(this));
    }
}
