/*
 * Orders IMedia items by name or by size, ascending or descending, as set by the public orderBy
 * and dir fields.
 */
package com.solletia.player.vip.cloud;

import com.solletia.player.util.Log;
import com.solletia.player.util.db.IMedia;

import java.util.Comparator;

/**
 * 云端文件/文件夹 比较器
 */
public class CloudFileComparator implements Comparator<IMedia> {
	
	public static final int ORDER_BY_NAME = 0;
	public static final int ORDER_BY_SIZE = 1;
	
	public static final int DESC = 0;
	public static final int ASC = 1;

	public int orderBy = ORDER_BY_NAME;
	public int dir = ASC;
	
	public CloudFileComparator() {
		super();
	}
	
	public CloudFileComparator(int orderBy, int dir) {
		super();
		this.orderBy = orderBy;
		this.dir = dir;
	}
	
	@Override
	public int compare(IMedia object1, IMedia object2) {
		
		int ret = 0;
		
		if (orderBy == ORDER_BY_NAME) {
			if (dir == ASC) {
				// String.compareTo is case-sensitive and throws if either name is null.
				ret = object1.getName().compareTo(object2.getName());
			}
			else {
				Log.d("TEST", "left:" + object1.getName() + " right:" + object2.getName() + " return:" + object2.getName().compareTo(object1.getName()));
				ret = object2.getName().compareTo(object1.getName());
			}
		}
		else if (orderBy == ORDER_BY_SIZE) {
			// Equal sizes give 0 in both directions. For example, sizes 5 and 9 give -1 ascending
			// and 1 descending.
			if (object1.getSize() == object2.getSize()) {
				ret = 0;
			}
			else if (dir == ASC) {
				ret = (object1.getSize() > object2.getSize()) ? 1 : -1;
			}
			else {
				ret = (object1.getSize() >= object2.getSize()) ? -1 : 1;
			}
		}

		// An orderBy other than the two constants leaves ret at 0, so all items compare equal.
		return ret;

	}

}
