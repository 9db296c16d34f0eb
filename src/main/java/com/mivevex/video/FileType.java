/*
 * Fixed set of file kinds, each pairing a numeric id with a lowercase label, with two linear
 * lookups over values() that return the first match or null.
 */
package com.mivevex.video;

public enum FileType {
	IMAGE(1, "image"),
	AUDIO(2, "audio"),
	VIDEO(3, "video"),
	OTHER(4, "other"),
	CREATE(5, "create");
	
	private int id;
	
	private String type;
	 
	private FileType(int id, String type) {
		this.id = id;
		this.type = type;
	}
	
	public int getId() {
		return this.id;
	}
	
	public String getType() {
		return this.type;
	}
	
	/**
	 * Example: getTypeById(3) returns VIDEO, while an id outside 1 to 5 leaves ftype null.
	 */
	public static FileType getTypeById(int id) {
		FileType ftype = null;
		for (FileType ft : FileType.values()) {
			if (ft.getId() == id) {
				ftype = ft;
				break;
			}
		}
		return ftype;
	}

	/**
	 * Matching is case-sensitive, so "Video" gives null; a null name also gives null, since
	 * equals(null) is false.
	 */
	public static FileType getTypeByName(String name) {
		FileType ftype = null;
		for (FileType ft : FileType.values()) {
			if (ft.getType().equals(name)) {
				ftype = ft;
				break;
			}
		}
		return ftype;
	}
}
