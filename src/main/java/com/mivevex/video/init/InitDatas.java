/*
 * Runs the startup steps that use the DAOs: it first hands every theme currently in
 * CollectionManager to the theme DAO, then loads all file channels into CollectionManager.
 */
package com.mivevex.video.init;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.db.FileChannelDao;
import com.mivevex.video.db.ThemeDao;

import java.sql.SQLException;

public class InitDatas implements InitWork{
	private ThemeDao themeDao = null;
	private FileChannelDao channelDao = null;
	private Logger logger = null;
	
	public InitDatas() {
		themeDao = new ThemeDao();
		channelDao = new FileChannelDao();
		logger = LoggerManager.getLogger(InitDatas.class);
	}
	
	@Override
	public void doWork() {
		// Each step logs its own failure and returns, so a failed theme step does not stop the
		// file channel step.
		initThemes();
		initFileChannels();
	}

	private void initThemes() {
		try {
			themeDao.initThemeUseCounter(CollectionManager.getAllTheme());
		} catch (SQLException e) {
			logger.info("initializing video templates failed", e);
		}
	}
	
	private void initFileChannels() {
		try {
			CollectionManager.addFileChannel(channelDao.queryAllFileChannel());
		} catch (Exception e) {
			logger.info("query file channels failed.", e);
		}
	}
}
