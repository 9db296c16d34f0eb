/*
 * Immutable database connection settings (URL, credentials, pool size, driver class and retry
 * time). InitDBConfig builds one per configuration file, and the values are then read through
 * getters.
 */
package com.mivevex.video;

public class DatabaseCfg {
	private String url;
	private String user;
	private String password;
	/**
	 * The loader fills this and retrytime with Integer.parseInt, so non-numeric text fails before
	 * this object exists.
	 */
	private int poolsize;
	private String type;	//JDBC driver class
	private int retrytime;

	public DatabaseCfg(String url, String user, String password, int poolsize, String type, int retrytime) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.poolsize = poolsize;
		this.type = type;
		this.retrytime = retrytime;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public int getPoolsize() {
		return poolsize;
	}

	public String getType() {
		return type;
	}

	public int getRetrytime() {
		return retrytime;
	}
}
