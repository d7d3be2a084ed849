package com.solletia.player.activity.account.privatemode;

/**
 * Where UnlockManager stands between the steps of an unlock.
 */
public enum UnlockState {
	/** no unlock under way */
	INITIAL_VALUE,
	/** the login screen is open, because private mode needs a VIP login */
	LOGINING,
	/** the pattern is being set (PatternLockActivity) */
	PATTERN_SETTING,
	/** locked out of pattern unlock for a while: only the password unlocks */
	TEMPLE,
	/** no lock was chosen and waits for a password check */
	LOCKLESS_VERIFYING
}
