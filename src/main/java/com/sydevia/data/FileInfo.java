package com.sydevia.data;

/** An entry of the local file browser: type 0 folder, 1 file, 2 empty-folder placeholder. */
public class FileInfo {
	private int type;
	private String fileName;
	/** name of the folder holding it */
	private String pfileName;
	private int level;
	/** its folder's path */
	private String path;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPfileName(String pfileName) {
		this.pfileName = pfileName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
