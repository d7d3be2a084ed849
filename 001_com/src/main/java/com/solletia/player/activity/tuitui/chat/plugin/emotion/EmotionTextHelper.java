/*
 * Turns bracketed emotion tags in text into inline images and fills ${province} and ${city}
 * placeholders from the current location. buildEmotionText looks up each bracketed tag in
 * EmotionManager's entry map and spans the matching drawable over it. fillPlaceholders runs
 * replacePlaceholders over the entries of type 2 tabs, and replacePlaceholders asks
 * resolvePlaceholder for the value of each ${...} key.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.solletia.player.activity.StringIds;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.proxy.LocationProvider;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTextHelper {
	
	private static String PROVINCE_PLACEHOLDER = "${province}";
	private static String CITY_PLACEHOLDER = "${city}";
	
	public static CharSequence buildEmotionText(Context context, String text, boolean autoScale, int w, int h) {
		if (context == null) {
			return text;
		}
		EmotionManager manager = EmotionManager.getInstance();
		Map<String, EmotionFace> map = manager.getEntryMap();
		if (map == null || text == null || text.equals("")) {
			return text;
		}

		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// The lazy .*? ends each match at the first closing bracket, so "[a][b]" yields two tags;
		// a tag not found in the map is left as plain text.
		Pattern p = Pattern.compile("(\\[.*?\\])");
		Matcher m = p.matcher(text);
		String tag;
		boolean matched;
		EmotionFace entry;
		int start, end;
		while (m.find()) {
			start = m.start();
			end = m.end();
			tag = text.substring(start, end);
			matched = tag.matches("^\\[.*?\\]$");
			if (!matched) {
				continue;
			}
			entry = map.get(tag);
			if (entry == null) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(entry.resourceId);
			if (d == null) {
				continue;
			}
			int width = 0, height = 0;
			//类型1的表情按图片原始尺寸显示
			if (autoScale && entry.type == 1) {
				width = d.getIntrinsicWidth();
				height = d.getIntrinsicHeight();
			}
			// Size order: type 1 entries with autoScale use the drawable's own size; otherwise the
			// entry's width and height are used, falling back to the intrinsic value when either
			// is 0 or less.
			if (height <= 0) {
				height = entry.height > 0 ? entry.height : d.getIntrinsicHeight();
			}
			width = (width > 0) ? width : (entry.width > 0 ? entry.width : d.getIntrinsicWidth());
			d.setBounds(0, 0, width, height);
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Setting the region to the rest of the text makes the next search start after this
			// tag.
			m.region(end, text.length());
		}
		return spannable;
	}
	
	public static String replacePlaceholders(Context context, String text) {
		// Empty or null text returns null rather than the input, so fillPlaceholders sets such
		// entry texts to null.
		if (text == null || text.equals("") || context == null) {
			return null;
		}
		Pattern p = Pattern.compile("(\\$\\{.*?\\})");
		Matcher m = p.matcher(text);
		String match;
		boolean matched;
		int start, end;
		while (m.find()) {
			start = m.start();
			end = m.end();
			match = text.substring(start, end);
			matched = match.matches("^\\$\\{.*?\\}$");
			if (!matched) {
				continue;
			}
			String value = resolvePlaceholder(context, match);
			if (value == null) {
				continue;
			}
			// Every occurrence of the key is replaced and the search restarts on the new text.
			// Example: "${city} ${city}" has both replaced on the first match, and the restarted
			// search then finds nothing.
			text = text.replace(match, value);
			m = p.matcher(text);
		}
		return text;
	}
	
	public static void fillPlaceholders(Context context, EmotionTab tab) {
		//仅处理类型2的表情集
		if (tab == null || tab.type != 2) {
			return ;
		}
		List<EmotionFace> entries = tab.entries;
		if (entries == null || entries.size() <= 0) {
			return;
		}
		for (EmotionFace e : entries) {
			e.text = replacePlaceholders(context, e.text);
		}
	}
	
	public static String resolvePlaceholder(Context context, String key) {
		if (key == null || context == null) {
			return null;
		}
		String value = null;
		// Unknown keys return null, which leaves them unreplaced; a missing location or a blank
		// field gives the location_unavailable string instead.
		if (PROVINCE_PLACEHOLDER.equals(key)) {
			Location location = LocationProvider.getInstance().getLocation(context);
			if (location == null) {
				value = context.getString(StringIds.location_unavailable);
			}
			else {
				value = location.province;
				if (value == null || "".equals(value.trim())) {
					value = context.getString(StringIds.location_unavailable);
				}
			}
		}
		else if (CITY_PLACEHOLDER.equals(key)) {
			Location location = LocationProvider.getInstance().getLocation(context);
			if (location == null) {
				value = context.getString(StringIds.location_unavailable);
			}
			else {
				value = location.city;
				if (value == null || "".equals(value.trim())) {
					value = context.getString(StringIds.location_unavailable);
				}
			}
		}
		return value;
	}
}
