/*
 * Builds and holds, as one shared instance, the three emoticon tabs and a map from entry text to
 * entry. load must run first: it makes a fresh map and list, then builds the text, classic and
 * sticker tabs in that order, so getTabs returns them at indices 0, 1 and 2. Each builder turns a
 * row table from EmotionData into entries via createEntries. The classic and sticker builders also
 * add their entries to the map.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.content.Context;

import com.solletia.player.activity.DrawableRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionManager {
	
	private static EmotionManager instance;
	private List<EmotionTab> tabs;
	private Map<String, EmotionFace> entriesByText;
	
	private EmotionTab buildEmoticonTab(Context context, EmotionData data) {
		// 两个值，第一个为文字编码，第二个为图片资源
		Object[][] emoticonTable = data.emoticonTable;
		
		EmotionTab tab = new EmotionTab();
		tab.type = 0;
		tab.iconResId = DrawableRes.tabIconClassic;
		tab.name = "经典表情";
		// Items are 22 dp; at density 2.0 this gives 44 px.
		int itemSize = (int) (22 * context.getResources().getDisplayMetrics().density);
		tab.columns = 7;
		tab.rows = 3;
		tab.entries = createEntries(emoticonTable, itemSize, itemSize, 0);
		indexEntries(tab.entries);
		return tab;
	}

	public static EmotionManager getInstance() {
		if( instance == null ) {		
			instance = new EmotionManager();
		}
		return instance;
	}
	
	/**
	 * Each spec row gives the text, then optionally a resource id and an index, each parsed from
	 * its string form, so a non-numeric value throws NumberFormatException. For example, {"a", 5,
	 * 7} yields text "a", resourceId 5 and index 7; a missing or null column leaves that field
	 * untouched.
	 */
	public static List<EmotionFace> createEntries(Object[][] specs, 
			int width, int height, int type) {
		List<EmotionFace> items = new ArrayList<EmotionFace>();
		for( Object[] spec : specs ) {
			EmotionFace entry = new EmotionFace();
			entry.type = type;
			entry.text = spec[0].toString();
			if( spec.length >= 2 && spec[1] != null ) {
				entry.resourceId = Integer.parseInt(spec[1].toString());
			}
			if( spec.length >= 3 && spec[2] != null ) {
				entry.index = Integer.parseInt(spec[2].toString());
			}
			entry.width = width;
			entry.height = height;
			items.add(entry);
		}
		return items;
	}
	
	private void indexEntries(List<EmotionFace> entries) {
		for(EmotionFace entry : entries ) {
			// A later entry with the same text replaces the earlier one in the map.
			entriesByText.put(entry.text, entry);
		}
	}
	
	private EmotionTab buildStickerTab(Context context, EmotionData data) {
		// 两个值,第一个为文字编码，第二个为图片资源
		Object[][] table = data.stickerTable;
		
		EmotionTab tab = new EmotionTab();
		tab.type = 1;
		tab.iconResId = DrawableRes.tabIconSticker;
		tab.name = "贴纸表情";
		int itemSize = (int) (0 * context.getResources().getDisplayMetrics().density);
		tab.columns = 4;
		tab.rows = 2;
		tab.entries = createEntries(table, itemSize, itemSize, 1);
		indexEntries(tab.entries);
		return tab;
	}
	
	private EmotionTab buildTextTab(Context context, EmotionData data) {
		// 三个值，第一个为文本，第二个为图片资源（为空），第三个为背景资源
		Object[][] table = data.textTable;
		
		float mDensity = context.getResources().getDisplayMetrics().density;
		EmotionTab tab = new EmotionTab();
		tab.type = 2;
		tab.iconResId = DrawableRes.tabIconText;
		tab.name = "文字表情";
		int itemSize = (int) (22 * mDensity);
		tab.columns = 1;
		tab.rows = 3;
		tab.textSize = (int) (14 * mDensity);
		tab.maxHeight = 16;
		
		// Text entries are not put into the map; only classic and sticker entries are.
		tab.entries = createEntries(table, itemSize, itemSize, 2);
		return tab;
	}
	
	public void load(Context context) {
		EmotionData data = new EmotionData();
		// The map must exist before the builders run, since indexEntries writes into it.
		entriesByText = new HashMap<String, EmotionFace>();
		tabs = new ArrayList<EmotionTab>();
		
		EmotionTab tab;
		tab = buildTextTab(context, data);
		EmotionTextHelper.fillPlaceholders(context, tab);
		tabs.add(tab);
		
		tab = buildEmoticonTab(context, data);
		tabs.add(tab);
		
		tab = buildStickerTab(context, data);
		tabs.add(tab);
	}
	
	public List<EmotionTab> getTabs() {
		return tabs;
	}
	
	public Map<String, EmotionFace> getEntryMap() {
		return entriesByText;
	}
	
	public void clear() {
		// The null checks let clear run before load has ever been called.
		if( entriesByText != null ) entriesByText.clear();
		if( tabs != null ) tabs.clear();
	}

}
