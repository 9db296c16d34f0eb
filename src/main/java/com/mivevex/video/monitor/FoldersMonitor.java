/*
 * Builds a list of Folder objects under the monitor directory when constructed, then doWork starts
 * a daemon thread that calls monitor() on every folder once per pass, forever. Folders are either
 * numbered subpaths 1 to N when the configured count is positive, or the directory's current
 * entries otherwise. Exceptions from a pass are logged and the loop goes on to the next pass.
 */
package com.mivevex.video.monitor;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.init.InitWork;
import com.mivevex.video.util.WebContextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FoldersMonitor implements InitWork {

	private List<Folder> folders;
	private String monitorPath;
	private Logger logger;
	
	public FoldersMonitor() {
		folders = new ArrayList<Folder>();
		logger = LoggerManager.getLogger(FoldersMonitor.class);
		monitorPath = WebContextUtil.getFileRootPath() + WebContextUtil.getMonitorPath();
		init(monitorPath);
	}

	private void init(String location) {
		
		int monitorNum = WebContextUtil.getMonitorNum();
		if (monitorNum > 0) {
			for (int i=0; i< monitorNum; i++) {
				// Subpaths are one-based, so a count of 3 under "root" gives "root/1", "root/2"
				// and "root/3".
				Folder folder = new Folder(location + "/" + (i+1));
				folders.add(folder);
			}
		} else {
			File file = new File(location);
			File[] fileList = file.listFiles();
			for (int i=0; i< fileList.length; i++){
				Folder folder = new Folder(fileList[i].getPath());
				folders.add(folder);
			}
		}
	}

	@Override
	public void doWork() {
		Thread t = new Thread() {

			@Override
			public void run() {
				for (;;) {

					try {
						for (Folder folder : folders) {
							folder.monitor();
						}

						// The five-second pause comes after a full pass over all folders.
						Thread.sleep(5000);

					} catch (InterruptedException e1) {
						logger.info(e1);
					} catch (Exception e2) {
						logger.info(e2);
					}

				}
			}
		};

		// As a daemon, this thread does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}
}
