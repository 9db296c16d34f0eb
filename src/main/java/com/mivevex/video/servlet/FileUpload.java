/*
 * Accepts multipart uploads, stores each file under a path built from the user, the collection
 * type and the channel, and records it through FileDao. doPost delegates parsing to doUpload,
 * which fills a caller-supplied callback buffer from the form and returns a composite token for
 * the stored file. With no callback, the reply is XML carrying either the token or failure code
 * 8006. With a callback, the client is redirected to that URL with either token or error and
 * description appended as query parameters. Images also get a thumbnail on disk and a second
 * record whose token ends in 1 rather than 0.
 */
package com.mivevex.video.servlet;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.FileChannel;
import com.mivevex.video.FileType;
import com.mivevex.video.Image;
import com.mivevex.video.db.FileDao;
import com.mivevex.video.init.CollectionManager;
import com.mivevex.video.util.MivevexServletUtil;
import com.mivevex.video.util.Utility;
import com.mivevex.video.util.WebContextUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUpload extends HttpServlet {

	FileDao dao = new FileDao();
	private static Logger logger = LoggerManager.getLogger(FileUpload.class);
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/xml;charset=UTF-8");
		// GET is never served; it always answers with failure code 8006.
		response.getWriter().write(MivevexServletUtil.createFailureXml("8006"));
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer callback = new StringBuffer();

		String token = null;
		String error_code = null;
		String output = null;

		try {
			// doUpload may have filled callback before throwing, so an upload that fails after the
			// callback field was parsed is still answered by a redirect.
			token = doUpload(request, response, callback);
		} catch (Exception e) {
			logger.error("upload file failure.", e);
			error_code = "8006";
			output=MivevexServletUtil.createFailureXml(error_code);
		}

		if (callback.length() == 0) {
			response.setContentType("text/xml;charset=UTF-8");
			PrintWriter out = response.getWriter();
			if (output == null) {
				output=MivevexServletUtil.createUploadFileXml(token);
			}
			out.write(output);
		} else {
			// A '?' anywhere after the first character is taken to mean the URL already has a
			// query, so the parameters are joined with '&'.
			if (callback.indexOf("?") > 0) {
				callback.append("&");
			} else {
				callback.append("?");
			}

			if (Utility.isEmptyValue(error_code)) {
				response.sendRedirect(callback + "token="
						+ URLEncoder.encode(token, "utf-8"));
			} else {
				response.sendRedirect(callback + "error=" + error_code
						+ "&description="
						+ URLEncoder.encode(Utility.ERROR_MSGS.get(error_code), "utf-8"));
			}
		}
	}

	@SuppressWarnings("unchecked")
	String doUpload(HttpServletRequest request, HttpServletResponse response,
			StringBuffer callback) throws Exception {
		int user = -1;
		int channel = 1;
		String type = "other";
		int category = 0;
		// Starts as a bare UUID; it is used as the stored file name and then rebuilt into the full
		// token.
		String token = UUID.randomUUID().toString();

		boolean isMultipart = ServletFileUpload.isMultipartContent(request);
		if (isMultipart) {
			// Parts up to 4096 bytes stay in memory; larger ones are spooled to the temp directory
			// under the file root.
			DiskFileItemFactory factory = new DiskFileItemFactory(4096,
					new File(WebContextUtil.getFileRootPath() + "/" + WebContextUtil.getTempPath()));
			ServletFileUpload upload = new ServletFileUpload(factory);
			upload.setHeaderEncoding("UTF-8");

			// The limit covers the whole request; a larger request makes parseRequest throw, which
			// doPost turns into code 8006.
			upload.setSizeMax(WebContextUtil.getMaxFileSize());
			
			FileItem item = null;
			List<FileItem> fileItems = upload.parseRequest(request);
			Iterator<FileItem> iter = fileItems.iterator();
			String value = null;
			String paramName = null;
			String fileName = null;
			String filePostfix = null;

			while (iter.hasNext()) {
				item = iter.next();
				// Parts are handled in request order, so form fields take effect only if they come
				// before the file part.
				paramName = item.getFieldName();

				if (item.isFormField()) {
					if (paramName.equals("user")) {
						user = Utility.parseInt(item.getString("utf-8"), -2);
					} else if (paramName.equals("type")) {
						type = Utility.isNull(item.getString("utf-8"), "other");
					} else if (paramName.equals("callback")) {
						value = item.getString("UTF-8");
						if (!Utility.isEmptyValue(value)) {
							callback.append(URLDecoder.decode(value, "UTF-8"));
						}
					} else if(paramName.equals("channel")){
						channel = Utility.parseInt(item.getString("UTF-8"), 1);
					}
				} else {
					fileName = item.getName();
					// Everything after the last dot is kept, with non-alphanumerics removed, so
					// "a.JP-G" gives "JPG"; a name with no dot keeps the whole name as its
					// postfix.
					filePostfix = fileName.substring(fileName.lastIndexOf(".") + 1).replaceAll("[^A-Za-z0-9]", "");
					fileName = token + "." + filePostfix;

					FileChannel fChannel = CollectionManager.getFileChannel(channel);
					FileType fType = FileType.getTypeByName(type);
					// Builds channel$typeId$category$user$uuid-postfix$0; for example, channel 1,
					// user 7 and a .jpg file give 1$<typeId>$0$7$<uuid>-jpg$0.
					token = channel + "$" + fType.getId() + "$" + category + "$" + user + "$" + token + "-" + filePostfix + "$0";

					String basePath = WebContextUtil.getFileRootPath()
							+ WebContextUtil.getCollectionPath(type)
							+ WebContextUtil.SEPARATOR + "default"
							+ WebContextUtil.SEPARATOR + user 
							+ WebContextUtil.SEPARATOR + fChannel.getName()
							+ WebContextUtil.SEPARATOR;

					if (type.equals("image")) {
						String image_path = basePath + "images";
						com.mivevex.video.File file1 = new com.mivevex.video.File(0, user, channel, type, token, fileName, image_path + WebContextUtil.SEPARATOR + fileName, 0);
						saveFile(image_path, fileName, item, file1);
						
						String thumbnail_path = basePath + "thumbnails";
						File file = new File(thumbnail_path);
						if (!file.exists())
							file.mkdirs();
						
						// create thumbnail on disk, 108 pixels wide
						Image.cutImageWithFixedWidth(image_path + WebContextUtil.SEPARATOR + fileName, thumbnail_path, fileName, 108);
						// Replaces the trailing 0 after the last '$' with 1 so the thumbnail
						// record is told apart from the image record.
						com.mivevex.video.File file2 = new com.mivevex.video.File(0, user, channel, type, token.substring(0, token.lastIndexOf("$") + 1) + "1", fileName, thumbnail_path + WebContextUtil.SEPARATOR + fileName, 1);
						// The thumbnail is already on disk, so a null item makes saveFile only
						// ensure the directory and add the record.
						saveFile(thumbnail_path, fileName, null, file2);
						
					} else if (type.equals("audio")) {
						String audio_path = basePath + "audios";
						com.mivevex.video.File file = new com.mivevex.video.File(0, user, channel, type, token, fileName, audio_path + WebContextUtil.SEPARATOR + fileName, 0);
						saveFile(audio_path, fileName, item, file);
						
					} else if (type.equals("video")) {
						String video_path = basePath + "videos";
						com.mivevex.video.File file = new com.mivevex.video.File(0, user, channel, type, token, fileName, video_path + WebContextUtil.SEPARATOR + fileName, 0);
						saveFile(video_path, fileName, item, file);
					} else {
						com.mivevex.video.File file = new com.mivevex.video.File(0, user, channel, type, token, fileName, basePath + WebContextUtil.SEPARATOR + fileName, 0);
						saveFile(basePath, fileName, item, file);
					}
				}
			}
		} else {
			throw new FileUploadException("multipart/form-data required");
		}

		return token;
	}

	void saveFile(String path, String name, FileItem item, com.mivevex.video.File f) throws Exception {
		File file = new File(path);
		
		if (!file.exists())
			file.mkdirs();

		if(null != item) {
			// The file is written before the record is added, so a failed write throws and no
			// record is stored.
			item.write(new File(path, name));
		}
		dao.addFile(f);
	}
	
}
