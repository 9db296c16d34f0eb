/*
 * Fields-only record for a music track: id, category number, name, artist, album, a length, a
 * thumbnail string and a song string. All fields are set once in the constructor and exposed
 * through getters. toString labels the thumbnail as image and the song as preview.
 */
package com.mivevex.video;

public class Music {
	private int id;
	private int category;
	private String name;
	private String artist;
	private String album;
	private int timeLength;
	private String thumbnail;
	private String song;
	
	/**
	 * The sixth parameter, time, is stored as timeLength; the other parameters map to fields of
	 * the same name in the same order.
	 */
	public Music(int id, int category, String name, String artist, String album,int time, String thumbnail, String song) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.artist = artist;
		this.album = album;
		this.timeLength = time;
		this.thumbnail = thumbnail;
		this.song = song;
	}
	
	public int getId() {
		return id;
	}
	
	public int getCategory() {
		return category;
	}
	
	public String getName() {
		return name;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public String getAlbum() {
		return album;
	}
	
	public int getTimeLength() {
		return timeLength;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getSong() {
		return song;
	}

	public String toString() {
		return "Music info : {id : [" + id + "], category : [" + category + "] , name : [" + name + "] ," +
				" artist : [" + artist + "], album : [" + album + "] ,timeLength : [" + timeLength + "]," +
				" image : [" + thumbnail + "], preview : [" + song + "]}"; 
	}
}
