/*
 * Transcode payload holding a list of TranscodeFile entries, read and written through a getter and
 * setter pair.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class TranscodeData {
	private List<TranscodeFile> files;

	public List<TranscodeFile> getFiles() {
		return files;
	}

	public void setFiles(List<TranscodeFile> files) {
		this.files = files;
	}

}
