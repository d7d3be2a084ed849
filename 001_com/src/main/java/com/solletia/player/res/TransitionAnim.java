package com.solletia.player.res;

import com.solletia.player.R;

/**
 * 页面切换动画: the pair a fragment's activity starts use (new page in from the right).
 */
public final class TransitionAnim {

	public static final int ENTER_ANIM = R.anim.push_left_in_no_alpha;
	public static final int EXIT_ANIM = R.anim.push_left_out_no_alpha;
}
