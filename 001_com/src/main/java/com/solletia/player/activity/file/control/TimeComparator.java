/*
 * Orders ListItemData by createTime, oldest first, returning -1, 0 or 1 from direct comparisons,
 * so large time differences cannot overflow the way subtraction could.
 */
package com.solletia.player.activity.file.control;

import com.solletia.player.widget.adapter.data.ListItemData;

import java.util.Comparator;

public class TimeComparator implements Comparator<ListItemData> {

    public int compareByTime(ListItemData o1, ListItemData o2) {
        if (o1.createTime > o2.createTime) {
            return 1;
        } else if (o1.createTime == o2.createTime) {
            return 0;
        } else {
            return -1;
        }
    }

    public int compare(ListItemData p1, ListItemData p2) {
       return compareByTime(p1, p2);
   }

}
