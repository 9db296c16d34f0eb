/*
 * Lists and inserts rows of the image_libraries table, keyed by category id. Each call borrows one
 * pooled connection and hands it back in finally, after closing the statement and any result set.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Image;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImageDao {

	public static String QUERY_IMAGES_BY_CATEGORY = 
			"select * from image_libraries where category_id= ?";
	
	public static String ADD_IMAGE_TO_LIBRARY = 
			"insert into image_libraries"
			+ "(category_id, name, image, thumbnail) "
			+ "values(?, ?, ?, ?)";
	
	/**
	 * Builds one Image per row in result order; an unknown category yields an empty list, never
	 * null.
	 */
	public List<Image> getImagesByCategory(int category) throws SQLException {
		List<Image> image_c = new ArrayList<Image>();
		
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(QUERY_IMAGES_BY_CATEGORY);
			pstm.setInt(1, category);
			
			rst = pstm.executeQuery();
			while (rst.next()) {
				// Arguments are passed as id, category_id, name, image, thumbnail, read from the
				// columns of the same names.
				Image image = new Image(rst.getInt("id"), rst.getInt("category_id"),
						rst.getString("name"), rst.getString("image"),
						rst.getString("thumbnail"));
				image_c.add(image);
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
		
		return image_c;
	}
	
	/**
	 * Inserts exactly one image despite the plural name. The id column is not bound, and the
	 * category comes from image.getCategory().
	 */
	public void addImages(Image image) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(ADD_IMAGE_TO_LIBRARY);
			pstm.setInt(1, image.getCategory());
			pstm.setString(2, image.getName());
			pstm.setString(3, image.getImage());
			pstm.setString(4, image.getThumbnail());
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
