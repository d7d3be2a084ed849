/*
 * Declares a source of authentication tokens, returned as a map keyed by strings.
 */
package com.solletia.player.core.platform.internal;

import java.util.Map;

/**
 * <p>Token提供者接口</p>
 */
public interface AuthTokenProvider {
	
	public Map<String, AuthToken> getAuthTokens();
}
