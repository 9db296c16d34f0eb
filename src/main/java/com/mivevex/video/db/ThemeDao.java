/*
 * Keeps one row per theme in theme_use_counter, holding id, platform, theme_name and a theme_use
 * count. The increment in insertThemeUseCounter changes nothing for an id without a row, so
 * initThemeUseCounter must have handled that theme first. The init step inserts a zero-count row
 * for a new id and refreshes platform and name for an existing one. The two getters read counts
 * back, by id or as a platform's themes sorted busiest first. Every method borrows a connection
 * from DBConnectionManager and returns it in finally.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Theme;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeDao {
	/**
	 * Counts the rows for the id whose theme_use is not null; init treats 0 as meaning no row
	 * exists yet.
	 */
	private final static String CHECK_SQL = "select count(theme_use) from theme_use_counter where id=?";
	/**
	 * Positional insert with no column list, so it relies on the table's columns being id,
	 * platform, theme_name, theme_use in that order.
	 */
	private final static String INSERT_THEME_USE_COUNTER = "insert into theme_use_counter values(?,?,?,0)";
	private final static String UPDATE_THEME_USE_COUNTER_1 = "update theme_use_counter set platform=?, theme_name=? where id=?";
	/**
	 * Increments inside the database rather than reading, adding and writing, so two uses at once
	 * both count.
	 */
	private final static String UPDATE_THEME_USE_COUNTER_2 = "update theme_use_counter set theme_use=theme_use+1 where id=?";
	private final static String SELECT_THEME_USE_COUNTER_BY_ID = "select theme_use from theme_use_counter where id=?";
	private final static String SELECT_THEME_USE_COUNTER_BY_PLATFORM = "select * from theme_use_counter where platform=? order by theme_use desc";
	
	/**
	 * Themes are handled one at a time, each on its own connection. If one throws, later themes
	 * are not processed, while earlier ones stay written. The map keys are ignored.
	 */
	public void initThemeUseCounter(Map<String, Theme> themes) throws SQLException {
		Collection<Theme> themes_c = themes.values();
		if(!themes_c.isEmpty()) {
			Iterator<Theme> iter = themes_c.iterator();
			while(iter.hasNext()) {
				init(iter.next());
			}
		}
	}
	
	private void init(Theme theme) throws SQLException {
		Connection conn = DBConnectionManager.getConnection();
		PreparedStatement pstm = null;
		try {
			pstm = conn.prepareStatement(CHECK_SQL);
			pstm.setString(1, theme.getId());
			int num = 0;
			ResultSet rst = pstm.executeQuery();
			if(rst.next()) 
				num = rst.getInt(1);
			rst.close();
			pstm.close();
			// Example: on first start, theme X is inserted as (X, platform, name, 0). On a restart
			// the check finds 1, so only platform and name are updated and the count is kept.
			if(num == 0) {
				pstm = conn.prepareStatement(INSERT_THEME_USE_COUNTER);
				pstm.setString(1, theme.getId());
				pstm.setString(2, theme.getPlatform());
				pstm.setString(3, theme.getName());
				pstm.executeUpdate();
				pstm.close();
			} else {
				pstm = conn.prepareStatement(UPDATE_THEME_USE_COUNTER_1);
				pstm.setString(1, theme.getPlatform());
				pstm.setString(2, theme.getName());
				pstm.setString(3, theme.getId());
				pstm.executeUpdate();
				pstm.close();
			}
		} finally {
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
	}
	
	/**
	 * Runs the increment, not an insert; for example, a theme_use of 4 becomes 5.
	 */
	public void insertThemeUseCounter(Theme theme) throws SQLException {
		Connection conn = DBConnectionManager.getConnection();
		PreparedStatement pstm = null;
		try {
			pstm = conn.prepareStatement(UPDATE_THEME_USE_COUNTER_2);
			pstm.setString(1, theme.getId());
			pstm.executeUpdate();
			pstm.close();
		} finally {
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
	}
	
	/**
	 * Returns 0 both for a count of 0 and for an id with no row.
	 */
	public int getThemeUseCounnterById(String id) throws SQLException {
		int num = 0;
		Connection conn = DBConnectionManager.getConnection();
		try {
			PreparedStatement pstm = conn.prepareStatement(SELECT_THEME_USE_COUNTER_BY_ID);
			pstm.setString(1, id);
			ResultSet rst = pstm.executeQuery();
			if(rst.next())
				num = rst.getInt("theme_use");
			pstm.close();
		} finally {
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
		return num;
	}
	
	/**
	 * Returns an empty list when the platform has no rows.
	 */
	public List<Theme> getThemeUseCounnterByPlateform(String platform) throws SQLException {
		List<Theme> themes = new ArrayList<Theme>();
		Connection conn = DBConnectionManager.getConnection();
		try {
			PreparedStatement pstm = conn.prepareStatement(SELECT_THEME_USE_COUNTER_BY_PLATFORM);
			pstm.setString(1, platform);
			ResultSet rst = pstm.executeQuery();
			while(rst.next()) {
				Theme t = new Theme(rst.getString("id"), rst.getString("platform"), rst.getString("theme_name"), rst.getInt("theme_use"));
				themes.add(t);
			}
			pstm.close();
		} finally {
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
		return themes;
	}
}
