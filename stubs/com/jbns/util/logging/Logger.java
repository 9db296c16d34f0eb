// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util.logging;

import java.util.logging.Level;

public class Logger {
	private java.util.logging.Logger logger;

	Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public void info(Object message) {
		log(Level.INFO, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
	}

	public void info(String message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public void error(String message, Throwable t) {
		log(Level.SEVERE, message, t);
	}

	private void log(Level level, String message, Throwable t) {
		logger.logp(level, logger.getName(), null, message, t);
	}
}
