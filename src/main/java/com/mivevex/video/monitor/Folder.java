/*
 * Polls a working directory that acts as a one-job render queue: when it holds no regular files,
 * the previous job is settled and the next pending job's XML is dropped into it. monitor() must be
 * called repeatedly; each call first closes out the job remembered in lastVideo,
 * lastFileOutputPath, isOper and lastModifyTime, and only then may start a new job, which
 * overwrites that state. A job whose XML leaves the folder sooner than the configured minimum
 * render time is marked failed; otherwise it is marked finished and its output is recorded through
 * FileDao.
 */
package com.mivevex.video.monitor;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.mivevex.video.FileType;
import com.mivevex.video.Status;
import com.mivevex.video.Video;
import com.mivevex.video.db.FileDao;
import com.mivevex.video.db.JobDao;
import com.mivevex.video.util.WebContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;

public class Folder extends File {

	private static final long serialVersionUID = 267637776562282552L;
	
	private Logger logger;
	private JobDao jobDao = new JobDao();
	private FileDao fileDao = new FileDao();
	private FileOutputStream fos;
	private String dir;
	private Video lastVideo;
	private String lastFileOutputPath;
	/**
	 * True only between writing a job XML and settling that job, so each job is settled exactly
	 * once.
	 */
	private boolean isOper;
	private long lastModifyTime;

	public Folder(String dir) {
		super(dir);
		logger = LoggerManager.getLogger(Folder.class);
		this.dir = dir;
		isOper = false;
		init();
		logger.info("current monitor path is :" + dir);
	}

	private void init() {
		if (!this.exists()) {
			this.mkdirs();
		}
	}

	public void monitor() {
		
		try {
			if (this.checkFolder()) {
				// Settling runs before creation so the previous job's state is read before
				// createVideo replaces it.
				this.updateVideoStatus();
				this.createVideo();
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed so that the next poll still runs.
			logger.info("in monitor folder [" + this.dir
					+ "] create video [" + (this.lastVideo == null ? ""
					: this.lastVideo.getId()) + "]throw exception", e);
		}
		
	}

	private void createVideo() throws Exception {
		
		Video video = jobDao.getJob(null);
		if (video != null) {
			logger.info("begin to creating video :{" + video
					+ "} on current monitor diretory {" + this.dir + "}");

			// output directory: file root + output path + "/" + user id
			String outputpath = WebContextUtil.getFileRootPath()
					+ WebContextUtil.getOutputPath() + "/" + video.getUserId();
			File file = new File(outputpath);
			if (!file.exists()) {
				file.mkdirs();
			}

			// job XML is written into the monitored directory as <video id>.xml
			String fileName = String.format("%s/%s.xml", this.dir,
					video.getId());
			
			file = new File(fileName);
			fos = new FileOutputStream(file);
			fos.write(video.getXml());
			fos.flush();
			fos.close();
			
			// The job is marked in progress only after its XML is on disk, so a failed write
			// leaves it unmarked.
			jobDao.updateJob(video.getToken(), Status.PROCESS.getStatus());
			this.lastVideo = video;
			this.lastFileOutputPath = outputpath;
			this.isOper = true;
			this.lastModifyTime = System.currentTimeMillis();
		}
	}

	private void updateVideoStatus() throws SQLException {

		if (this.lastVideo != null && this.isOper) {
						
			// Elapsed time is truncated to whole seconds, so 9,999 ms counts as 9 and fails
			// against a minimum of 10.
			if ((System.currentTimeMillis() - this.lastModifyTime)/1000L < WebContextUtil.getMinRenderTime()) {
				jobDao.updateJob(this.lastVideo.getToken(), Status.FAIL.getStatus());
			} else {
				jobDao.updateJob(this.lastVideo.getToken(), Status.FINISH.getStatus());
				// The output path splits the token at its last hyphen into base name and
				// extension, so a token abc-mp4 gives <output path>/abc.mp4.
				com.mivevex.video.File video_file = new com.mivevex.video.File(0, this.lastVideo.getUserId(), 0,
						FileType.CREATE.getType(), this.lastVideo.getToken(),
						this.lastVideo.getVideoName(), this.lastFileOutputPath
								+ "/"
								+ this.lastVideo.getToken().substring(0, this.lastVideo.getToken().lastIndexOf("-"))
								+ "."
								+ this.lastVideo.getToken().substring(this.lastVideo.getToken().lastIndexOf("-") + 1), 0);
				fileDao.addFile(video_file);
			}

			this.isOper = false;
		}
	}

	/**
	 * Only a regular file marks the folder busy; subdirectories are ignored, so a folder holding
	 * only directories counts as free.
	 */
	private boolean checkFolder() {
		
		boolean flag = true;
		File[] files = this.listFiles();
		
		if (files.length >0) {		
			for(int i=0; i< files.length; i++) {
				if (files[i].isFile()) {
					flag = false;
					break;
				}
			}
		}
		
		return flag;
	}
}
