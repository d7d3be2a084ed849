/*
 * One chapter row of a catalog, filled by CatalogDTO from JSON; any key the JSON lacks leaves its
 * field at null or 0, so a zero pageCount can mean the key was missing.
 */
package com.zalratec.epubreader.vo;

public class CatalogVo {

	private String chapterName;
	private String cid;
	private int feeType;
	private int pageCount;
	
	public String getChapterName() {
		return chapterName;
	}
	public String getCid() {
		return cid;
	}
	public int getFeeType() {
		return feeType;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	
	
	
}
