/*
 * Serializable holder for two boolean setting flags, both false until they are set.
 */
package com.solletia.player.core.api.mapping.params;

import java.io.Serializable;

/**
 * 启动参数拉取
 */
public class QvodSetting implements Serializable{
	private static final long serialVersionUID = 1945230594170897665L;
	public boolean useTT;
	public boolean locateLimitTT;
}
