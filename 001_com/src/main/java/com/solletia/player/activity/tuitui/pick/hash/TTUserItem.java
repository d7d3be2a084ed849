/*
 * One row of the user chooser, copied from a TTUserInfo plus its checked flag.
 */
package com.solletia.player.activity.tuitui.pick.hash;

public class TTUserItem {
	public int sex;
	public String name;
	public String headIconUrl;
	public int manufacturerResId;
	public String address;
	public int connectionId;
	public boolean checked;
}
