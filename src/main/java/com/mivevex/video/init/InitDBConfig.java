/*
 * Loads database settings when the class is loaded. The static block first obtains the logger and
 * then calls init. init asks LoadConfig for configuration URLs under "Database", reads each XML
 * file's child nodes into a DatabaseCfg and passes each one to CollectionManager.setDatabaseCfg in
 * iteration order.
 */
package com.mivevex.video.init;

import com.jbns.util.LoadConfig;
import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.DatabaseCfg;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class InitDBConfig {
	private static Logger logger = null;

	static {
		try {
			// The logger must be assigned before init runs, because init logs at each step.
			logger = LoggerManager.getLogger(InitDBConfig.class);
			init();
		} catch (Exception e) {
			logger.info("initializing database configuration failed.", e);
		}
	}

	public static void init() throws Exception {
		Map<String, Collection<URL>> map = LoadConfig.findConfigure(new String[] { "Database" });
		logger.info("database map : " + map);
		// Only the first collection in the map is read. An empty map makes next() throw
		// NoSuchElementException, which stops init before any configuration is set.
		Iterator<URL> iter = map.values().iterator().next().iterator();
		while (iter.hasNext()) {
			URL url = iter.next();
			logger.info("database file url : " + url);
			Node root = XmlUtil.getXmlRootNode(url);
			// A non-numeric poolsize or retrytime makes parseInt throw and ends the loop.
			// Configurations from earlier files have already been passed on by then.
			DatabaseCfg cfg = new DatabaseCfg(XmlUtil.getChildNodeValue(root, "url"),
					XmlUtil.getChildNodeValue(root, "user"),
					XmlUtil.getChildNodeValue(root, "password"),
					Integer.parseInt(XmlUtil.getChildNodeValue(root, "poolsize")),
					XmlUtil.getChildNodeValue(root, "type"),
					Integer.parseInt(XmlUtil.getChildNodeValue(root, "retrytime")));
			CollectionManager.setDatabaseCfg(cfg);
		}
	}
}
