/*
 * Runs create, update, delete and lookup statements against the file_channels table. Each method
 * borrows a connection from DBConnectionManager, executes one statement, and hands the connection
 * back in a finally block, so it is returned even when the SQL throws. Lookups build FileChannel
 * objects from the id and name columns only. SQLException is passed to the caller rather than
 * handled.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.FileChannel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class FileChannelDao {

	/**
	 * Only the name is bound. The database's now() fills both created_at and updated_at, and
	 * edit_channel refreshes updated_at the same way.
	 */
	private static String add_channel = "insert into file_channels"
			+ "(name,created_at, updated_at) " + "values (?, now(), now())";
	private static String edit_channel = "update file_channels set name=?, updated_at=now() where id=?";
	private static String delete_channel = "delete from file_channels where id=?";
	private static String query_all_channel = "select * from file_channels";
	private static String query_single_channel = "select * from file_channels where id=?";

	public void addFileChannel(String name) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(add_channel);
			pstm.setString(1, name);
			pstm.executeUpdate();
			
			pstm.close();
		} finally {
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			// The cast assumes DBConnectionManager hands out DBConnection instances. If
			// getConnection itself threw, conn is still null here, and that null is what gets
			// passed back.
			DBConnectionManager.returnConnection((DBConnection) conn);
		}
	}

	public void editFileChannel(int id, String name) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(edit_channel);
			pstm.setString(1, name);
			// Parameter indexes follow the placeholder order in edit_channel: name is 1 and id is
			// 2.
			pstm.setInt(2, id);
			// The affected-row count is ignored, so an id that matches no row updates nothing and
			// raises no error.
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
	
	public void deleteFileChannel(int id) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(delete_channel);
			pstm.setInt(1, id);
			// As with edit, deleting an absent id affects zero rows and returns normally.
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
	
	public FileChannel queryFileChannel(int id) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		
		// The method returns this null when no row has the given id, so callers must check for
		// null instead of catching an exception.
		FileChannel channel = null;
 		try {
 			conn = DBConnectionManager.getConnection();
 			pstm = conn.prepareStatement(query_single_channel);
			pstm.setInt(1, id);
			rst = pstm.executeQuery();
			// Only the first matching row is read, and any further rows are ignored.
			if (rst.next()) {
				channel = new FileChannel(rst.getInt("id"), rst.getString("name"));
			}
			
			// Closing the statement also closes its ResultSet under JDBC, so rst needs no separate
			// close here.
			pstm.close();
 		} finally {
 			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
 		}
		return channel;
	}
	
	public List<FileChannel> queryAllFileChannel() throws SQLException {
		Connection conn = null;
		Statement stm = null;
		ResultSet rst = null;
		// The list is created before the query runs, so an empty table yields an empty list rather
		// than null.
		List<FileChannel> channelList = new ArrayList<FileChannel>();
		try {
			conn = DBConnectionManager.getConnection();
			stm = conn.createStatement();
			// A plain Statement is enough here because query_all_channel has no parameters.
			rst = stm.executeQuery(query_all_channel);
			while (rst.next()) {
				FileChannel channel = new FileChannel(rst.getInt("id"), rst.getString("name"));
				channelList.add(channel);
			}
			
			rst.close();
			stm.close();
		} finally {
			// Resources are released in the reverse order they were opened: the result set, then
			// the statement, then the connection.
			if (rst != null) {
				rst.close();
				rst = null;
			}
			if (stm != null) {
				stm.close();
				stm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}	
		return channelList;
	}
}
