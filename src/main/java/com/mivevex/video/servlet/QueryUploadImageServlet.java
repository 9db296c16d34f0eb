/*
 * Serves a user's uploaded images one page at a time as XML, taking the user id, page number and
 * page size from parameters u, p and c. doPost calls QueryDao.getUploadImage and hands the
 * RecordList to getUploadImageString, and GET is routed to the same handler. Missing u or p and
 * query errors are reported as failure XML instead of a list.
 */
package com.mivevex.video.servlet;

import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.Image;
import com.mivevex.video.query.Query;
import com.mivevex.video.query.QueryDao;
import com.mivevex.video.query.RecordList;
import com.mivevex.video.util.MivevexServletUtil;
import com.mivevex.video.util.Utility;
import com.mivevex.video.util.WebContextUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;

public class QueryUploadImageServlet extends HttpServlet{
	private static final long serialVersionUID = -2724686228706236215L;
	private QueryDao queryDao=new QueryDao();
	private Logger  logger = LoggerManager
			.getLogger(QueryUploadImageServlet.class);
	public QueryUploadImageServlet() {
		super();
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		doPost(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		String userId = request.getParameter("u");
		String currentPage = request.getParameter("p");
		String pageCount = request.getParameter("c");
		String xmlStr=null;
		// p is required but c is not: a missing page size is replaced by
		// WebContextUtil.getPageCount().
		if (Utility.isEmptyValue(userId) ||Utility.isEmptyValue(currentPage)) {
			xmlStr = MivevexServletUtil.createFailureXml("8005");
		}else{
			Query query = new Query(Utility.parseInt(userId, -1),
					Utility.parseInt(currentPage, 1),
					Utility.parseInt(pageCount,WebContextUtil.getPageCount()));
			RecordList recordList = null;
			try{
				// A SQLException maps to 8003. Anything else, including a failed cast to Image
				// while the XML is built, maps to 8008.
				recordList=queryDao.getUploadImage(query);
				xmlStr=getUploadImageString(recordList);
			}catch (SQLException e) {
				logger.info("query user upload images failed."+query.toString(),e);
				xmlStr = MivevexServletUtil.createFailureXml("8003");
			}catch (Exception e) {
				logger.info("unknow error.",e);
				xmlStr = MivevexServletUtil.createFailureXml("8008");
			}
		}
		// The charset must be in the content type before getWriter is called for the UTF-8
		// encoding to apply.
		response.setContentType("text/xml;charset=utf-8");
		response.getWriter().write(xmlStr);
	}
	/**
	 * Produces JUIF with success, totalPage, currentPage, pageCount and an Images container
	 * holding one image element per record. The paging values come from the Query kept in the
	 * RecordList, and an empty or null list leaves Images empty.
	 */
	private String getUploadImageString(RecordList recordList) {
		String xmlStr=null;
		XmlUtil xmlUtil= new XmlUtil();
		Node root = xmlUtil.createRoot("JUIF");
		Node success = xmlUtil.createNode("success");
		root.appendChild(success);
		Node totalPage = xmlUtil.createNode("totalPage");
		root.appendChild(totalPage);
		totalPage.setTextContent(String.valueOf(recordList.getTotalPage()));
		
		Node currentPage = xmlUtil.createNode("currentPage");
		root.appendChild(currentPage);
		currentPage.setTextContent(String.valueOf(recordList.getQuery().getCurrentPage()));
		
		Node pageCount = xmlUtil.createNode("pageCount");
		root.appendChild(pageCount);
		pageCount.setTextContent(String.valueOf(recordList.getQuery().getPageCount()));
		
		Node images = xmlUtil.createNode("Images");
		root.appendChild(images);
		List<?> imageList = recordList.getRecordList();
		if (imageList != null && imageList.size()>0) {
			Iterator<?> iter = imageList.iterator();
			while (iter.hasNext()) {
				Image image = (Image) iter.next();
				Node image_node=xmlUtil.createNode("image");
				images.appendChild(image_node);
				Node token= xmlUtil.createNode("token");
				image_node.appendChild(token);
				// The token element carries Image.getImage(), not a separate token field.
				token.setTextContent(image.getImage());
				
				Node thumbnail = xmlUtil.createNode("thumbnail");
				image_node.appendChild(thumbnail);
				thumbnail.setTextContent(image.getThumbnail());
			}
		}
		xmlStr=xmlUtil.getXMLString();
		return xmlStr;
	}
}
