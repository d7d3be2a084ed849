package com.solletia.player.activity;

import com.solletia.player.R;

/**
 * View ids of the TuiTui chat member list. Each constant mirrors an R.id id.
 */
public final class ResourceIds {

	public static final int primaryButton = R.id.primary_button;

	public static final int cancelButton = R.id.cancel_button;

	public static final int memberList = R.id.member_list_view;

}
