/*
 * Loads output-format to output-module pairs from every XML file found under the "VideoFormats"
 * configuration key when the class is first initialized, and registers each VideoFormat element
 * with CollectionManager.
 */
package com.mivevex.video.init;

import com.jbns.util.LoadConfig;
import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.VideoFormat;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class InitVideoFormats { 
	private static Logger logger = null;

	static {
		try {
			logger = LoggerManager.getLogger(InitVideoFormats.class);
			initial();
		} catch (Exception e) {
			logger.info("initializing video foramts configuration failed.", e);
		}
	}

	public static void initial() throws Exception {
		Map<String, Collection<URL>> map = LoadConfig.findConfigure(new String[] { "VideoFormats" });
		logger.info("video_formats map : " + map);
		// Only the first URL collection is read; an empty map throws, and like any failure here it
		// is only logged by the static block.
		Iterator<URL> iter = map.values().iterator().next().iterator();
		while (iter.hasNext()) {
			URL url = iter.next();
			logger.info("video_formats file url : " + url);
			initialVideoFormat(url);
		}
	}

	private static void initialVideoFormat(URL url) {
		Node root = XmlUtil.getXmlRootNode(url);
		List<Node> nodes = XmlUtil.getChildNodes(root, "VideoFormat");
		for (int i = 0; i < nodes.size(); ++i) {
			Node node = nodes.get(i);
			VideoFormat videoFormat = new VideoFormat(XmlUtil.getChildNodeValue(node, "OutputFormat"),
					XmlUtil.getChildNodeValue(node, "OutputModule"));
			// Across files the earliest definition of an output format wins, because later
			// duplicates are ignored.
			CollectionManager.addVideoFormat(videoFormat);
		}
	}
}
