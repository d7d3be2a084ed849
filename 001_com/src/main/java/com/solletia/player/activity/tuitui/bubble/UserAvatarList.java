/*
 * Loads virtual-user lines from a resource and hands out a random one split into fields, with the
 * third field turned into a full image URL. The lock guards loading, clearing and picking.
 */
package com.solletia.player.activity.tuitui.bubble;

import android.content.Context;

import com.solletia.player.activity.BoolIds;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;

import java.util.List;

public class UserAvatarList {
	private List<String> urls;
	private Object lock = new Object();
	
	public void clear() {
		synchronized (lock) {
			if (urls != null) {
				urls.clear();
				urls = null;
			}
		}
	}
	
	public void load(Context context) {
		synchronized (lock) {
			urls = FileUtils.readLines(context, 
					  BoolIds.ttVirtualUsers);
		}
	}
	
	public boolean isLoaded() {
		synchronized (lock) {
			return urls != null;
		}
	}
	
	public String[] getRandomAvatar() {
		List<String> data;
		String line;
		synchronized (lock) {
			if (urls == null) {
				Log.e("UserAvatarLoader", "用户信息未初始");
				return null;
			}
			// The list is read inside the lock through this reference.
			data = urls;
			int n = data.size();
			// Math.random is below 1, so idx lies in 0..n-1; for example, n 5 gives 0 to 4.
			int idx = (int) (Math.random() * n);
			
			line = data.get(idx);
		}
		// 每行3个字段，最后一个为头像路径
		String[] paras = line.split(",");
		// A line must split into exactly three comma-separated fields; a line with 2 or 4 fields
		// gives null.
		if (paras.length != 3) {
			Log.e("UserAvatarLoader", "getRandomUrl 用户数据有错");
			return null;
		}
		
		paras[2] = "http://images.example:9090/files/" + paras[2];
		return paras;
	}
}
