/*
 * Supplies the tab pages: video, music and bookshelf fragments with page types 1, 2 and 3, plus a
 * game fragment when its class can be loaded. All pages are built once in the constructor and are
 * served by position.
 */
package com.solletia.player.activity.file;

import android.content.Context;

import com.solletia.player.activity.BasePageFragment;
import com.solletia.player.activity.TabPage;
import com.solletia.player.activity.file.reader.fragment.BookShelfFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends TabPage {

	private List<BasePageFragment> fragments = new ArrayList<BasePageFragment>();

	public MainPagerAdapter() {
		fragments.add(new VideoFragment().setPageType(1));
		fragments.add(new MusicFragment().setPageType(2));
		fragments.add(new BookShelfFragment()
				.setPageType(3));
		// 通过反射创建游戏页面，失败时忽略
		try {
			// If the class is absent or construction fails, the exception is printed and the
			// adapter keeps three pages instead of four.
			Class<?> cls = Class.forName("com.solletia.game.activity.KuaiWanMainFragment");
			fragments.add((BasePageFragment) org.apache.commons.lang.reflect.ConstructorUtils.invokeConstructor(cls, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onIntoPage(Context context) {
		super.onIntoPage(context);
	}
	
	@Override
	public void onOutOfPage(Context context) {
		super.onOutOfPage(context);
	}

	@Override
	public int getPageCount() {
		return fragments.size();
	}

	@Override
	public BasePageFragment getPage(int position) {
		// position must be below getPageCount(), which is 3 or 4 depending on whether the game
		// page loaded.
		return fragments.get(position);
	}

}
