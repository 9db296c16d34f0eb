/*
 * Mutable bean for one video record: owner id, theme, token, status text, name, thumbnail, raw XML
 * bytes and creation and update timestamps. Every field starts at its default (0 or null) and is
 * set only through setters. No setter checks its input.
 */
package com.mivevex.video;

import java.util.Date;

public class Video {
	private int id;
	private int userId;
	private String theme;
	private String token;
	/**
	 * Status is kept as a plain String, not the Status enum, so any text is accepted here.
	 */
	private String status;
	private String videoName;
	private String thumbnail;
	/**
	 * The getter and setter pass the same array reference in and out without copying it, so
	 * changes made by a caller are visible here.
	 */
	private byte[] xml;
	private Date createDate;
	private Date updateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public byte[] getXml() {
		return xml;
	}

	public void setXml(byte[] xml) {
		this.xml = xml;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Prints xml only as its length, so a null array and an empty array both show "0 bytes". Unset
	 * dates print as "null".
	 */
	public String toString() {
		return "Video {id : " + id + ", userId : " + userId + ", theme : " + theme + ", token : " + token + ", status : " + status
				+ ", videoName : " + videoName + ", thumbnail : " + thumbnail + ", xml : " + (xml == null ? 0 : xml.length) + " bytes"
				+ ", createDate : " + createDate + ", updateDate : " + updateDate + "}";
	}
}
