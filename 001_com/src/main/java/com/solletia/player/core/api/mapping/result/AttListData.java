/*
 * Holds the followed-anchor list read from the JSON key "anchor", and offers helpers that sort it
 * with AnchorComparator and change attention flags. setListAttType flips one anchor's flag.
 * setSortAttType sorts the list and then marks every entry as followed.
 */
package com.solletia.player.core.api.mapping.result;

import com.solletia.platform.live.comparator.AnchorComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AttListData implements Serializable
{

    private static final long serialVersionUID = -4482909585442657849L;
    /**
     * Starts empty, so getList returns an empty list rather than null until data is bound.
     */
    @JsonProperty("anchor")
    private List<Anchor> list = new ArrayList<Anchor>();

    public List<Anchor> getList()
    {
        return list;
    }

    public void setList(List<Anchor> list)
    {
        this.list = list;
    }

    /**
     * Toggles attention at the given index: 0 becomes 1 and 1 becomes 0, and any other value stays
     * as it is. An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void setListAttType(int position)
    {
        if (this.list != null)
        {
            if(this.list.get(position).attention== 0){
                this.list.get(position).attention = 1;
            }else if(this.list.get(position).attention == 1){
                this.list.get(position).attention = 0;
            }
        }
    }

    /**
     * Sorts in place with AnchorComparator and skips null or empty lists. The sort is stable, so
     * anchors that compare equal keep their order.
     */
    public void setSort()
    {
        if (list != null)
        {
            if (list.size() > 0)
            {
                AnchorComparator comparator = new AnchorComparator();
                Collections.sort(list, comparator);
            }
        }
    }

    /**
     * Sorts first, then sets attention to 1 on every entry, since every anchor in this list is
     * treated as followed.
     */
    public void setSortAttType()
    {
        if (list != null)
        {
            if (list.size() > 0)
            {
                AnchorComparator comparator = new AnchorComparator();
                Collections.sort(list, comparator);
                for (Anchor anchor : list)
                {
                    anchor.attention = 1;
                }
            }
        }
    }


}
