package com.solletia.player.vip.util;

import java.util.Comparator;
import java.util.List;

/**
 * 列表的快速排序, 可只排其中一段
 */
public class QuickSort {

	public static <T> void sort(List<T> list, Comparator<? super T> cmp) {
		qsort(list, 0, list.size() - 1, cmp);
	}

	/** 排序 list 中 [low, high] 这一段 */
	public static <T> void qsort(List<T> list, int low, int high, Comparator<? super T> cmp) {
		while (low < high) {
			T pivot = list.get((low + high) >>> 1);
			int i = low, j = high;
			while (i <= j) {
				while (cmp.compare(list.get(i), pivot) < 0) i++;
				while (cmp.compare(list.get(j), pivot) > 0) j--;
				if (i <= j) {
					T t = list.get(i);
					list.set(i, list.get(j));
					list.set(j, t);
					i++;
					j--;
				}
			}
			// 先递归较短的一段
			if (j - low < high - i) {
				qsort(list, low, j, cmp);
				low = i;
			} else {
				qsort(list, i, high, cmp);
				high = j;
			}
		}
	}
}
