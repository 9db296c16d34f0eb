/*
 * A mutable record describing one video template theme. The constructor fixes id, platform, name
 * and use. Every other field starts as null or 0 and is filled in afterwards through its setter.
 * toString reports most fields but leaves out totalduration, maxNum and minNum.
 */
package com.mivevex.video;

public class Theme {

	private String id;
	private String platform;
	private String name;
	private String templatePath;
	private String scriptPath;
	private String assets;
	private String thumbnail;
	private String preview;
	private String totalduration;
	private String description;
	private String category;
	/**
	 * This field is assigned only in the constructor, and the class has no setter for it, so it
	 * keeps its constructed value.
	 */
	private int use;
	/**
	 * maxNum and minNum stay 0 until their setters run. Neither setter checks that minNum is at
	 * most maxNum.
	 */
	private int maxNum;
	private int minNum;
	
	/**
	 * After construction, the string fields not passed here (templatePath through category) are
	 * null, and getters return null until the matching setter is called.
	 */
	public Theme(String id, String platform, String name, int use) {
		this.id = id;
		this.platform = platform;
		this.name = name;
		this.use = use;
	}
	
	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	public void setAssets(String assets) {
		this.assets = assets;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
	
	public void setTotalduration(String totalduration) {
		this.totalduration = totalduration;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	
	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getId() {
		return id;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTemplatePath() {
		return templatePath;
	}
	
	public String getScriptPath() {
		return scriptPath;
	}
	
	public String getAssets() {
		return assets;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPreview() {
		return preview;
	}
	
	public String getTotalduration() {
		return totalduration;
	}

	public String getDescription() {
		return description;
	}
	
	public int getUse() {
		return use;
	}
	
	public int getMaxNum() {
		return maxNum;
	}
	
	public int getMinNum() {
		return minNum;
	}
	
	public String getCategory() {
		return category;
	}
	
	/**
	 * Unset fields print as "null" inside the brackets.
	 */
	public String toString() {
		return "template info: { " + "id : [" + id + "], platform : [" + platform + "], name : [" + name + "], templatePath : [" + templatePath + "], scriptPath : [" + scriptPath + "], " +
				"assets : [" + assets + "], thumbnail : [" + thumbnail + "], preview : [" + preview + "], " + "description : [" + description + "]," +
				"category : [" + category + "], use : [" + use + "]}";
	}
}
