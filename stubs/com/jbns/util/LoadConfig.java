// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadConfig {

	// for each name, the XML files in the folder named by jbns.conf.base.path whose root element has that name
	public static Map<String, Collection<URL>> findConfigure(String[] names) {
		Map<String, Collection<URL>> map = new HashMap<String, Collection<URL>>();
		File[] files = new File(System.getProperty("jbns.conf.base.path", ".")).listFiles();
		for (String name : names) {
			Collection<URL> urls = new ArrayList<URL>();
			for (int i = 0; files != null && i < files.length; i++) {
				try {
					URL url = files[i].toURI().toURL();
					if (files[i].getName().endsWith(".xml") && name.equals(XmlUtil.getXmlRootNode(url).getNodeName())) {
						urls.add(url);
					}
				} catch (Exception e) {
					// not a configuration file
				}
			}
			map.put(name, urls);
		}
		return map;
	}
}
