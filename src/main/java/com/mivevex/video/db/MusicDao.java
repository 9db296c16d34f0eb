/*
 * Reads and writes rows of the audio_libraries table as Music objects, using connections borrowed
 * from DBConnectionManager. Each method takes its own connection and runs one statement. In a
 * finally block it closes its statement and result set and hands the connection back, so no
 * connection is held between calls. Both read methods map columns to the eight-argument Music
 * constructor in the same way.
 */
package com.mivevex.video.db;

import com.jbns.util.sql.DBConnection;
import com.mivevex.video.Music;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MusicDao {
	
	/**
	 * Column order here must match setter indexes 1 to 7 in addMusic; id is left out of the column
	 * list and is never bound.
	 */
	private final static String ADD_MUSIC = "insert into audio_libraries(category_id, name, artist, album, time_length, thumbnail, song) values(?,?,?,?,?,?,?)";
	private final static String FIND_MUSIC_BY_CATEGORY = "select * from audio_libraries where category_id=?";
	private final static String FIND_ALL_MUSIC = "select * from audio_libraries";
	
	/**
	 * Runs one insert per call; the row's id is not read back, so the passed Music is not updated
	 * with it.
	 */
	public void addMusic(Music music) throws SQLException {
		Connection conn = null;
		PreparedStatement pstm = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(ADD_MUSIC);
			pstm.setInt(1, music.getCategory());
			pstm.setString(2, music.getName());
			pstm.setString(3, music.getArtist());
			pstm.setString(4, music.getAlbum());
			pstm.setInt(5, music.getTimeLength());
			pstm.setString(6, music.getThumbnail());
			pstm.setString(7, music.getSong());
			pstm.executeUpdate();
			pstm.close();
		} finally {
			if(pstm != null) {
				pstm.close();
				pstm = null;
			}
			// If getConnection throws, conn is still null when it is passed back here.
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
	}
	
	/**
	 * Returns an empty list, never null, when no row has the given category_id.
	 */
	public List<Music> findMusicsByCategory(int category) throws SQLException {
		List<Music> musicList = new ArrayList<Music>();
		Connection conn = null;
		PreparedStatement pstm = null;
		ResultSet rst = null;
		try {
			conn = DBConnectionManager.getConnection();
			pstm = conn.prepareStatement(FIND_MUSIC_BY_CATEGORY);
			pstm.setInt(1, category);
			rst = pstm.executeQuery();
			Music music = null;
			while(rst.next()) {
				music = new Music(rst.getInt("id"), rst.getInt("category_id"), rst.getString("name"), rst.getString("artist"), rst.getString("album"), rst.getInt("time_length"), rst.getString("thumbnail"), rst.getString("song"));
				musicList.add(music);
			}
			rst.close();
			pstm.close();
		} finally {
			if(rst != null) {
				rst.close();
				rst = null;
			}
			if(pstm != null) {
				pstm.close();
				pstm = null;
			}
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
		return musicList;
	}
	
	/**
	 * Uses a plain Statement because the query has no parameters; the SQL has no order by, so row
	 * order is left to the database.
	 */
	public List<Music> findAllMusic() throws SQLException {
		List<Music> musicList = new ArrayList<Music>();
		Connection conn = null;
		Statement stm = null;
		ResultSet rst = null;
		try {
			conn = DBConnectionManager.getConnection();
			stm = conn.createStatement();
			rst = stm.executeQuery(FIND_ALL_MUSIC);
			Music music = null;
			while(rst.next()) {
				music = new Music(rst.getInt("id"), rst.getInt("category_id"), rst.getString("name"), rst.getString("artist"), rst.getString("album"), rst.getInt("time_length"), rst.getString("thumbnail"), rst.getString("song"));
				musicList.add(music);
			}
		} finally {
			if(rst != null) {
				rst.close();
				rst = null;
			}
			if(stm != null) {
				stm.close();
				stm = null;
			}
			DBConnectionManager.returnConnection((DBConnection)conn);
		}
		return musicList;
	}
}
