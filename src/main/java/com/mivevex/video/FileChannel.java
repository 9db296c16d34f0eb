/*
 * Immutable pairing of an integer id with a name, both fixed at construction.
 */
package com.mivevex.video;

public class FileChannel {
	private int id;
	private String name;

	public FileChannel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
