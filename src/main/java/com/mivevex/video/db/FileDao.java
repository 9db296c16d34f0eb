/*
 * Inserts file records into the files table and looks up a stored path by token. Each call borrows
 * one pooled connection and returns it in finally.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.File;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FileDao {

	/**
	 * Seven placeholders, bound in this column order; channel comes last even though it is the
	 * third File field, and the id column is not bound.
	 */
	private static String ADD_FILE = "insert into files"
			+ "(user_id, type, token, name, path, is_thumbnail, channel)"
			+ " value(?, ?, ?, ?, ?, ?, ?)";
	
	public void addFile(File file) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(ADD_FILE);
			pstm.setInt(1, file.getUser_id());
			pstm.setString(2, file.getType());
			pstm.setString(3, file.getToken());
			pstm.setString(4, file.getName());
			pstm.setString(5, file.getPath());
			pstm.setInt(6, file.getIs_thumbnail());
			pstm.setInt(7, file.getChannel());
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
	
	/**
	 * Returns an empty string, not null, when no row has this token. With several matching rows,
	 * only the first row read is used. A NULL path column gives null.
	 */
	public String getPathByToken(String token) throws SQLException {
		String path = "";
		
		String sql = "select path from files where token=?";
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(sql);
			pstm.setString(1, token);
			
			rs = pstm.executeQuery();
			if (rs.next()) {
				path = rs.getString("path");
			}
			
			rs.close();
			pstm.close();
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection) conn);
		}
		
		return path;
	}
}
