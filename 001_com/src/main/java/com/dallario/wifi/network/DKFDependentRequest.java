/*
 * Base for requests whose getDependentRequest returns a new DKFActivationRequest while StateCache
 * holds no term code, and null otherwise.
 */
package com.dallario.wifi.network;

import com.dallario.wifi.StateCache;

public abstract class DKFDependentRequest extends HttpPostRequest {

	protected DKFDependentRequest(StateCache cache) {
		super(cache);
	}

	@Override
	protected HttpRequest getDependentRequest() {
		if (cache != null && cache.getTermCode() == null) {
			return new DKFActivationRequest(cache);
		}
		return null;
	}

}
