/*
 * Immutable record of an id, type, category name and thumbnail, all fixed in the constructor and
 * read only through getters.
 */
package com.mivevex.video;

public class Category {
	private int id;
	private String type;
	private String category;
	private String thumbnail;

	public Category(int id, String type, String category, String thumbnail) {
		this.id = id;
		this.type = type;
		this.category = category;
		this.thumbnail = thumbnail;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
