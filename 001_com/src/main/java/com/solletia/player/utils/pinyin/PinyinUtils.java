package com.solletia.player.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音工具：取名字的首字母（汉字取拼音首字母，pinyin4j）
 */
public class PinyinUtils {

	/**
	 * @return 名字第一个字的首字母（小写 'a' 到 'z'），不是字母或汉字时为 '#'
	 */
	public static int getFirstLetter(String name) {
		if (name == null || name.length() == 0) {
			return '#';
		}
		char c = Character.toLowerCase(name.charAt(0));
		if (c >= 'a' && c <= 'z') {
			return c;
		}
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			char first = Character.toLowerCase(pinyins[0].charAt(0));
			if (first >= 'a' && first <= 'z') {
				return first;
			}
		}
		return '#';
	}
}
