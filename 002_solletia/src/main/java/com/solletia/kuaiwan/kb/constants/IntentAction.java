/*
 * Holds the action strings that open the my-game and game-update activities.
 */
package com.solletia.kuaiwan.kb.constants;

/**
 * 当前启动Intent的Action，统一放于此处管理
 */
public final class IntentAction {

	public static final String ACTIVITY_MY_GAME = "com.solletia.kuaiwan.kb.MYGAMEACTIVITY";

	public static final String ACTIVITY_GAME_UPDATE = "com.solletia.kuaiwan.kb.GAMEUPDATEACTIVITY";

}
