/*
 * Accumulates paged anchor results and the followed-anchor list, and marks which anchors are
 * followed. addAnchorList appends each new page to the existing lists and takes over the page,
 * size and update time of that page. hasLoadAllAnchor and isRefreshAllAnchor compare the collected
 * count against size and totals. setAttType then sets attention to 1 on every anchor that matches
 * an Attention by id and siteId.
 */
package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AddAnchorListData implements Serializable
{

    private static final long serialVersionUID = -3258824419266297094L;
    @JsonProperty("anchor")
    private List<Anchor> anchorList = null;
    @JsonProperty("attentionlist")
    private List<Attention> attentionList = null;
    @JsonProperty("page")
    private int page;
    @JsonProperty("size")
    private int size;
    @JsonProperty("totals")
    private int totals;
    /**
     * Read from "updatatime" as an int, unlike the long used in AdListData.
     */
    @JsonProperty("updatatime")
    private int updataTime = 0;


    /**
     * Starts both lists empty, so addAnchorList can append to them right away.
     */
    public AddAnchorListData()
    {
        anchorList = new ArrayList<Anchor>();
        attentionList = new ArrayList<Attention>();
    }

    /**
     * Appends one fetched page to this object. The argument's lists must be non-null, because
     * addAll throws on a null collection. totals is not copied and keeps its earlier value.
     * Example: holding 20 anchors and adding page 2 with 20 more gives 40 anchors, page 2 and that
     * page's size.
     */
    public void addAnchorList(AddAnchorListData addAnchorListData)
    {
        this.updataTime = addAnchorListData.getUpdataTime();
        this.size = addAnchorListData.size;
        this.page = addAnchorListData.page;
        // Appends without removing duplicates, so adding the same page twice repeats its anchors.
        this.anchorList.addAll(addAnchorListData.getAnchorList());
        this.attentionList.addAll(addAnchorListData.getAttentionList());
        
    }

    public void clean()
    {
        if(anchorList!=null){
            anchorList.clear();
        }
        if(attentionList!=null){
            attentionList.clear();
        }
    }

    /**
     * Uses List.equals, which compares element by element in order. Attention defines no equals,
     * so entries match only when they are the same objects.
     */
    public boolean equalsAttList(List<Attention> attention)
    {
        return attentionList.equals(attention);
    }

    public List<Anchor> getAnchorList()
    {
        return anchorList;
    }

    public List<Attention> getAttentionList()
    {
        return attentionList;
    }

    public int getPage()
    {
        return page;
    }

    public int getSize()
    {
        return size;
    }

    public int getTotals()
    {
        return totals;
    }

    public int getUpdataTime()
    {
        return updataTime;
    }

    /**
     * True once the collected count reaches totals; a null list gives false. Example: totals 50
     * with 50 anchors gives true, with 49 gives false; totals 0 gives true for any non-null list.
     */
    public boolean hasLoadAllAnchor()
    {
        if (anchorList != null)
        {
            if (anchorList.size() >= totals)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when one page covers the whole total (size >= totals) or more than one page has been
     * collected (list size > size). Example: size 20, totals 100 and 40 anchors gives true; 20
     * anchors gives false. anchorList must be non-null here.
     */
    public boolean isRefreshAllAnchor()
    {
        if (size >= totals || anchorList.size() > size)
        {
            return true;
        }
        return false;
    }

    public void setAnchorList(List<Anchor> anchorList)
    {
        this.anchorList = anchorList;
    }

    /**
     * Compares every anchor with every followed entry, so the cost is anchors × attentions. It
     * only sets flags to 1, and never clears a flag on anchors that no longer match.
     */
    public void setAttType()
    {
        if (anchorList != null)
        {
            if (anchorList.size() > 0)
            {
                if (attentionList != null && attentionList.size() > 0)
                {
                    for (int i = 0; i < anchorList.size(); i++)
                    {
                        for (int j = 0; j < attentionList.size(); j++)
                        {
                            // Both id and siteId must match, because the same id can appear on
                            // different sites. Example: attention (id 7, site 4) marks the anchor
                            // (7, 4) but not (7, 1).
                            if (attentionList.get(j).id == anchorList.get(i).id
                                && attentionList.get(j).siteId == anchorList.get(i).siteId)
                            {
                                anchorList.get(i).attention = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    public void setAttentionList(List<Attention> attentionList)
    {
        this.attentionList = attentionList;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setTotals(int totals)
    {
        this.totals = totals;
    }

    public void setUpdataTime(int updataTime)
    {
        this.updataTime = updataTime;
    }



}
