/*
 * Reads and writes rows of the file_categories table through connections from DBConnectionManager.
 * Each method borrows a connection, runs one prepared statement, and in finally closes the
 * statement and any result set and hands the connection back, so it is returned even when the
 * query throws. Category lookups are always scoped to a type string passed by the caller.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CategoryDao {

	/**
	 * The id column is not bound; addCategory fills only type, category name and thumbnail.
	 */
	private static final String ADD_CATEGORY = 
		"insert into file_categories(type, category, thumbnail) values(?,?,?)";
	private static final String FIND_ALL_CATEGORY = 
		"select * from file_categories where type=?";
	private static final String FIND_CATEGORY_BY_ID = 
		"select * from file_categories where type=? and id=?";
	
	public void addCategory(Category category) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(ADD_CATEGORY);
			pstm.setString(1, category.getType());
			pstm.setString(2, category.getCategory());
			pstm.setString(3, category.getThumbnail());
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
	
	public List<Category> findAllCategory(String type) throws SQLException {
		List<Category> categories = new ArrayList<Category>();
		
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(FIND_ALL_CATEGORY);
			pstm.setString(1, type);
			rst = pstm.executeQuery();
			while (rst.next()) {
				// The type argument is reused instead of reading the type column, which the where
				// clause forces to be equal to it.
				Category c = new Category(rst.getInt("id"), type, rst.getString("category"), rst.getString("thumbnail"));
				categories.add(c);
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
		
		return categories;
	}
	
	/**
	 * Returns null when no row matches both type and id, so an id that exists only under another
	 * type also gives null.
	 */
	public Category findCategoryById(String type, int id) throws SQLException {
		Category category = null;
		
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(FIND_CATEGORY_BY_ID);
			pstm.setString(1, type);
			pstm.setInt(2, id);
			rst = pstm.executeQuery();
			if (rst.next()) {
				category =  new Category(rst.getInt("id"), type, rst.getString("category"), rst.getString("thumbnail"));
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
		
		return category;
	}
}
