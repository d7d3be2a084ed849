package com.solletia.player.widget.adapter.data;

/**
 * 选择导入文件夹列表中的一个文件夹
 */
public class SelectFolderBean {
	private String filePath;
	private String fileName;
	private boolean check;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
