/*
 * Fields-only record for one stored file: its owner id, channel, type label, token, name, storage
 * path and a thumbnail flag. Every field is set once in the constructor and only read through
 * getters. FileDao.addFile reads every getter except getId, so the id passed here is not written
 * by that insert.
 */
package com.mivevex.video;

public class File {
	
	private int id;
    
    private int user_id;
    
    private int channel;
    
    private String type;
    
    private String token;
    
    private String name;
    
    private String path;
    
    /**
     * Kept as an int, not a boolean; FileDao binds it with setInt into the is_thumbnail column.
     */
    private int is_thumbnail;

	public File(int id, int user_id, int channel, String type, String token,
			String name, String path, int is_thumbnail) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.channel = channel;
		this.type = type;
		this.token = token;
		this.name = name;
		this.path = path;
		this.is_thumbnail = is_thumbnail;
	}

	public int getId() {
		return id;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getType() {
		return type;
	}

	public int getChannel() {
		return channel;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public int getIs_thumbnail() {
		return is_thumbnail;
	}

	public String toString() {
		return "File {id : " + id + ", user_id : " + user_id + ", channel:" + channel + "type : " + type + ", name : " + name + "," + 
		       "token : " + token + ", path : " + path + ", is_thumbnail : " +is_thumbnail + "}";
	}
}
