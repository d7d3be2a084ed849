/*
 * Holds one bubble's user data: gender 1 shows the female icon and 2 the male one, and key names
 * the avatar's cache and download entry.
 */
package com.solletia.player.activity.tuitui.bubble;

import com.solletia.player.widget.bubble.BubbleConfigBase;

public class BubbleUser extends BubbleConfigBase {
    public int avatarResId;

    public String avatarUrl;
    
    public int gender = 0;
    
    public String nickname;
    
    // 对应的图片键值
    public String key;
    
    public BubbleUser() {
    	
    }

	public BubbleUser(int id) {
		super(id);
	}
}
