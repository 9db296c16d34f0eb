/*
 * Answers GET and POST with an XML list of the themes for the channel named in the request. The
 * cached theme map for that channel decides whether any list is built; if it has themes, usage
 * counts are read from the database and each counted theme is filled in from the cache. Theme
 * thumbnail and preview paths are made absolute with the configured domain and the context path.
 * Any database error or an empty channel yields a themes document holding a single failure
 * element.
 */
package com.mivevex.video.servlet;

import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.Theme;
import com.mivevex.video.db.ThemeDao;
import com.mivevex.video.init.CollectionManager;
import com.mivevex.video.util.WebContextUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;

public class ListThemesServlet extends HttpServlet {

	private static final long serialVersionUID = -2112137792560843994L;
	
	private static Logger logger = LoggerManager.getLogger(ListThemesServlet.class);

	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/xml;charset=UTF-8");
		PrintWriter out = response.getWriter();
		
		String platform = request.getParameter("channel");
		String xmlStr = "";
		
		// Used only as a gate; the listed themes come from the database query, not from this map.
		Map<String, Theme> template_map= CollectionManager.getThemeByChannel(platform);
		
		if(template_map != null && !template_map.isEmpty()){
	
			try{
				ThemeDao dao = new ThemeDao();
				List<Theme> themes = dao.getThemeUseCounnterByPlateform(platform);
				String basePath = WebContextUtil.getDomain() + request.getContextPath();
				xmlStr = createSuccessXml(basePath, themes);
			}catch(Exception e){
				logger.info("get theme use error.", e);
				xmlStr = createFailureXml("operator datebase happend error");
			}
		} else {
			xmlStr = createFailureXml("not find themes");
		}
		
		out.write(xmlStr);
		// The writer is closed here, so nothing can be written to the response after this.
		out.close();
	}

	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	/**
	 * Produces <themes><failure>desc</failure></themes>.
	 */
	private String createFailureXml(String desc) {
		XmlUtil xml = new XmlUtil();
		String xmlStr = "";
		Node root = xml.createRoot("themes");
		Node failure = xml.createNode("failure");
		failure.setTextContent(desc);
		root.appendChild(failure);
		xmlStr = xml.getXMLString();

		return xmlStr;
	}

	private String createSuccessXml(
			String basePath, List<Theme> themes_arr) {
		XmlUtil xml = new XmlUtil();
		String xmlStr = "";

		Node root = xml.createRoot("themes");
		for(int i=0; i<themes_arr.size();i++){
			Theme t = themes_arr.get(i);
			// The use count is read from the database row before t is replaced by the cached
			// theme, which supplies every other field.
			int use = t.getUse();
			
			t = CollectionManager.getThemeById(t.getId());
			// Themes counted in the database but absent from the cache are left out of the list.
			if(t != null){
				Node theme = xml.createNode("theme");
				XmlUtil.addAttr(theme, "channel", t.getPlatform());
				
				Node id = xml.createNode("id");
				id.setTextContent(t.getId());
				theme.appendChild(id);
	
				Node platform = xml.createNode("platform");
				platform.setTextContent(t.getPlatform());
				theme.appendChild(platform);
	
				Node name = xml.createNode("name");
				name.setTextContent(t.getName());
				theme.appendChild(name);
	
				Node thumbnail = xml.createNode("thumbnail");
				// Thumbnail and preview are stored as relative paths, so basePath is prefixed to
				// form full URLs.
				thumbnail.setTextContent(basePath + t.getThumbnail());
				theme.appendChild(thumbnail);
	
				Node preview = xml.createNode("preview");
				preview.setTextContent(basePath + t.getPreview());
				theme.appendChild(preview);
	
				Node totalduration = xml.createNode("totalduration");
				totalduration.setTextContent(t.getTotalduration());
				theme.appendChild(totalduration);
	
				Node description = xml.createNode("description");
				description.setTextContent(t.getDescription());
				theme.appendChild(description);
				
				Node useNode = xml.createNode("used");
				useNode.setTextContent(String.valueOf(use));
				theme.appendChild(useNode);
	
				Node maxNum = xml.createNode("max");
				maxNum.setTextContent(String.valueOf(t.getMaxNum()));
				theme.appendChild(maxNum);
	
				Node minNum = xml.createNode("min");
				minNum.setTextContent(String.valueOf(t.getMinNum()));
				theme.appendChild(minNum);
	
				Node category = xml.createNode("category");
				category.setTextContent(t.getCategory());
				theme.appendChild(category);
	
				root.appendChild(theme);
			}
		}
		
		xmlStr=xml.getXMLString();

		return xmlStr;
	}
}
