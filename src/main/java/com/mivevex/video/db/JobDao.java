/*
 * Stores render jobs as rows of the videos table and moves them through their status values.
 * addJob inserts a job, getJob loads one job either by token or from the waiting queue,
 * queryJobStatus reads only the status, and updateJob changes the status. Status is stored as a
 * string, such as the one from Status.WAIT.getStatus(). Each method borrows one pooled connection
 * and returns it in finally.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Status;
import com.mivevex.video.Video;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class JobDao {
	/**
	 * created_at and updated_at come from the database clock via now(), so the Video's own dates
	 * are never written. The xml column receives raw bytes.
	 */
	private static final String ADD_JOB_SQL = "insert into videos"
			+ "(video_token, user_id, status, title, thumbnail, xml, created_at, updated_at, theme) "
			+ "values(?, ?, ?, ?, ?, ?, now(), now(), ?)";
	private static final String UPDATE_JOB_STATUS_SQL = "update videos"
			+ " set status=? , updated_at=now() where video_token=?";
	/**
	 * limit 0,1 means offset 0, count 1, so only the earliest-created row in the given status
	 * comes back.
	 */
	private static final String QUERY_JOB_SQL = "select * from videos"
			+ " where status=? order by created_at limit 0,1";
	private static final String QUERY_JOB_BY_TOKEN = "select * from videos"
			+ " where video_token=?";
	private static final String QUERY_JOB_STATUS_SQL = "select status from videos"
			+ " where video_token=?";

	public void addJob(Video job) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(ADD_JOB_SQL);
			pstm.setString(1, job.getToken());
			pstm.setInt(2, job.getUserId());
			pstm.setString(3, job.getStatus());
			pstm.setString(4, job.getVideoName());
			pstm.setString(5, job.getThumbnail());
			pstm.setBytes(6, job.getXml());
			pstm.setString(7, job.getTheme());

			pstm.executeUpdate();
			pstm.close();
		} finally {
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}
	}

	// With a null token, the oldest waiting job is returned.
	public Video getJob(String token) throws Exception {
		Video job = null;

		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		try {
			conn = DBConnectionManager.getConnection();
			// Any non-null token, even an empty string, selects the by-token query instead of the
			// queue lookup.
			if (null != token) {
				pstm = conn.prepareStatement(QUERY_JOB_BY_TOKEN);
				pstm.setString(1, token);
			} else {
				pstm = conn.prepareStatement(QUERY_JOB_SQL);
				pstm.setString(1, Status.WAIT.getStatus());
			}

			rst = pstm.executeQuery();
			// Only the first row is mapped. If no row matches, job stays null and null is
			// returned.
			if (rst.next()) {
				job = new Video();
				job.setId(rst.getInt("id"));
				job.setUserId(rst.getInt("user_id"));
				job.setTheme(rst.getString("theme"));
				job.setToken(rst.getString("video_token"));
				job.setStatus(rst.getString("status"));
				job.setVideoName(rst.getString("title"));
				job.setThumbnail(rst.getString("thumbnail"));
				job.setXml(rst.getBytes("xml"));
				// Each timestamp is copied into a java.util.Date through its epoch milliseconds.
				job.setCreateDate(new Date(rst.getTimestamp("created_at").getTime()));
				job.setUpdateDate(new Date(rst.getTimestamp("updated_at").getTime()));
			}

			rst.close();
			pstm.close();
		} finally {
			if (rst != null) {
				rst.close();
				rst = null;
			}
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}

		return job;
	}

	/**
	 * Returns null when no row has this token, which is the same result as a row whose status
	 * column is NULL.
	 */
	public String queryJobStatus(String token) throws SQLException {
		String status = null;

		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(QUERY_JOB_STATUS_SQL);
			pstm.setString(1, token);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				status = rs.getString("status");
			}

			pstm.close();
		} finally {
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}

		return status;
	}

	/**
	 * Also sets updated_at to the database's now(). An unknown token changes no row, and because
	 * the update count is ignored, that case raises no error.
	 */
	public void updateJob(String token, String status) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(UPDATE_JOB_STATUS_SQL);
			pstm.setString(1, status);
			pstm.setString(2, token);
			pstm.executeUpdate();

			pstm.close();
		} finally {
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}
	}
}
