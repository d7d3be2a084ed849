/*
 * Caches a book's catalog pages and free chapters as files under cachePath/bookId. downloadCatalog
 * runs on its own thread. It reuses a saved catalog page file if one exists; otherwise it fetches
 * the page JSON from the configured host and saves it only when parsing yields a list. Either way
 * the parsed list goes to downloadFreeChapter, which starts a second thread. That thread fetches
 * each chapter that has feeType 0, a cid and no cached file yet, pausing one second after every
 * entry. All URLs and the page size are read from PageStrConfig properties.
 */
package com.zalratec.epubreader.cm.downloader.cm;

import android.content.Context;
import android.text.TextUtils;

import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadBaseActivity;
import com.zalratec.coreepubreader.activity.cm.pay.activity.CMReadFetchChapterVO;
import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.core.application.FBReaderAppOptions;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.utils.http.HttpConnect;
import com.zalratec.epubreader.utils.http.RequestParcelable;
import com.zalratec.epubreader.vo.CatalogVo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存书籍目录页及免费章节到本地
 */
public class CacheFreeChapter {
	Context context;
	/**
	 * 本书的缓存目录
	 */
	String localPath;
	String bookId;

	PageStrConfig config;

	public CacheFreeChapter(Context context,String bookId,String cachePath){
		this.bookId=bookId;
		this.context=context;
		this.config=PageStrConfig.getInstences(context);
		// The book's folder; page and chapter files inside it also carry the bookId prefix, e.g.
		// cachePath "/c" and bookId "7" give files such as "/c/7/7_p1.html".
		this.localPath=cachePath+File.separator+bookId;
	}

	/**
	 * 将目录页json解析出目录数据
	 * */ 
	final List<CatalogVo> parseCatalogFromJson(String json){
		// Stays null when the JSON has no chapterList or fails to parse; an empty chapterList
		// gives an empty list instead, which callers still treat as a usable result.
		List<CatalogVo> catalogList=null;
		try {
			JSONObject jo=new JSONObject(json);
			if(jo!=null&&!jo.isNull("chapterList")){
				catalogList=new ArrayList<CatalogVo>();
				JSONArray ja=jo.getJSONArray("chapterList");
				if(ja!=null&&ja.length()>0){
					int len=ja.length();
					for(int i=0;i<len;i++){
						JSONObject tem=ja.getJSONObject(i);
						if(tem!=null){
							CatalogVo vo=new CatalogVo();
							// Absent or null fields keep the CatalogVo defaults; feeType matters
							// later, where only 0 marks a chapter to download.
							if(!tem.isNull("cid")){
								vo.setCid(tem.getString("cid"));
							}
							if(!tem.isNull("chapterName")){
								vo.setChapterName(tem.getString("chapterName"));
							}
							if(!tem.isNull("feeType")){
								vo.setFeeType(tem.getInt("feeType"));
							}
							catalogList.add(vo);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catalogList;
	}

	/**
	 * 将html文件写到本地
	 */
	final void  writeToFile(String html,String localPath){
		// Empty content or an empty path writes nothing and creates no folders.
		if(StringUtil.isEmpty(html)||StringUtil.isEmpty(localPath)){
			return;
		}
		File file=new File(localPath);
		if(!StringUtil.isEmpty(file.getParent())){
			File parentFile=new File(file.getParent());
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
		}
		int BUFFER_SIZE = 8192;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new ByteArrayInputStream(html.getBytes()), BUFFER_SIZE);
			bos = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
			int ch;
			// Copies byte by byte through the buffers; an IOException is only printed, so a partly
			// written file can remain on disk.
			while ((ch = bis.read()) != -1) {
				bos.write(ch);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing bos flushes its remaining buffered bytes into the file.
				if (null != bos) {
					bos.close();
				}
				if (null != bis) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void downloadCatalog(final int page){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=null;
				// Page files are named bookId_p<page>.html, e.g. page 2 of book 7 gives 7_p2.html.
				String chapterPath=localPath+File.separator+bookId+"_p"+page+".html";
				File file=new File(chapterPath);
				String url="";
				if(!file.exists()){//判断本地没有目录页文件，网络下载目录页
					// "$page" is a prefix of "$pageSize", so $pageSize has to be substituted
					// before $page; reversing the order would leave "Size" glued to the page
					// number.
					url=(config.getProperty("cmReadHost")+config.getProperty("cmChapterListJsonUrl")).replace("$bid",""+bookId).replace("$pageSize", config.getProperty("cmPageSize")).replace("$page", ""+page);
					url+="&cm="+PageStrConfig.getInstences(context).getProperty("cm");
					RequestParcelable parcelable=new RequestParcelable(url);
					HttpConnect connect= HttpConnect.getInstance();
					try {
						connect.connect(parcelable);
						result=connect.getResponseBody();
						List<CatalogVo> catalogList=parseCatalogFromJson(result);
						// Only a response that parses into a list is saved, so a failed fetch
						// leaves no file and the next call tries the network again.
						if(catalogList!=null){
							//将获取的目录页保存到本地
							writeToFile(result, chapterPath);
							downloadFreeChapter(catalogList,page);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {//本地存在，读取本地目录页文件
					// An empty or unreadable saved page yields nothing to download and is not
					// fetched again, because the file still exists.
					result=readToString(chapterPath);
					if(!TextUtils.isEmpty(result)) {
						List<CatalogVo> catalogList = parseCatalogFromJson(result);
						if (catalogList != null) {
							downloadFreeChapter(catalogList, page);
						}
					}
				}
			}
		}).start();
	}


	/** 
	 * 下载免费章节并保存到本地
	 * */ 
	public void downloadFreeChapter(final List<CatalogVo> allCatalog,final int page){
		if(allCatalog!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					int sleepTime=1*1000;
					int listCount=allCatalog.size();
					for(int i=0;i<listCount;i++){
						CatalogVo vo=allCatalog.get(i);
						// Global chapter number across pages: cmPageSize*(page-1)+i+1; with
						// cmPageSize 20, page 2 and i 0 this gives 21. A non-integer cmPageSize
						// throws NumberFormatException, which ends the thread.
						int chapterSequence=Integer.valueOf(config.getProperty("cmPageSize"))*(page-1)+i+1;
						String chapterPath=localPath+File.separator+bookId+"_c"+chapterSequence+".html";
						File fileChapter=new File(chapterPath);
						if(!StringUtil.isEmpty(vo.getCid())&&vo.getFeeType()==0&&!fileChapter.exists()){
							String url=config.getProperty("chapterContentUrl");
							// The template's "&vt=9" is changed to "&vt=1" before bid and cid are
							// filled in.
							url=url.replace("&vt=9","&vt=1");
							url=url.replace("$bid",""+bookId).replace("$cid", ""+vo.getCid());
							// The chapter URL is URL-encoded and appended to the
							// setChapterWordsCount prefix, so it travels as a parameter of that
							// request.
							url=config.getProperty("setChapterWordsCount")+URLEncoder.encode(url);
							url=config.getProperty("cmReadHost")+url;
							// The check runs on the whole built string; inside the encoded part
							// "&" appears as "%26" and does not match.
							if(!url.contains("&cm=")) {
								url += "&cm=" + PageStrConfig.getInstences(context).getProperty("cm");
							}
							RequestParcelable parcelable=new RequestParcelable(url);
							HttpConnect connect= HttpConnect.getInstance();
							try {
								connect.connect(parcelable);
								String result=connect.getResponseBody();
								// Responses without "chapterContent" are discarded, and since no
								// file is written that chapter is retried on a later run.
								if (config.isContains(result, "chapterContent", false)) {
									//将获取的章节文件保存到本地
									writeToFile(result,chapterPath);
									// the reader is told that the chapter has arrived, also when the chapter
									// list fetched it (the reader's own download skips a file that exists)
									Context reader = context instanceof CMReadBaseActivity ? context : FBReaderAppOptions.context;
									if (reader instanceof CMReadBaseActivity) {
										CMReadFetchChapterVO fetched = new CMReadFetchChapterVO();
										fetched.setPlayOrder(chapterSequence);
										fetched.setDestFilePath(chapterPath);
										((CMReadBaseActivity) reader).fetchChapterDidFinished(true, fetched);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							// The pause follows every entry, skipped ones too, so a page of 20
							// entries takes at least 20 seconds.
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Returns null for an empty name, a missing file or a read error. Line breaks and blank lines
	 * are dropped, so the text comes back joined into one line, which the JSON parser still
	 * accepts.
	 */
	public String readToString(String fileName) {
		String result=null;
		if (!TextUtils.isEmpty(fileName)) {
			File file=new File(fileName);
			if(!file.exists())
				return result;
			String encoding = "UTF-8";
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));
				StringBuffer stringBuffer  = new StringBuffer();
				String temp;
				while ((temp = bufferedReader.readLine()) != null) {
					if (!TextUtils.isEmpty(temp)) {
						stringBuffer.append(temp);
					}
				}
				result=stringBuffer.toString();;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
