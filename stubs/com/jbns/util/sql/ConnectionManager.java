// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util.sql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

// a pool of up to poolsize connections; getConnection waits up to retrytime milliseconds for a free one
public class ConnectionManager {
	private String url;
	private String user;
	private String password;
	private int poolsize;
	private int retrytime;
	private int opened = 0;
	private LinkedList<DBConnection> idle = new LinkedList<DBConnection>();

	private ConnectionManager(String url, String user, String password, int poolsize, int retrytime) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.poolsize = poolsize;
		this.retrytime = retrytime;
	}

	public static ConnectionManager createConnectionManager(String url, String user, String password, int poolsize,
			String driverClass, int retrytime) throws ClassNotFoundException, SQLException {
		Class.forName(driverClass);
		return new ConnectionManager(url, user, password, poolsize, retrytime);
	}

	public synchronized DBConnection getConnection() throws SQLException {
		long end = System.currentTimeMillis() + retrytime;
		while (idle.isEmpty() && opened >= poolsize) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new SQLException("no free connection in the pool of " + poolsize);
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new SQLException(e);
			}
		}
		if (!idle.isEmpty()) {
			return idle.removeFirst();
		}
		final Connection conn = DriverManager.getConnection(url, user, password);
		opened++;
		return (DBConnection) Proxy.newProxyInstance(DBConnection.class.getClassLoader(), new Class<?>[] { DBConnection.class },
				(proxy, method, args) -> {
					try {
						return method.invoke(conn, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	public synchronized void returnConnection(DBConnection conn) {
		idle.addLast(conn);
		notifyAll();
	}
}
