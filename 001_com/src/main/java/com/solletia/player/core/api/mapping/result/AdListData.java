/*
 * Holds three ad lists read from JSON ("anchor", "webpage", "tvlive") plus an update time, and
 * merges them into one sorted list of mixed objects. getAdSortList fills AdList by appending
 * anchors, then web pages, then TV lives, and sorts the result with AdComparator; getAdList
 * returns the merged list. clean empties the three source lists, so a later merge has nothing to
 * add. Callers must run getAdSortList after new data is bound, or getAdList keeps returning the
 * earlier result.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.platform.live.comparator.AdComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdListData implements Serializable
{
    private static final long serialVersionUID = 1110967445863430303L;
    
    /**
     * Jackson replaces the constructor's empty lists when a key is present; a JSON null leaves the
     * field null, which is why every method checks for null.
     */
    @JsonProperty("anchor")
    private List<Anchor> anchorList;
    @JsonProperty("webpage")
    private List<WebPage> webPageList;  
    @JsonProperty("tvlive")
    private List<TvLiveData> tvLiveList;
    /**
     * Read from "updatatime"; it stays 0 when the key is missing.
     */
    @JsonProperty("updatatime")
    private long updataTime = 0;
    
    /**
     * Merged list of Anchor, WebPage and TvLiveData elements; it carries no JSON annotation and is
     * rebuilt by getAdSortList.
     */
    private List<Object> AdList;
    
    /**
     * Starts all four lists empty, so getters return empty lists rather than null until data is
     * bound.
     */
    public AdListData()
    {
        anchorList = new ArrayList<Anchor>();
        webPageList = new ArrayList<WebPage>();
        tvLiveList = new ArrayList<TvLiveData>();
        AdList = new ArrayList<Object>();
    }
    
    /**
     * Clears the three source lists in place, skipping any that are null.
     */
    public void clean()
    {
        if(anchorList!=null){
            anchorList.clear();
        }
        if(webPageList!=null){
            webPageList.clear();
        }
        if(tvLiveList!=null){
            tvLiveList.clear();
        }
    }

    public List<Object> getAdList()
    {
        return AdList;
    }

    
    /**
     * Builds a new merged list only when at least one source list has elements; with all three
     * empty or null, AdList keeps its previous contents. Example: 2 anchors, 0 web pages and 3 TV
     * lives give a 5-element list, sorted by AdComparator.
     */
    public void getAdSortList()
    {
        // Because && binds tighter than ||, this reads as (anchors non-empty) or (web pages
        // non-empty) or (TV lives non-empty).
        if(anchorList != null && anchorList.size() != 0 || webPageList != null && webPageList.size() != 0
                || tvLiveList != null && tvLiveList.size() != 0){
            
            // A new list is assigned rather than cleared, so a list returned by an earlier
            // getAdList call is left untouched.
            AdList = new ArrayList<Object>();
            if (anchorList != null && anchorList.size() > 0)
            {
                for (Anchor item : anchorList)
                {
                    AdList.add(item);
                }
            }
            
            if (webPageList != null && webPageList.size() > 0)
            {
                for (WebPage item : webPageList)
                {
                    AdList.add(item);
                }  
            }

            if (tvLiveList != null && tvLiveList.size() > 0)
            {
                for (TvLiveData item : tvLiveList)
                {
                    AdList.add(item);
                }
            }
            // Collections.sort is stable, so elements that AdComparator ranks equal keep their
            // append order: anchors, then web pages, then TV lives.
            AdComparator compravtor = new AdComparator();
            Collections.sort(AdList, compravtor);
        }     
    }     

    public List<Anchor> getAnchorList()
    {
        return anchorList;
    }

    public List<TvLiveData> getTvLiveList()
    {
        return tvLiveList;
    }

    public long getUpdataTime()
    {
        return updataTime;
    }

    public List<WebPage> getWebPageList()
    {
        return webPageList;
    }

    /**
     * Replaces the merged list directly; the next getAdSortList that finds data discards it.
     */
    public void setAdList(List<Object> adList)
    {
        AdList = adList;
    }

    public void setAnchorList(List<Anchor> anchorList)
    {
        this.anchorList = anchorList;
    }

    public void setTvLiveList(List<TvLiveData> tvLiveList)
    {
        this.tvLiveList = tvLiveList;
    }

    public void setUpdataTime(long updataTime)
    {
        this.updataTime = updataTime;
    }

    public void setWebPageList(List<WebPage> webPageList)
    {
        this.webPageList = webPageList;
    }
}
