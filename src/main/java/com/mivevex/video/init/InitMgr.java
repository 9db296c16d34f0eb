/*
 * Runs start-up tasks when the servlet context starts. It finds the InitWorks configuration and
 * reads the work elements from each XML file found. Each element's text names a class, which is
 * loaded as an InitWork and has doWork called on it. The static isInit flag stops a second run
 * within the same class loader. A failing task is logged and skipped, so the tasks after it still
 * run.
 */
package com.mivevex.video.init;

import com.jbns.util.LoadConfig;
import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.w3c.dom.Node;

public class InitMgr implements ServletContextListener {
	private static boolean isInit = false;
	private static Logger logger = null;

	@Override
	public void contextDestroyed(ServletContextEvent sce) {

	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		if (!isInit) {
			logger = LoggerManager.getLogger(InitMgr.class);
			initConfigure();
			isInit = true;
		}
	}

	private void initConfigure() {
		Map<String, Collection<URL>> map = LoadConfig.findConfigure(new String[] { "InitWorks" });
		logger.info("InitWorks map : " + map);
		// Only the map's first collection is read, since one name was requested; an empty map
		// makes next() throw NoSuchElementException.
		Iterator<URL> iter = map.values().iterator().next().iterator();
		while (iter.hasNext()) {
			URL url = iter.next();
			logger.info("InitWorks file url : " + url);
			Node root = XmlUtil.getXmlRootNode(url);
			List<Node> works = XmlUtil.getChildNodes(root, "work");
			for (Node work : works) {
				this.doWork(work.getTextContent());
			}
		}
	}
	
	private void doWork(String className) {
		InitWork initWork;
		try {
			// The class needs an accessible no-argument constructor; a class that is not an
			// InitWork fails the cast and is caught below.
			initWork = (InitWork)Class.forName(className).newInstance();
			initWork.doWork();
		} catch (Exception e) {
			logger.info("runnig function doWork of " + className + " happened error.", e);
		}
	}
}
