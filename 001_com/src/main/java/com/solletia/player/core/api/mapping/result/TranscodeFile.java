/*
 * One transcoded file: its name, a count and its list of TranscodeVideo entries. The class has no
 * annotations, so Jackson binds it through the bean accessors, and getFile_name and setFile_name
 * map to the JSON property file_name.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

public class TranscodeFile {
	private int count;

	private String file_name;

	private List<TranscodeVideo> videos;

	public int getCount() {
		return count;
	}

	public String getFile_name() {
		return file_name;
	}

	public List<TranscodeVideo> getVideos() {
		return videos;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setVideos(List<TranscodeVideo> videos) {
		this.videos = videos;
	}
}
