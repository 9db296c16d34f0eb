/*
 * Holds one static connection pool shared by every DAO in this package and builds it when the
 * doWork init step runs. doWork reads DatabaseCfg from CollectionManager and creates the pool; if
 * that throws, the error is logged and the pool stays unset. DAO calls therefore need doWork to
 * have run first. Each connection taken with getConnection is handed back with returnConnection.
 */
package com.mivevex.video.db;

import com.jbns.util.logging.Logger;
import com.jbns.util.logging.LoggerManager;
import com.jbns.util.sql.ConnectionManager;
import com.jbns.util.sql.DBConnection;
import com.mivevex.video.DatabaseCfg;
import com.mivevex.video.init.CollectionManager;
import com.mivevex.video.init.InitWork;

import java.sql.Connection;
import java.sql.SQLException;

public class DBConnectionManager implements InitWork {

	private Logger logger = LoggerManager.getLogger(DBConnectionManager.class);
	private static ConnectionManager connMgr = null;
	
	private static void createDatabaseConnectionPool(DatabaseCfg dbInfo) throws ClassNotFoundException, SQLException {
		connMgr = ConnectionManager.createConnectionManager(
				dbInfo.getUrl(), dbInfo.getUser(), dbInfo.getPassword(), dbInfo.getPoolsize(),
				dbInfo.getType(), dbInfo.getRetrytime());
	}
	
	// Returns null while the pool has not been created.
	public static Connection getConnection() throws SQLException {
		DBConnection conn = null;
		if (connMgr != null) {
			conn = connMgr.getConnection();
		}
		return conn;
	}
	
	/**
	 * Does nothing when the pool is unset or conn is null, so DAOs can call it from finally even
	 * when no connection was obtained.
	 */
	public static void returnConnection(DBConnection conn) {
		if (connMgr != null && conn != null) {
			connMgr.returnConnection(conn);
		}
	}
	
	@Override
	public void doWork() {
		try {
			createDatabaseConnectionPool(CollectionManager.getDatabaseCfg());
		} catch (Exception e) {
			logger.error("create database pool failed.", e);
		}
	}
}
