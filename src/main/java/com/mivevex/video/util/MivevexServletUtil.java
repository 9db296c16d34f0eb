/*
 * Builds the XML that the servlets send back and the job description handed to the renderer.
 * processCreateVideo is the entry point for a new video. It fills a Video job from request
 * parameters and calls createAEXml, which resolves each media token to a file path through
 * generateFilePath. It then stores that XML on the job, saves the job through JobDao and answers
 * with createVideoXml. createFailureXml gives the shared error shape used by the servlets, and
 * formatHttpServletRequest flattens a request into one log line.
 */
package com.mivevex.video.util;

import com.jbns.util.XmlUtil;
import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.Category;
import com.mivevex.video.FileChannel;
import com.mivevex.video.FileType;
import com.mivevex.video.Status;
import com.mivevex.video.Theme;
import com.mivevex.video.Video;
import com.mivevex.video.db.CategoryDao;
import com.mivevex.video.db.JobDao;
import com.mivevex.video.db.ThemeDao;
import com.mivevex.video.init.CollectionManager;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

public class MivevexServletUtil {
	private static Logger logger=LoggerManager.getLogger(MivevexServletUtil.class);

	/**
	 * imgLen is the number of img_N parameters to read, starting at img_1. Any exception is logged
	 * and becomes failure code 8003. addJob runs before the theme counter and the response XML, so
	 * a failure in those later steps still yields 8003 after the job has gone to addJob.
	 */
	public static String processCreateVideo(HttpServletRequest request, Theme theme, int imgLen) {
		String xmlStr = "";
		try {
			//insert new job
			Video job=new Video();
			job.setUserId(Utility.parseInt(request.getParameter("user"), -2));
			job.setTheme(theme.getId());
			job.setStatus(Status.WAIT.getStatus());
			String videoName = request.getParameter("title");
			if (Utility.isEmptyValue(videoName)) {
				videoName = "default";
			}
			// The token is a random UUID, a dash and the platform's output format. createAEXml
			// later drops everything from the last dash to name the output file, so this order of
			// parts must hold.
			job.setToken(UUID.randomUUID().toString()+"-"+WebContextUtil.getOutputVideoFormat(theme.getPlatform()));
			job.setVideoName(videoName);
			if(imgLen>0){
				job.setThumbnail(request.getParameter("img_1"));
			}
			JobDao jobDao=new JobDao();
			//create ae xml
			String aexml=createAEXml(request, theme, imgLen, videoName,job.getToken());
			job.setXml(aexml.getBytes());
			//db job
			jobDao.addJob(job);
			
			//insertThemeUseCounter
			if (theme.getPlatform().equals("mobile")) {
				ThemeDao themeDao=new ThemeDao();
				themeDao.insertThemeUseCounter(theme);
			}
			//create http response xml
			xmlStr=createVideoXml(job, theme);
			
		} catch (Exception e) {
			logger.info("add job error.",e);
			xmlStr = createFailureXml("8003");
			
		}
		return xmlStr;
	}
	/**
	 * Writes a Jobs/Job document in fixed order: ScriptPath, Debug, TemplatePath, then the
	 * optional Images, TextItems and Audio, then Output. Tokens that generateFilePath cannot
	 * resolve are skipped, so Images may hold fewer Path entries than imgLen, or none.
	 */
	private static String createAEXml(HttpServletRequest request, Theme theme,
			int imgLen, String videoName,String token) throws Exception {
		String xmlStr = "";
		XmlUtil xml = new XmlUtil();
		Node root = xml.createRoot("Jobs");
		Node jobN = xml.createNode("Job");
		root.appendChild(jobN);
		//script path
		Node scriptN = xml.createNode("ScriptPath");
		scriptN.setTextContent(theme.getScriptPath());
		jobN.appendChild(scriptN);
		
		//debug
		Node debugN = xml.createNode("Debug");
		debugN.setTextContent(WebContextUtil.getDebugMode());
		jobN.appendChild(debugN);
		//template path
		Node templatePathN = xml.createNode("TemplatePath");
		templatePathN.setTextContent(theme.getTemplatePath());
		jobN.appendChild(templatePathN);
		//image
		CategoryDao categoryDao =new CategoryDao();
		if(imgLen>0){
			Node imagesN = xml.createNode("Images");
			jobN.appendChild(imagesN);
			for (int i = 1; i <= imgLen; i++) {
				String path  = generateFilePath(categoryDao,request.getParameter("img_"+i));
				if(null!=path){
					Node imgPathN=xml.createNode("Path");
					imgPathN.setTextContent(path);
					imagesN.appendChild(imgPathN);
				}
			}
		}
		//text
		String textLenStr= request.getParameter("txt_num");
		int textLen=0;
		if(!Utility.isEmptyValue(textLenStr)){
			// A non-numeric txt_num throws NumberFormatException here, which processCreateVideo
			// turns into 8003.
			textLen = Integer.parseInt(textLenStr);
		}
		
		if(textLen>0){
			Node textItemsN=xml.createNode("TextItems");
			jobN.appendChild(textItemsN);
			for (int j = 1; j <= textLen; j++) {
				Node textItemN = xml.createNode("TextItem");
				textItemsN.appendChild(textItemN);

				Node textN = xml.createNode("Text");
				// Each txt_j is written even when absent, while Color is added only for a
				// non-empty color_j.
				textN.setTextContent(request.getParameter("txt_" + j));
				textItemN.appendChild(textN);
				
				String textColor=request.getParameter("color_" + j);
				if(!Utility.isEmptyValue(textColor)){
					Node colorN = xml.createNode("Color");
					colorN.setTextContent(textColor);
					textItemN.appendChild(colorN);
				}
			}
		}

		//audio
		String audio=request.getParameter("audio");
		if(!Utility.isEmptyValue(audio)){
			String path  = generateFilePath(categoryDao,audio);
			if(null!=path){
				Node audioN = xml.createNode("Audio");
				audioN.setTextContent(path);
				jobN.appendChild(audioN);
			}
		}
		
		//output
		Node outputN=xml.createNode("Output");
		jobN.appendChild(outputN);
		
		//rendersettings OutputModules OutputFolderPath OutputFileName
		Node renderN=xml.createNode("RenderSettings");
		renderN.setTextContent("Best Settings");
		outputN.appendChild(renderN);
		
		Node outputModulesN=xml.createNode("OutputModules");
		outputN.appendChild(outputModulesN);
		Node outputModuleN=xml.createNode("OutputModule");
		outputModuleN.setTextContent(CollectionManager.getOutputModule(WebContextUtil.getOutputVideoFormat(theme.getPlatform())));
		outputModulesN.appendChild(outputModuleN);
		
		Node outputFolderN=xml.createNode("OutputFolderPath");
		// The folder ends in the same user id as the job, parsed with the same default of -2.
		outputFolderN.setTextContent(WebContextUtil.getAeRootPath()+WebContextUtil.getOutputPath()+"/"+Utility.parseInt(request.getParameter("user"), -2));
		outputN.appendChild(outputFolderN);
		
		Node outputFileNameN=xml.createNode("OutputFileName");
		// For a token such as <uuid>-fmt this keeps <uuid>. lastIndexOf is used because the UUID
		// itself contains dashes.
		outputFileNameN.setTextContent(token.substring(0,token.lastIndexOf("-")));
		outputN.appendChild(outputFileNameN);
		
		xmlStr=xml.getXMLString();
		return xmlStr;
	}
	/**
	 * Returns null unless the cleaned token splits into exactly six $-separated fields, and the
	 * caller skips a null path.
	 */
	private static String generateFilePath(CategoryDao categoryDao,String token)
			throws NumberFormatException, SQLException {
		String path=null;
		// Every character other than letters, digits, underscore, $ and - is removed before
		// splitting, so / or . in a token cannot reach the path.
		String[] tempArr =token.replaceAll("[^\\w$-]", "").split("[$]");
		// The fields are channel id, file type id, category id, a folder segment, name-postfix and
		// a flag. For example, 3$1$7$abc$photo-jpg$0, where type 1 resolves to image, gives root +
		// collection path + /<category>/abc/<channel>/images/photo.jpg. A flag other than 0 picks
		// thumbnails instead.
		if(tempArr.length==6){
			FileChannel fileChannel= CollectionManager.getFileChannel(Integer.parseInt(tempArr[0]));
			FileType fileType = FileType.getTypeById(Integer.parseInt(tempArr[1]));
			Category category=categoryDao.findCategoryById(fileType.getType(), Integer.parseInt(tempArr[2]));
			// A name field without a dash makes substring(0, -1) throw
			// StringIndexOutOfBoundsException, which propagates to processCreateVideo.
			String fileName = tempArr[4].substring(0, tempArr[4].lastIndexOf("-"));
			String filePostfix = tempArr[4].substring(tempArr[4].lastIndexOf("-")+1);
			// A missing category becomes the default folder, and a missing channel drops its
			// folder level. A type other than image, audio or video leaves the path ending at that
			// level.
			path= WebContextUtil.getAeRootPath()+
						WebContextUtil.getCollectionPath(fileType.getType())
						+"/"+(category==null?"default":category.getCategory())+"/"+tempArr[3]+"/"
						+(fileChannel==null?"":fileChannel.getName()+"/");
			if(fileType.getType().equals("image")){
				if(tempArr[5].equals("0")){
					path+="images/"+fileName+"."+filePostfix;
				}else{
					path+="thumbnails/"+fileName+"."+filePostfix;
				}
			}else if(fileType.getType().equals("audio")){
				if(tempArr[5].equals("0")){
					path+="audios/"+fileName+"."+filePostfix;
				}else{
					path+="thumbnails/"+fileName+"."+filePostfix;
				}
			}else if(fileType.getType().equals("video")){
				if(tempArr[5].equals("0")){
					path+="videos/"+fileName+"."+filePostfix;
				}else{
					path+="thumbnails/"+fileName+"."+filePostfix;
				}
			}
		}
		return path;
	}
	/**
	 * Children go inside success, unlike the paging replies where success is empty. postdate is
	 * the time this response is built, not a stored date.
	 */
	public static String createVideoXml(Video job,Theme theme) {
		String xmlStr = "";
		XmlUtil xml = new XmlUtil();
		Node root = xml.createRoot("JUIF"); 
		Node success = xml.createNode("success"); 
		root.appendChild(success);
		
		//token
		Node tokenN = xml.createNode("token"); 
		tokenN.setTextContent(job.getToken());
		success.appendChild(tokenN);
		//name
		Node nameN = xml.createNode("name"); 
		nameN.setTextContent(job.getVideoName());
		success.appendChild(nameN);
		
		//thumbnail
		Node thumbnailN = xml.createNode("thumbnail"); 
		thumbnailN.setTextContent(job.getThumbnail());
		success.appendChild(thumbnailN);
			
		//themeN
		Node themeN = xml.createNode("theme"); 
		themeN.setTextContent(theme.getName());
		success.appendChild(themeN);
		XmlUtil.addAttr(themeN, "id", theme.getId());
		//postdate
		Node dateN = xml.createNode("postdate"); 
		dateN.setTextContent(Utility.parseDate(new Date()));
		success.appendChild(dateN);
		
		xmlStr=xml.getXMLString();
		return xmlStr;
	}
	/**
	 * The description is looked up in Utility.ERROR_MSGS by code.
	 */
	public static String createFailureXml(String code){
		return createFailureXml(code, Utility.ERROR_MSGS.get(code));

	}
	public static String createFailureXml(String code,String desc) {
		XmlUtil xml = new XmlUtil();
		String xmlStr = "";
		Node root = xml.createRoot("JUIF"); 
		Node failure = xml.createNode("failure"); 
		root.appendChild(failure);
		Node codeN = xml.createNode("code"); 
		codeN.setTextContent(code);
		failure.appendChild(codeN);
		
		Node descN = xml.createNode("description"); 
		descN.setTextContent(desc);
		failure.appendChild(descN);
		xmlStr=xml.getXMLString();
		return xmlStr;
	}
	public static String createUploadFileXml(String token) {
		String xmlStr="";
		XmlUtil xml = new XmlUtil();
		Node root = xml.createRoot("file"); 
		Node tokenN = xml.createNode("token"); 
		tokenN.setTextContent(token);
		root.appendChild(tokenN);
		xmlStr=xml.getXMLString();
		return xmlStr;
	}
	/**
	 * Returns an empty string for a null request. Otherwise it gives the address, method and URL,
	 * then every header as h:name=value and every parameter as p:name=[values], all separated by
	 * spaces.
	 */
	public static String formatHttpServletRequest(
			HttpServletRequest request) {
			StringBuffer buf = new StringBuffer();
			if (request != null) {
				Enumeration en = null;
				String k = null;
				buf.append(request.getRemoteAddr()).append(" ");
				buf.append(request.getMethod()).append(" ");
				buf.append(request.getRequestURL()).append(" ");
				// / Request Header
				en = request.getHeaderNames();
				while (en.hasMoreElements()) {
					k = en.nextElement().toString();
					buf.append("h:").append(k).append("=").append(
							request.getHeader(k)).append(" ");
				}
				// / Request Param
				en = request.getParameterNames();
				while (en.hasMoreElements()) {
					k = en.nextElement().toString();
					buf.append("p:").append(k).append("=").append(
							Arrays.toString(request.getParameterValues(k))).append(" ");
				}
			}
			return buf.toString();
		}
}
