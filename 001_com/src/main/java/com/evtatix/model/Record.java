package com.evtatix.model;

/**
 * Holds one timed step: elapsed milliseconds, a message and a retry count, formatted as a report
 * line with Chinese labels.
 */
public class Record {
	String tag = "";
	private long elapsedMillis = 0;
	private String msg = "";
	private int count = 0;
	public Record(long elapsedMillis,String msg,int retryCount){
	this.elapsedMillis = elapsedMillis;
	this.msg = msg;
	this.count = retryCount;
	}
	
	@Override
	public String toString() {
		// For example, (120, "x", 0) gives "耗时:120毫秒\t执行:x\r\n". A non-zero count adds " 重试次数:"
		// followed by the count.
		return (new StringBuilder().append("耗时:").append(elapsedMillis+"毫秒").append("\t执行:").append(msg + "").append(count==0?"":(" 重试次数:"+count)).append("\r\n"))
				.toString();
	}

}
