/*
 * Runs paged, per-user lookups against the files and videos tables. Each method first counts the
 * matching rows and stores that count in a RecordList, which derives the page total. Only if the
 * count is positive and the requested page is in range does it fetch one page, newest first, using
 * the RecordList's offset and the query's page size. Connections come from DBConnectionManager and
 * go back to it in the finally block.
 */
package com.mivevex.video.query;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Image;
import com.mivevex.video.Video;
import com.mivevex.video.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryDao {

	private static String queryTotalUploadImage = "select count(token)"
			+ " from files where user_id=? and type='image' and is_thumbnail=0";
	/**
	 * MySQL "limit ?,?" takes the row offset first, then the row count.
	 */
	private static String queryUploadImage = "select id, token, name"
			+ " from files where user_id=? and type='image' and is_thumbnail=0 order by created_at desc limit ?,?";
	private static String queryTotalCreateVideo = "select count(video_token)"
			+ " from videos where user_id=? and status='finished'";
	private static String queryCreateVideo = "select id, video_token, title, thumbnail,"
			+ " created_at, updated_at from videos where user_id=? and status='finished' order by created_at desc limit ?,?";

	public RecordList getUploadImage(Query query) throws SQLException {
		RecordList recordList = new RecordList();
		recordList.setQuery(query);
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(queryTotalUploadImage);
			pstm.setInt(1, query.getUserId());
			ResultSet rst1 = pstm.executeQuery();

			long totalCount = 0;
			// A count query yields one row, and totalCount stays 0 if it yields none.
			if (rst1.next()) {
				totalCount = rst1.getLong(1);
			}

			// This also recomputes totalPage, so it must run before getTotalPage is checked below.
			recordList.setTotalCount(totalCount);

			rst1.close();
			pstm.close();

			if (totalCount > 0) {
				// With 25 rows and 10 per page there are 3 pages, so page 4 skips the fetch and
				// leaves the record list null; page 0 passes and reads from offset 0.
				if (recordList.getTotalPage() >= recordList.getQuery()
						.getCurrentPage()) {
					pstm = conn.prepareStatement(queryUploadImage);
					pstm.setInt(1, query.getUserId());
					// For page 3 with 10 per page, the offset is (3-1)*10 = 20.
					pstm.setLong(2, recordList.getBegin());
					pstm.setLong(3, recordList.getQuery().getPageCount());
					ResultSet rst = pstm.executeQuery();
					List<Image> imageList = new ArrayList<Image>();
					while (rst.next()) {
						// The last argument keeps the token up to and including its last '$' and
						// appends "1", so "a$b$c" becomes "a$b$1", and a token without '$' becomes
						// just "1".
						Image image = new Image(rst.getInt("id"), 0,
								rst.getString("name"), rst.getString("token"),
								rst.getString("token").substring(
										0,
										rst.getString("token").lastIndexOf("$") + 1)
										+ "1");
						imageList.add(image);
					}

					recordList.setRecordList(imageList);

					rst.close();
					pstm.close();
				}
			}

		} finally {
			// This closes whichever statement pstm last held; for a statement that is already
			// closed, JDBC close has no effect.
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}

			DBConnectionManager.returnConnection((DBConnection) conn);
		}

		return recordList;
	}

	/**
	 * Same steps as getUploadImage, but counting and fetching only finished videos.
	 */
	public RecordList getCreateVideo(Query query) throws SQLException {
		RecordList recordList = new RecordList();
		recordList.setQuery(query);
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(queryTotalCreateVideo);
			pstm.setInt(1, query.getUserId());
			ResultSet rst1 = pstm.executeQuery();

			long totalCount = 0;
			if (rst1.next()) {
				totalCount = rst1.getLong(1);
			}

			recordList.setTotalCount(totalCount);

			rst1.close();
			pstm.close();

			if (totalCount > 0) {
				if (recordList.getTotalPage() >= recordList.getQuery()
						.getCurrentPage()) {
					pstm = conn.prepareStatement(queryCreateVideo);
					pstm.setInt(1, query.getUserId());
					pstm.setLong(2, recordList.getBegin());
					pstm.setLong(3, recordList.getQuery().getPageCount());
					ResultSet rst = pstm.executeQuery();
					List<Video> videoList = new ArrayList<Video>();
					while (rst.next()) {
						Video video = new Video();

						video.setId(rst.getInt("id"));
						video.setVideoName(rst.getString("title"));
						video.setToken(rst.getString("video_token"));
						video.setThumbnail(rst.getString("thumbnail"));
						// The timestamps are copied into java.util.Date through their epoch
						// milliseconds.
						video.setCreateDate(new Date(rst.getTimestamp(
								"created_at").getTime()));
						video.setUpdateDate(new Date(rst.getTimestamp(
								"updated_at").getTime()));

						videoList.add(video);
					}

					recordList.setRecordList(videoList);

					rst.close();
					pstm.close();
				}
			}

		} finally {
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}

			DBConnectionManager.returnConnection((DBConnection) conn);
		}

		return recordList;
	}
}
