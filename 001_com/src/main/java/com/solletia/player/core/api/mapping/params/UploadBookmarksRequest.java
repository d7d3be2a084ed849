/*
 * Wraps a list of bookmark records. With no annotation, Jackson uses the bean name sites for it.
 */
package com.solletia.player.core.api.mapping.params;

import java.util.List;

/**
 * 上传书签信息
 */
public class UploadBookmarksRequest {

	private List<UploadBookmarkRequest> sites;

	public List<UploadBookmarkRequest> getSites() {
		return sites;
	}

	public void setSites(List<UploadBookmarkRequest> sites) {
		this.sites = sites;
	}
}
