/*
 * Parses one catalog page from a JSON string into a total size, a current page number and a list
 * of CatalogVo chapter entries. All the work happens in the constructor; the getters then return
 * whatever it set.
 */
package com.zalratec.epubreader.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogDTO {

	private List<CatalogVo> chapterList;
	private int currentPage;
	private String totalSize;

	/**
	 * Each key is optional: isNull is true for both a missing key and a JSON null, and such fields
	 * keep their defaults. On a JSONException the trace is printed and parsing stops, so fields
	 * set before the error stay and later ones keep their defaults.
	 */
	public CatalogDTO(String info) {
		try {
			JSONObject object = new JSONObject(info);
			if (!object.isNull("totalSize")) {
				setTotalSize(object.getString("totalSize"));
			}
			if (!object.isNull("chapterList")) {
				// The list is assigned only after the loop ends, so a failure inside the loop
				// leaves chapterList null rather than partly filled.
				List<CatalogVo> newlist = new ArrayList<CatalogVo>();
				CatalogVo cv=null;
				JSONArray aja = object.getJSONArray("chapterList");
				for (int i = 0; i < aja.length(); i++) {
					JSONObject aobb = (JSONObject) aja.get(i);
					cv=new CatalogVo();
					if(!aobb.isNull("chapterName"))
					{
						cv.setChapterName(aobb.getString("chapterName"));
					}
					if(!aobb.isNull("cid"))
					{
						cv.setCid(aobb.getString("cid"));
					}
					if(!aobb.isNull("feeType"))
					{
						cv.setFeeType(aobb.getInt("feeType"));;
					}
					if(!aobb.isNull("pageCount"))
					{
						cv.setPageCount(aobb.getInt("pageCount"));
					}
					newlist.add(cv);
				}
				setChapterList(newlist);
			}
			// For {"totalSize":"3","currentPage":2}, chapterList stays null, totalSize becomes "3"
			// and currentPage becomes 2.
			if (!object.isNull("currentPage")) {
				setCurrentPage(object.getInt("currentPage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<CatalogVo> getChapterList() {
		return chapterList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setChapterList(List<CatalogVo> chapterList) {
		this.chapterList = chapterList;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
}
