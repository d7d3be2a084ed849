package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * Layout resource ids of the TuiTui member list. Each constant mirrors an R.layout id.
 */
public final class ResourceLayouts {

	public static final int chatMemberList = R.layout.chat_member_list;

}
