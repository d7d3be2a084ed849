/*
 * Models one scheduled program of a TV channel with an ordered list of candidate play URLs.
 * nextUrl steps through those URLs with a cursor, skipping empty ones, and currentUrl returns the
 * one in use. Whether the program has started is judged against the local clock shifted by its
 * channel's server offset. The program's position in its ProgramGroup is found by identity.
 */
package com.solletia.player.core.tvlive;

import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvProgram {
    
    public TvProgram() {}
    
	/** 节目id **/
    public int id;
    
    /** 节目名称 **/
    public String name;
    
    /** 开始时间 **/
    public long startTime;
    
    /** 播放时常 **/
    public long duration;
    
    /** 顺序 **/
    public int order;
    
    /** 是否被置顶 **/
    public boolean pinned;
    
    /** 是否有效 **/
    public boolean valid = true;
    
    /** 频道资源 **/
    public List<ProgramUrl> urls;
    
    // 事件提醒
    private boolean reminder;
    
    /** 所属频道 **/
    private TvChannel channel;

    // 记录当前播放的url所使用的url下标
    private int urlIndex = -1;
    
    /** 是否是回看 **/
    public boolean recorded;
	    
    // 是否就绪
    private boolean ready;
    // 是否已开始播放
    private boolean started;
    
    // 时间文本缓存
    private String timeText;
    
    //分组
    public ProgramGroup group;
    
    public void setChannel(TvChannel channel) {
        this.channel = channel;
    }
    
    void setReady(boolean value) {
    	ready = value;
    }
    
    public boolean isReady() {
    	return ready;
    }

    void setStarted(boolean value) {
        this.started = value;
    }
    
    public boolean isStarted() {
        return started;
    }
    
    /**
     * Shifts the local clock by the channel's offset before comparing; with no channel the offset
     * is 0. Example: startTime 10,000, local 9,600 and offset +500 give 10,100, which is at or
     * past 10,000, so the program has started.
     */
    public boolean hasStarted() {
         long serverTimeOffset = getChannel() == null? 0 : getChannel().getServerTimeOffset();
         return startTime <= System.currentTimeMillis() + serverTimeOffset;
    }
    
    public void setReminder(boolean value) {
    	reminder = value;
    }
    
    /**
     * The formatted HH:mm text is cached after the first call. Pass refresh=true after startTime
     * changes, or the old text is returned.
     */
    public String getTimeText(boolean refresh) {
        if (timeText == null || refresh) {
            timeText = StringUtils.formatDate(new Date(startTime), "HH:mm");
        }
        return timeText;
    }
    
    /**
     * 是否设置播放提醒
     */
    public boolean isReminder() {
    	return reminder;
    }
    
    public TvChannel getChannel() {
    	return channel;
    }

    /**
     * 是否有更多的播放地址用来尝试播放
     * 
     * @return true:有更多的url可以尝试播放 false:无更多的url可以尝试播放
     */
    public boolean hasNextUrl() {
        // With 3 urls, the index moves -1→0→1→2 and this returns false once it reaches 2, the last
        // position.
        return urls != null && urls.size() > 0 && urlIndex < urls.size() - 1;
    }

    /**
     * urlIndex是否未被设置到正常值
     * 
     * @return true 未设置正常值 false 没有
     */
    public boolean isUrlIndexUnset() {
        return urlIndex < 0;
    }

    /**
     * 返回program的下一个ProgramUrl数据
     * 
     * @return 下一个ProgramUrl数据或者null，null代表频道没有更多播放url了
     */
    public ProgramUrl nextUrl() {
        ProgramUrl purl;
        if (!hasNextUrl()) {
            AppLog.info("TvProgram","频道没有更多的播放url了");
            purl = null;
        } else {
            // Advances before reading. An entry with an empty url triggers a recursive call to the
            // next one. If every remaining entry is empty, the result is null and the index is
            // left on the last entry.
            urlIndex++;
            purl = urls.get(urlIndex);
            if(StringUtils.isEmpty(purl.url)){
            	AppLog.debug("TvProgram", "nextUrl, url为空，取下一个:"+purl);
            	purl = nextUrl();
            }
        }
        return purl;
    }

    /**
     * 返回当前打开的ProgramUrl
     * 
     * @return ProgramUrl
     */
    public ProgramUrl currentUrl() {
        // Returns null until nextUrl has been called at least once, because the index starts at
        // -1.
        ProgramUrl url = null;
        if(urlIndex != -1 && urls != null && urls.size() != 0){
        	url = urls.get(urlIndex);
        }
        return url;
    }

    /**
     * 提供节目所在的组中是否是最后一个节目
     */
	public boolean isLastProgram() {
		// A program with no group, or with an empty group, counts as the last one. Membership is
		// checked by identity, not equals.
		if (group == null || group.programs == null || group.programs.size() == 0) {
			return true;
		}
		TvProgram lastProgram = group.programs.get(group.programs.size() - 1);
		return this == lastProgram;
	}
	
	/**
     * 提供节目所在的组中的下一个节目 
     */
	public TvProgram nextProgram() {
		// Returns null when there is no group, when this program is not in the group, or when it
		// is the last entry. When group is set, group.programs must be non-null.
		TvProgram nextProgram = null;
		if (group != null) {
			List<TvProgram> programList = group.programs;
			for (int i = 0; i < programList.size(); i++) {
				//如果节目在组的位置
				if (programList.get(i) == this) {
					//如果不是最后一个节目
					if (i < programList.size() - 1) {
						nextProgram = programList.get(i + 1);
					}
				}
			}
		}
		return nextProgram;
	}

	/**
	 * url must be non-null. It is split on backticks, so "a`b" yields two ProgramUrls. Each gets
	 * an empty status and so reports isH5Url false. duration is not set here and stays 0.
	 */
	public TvProgram(int id, TvChannel channel, String name, long startTime, boolean recorded, boolean pinned, String url) {
		String parts[] = url.split("`");
		List<String> urlList= new ArrayList<String>();
		for (String part : parts) {
			urlList.add(part);
		}
		this.name = name;
		this.startTime = startTime;
		this.recorded = recorded;
		this.pinned = pinned;
		this.channel = channel;
		this.id = id;
		// urls has no initializer, so inside this constructor the list is always created here.
		if (urls == null) {
			urls = new ArrayList<ProgramUrl>();
		}
		for (String urlTemp : urlList) {
			ProgramUrl programUrl = new ProgramUrl("", urlTemp);
			urls.add(programUrl);
		}		
	}
    
	@Override
    public String toString() {
        return "[program id:" + id + " name:" + name + ", valid:" + valid + startTime + "," + urls + "]";
    }
	
    
}
