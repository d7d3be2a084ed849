/*
 * Stores bookshelf entries as rows of the SQLite table "bookshelf". Book objects are turned into
 * ContentValues to insert, and cursor rows are read back into new Book objects. Download progress,
 * the purchase flag and the recently-read mark are updated in place. One shared instance from
 * getInstance gets its database operator from DatabaseFactory through BookSQLiteHelperFactory, and
 * the table is built and upgraded through the IDatabaseDao callbacks. Two ids are in play: bookid
 * is used to check for duplicates and to look up rows, while the row's _id is kept as the book's
 * downloadId and is used to update and delete that exact row.
 */
package com.solletia.reader.core.bookshelf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solletia.player.utils.Log;
import com.solletia.player.core.db.helper.DataColumn;
import com.solletia.player.utils.db.DatabaseFactory;
import com.solletia.player.utils.db.DatabaseOperator;
import com.solletia.player.utils.db.IDatabaseDao;
import com.solletia.player.core.db.helper.TableHelper;
import com.solletia.reader.core.api.mapping.bean.Book;
import com.solletia.reader.core.book.BookRepository;
import com.solletia.reader.core.book.download.BookDownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookDao implements IDatabaseDao {

	/**
	 * Shared instance created on the first getInstance call; later calls return it unchanged,
	 * whatever context they pass.
	 */
	public static BookDao instance;
	/**
	 * Projection for full-row reads; readBook and getAllBooks look each column up by name, so
	 * order here does not matter, but every name must match a real column of bookshelf.
	 */
	public static final String[] columns = new String[] {
			"_id",
			"bookid", 
			"title",
			"download_url", 
			"icon_url", 
			"author", 
			"description",
			"createTime",
			"file_name", 
			"current_length",
			"length", 
			"last_modify", 
			"status", 
			"mime_type",
			"is_recen_reader", 
			"is_builitn_book",
			"builitn_book_picid", 
			"book_pur",
			"source",
			"free",
			"unit",
			"price",
			"book_type"
	};
	/**
	 * Database handle from DatabaseFactory; every data method goes through it.
	 */
	private DatabaseOperator dbUtil;
	
	/**
	 * Leaves dbUtil null, so only createDao and upgradeDao, which receive the database as an
	 * argument, can run on such an instance.
	 */
	public BookDao() {
		
	}
	
	public BookDao(Context context) {
		Log.d("book_db", "BookDao init");
		// The factory class decides which helper, and so which database file and version, backs
		// this DAO.
		dbUtil = DatabaseFactory.getDatabase(context, BookSQLiteHelperFactory.class);
		Log.d("book_db", "mDbUtil is null?=" + String.valueOf(dbUtil == null));
	}
	
	/**
	 * Synchronized so two threads cannot each build an instance; the context of the first caller
	 * is the one kept.
	 */
	public static final synchronized BookDao getInstance(Context context){
		Log.d("book_db", "BookDao getInstance");
		if (instance == null) {
			instance = new BookDao(context);
		}
		return instance;
	}
	
	/**
	 * Adds a row only if no row has the same bookid and returns -1 when one does. Otherwise it
	 * returns what dbUtil.insert returns and also stores that value as the book's downloadId, so
	 * later updates and deletes by _id find this row.
	 */
	public long insertBook(Book book){
		long bookId = -1;
		boolean exists = exists("bookid=?", new String[] {book.getBookid() + ""});
		if (!exists) {
			bookId = dbUtil.insert("bookshelf", null, toContentValues(book));
			book.setDownloadId(bookId);
		}
		return bookId;
	}
	
	public Book findBookById(int id) {
		Book book = null;
		Cursor cursor = null;
		try {
			// Newest row first with limit 1, so if several rows share a bookid the one with the
			// largest _id is returned.
			cursor = dbUtil.query("bookshelf", columns, "bookid=?", new String[] {String.valueOf(id)}, null, null, "_id DESC", "1");
			if (cursor != null && cursor.moveToNext()) {
				book = new Book();
				readBook(cursor, book);
			} else {
				book = null;
			}
		} catch (Exception e) {
			book = null;
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on every path, including the exception
			// path.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		return book;
	}
	
	/**
	 * Reads every row, newest _id first, into new Book objects; unlike readBook it keeps the
	 * stored status even when source is 2. Returns an empty list when the cursor is null or has no
	 * rows.
	 */
	public List<Book> getAllBooks() {
		List<Book> books = new ArrayList<Book>();
     Cursor cursor = dbUtil.query("bookshelf", columns, null, null, null, null, "_id DESC", null);
     
     if (cursor != null) {
       
       Book book;
         
       while (cursor.moveToNext()) {
         
         book = new Book();
                 
         book.setBookid(cursor.getInt(cursor.getColumnIndexOrThrow("bookid")));
         book.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
         book.setDownloadurl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
         book.setIconurl(cursor.getString(cursor.getColumnIndexOrThrow("icon_url")));
         book.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
         book.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
         book.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
         // Flags are stored as the text "true" or "false"; null or any other text parses to false.
         book.setRecentlyRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_recen_reader"))));
         book.setBuiltInBook(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_builitn_book"))));
         book.setBuiltBookPicId(cursor.getInt(cursor.getColumnIndexOrThrow("builitn_book_picid")));
         applyIsPay(book, cursor.getInt(cursor.getColumnIndexOrThrow("book_pur")));
         book.setSource(cursor.getInt(cursor.getColumnIndexOrThrow("source")));
         
         book.setDownloadId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
         book.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
         book.setCurrentLength(cursor.getLong(cursor.getColumnIndexOrThrow("current_length")));
         book.setLength(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
         book.setLastModify(cursor.getLong(cursor.getColumnIndexOrThrow("last_modify")));
         
         int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
         // A row saved while running or pending is handed out as paused, so callers never see it
         // as still in progress.
         if (status == BookDownloadManager.STATUS_RUNNING || status == BookDownloadManager.STATUS_PENDING) {
           status = BookDownloadManager.STATUS_PAUSED;
         }
         book.setStatus(status);
         book.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
         book.setFree(cursor.getInt(cursor.getColumnIndexOrThrow("free")));
         book.setUnit(cursor.getInt(cursor.getColumnIndexOrThrow("unit")));
         book.setBooktype(cursor.getInt(cursor.getColumnIndexOrThrow("book_type")));
         String price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
         // A null or empty price falls back to "0.0" so parseFloat does not throw on it; for
         // example "" becomes 0.0f.
         if(price == null || price.equals("")){
        	 price = "0.0";
         }
         book.setPrice(Float.parseFloat(price));
         
         books.add(book);
       }
         
       cursor.close();
     }
     
     return books;
   }
	
	/**
	 * Fills both caller-owned maps without clearing them, one keyed by download URL and one by
	 * _id. Rows arrive newest first and put overwrites, so when rows share a URL the oldest wins:
	 * rows with _id 5 and then 3 and the same URL leave the _id 3 book in urlMap, while idMap
	 * holds both.
	 */
	public void loadBookMaps(Map<String, Book> urlMap, Map<Long, Book> idMap) {
	    Cursor cursor = dbUtil.query("bookshelf", 
	        columns, null, null, null, null, "_id DESC", null);
	    
	    if (cursor != null) {
	      
	      Book book;
	        
	      while (cursor.moveToNext()) {
	        
	        book = new Book();
	        readBook(cursor, book);

	        urlMap.put(book.getDownloadurl(), book);
	        idMap.put(book.getDownloadId(), book);
	      }
	        
	      cursor.close();
	    }
	    
	  }
	
	/**
	 * Counts the rows matching the caller's WHERE clause, fetching only _id; a null condition
	 * matches every row. Any exception is printed and counted as zero, so the result is false.
	 */
	public boolean exists(String condition, String[] parameters) {
		int count = 0;
		Cursor cursor = null;
		
		try {
			String columns[] = new String[] {"_id"};
			cursor = dbUtil.query("bookshelf", columns, condition, parameters, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return count > 0 ? true : false;
	}
	
	/**
	 * Deletes by row id (downloadId), not by bookid, so only this exact row is removed.
	 */
	public void deleteBook(Book book) {
		dbUtil.delete("bookshelf", "_id=?", new String[] {book.getDownloadId() + ""});
	}
	
	/**
	 * Sets book_pur to 0 on every row with this bookid, the same value toContentValues writes for
	 * a purchased book; returns the count dbUtil.update reports.
	 */
	public int clearPurchaseFlag(int bookid) {
		ContentValues updateval = new ContentValues();
		updateval.put("book_pur", 0);
		return dbUtil.update("bookshelf", updateval, "bookid=?", new String[] {bookid + ""});
	}
	
	/**
	 * Writes only the five download fields to the row whose _id is the book's downloadId; all
	 * other columns keep their values.
	 */
	public void updateDownloadInfo(Book book) {
		ContentValues values = new ContentValues();

		values.put("file_name", book.getFileName());
		values.put("length", book.getLength());
		values.put("current_length", book.getCurrentLength());
		values.put("status", book.getStatus());
		values.put("mime_type", book.getMimeType()); 

		dbUtil.update("bookshelf", values, "_id=?", new String[] {book.getDownloadId() + ""});
	}
	
	/**
	 * Maps the stored book_pur value to the book's pay flag: 0 and 1 pass through unchanged. For
	 * other values, e.g. 12345, the last three digits "345" give 345 % 2 = 1, so isPay is 1; 12346
	 * would give 0.
	 */
	private void applyIsPay(Book book, int bookPurChaseFlag) {
		if (bookPurChaseFlag == 1
				|| bookPurChaseFlag == 0) {
			book.setIsPay(bookPurChaseFlag);
		} else {
			// the parity of the last three digits decides the pay flag
			String pay = bookPurChaseFlag + "";
			pay = pay.substring(pay.length() - 3, pay.length());
			int payInt = Integer.parseInt(pay);
			int result = payInt % 2;
			book.setIsPay(result == 0 ? 0 : 1);
		}
	}
	
	/**
	 * Fills book from the cursor's current row; the caller must already have moved the cursor onto
	 * a row.
	 */
	private void readBook(Cursor cursor, Book book){
	  book.setBookid(cursor.getInt(cursor.getColumnIndexOrThrow("bookid")));
      book.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
      book.setDownloadurl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
      book.setIconurl(cursor.getString(cursor.getColumnIndexOrThrow("icon_url")));
      book.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
      book.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
      book.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
      
      book.setRecentlyRead(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_recen_reader"))));
      book.setBuiltInBook(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_builitn_book"))));
      book.setBuiltBookPicId(cursor.getInt(cursor.getColumnIndexOrThrow("builitn_book_picid")));
      applyIsPay(book, cursor.getInt(cursor.getColumnIndexOrThrow("book_pur")));
      
      int source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));
      book.setSource(source);
      book.setDownloadId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
      book.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
      book.setCurrentLength(cursor.getLong(cursor.getColumnIndexOrThrow("current_length")));
      book.setLength(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
      book.setLastModify(cursor.getLong(cursor.getColumnIndexOrThrow("last_modify")));
      // Rows with source 2 always read as STATUS_SUCCESS, whatever status is stored. Other sources
      // keep their stored status, except running or pending, which become paused.
      if (source == 2) {
    	  book.setStatus(BookDownloadManager.STATUS_SUCCESS);
        } else {
      int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
          if (status == BookDownloadManager.STATUS_RUNNING || status == BookDownloadManager.STATUS_PENDING) {
            status = BookDownloadManager.STATUS_PAUSED;
          }
          book.setStatus(status);
        }
      book.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
      book.setFree(cursor.getInt(cursor.getColumnIndexOrThrow("free")));
      book.setUnit(cursor.getInt(cursor.getColumnIndexOrThrow("unit")));
      book.setBooktype(cursor.getInt(cursor.getColumnIndexOrThrow("book_type")));
      String price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
      if(price == null || price.equals("")){
     	 price = "0.0";
      }
      book.setPrice(Float.parseFloat(price));
      
      
	}
	
	/**
	 * Builds insert values for every column except _id. Booleans go in as the text "true"/"false"
	 * and the float price goes into the TEXT column, matching what readBook parses back.
	 */
	private ContentValues toContentValues(Book book){
		ContentValues values = new ContentValues();
		values.put("bookid", book.getBookid());
	    values.put("title", book.getTitle());
	    values.put("download_url", book.getDownloadurl());
	    values.put("icon_url", book.getIconurl());
	    values.put("author", book.getAuthor());
	    values.put("description", book.getDescription());
	    values.put("createTime", book.getCreateTime());
	    values.put("is_recen_reader", String.valueOf(book.isRecentlyRead()));
	    values.put("is_builitn_book", String.valueOf(book.isBuiltInBook()));
	    values.put("builitn_book_picid", book.getBuiltBookPicId());
	    // book_pur is 0 when BookRepository reports the bookid as purchased and 1 otherwise;
	    // applyIsPay passes either value straight through on read.
	    values.put("book_pur", BookRepository.isPurchased(book.getBookid()) ? 0 : 1);
	    values.put("source", book.getSource());
	    values.put("file_name", book.getFileName());
	    values.put("current_length", book.getCurrentLength());
	    values.put("length", book.getLength());
	    values.put("last_modify", book.getLastModify());
	    values.put("status", book.getStatus());
	    values.put("mime_type", book.getMimeType());
	    values.put("free", book.getFree());
	    values.put("unit", book.getUnit());
	    values.put("price", book.getPrice());
	    values.put("book_type", book.getBooktype());
	    
	    return values;
	}
	
  @Override
  public void createDao(SQLiteDatabase db) {
	  Log.d("book_db", "createDao()");
    createTable(db);
  }

  @Override
  public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
    upgradeTable(db, oldVersion, newVersion);
  }
	
	/**
	 * Column names here must match the columns array and the keys used in toContentValues and
	 * readBook.
	 */
	public static void createTable(SQLiteDatabase db) {
		Log.d("book_db", "createTable()");
		List<DataColumn> columns = new ArrayList<DataColumn>();
		columns.add(new DataColumn("bookid", DataColumn.DataType.INTEGER, null, false));
		columns.add(new DataColumn("title", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("download_url", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("icon_url", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("author", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("description", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("createTime", DataColumn.DataType.TIMESTAMP, null, true));
		columns.add(new DataColumn("file_name", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("current_length", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("length", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("last_modify", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("status", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("mime_type", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("is_recen_reader", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("is_builitn_book", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("builitn_book_picid", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("book_pur", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("source", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("free", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("unit", DataColumn.DataType.INTEGER, null, true));
		columns.add(new DataColumn("price", DataColumn.DataType.TEXT, null, true));
		columns.add(new DataColumn("book_type", DataColumn.DataType.INTEGER, null, true));

		TableHelper.createTable(db, "bookshelf", columns);
	}
	
	/**
	 * Only the step from version 1 to 2 is handled, adding book_type; version 2 is what
	 * BookSQLiteHelper opens, and any other pair of versions changes nothing.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			String sql = "ALTER TABLE bookshelf ADD book_type INT;";
			db.execSQL(sql);
		}
	}

	/**
	 * Makes this book the single recently-read entry: it sets the flag on the object, writes false
	 * to every row, then writes true to this book's row by _id. The order matters, since clearing
	 * after marking would leave no row marked.
	 */
	public void markRecentlyRead(Book book){
    	book.setRecentlyRead(true);
    	
    	ContentValues values = new ContentValues();
    	
    	// 先把所有的书都清除最近阅读的标记
    	values.put("is_recen_reader", String.valueOf(!book.isRecentlyRead()));
    	// No WHERE clause, so this write reaches every row, including this book's own.
    	dbUtil.update("bookshelf", values, null, null);
    	
    	// 恢复标记
    	values.put("is_recen_reader", String.valueOf(book.isRecentlyRead()));
    	dbUtil.update("bookshelf", values, "_id=?", new String[] {book.getDownloadId() + ""});
    }
}
