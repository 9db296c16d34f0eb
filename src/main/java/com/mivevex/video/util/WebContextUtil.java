/*
 * Reads the web application's settings from the servlet context's init parameters into static
 * fields at startup, and hands them out through static getters. contextInitialized runs its body
 * only while isInit is false. It first calls init, which sets a configuration path property, sets
 * up logging, loads three init classes by name and may run a startup command. It then copies each
 * parameter, passing fallback values for the numeric ones. Getters return whatever has been stored
 * so far, so before startup they give the field defaults.
 */
package com.mivevex.video.util;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class WebContextUtil implements ServletContextListener {
	public static final String SEPARATOR = "/";
	/**
	 * Replaced in init once LoggerManager has been initialized, so only messages logged before
	 * that use this instance.
	 */
	private static Logger logger = LoggerManager.getLogger(WebContextUtil.class);
	private static int interval;
	private static int minRenderTime;
	/**
	 * Holds "false" only until startup, when it takes the "debug" parameter, which is null if that
	 * parameter is absent.
	 */
	private static String debugMode = "false";
	private static String[] preset_colors;
	private static String aeRootPath;
	private static String fileRootPath;
	private static String monitorPath;
	private static String outputPath;
	private static String tempPath;
	private static String image_collection_path;
	private static String audio_collection_path;
	private static String video_collection_path;
	private static String other_collection_path;
	private static long maxFileSize;
	private static String video_format_web;
	private static String video_format_mobile;
	private static String domain;
	private static int pageCount;
	private static int monitorNum;

	
	
	public static int getInterval() {
		return interval;
	}

	public static int getMinRenderTime() {
		return minRenderTime;
	}

	public static String getAeRootPath() {
		return aeRootPath;
	}

	public static String getFileRootPath() {
		return fileRootPath;
	}

	public static String getMonitorPath() {
		return monitorPath;
	}

	public static String getOutputPath() {
		return outputPath;
	}

	public static String getTempPath() {
		return tempPath;
	}

	public static String[] getPresetColors() {
		return preset_colors;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static String getDebugMode() {
		return debugMode;
	}

	/**
	 * Set only after every parameter has been read without an exception, so a failed startup
	 * leaves it false.
	 */
	private static boolean isInit = false;

	public static int getPageCount() {
		return pageCount;
	}

	/**
	 * Any type other than the three names falls through to the "other" path, for example
	 * "document"; a null type throws NullPointerException.
	 */
	public static String getCollectionPath(String type) {
		String path = null;

		if (type.equals("image")) {
			path = image_collection_path;
		} else if (type.equals("audio")) {
			path = audio_collection_path;
		} else if (type.equals("video")) {
			path = video_collection_path;
		} else {
			path = other_collection_path;
		}

		return path;
	}

	public static long getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * Any channel other than "mobile" gets the web format, for example "tablet" returns
	 * video_format_web.
	 */
	public static String getOutputVideoFormat(String channel) {
		String format = video_format_web;
		if (channel.equals("web")) {
			format = video_format_web;
		} else if (channel.equals("mobile")) {
			format = video_format_mobile;
		}
		return format;
	}

	public static String getDomain() {
		return domain;
	}

	public static int getMonitorNum() {
		return monitorNum;
	}

	public void contextDestroyed(ServletContextEvent ctxEvent) {

	}

	public void contextInitialized(ServletContextEvent ctxEvent) {
		try {
			if (!isInit) {
				ServletContext ctx = ctxEvent.getServletContext();
				// Runs before the parameters are read, so logging is set up before any value is
				// stored.
				init(ctx);
				interval = Utility.parseInt(ctx.getInitParameter("interval"),
						10);
				minRenderTime = Utility.parseInt(
						ctx.getInitParameter("minRenderTime"), 20);
				debugMode = ctx.getInitParameter("debug");
				// The character class matches a literal dollar sign rather than end of line, so
				// "red$blue" gives {"red", "blue"}; a missing parameter throws here, the remaining
				// fields keep their old values and the error is logged at the catch.
				preset_colors = ctx.getInitParameter("presetColors")
						.split("[$]");
				aeRootPath = ctx.getInitParameter("aeRootPath");
				fileRootPath = ctx.getInitParameter("fileRootPath");
				monitorPath = ctx.getInitParameter("monitorPath");
				tempPath = ctx.getInitParameter("tempPath");
				outputPath = ctx.getInitParameter("outputPath");
				image_collection_path = ctx.getInitParameter("image");
				audio_collection_path = ctx.getInitParameter("audio");
				video_collection_path = ctx.getInitParameter("video");
				other_collection_path = ctx.getInitParameter("other");
				maxFileSize = Utility.parseLong(
						ctx.getInitParameter("maxFileSize"), 15 * 1024 * 1024);
				video_format_web = ctx.getInitParameter("video_format_web");
				video_format_mobile = ctx
						.getInitParameter("video_format_mobile");
				domain = ctx.getInitParameter("domain");
				pageCount = Utility.parseInt(ctx.getInitParameter("pageCount"),
						20);
				monitorNum = Utility.parseInt(
						ctx.getInitParameter("monitorNum"), 0);
				isInit = true;
			}
		} catch (Exception e) {
			logger.info("initializing InitMgr error.", e);
		}
	}

	private void init(ServletContext ctx) {
		// Points the property at the deployed META-INF/conf folder before logging and the init
		// classes are set up.
		System.setProperty("jbns.conf.base.path",
				ctx.getRealPath("/META-INF/conf"));
		LoggerManager.initialize("../logs");
		LoggerManager.initApacheCommLog();
		logger = LoggerManager.getLogger(WebContextUtil.class);

		try {

			// Class.forName initializes each class and runs its static initializers; if one
			// throws, the classes after it are not loaded.
			Class.forName("com.mivevex.video.init.InitDBConfig");
			Class.forName("com.mivevex.video.init.InitThemes");
			Class.forName("com.mivevex.video.init.InitVideoFormats");

		} catch (Exception e) {
			logger.info("intializing  failed.", e);
		}
		
		String cmd = null;
		try {
			cmd = ctx.getInitParameter("Init-Command");
			if (cmd != null && cmd.trim().length() > 0) {
				logger.info("Exec : " + cmd);
				// waitFor holds up startup until the command exits; its exit code and output are
				// not read.
				Process p = Runtime.getRuntime().exec(cmd);
				p.waitFor();
			}
		} catch (Exception e) {
			logger.error("execute cmd[" + (cmd == null ? "" : cmd) + "] error.", e);
		}
	}
}
