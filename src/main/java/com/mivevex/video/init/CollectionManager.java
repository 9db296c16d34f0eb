/*
 * Holds static lookup tables filled at startup: video formats by output format, themes by id and
 * per platform, file channels by id, and one database configuration. Same-package loaders fill
 * them through the protected adders, and other code reads them through the public getters.
 */
package com.mivevex.video.init;

import com.mivevex.video.DatabaseCfg;
import com.mivevex.video.FileChannel;
import com.mivevex.video.Theme;
import com.mivevex.video.VideoFormat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionManager {
	private static Map<String, VideoFormat> videoFormats = new ConcurrentHashMap<String, VideoFormat>();	//key:OutputFormat; value:VideoFormat
	private static Map<String, Map<String, Theme>> platform2theme = new ConcurrentHashMap<String, Map<String, Theme>>();
	private static Map<String, Theme> id2theme = new ConcurrentHashMap<String, Theme>();
	private static Map<Integer, FileChannel> fileChannelMap = new ConcurrentHashMap<Integer, FileChannel>();
	
	private static DatabaseCfg dbCfg;

	/**
	 * The first format registered for an output format is kept, and later duplicates are ignored.
	 */
	protected static void addVideoFormat(VideoFormat videoFormat) {
		if(!videoFormats.containsKey(videoFormat.getOutputFormat())) {
			videoFormats.put(videoFormat.getOutputFormat(), videoFormat);
		}
	}
	
	/**
	 * Falls back to "H.264" when no format was loaded for the key.
	 */
	public static String getOutputModule(String outputFormat) {
		String outputModule = "H.264"; //default
		VideoFormat videoFormat = videoFormats.get(outputFormat);
		if(videoFormat != null)
			outputModule = videoFormat.getOutputModule();
		
		return outputModule;
	}
	
	/**
	 * Keeps the first theme seen per id, and ConcurrentHashMap rejects a null id with
	 * NullPointerException.
	 */
	protected static void addTheme(Theme theme) {
		if(!id2theme.containsKey(theme.getId()))
			id2theme.put(theme.getId(), theme);
	}
	
	/**
	 * Replaces any map stored earlier for the same channel.
	 */
	protected static void addThemeToPlatForm(String channel, Map<String, Theme> map) {
		platform2theme.put(channel, map);
	}
	
	public static Map<String, Theme> getThemeByChannel(String channel) {
		return platform2theme.get(channel);
	}
	
	public static Theme getThemeById(String id) {
		return id2theme.get(id);
	}
	
	/**
	 * Returns the live shared map, so changes made through it reach every reader.
	 */
	public static Map<String, Theme> getAllTheme() {
		return id2theme;
	}
	
	/**
	 * An entry whose id is already present overwrites the earlier one.
	 */
	public static void addFileChannel(List<FileChannel> channels) {
		for(FileChannel channel : channels)
			fileChannelMap.put(channel.getId(), channel);
	}
	
	public static FileChannel getFileChannel(int id) {
		return fileChannelMap.get(id);
	}
	
	public static void setDatabaseCfg(DatabaseCfg cfg) {
		dbCfg = cfg;
	}
	
	public static DatabaseCfg getDatabaseCfg() {
		return dbCfg;
	}
}
