// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util.logging;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

public class LoggerManager {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
	}

	// logs to a file in folder too
	public static void initialize(String folder) {
		try {
			new File(folder).mkdirs();
			FileHandler handler = new FileHandler(folder + "/mivevex%u.log", true);
			handler.setFormatter(new SimpleFormatter());
			java.util.logging.Logger.getLogger("").addHandler(handler);
		} catch (Exception e) {
			java.util.logging.Logger.getLogger(LoggerManager.class.getName()).warning("can not log to " + folder + " : " + e);
		}
	}

	// Apache commons logging, where it is used, goes to the same log
	public static void initApacheCommLog() {
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
	}
}
