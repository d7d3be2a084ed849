package com.solletia.player.core.tuitui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.Iterator;
import java.util.List;

/**
 * 推推聊天历史记录, kept in the tuitui_history database, read page by page from the newest.
 */
public class TTHistoryManager extends SQLiteOpenHelper implements ITTHistoryManager {

	static final String TABLE = "history";
	private int mLimit = 20;
	/** rowid of the oldest message handed out so far; 0 means start from the newest */
	private long mCursor = 0;

	public TTHistoryManager(Context ctx) {
		super(ctx, "tuitui_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
				+ " remote_msg_id INTEGER, is_sender INTEGER, guid TEXT, user_name TEXT, type INTEGER,"
				+ " title TEXT, content TEXT, mime TEXT, size INTEGER, send_time INTEGER, base_url TEXT,"
				+ " preview TEXT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues values(TTChatMessage m) {
		ContentValues v = new ContentValues();
		v.put("msg_id", m.getId());
		v.put("remote_msg_id", m.getRemoteMessageId());
		v.put("is_sender", m.isSender() ? 1 : 0);
		TTDevice d = m.getRemoteDevice();
		v.put("guid", d == null ? null : d.getGuid());
		v.put("user_name", d == null ? null : d.getUserName());
		v.put("type", m.getType());
		v.put("title", m.getTitle());
		v.put("content", m.getContent());
		v.put("mime", m.getMime());
		v.put("size", m.getContentSize());
		v.put("send_time", m.getSendTime());
		v.put("base_url", m.getResBaseUrl());
		v.put("preview", m.getPreviewPathOnDisk());
		String[] paths = m.getResourcePathOnDisk();
		v.put("path", paths == null || paths.length == 0 ? null : paths[0]);
		return v;
	}

	@Override
	public synchronized int getLastMsgId() {
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(msg_id) FROM " + TABLE + " WHERE is_sender = 1", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public synchronized void save(TTChatMessage msg) {
		if (msg != null) {
			getWritableDatabase().insert(TABLE, null, values(msg));
		}
	}

	@Override
	public synchronized void update(TTChatMessage msg) {
		if (msg == null) {
			return;
		}
		TTDevice d = msg.getRemoteDevice();
		getWritableDatabase().update(TABLE, values(msg), "msg_id = ? AND is_sender = ? AND guid IS ?",
				new String[] { "" + msg.getId(), msg.isSender() ? "1" : "0", d == null ? null : d.getGuid() });
	}

	@Override
	public synchronized void resetCursor() {
		mCursor = 0;
	}

	@Override
	public synchronized boolean getMessages(List<TTChatMessage> result) {
		String where = mCursor > 0 ? " WHERE _id < ?" : "";
		String[] args = mCursor > 0 ? new String[] { "" + mCursor } : null;
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, msg_id, remote_msg_id, is_sender, guid, user_name,"
				+ " type, title, content, mime, size, send_time, base_url, preview, path FROM " + TABLE + where
				+ " ORDER BY _id DESC LIMIT " + mLimit, args);
		try {
			while (c.moveToNext()) {
				TTChatMessage m = new TTChatMessage(c.getInt(3) == 1);
				mCursor = c.getLong(0);
				m.setId(c.getInt(1));
				m.setRemoteMessageId(c.getInt(2));
				TTDevice d = new TTDevice();
				d.setGuid(c.getString(4));
				d.setUserName(c.getString(5));
				m.setRemoteDevice(d);
				m.setType(c.getInt(6));
				m.setTitle(c.getString(7));
				m.setContent(c.getString(8));
				m.setMime(c.getString(9));
				m.setContentSize(c.getLong(10));
				m.setSendTime(c.getLong(11));
				m.setResBaseUrl(c.getString(12));
				m.setPreviewPathOnDisk(c.getString(13));
				if (c.getString(14) != null) {
					m.setResourcePathOnDisk(new String[] { c.getString(14) });
				}
				m.setIsHistoryMessage(true);
				if (result != null) {
					result.add(m);
				}
			}
		} finally {
			c.close();
		}
		return hasMoreMessage();
	}

	@Override
	public synchronized int getMessageCount() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public synchronized boolean hasMoreMessage() {
		String where = mCursor > 0 ? " WHERE _id < ?" : "";
		String[] args = mCursor > 0 ? new String[] { "" + mCursor } : null;
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + where, args);
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	@Override
	public synchronized void setLimit(int limit) {
		mLimit = limit;
	}

	@Override
	public synchronized boolean delete(Iterator<TTChatMessage> msgs) {
		SQLiteDatabase db = getWritableDatabase();
		int n = 0;
		while (msgs != null && msgs.hasNext()) {
			TTChatMessage msg = msgs.next();
			TTDevice d = msg.getRemoteDevice();
			n += db.delete(TABLE, "msg_id = ? AND is_sender = ? AND guid IS ?",
					new String[] { "" + msg.getId(), msg.isSender() ? "1" : "0", d == null ? null : d.getGuid() });
		}
		return n > 0;
	}

	@Override
	public synchronized boolean deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
		return true;
	}
}
