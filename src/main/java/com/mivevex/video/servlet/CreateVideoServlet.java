/*
 * Handles a create-video request, with GET routed to POST. It resolves the "theme" parameter to a
 * Theme, writes failure XML with code 8005 when no theme is found, and otherwise writes the XML
 * returned by processCreateVideo.
 */
package com.mivevex.video.servlet;

import com.mivevex.video.Theme;
import com.mivevex.video.init.CollectionManager;
import com.mivevex.video.util.MivevexServletUtil;
import com.mivevex.video.util.Utility;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CreateVideoServlet extends HttpServlet {
	private static final long serialVersionUID = 5185912532694066387L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		doPost(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String themeId = request.getParameter("theme");
		// An empty theme parameter skips the lookup and goes straight to the failure path.
		Theme theme = Utility.isEmptyValue(themeId) ? null : CollectionManager.getThemeById(themeId);
		String xmlStr = null;
		if (theme == null) {
			xmlStr = MivevexServletUtil.createFailureXml("8005");
		} else {
			// 0 is the default value given to Utility.parseInt for the img_num parameter.
			xmlStr = MivevexServletUtil.processCreateVideo(request, theme, Utility.parseInt(request.getParameter("img_num"), 0));
		}
		// The content type is set before getWriter is called, because the servlet API applies the
		// charset only to a writer obtained afterwards.
		response.setContentType("text/xml;charset=utf-8");
		response.getWriter().write(xmlStr);
	}
}
