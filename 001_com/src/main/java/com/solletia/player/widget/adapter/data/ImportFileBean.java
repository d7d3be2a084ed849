package com.solletia.player.widget.adapter.data;

/**
 * 导入列表中的一个文件夹
 */
public class ImportFileBean {
	private String filePath;
	private boolean check;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
