/*
 * Builds chapter lists for a book catalog from a cached file in one of two ways, neither of which
 * uses the SAX callbacks of its superclass. getTocTree reads an HTML page and narrows it with the
 * "categoryArea" regex from PageStrConfig. It then uses "navListPatStr" to capture, per entry,
 * url, bid, cid, title and a free marker. getTocTreeFromJson loads a CatalogDTO through
 * getCatalogList, which joins the file's lines with the platform line separator. When the file
 * name is of the form id_pN.html, it also starts a CacheFreeChapter download from page N and
 * numbers the entries as page N of the catalog. Both methods share the static step counter and
 * reset it before numbering. getTotalSize returns the count read by the last JSON parse.
 */
package com.zalratec.epubreader.utils.tocparser;

import android.content.Context;

import com.zalratec.epubreader.cm.config.PageStrConfig;
import com.zalratec.epubreader.cm.downloader.cm.CacheFreeChapter;
import com.zalratec.epubreader.utils.StringUtil;
import com.zalratec.epubreader.vo.CatalogDTO;
import com.zalratec.epubreader.vo.CatalogVo;
import com.zalratec.epubreader.vo.NavPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.helpers.DefaultHandler;

public class ParseCMTocXMLByMatch extends DefaultHandler {
	private static int step = 1;
	private int totalSize ;
	private PageStrConfig pageStrConfig;
	private Context context;
	
	public ParseCMTocXMLByMatch(Context context){
		pageStrConfig = PageStrConfig.getInstences(context.getApplicationContext());
		this.context = context;
	}
	/**
	 * 获取移动章节列表的Reader
	 * 
	 * @param path
	 * @return
	 */
	public CatalogDTO getCatalogList(String path) {
		CatalogDTO catalogDTO = null;
		// A missing file or any read error yields null rather than a partial DTO.
		if (new File(path).exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(path), "UTF-8"));
				String line;
				boolean first = true;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					if (first) {
						first = false;
					} else {
						sb.append(System.getProperty("line.separator"));
					}
					sb.append(line);
				}
				catalogDTO = new CatalogDTO(sb.toString());
			} catch (UnsupportedEncodingException e) {
				catalogDTO = null;
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				catalogDTO = null;
				e.printStackTrace();
			} catch (IOException e) {
				catalogDTO = null;
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return catalogDTO;
	}

	public ArrayList<NavPoint> getTocTree(String path) {
		ArrayList<NavPoint> navPoints=null;
		navPoints = new ArrayList<NavPoint>();
		BufferedReader reader = null;
		try {
			if(new File(path).exists()){
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(path), "UTF-8"));
				String line;
				StringBuffer sb = new StringBuffer();
				// Lines are joined with no separator, so the config regexes must not depend on
				// line breaks.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String data = StringUtil.RegexGetStr(sb.toString(), pageStrConfig.getProperty("categoryArea"), true);
				
				if(StringUtil.isEmpty(data)){
					// Returns null when the file is absent or the catalog area is empty. Other
					// exceptions fall through to the catch and return the entries collected so
					// far.
					return null;
				}
				
				Pattern pt=Pattern.compile(pageStrConfig.getProperty("navListPatStr"));
				Matcher mt=pt.matcher(data);
				// once a free chapter is found, the status carries over to the following entries
				int freeStatus = -1;
				step = 1;
				// groupCount is fixed by the pattern, so a pattern with fewer than five groups
				// yields an empty list.
				while(mt.find()&& mt.groupCount()>4){
					int bid=StringUtil.String2Int(mt.group(2));
					int cid=StringUtil.String2Int(mt.group(3));
					// Entries whose bid or cid comes out as 0 are skipped and take no play order.
					if(cid!=0&&bid!=0){
						// The URL is taken from raw HTML, so the "&amp;" entity is turned back
						// into "&" before it is used as a link.
						String url=mt.group(1).replaceAll("&amp;", "&");
						String title=mt.group(4);
						String free=mt.group(5);
						if(!StringUtil.isEmpty(free)){
							freeStatus = 1;
						}
						NavPoint navPoint = new NavPoint();
						navPoint.setIsFreeRead(freeStatus);
						navPoint.setCid(cid);
						navPoint.setBid(bid);
						navPoint.setText("    " + title);
						navPoint.setContentPath(url);
						navPoint.setPlayOrder(step);
						step++;
						navPoints.add(navPoint);
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return navPoints;
	}

	public ArrayList<NavPoint> getTocTreeFromJson(String path) {
		ArrayList<NavPoint> retNavPoints = null;
		File f = new File(path);
		if (f.exists()) {

			CatalogDTO catalog = getCatalogList(path);
			if (catalog != null) {
				ArrayList<NavPoint> navPoints = new ArrayList<NavPoint>();
				NavPoint navPoint;
				List<CatalogVo> volist = catalog.getChapterList();
				String fileName = f.getName();
				int page = -1;
				//获取页码从该内容开始下载
				if(!StringUtil.isEmpty(fileName)){
					// For example, "123_p3.html" becomes "123_p3", which splits into {"123", "3"},
					// giving page 3 and bookNormalId "123". A name without "_p", or with a
					// non-numeric suffix, leaves page at -1.
					String temp = fileName.replace(".html", "");
					String strs[] = temp.split("_p");
					if (strs.length == 2) {
						try {
							page = Integer.valueOf(strs[1]);
						} catch (Exception e) {
						}
						
						// The book folder is the grandparent of the catalog file, so the download
						// is skipped when that folder cannot be resolved.
						if (page > 0 && f.getParentFile() != null && f.getParentFile().getParent() != null) {
							String bookNormalId = strs[0];
							String bookFolder = f.getParentFile().getParent();
							new CacheFreeChapter(context, bookNormalId, bookFolder).downloadFreeChapter(volist, page);
						}
					}
				}
				try {
					// If the total is not numeric, totalSize keeps its previous value, which is 0
					// for a new instance.
					totalSize = Integer.valueOf(catalog.getTotalSize());
				} catch (Exception e) {
				}
				
				if (volist != null) {
					int size = volist.size();
					// the file holds page <page> of the catalog, so its play orders start after
					// the earlier pages' (cmPageSize entries each)
					int pageSize = 20;
					try {
						pageSize = Integer.valueOf(pageStrConfig.getProperty("cmPageSize"));
					} catch (Exception e) {
					}
					// With page 3 and the default pageSize of 20, the first entry gets play order
					// 41. Without a page, numbering starts at 1.
					step = page > 0 ? (page - 1) * pageSize + 1 : 1;
					for (int i = 0; i < size; i++) {
						CatalogVo vo = volist.get(i);
						navPoint = new NavPoint();
						navPoint.setIsFreeRead(vo.getFeeType());
						navPoint.setText("    " + vo.getChapterName());
						// JSON entries have no link, and their chapters are identified by cid
						// instead.
						navPoint.setContentPath("");
						navPoint.setCid(StringUtil.String2Int(vo.getCid()));
						navPoint.setPlayOrder(step);
						step++;
						navPoints.add(navPoint);
					}					
					retNavPoints = navPoints;
				}
			}
		}
		return retNavPoints;

	}

	public int getTotalSize() {
		return totalSize;
	}

}
