/*
 * Loads theme definitions from the XML files found under the "JUIF" configuration key when the
 * class is first initialized. Each file names one platform, and its themes go into the global id
 * map and into a per-platform map that is registered after the file is read.
 */
package com.mivevex.video.init;

import com.jbns.util.LoadConfig;
import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.Theme;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class InitThemes {
	private static Logger logger = null;

	static {
		// Failures are logged and swallowed, so class initialization completes with whatever was
		// loaded.
		try {
			logger = LoggerManager.getLogger(InitThemes.class);
			init();
		} catch (Exception e) {
			logger.info("initializing templates configuration failed.", e);
		}
	}

	public static void init() throws Exception {
		Map<String, Collection<URL>> map = LoadConfig.findConfigure(new String[] { "JUIF" });
		logger.info("templates map : " + map);
		// Only the first URL collection is read, and an empty map makes next() throw.
		Iterator<URL> iter = map.values().iterator().next().iterator();
		while(iter.hasNext()) {
			URL url = iter.next();
			logger.info("templates file url : " + url);
			fillThemesWithDestinePlatform(url);
		}
	}

	private static void fillThemesWithDestinePlatform(URL url) {
		Map<String, Theme> temp = new HashMap<String, Theme>();
		Node root = XmlUtil.getXmlRootNode(url);
		String platform = XmlUtil.getChildNodeValue(root, "platform");
		Node themesN = XmlUtil.getChildNode(root, "themes");
		List<Node> nodes = XmlUtil.getChildNodes(themesN, "theme");
		for(int i=0; i<nodes.size(); i++) {
			Node node = nodes.get(i);
			Theme theme = new Theme(XmlUtil.getChildNodeValue(node, "id"), platform, XmlUtil.getChildNodeValue(node, "name"), 0);
			theme.setTemplatePath(XmlUtil.getChildNodeValue(node, "templatepath"));
			theme.setScriptPath(XmlUtil.getChildNodeValue(node, "scriptpath"));
			theme.setAssets(XmlUtil.getChildNodeValue(node, "assets"));
			theme.setThumbnail(XmlUtil.getChildNodeValue(node, "thumbnail"));
			theme.setPreview(XmlUtil.getChildNodeValue(node, "preview"));
			theme.setTotalduration(XmlUtil.getChildNodeValue(node, "totalduration"));
			theme.setDescription(XmlUtil.getChildNodeValue(node, "description"));
			// A missing or non-numeric max or min throws NumberFormatException, which stops this
			// file and all later files; themes already added stay in the id map, but this
			// platform's map is never registered.
			theme.setMaxNum(Integer.parseInt(XmlUtil.getChildNodeValue(node, "max")));
			theme.setMinNum(Integer.parseInt(XmlUtil.getChildNodeValue(node, "min")));
			theme.setCategory(XmlUtil.getChildNodeValue(node, "category"));
			
			CollectionManager.addTheme(theme);
			// A repeated id within a file keeps the last theme here, while the global map keeps
			// the first.
			temp.put(theme.getId(), theme);
		}
		
		CollectionManager.addThemeToPlatForm(platform, temp);
	}
}
