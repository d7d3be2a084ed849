/*
 * Builds the main database helper and registers every DAO class whose table lives in that
 * database, with LoadPathDao among them. LoadPathDao passes this factory's class to
 * DatabaseFactory.create to reach the same database.
 */
package com.solletia.player.core.db.dao;

import android.content.Context;

import com.solletia.player.utils.db.ISQLiteHelperFactory;
import com.solletia.player.utils.db.SQLiteHelper;

/**
 * <p>@Description: 主数据库 SQLiteHelper 工厂</p>
 */
public class MainSQLiteHelperFactory implements ISQLiteHelperFactory {

	@Override
	public SQLiteHelper createSQLiteHelper(Context context) {
		MainDatabaseHelper helper = new MainDatabaseHelper(context);

		//书签表
		helper.registerDao(BookmarkDao.class);

		helper.registerDao(LoadPathDao.class);

		helper.registerDao(MediaVideoDao.class);
		
		helper.registerDao(MusicInfoDao.class);
		
		helper.registerDao(MediaImageDao.class);

		helper.registerDao(PreLoadingTaskDao.class);
		
		helper.registerDao(SearchHistoryDao.class);
		
		helper.registerDao(TrustDeviceDao.class);
		
		helper.registerDao(DownloadedAdAppDao.class);
		
		helper.registerDao(UserDao.class);
		
		helper.registerDao(StatRecordDao.class);
		
		helper.registerDao(WebHistoryDao.class);

		helper.registerDao(SeriesDao.class);

		helper.registerDao(PlaySiteHistoryDao.class);
		helper.registerDao(SynBookmarkDeleteDao.class);

		helper.registerDao(LiveSearchHistoryDao.class);

		helper.registerDao(RadarSpoorDao.class);
		helper.registerDao(VideoSitesInfoDao.class);
		// The helper is returned with all registrations done, before any database work runs
		// through it.
		return helper;
	}

}
