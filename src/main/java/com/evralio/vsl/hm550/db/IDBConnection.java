package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.util.Vector;

public interface IDBConnection {

	public void setLogger(ILoggingSystem logger) throws Exception;

	public IResultSet getRS(String sql) throws Exception;

	/**
	 * A query with ? placeholders; params are their values in order (String, Integer, Long,
	 * Boolean, byte[] or null; anything else travels as its text). The server binds them.
	 */
	public IResultSet getRS(String sql, Object... params) throws Exception;

	public long getNextSequenceValue(String seqName) throws Exception;

	public String getConfigurationParameter(String parameterName)
			throws Exception;

	public void setConfigurationParameter(String parameterName, String value)
			throws Exception;

	public int execute(String sql) throws Exception;

	/** As getRS(sql, params) for INSERT/UPDATE/DELETE; returns the rows affected. */
	public int execute(String sql, Object... params) throws Exception;

	public String getUserConfig(int userID, int key) throws Exception;

	public void setUserConfig(int userID, int key, String value)
			throws Exception;

	public void setUserConfig(String userLogin, int key, String value)
			throws Exception;

	public Vector<String> getUserConfigVector(int userID, int key,
			String seperator) throws Exception;

	public void setUserConfig(int userId, int key, Vector<String> vct)
			throws Exception;

	public Vector<Integer> getDisabledFunctions() throws Exception;

	public Object getNativeDBConnection();

	public void disconnect();
}
