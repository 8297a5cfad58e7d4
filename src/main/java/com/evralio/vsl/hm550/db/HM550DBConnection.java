/*
 * Implements IDBConnection by running SQL through an HM550Connection: every query or statement
 * builds a new HM550DBCursor with the same connection, logger and protocol flag. The helper
 * methods build SQL text themselves: string values go through escapeLiteral inside E'...'
 * literals, and integers are concatenated directly. The results are then read through getRS or
 * written through execute. Setters do a SELECT first and then an UPDATE or INSERT as a separate
 * statement.
 */
package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.util.Vector;

public class HM550DBConnection extends DBConnection {

	private HM550Connection conn;
	private ILoggingSystem logger;
	/**
	 * Passed unchanged to each cursor.
	 */
	private boolean newProtocol;

	public HM550DBConnection(HM550Connection conn, ILoggingSystem logger,
			boolean newProtocol) {
		this.logger = logger;
		this.conn = conn;
		this.newProtocol = newProtocol;
	}

	public IResultSet getRS(String sql) throws Exception {

		return new HM550DBCursor(conn, sql, logger, newProtocol);

	}

	public IResultSet getRS(String sql, Object... params) throws Exception {
		return new HM550DBCursor(conn, sql, logger, newProtocol, params);
	}

	/**
	 * Backslashes are doubled before quotes are escaped; in the reverse order, the backslash added
	 * before a quote would be doubled too ("a'" would become "a\\'" instead of "a\'").
	 */
	private static String escapeLiteral(String value) {
		if (value == null)
			return value;
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Returns 0 when the query yields no row.
	 */
	public long getNextSequenceValue(String seqName) throws Exception {
		long result = 0;
		String SQL = "SELECT nextval(E'" + escapeLiteral(seqName) + "') as NV";
		IResultSet oRS = this.getRS(SQL);
		if (oRS.next()) {
			result = oRS.getLong("NV");
		}
		return result;
	}

	public String getConfigurationParameter(String parameterName)
			throws Exception {
		try {
			String result = "";
			// Names starting with switch_ are read as a column of the first tblswitches row; any
			// other name is looked up as a tblconfig row.
			if (parameterName.startsWith("switch_")) {
				IResultSet oRS = this.getRS("SELECT " + parameterName
						+ " FROM tblswitches");
				if (oRS.next()) {
					result = oRS.getString(parameterName).toString();
				}
			} else {
				IResultSet oRS = this
						.getRS("SELECT cf_param_value FROM tblconfig WHERE cf_param_name = E'"
								+ escapeLiteral(parameterName) + "'");
				if (oRS.next()) {
					result = oRS.getString("cf_param_value");
				}
			}
			return result;
		} catch (Exception ex) {
			logger.LogException(ex);
			return "";
		}
	}

	/**
	 * Does nothing; the HM550Connection is left open.
	 */
	public void disconnect() {

	}

	public int execute(String sql) throws Exception {
		return new HM550DBCursor(conn, sql, logger, newProtocol).getAffectedCount();
	}

	public int execute(String sql, Object... params) throws Exception {
		return new HM550DBCursor(conn, sql, logger, newProtocol, params).getAffectedCount();
	}

	@Override
	public String getUserConfig(int userID, int key) throws Exception {
		// Returns "" when no row exists.
		String strVal = "";
		IResultSet oRS = this
				.getRS("SELECT uc_value FROM tbluserconfig WHERE uc_user_id="
						+ userID + " AND uc_entry_type=" + key + "");
		if (oRS.next()) {
			strVal = oRS.getString("uc_value").toString();

		}
		return strVal;
	}

	@Override
	public void setUserConfig(int userID, int key, String value)
			throws Exception {
		// An existing row is updated; otherwise a row is inserted with uc_seq from its sequence
		// and priority and target type 0.
		String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key
				+ " AND uc_user_id=" + userID + "";

		try {
			IResultSet rs = getRS(sql);
			if (rs.next()) {
				sql = "UPDATE tbluserconfig SET uc_value=E'" + escapeLiteral(value)
						+ "' WHERE uc_entry_type=" + key + " AND uc_user_id="
						+ userID + "";
			} else {
				sql = "INSERT INTO tbluserconfig "
						+ "(uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) VALUES "
						+ "(nextval('tbluserconfig_uc_seq_seq'),0," + userID
						+ "," + key + ",0,E'" + escapeLiteral(value) + "')";
			}
			this.execute(sql);
		} catch (Exception ex) {
			// Printed and rethrown, so callers still see the failure.
			ex.printStackTrace();
			throw ex;
		}
	}

	@Override
	public void setUserConfig(String userLogin, int key, String value)
			throws Exception {

		String sql = "SELECT * FROM tblusers WHERE user_login=E'" + escapeLiteral(userLogin)
				+ "'";

		try {
			IResultSet rs = getRS(sql);
			if (rs.next()) {
				// If no user has this login, nothing is written and no error is raised.
				setUserConfig(rs.getInt("user_id"), key, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	@Override
	public Vector<String> getUserConfigVector(int userID, int key,
			String seperator) {
		// Starting from "" means a missing row or failed query yields a one-element vector holding
		// "".
		String result = "";
		String sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key
				+ " AND uc_user_id=" + userID + "";
		try {
			IResultSet rs = getRS(sql);
			if (rs.next()) {
				result = rs.getString("uc_value");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Vector<String> vct = new Vector<String>();
		String[] arr = null;
		try {
			// The separator is a regex, and trailing empty pieces are dropped: "a>>>>b>>>>" split
			// on ">>>>" gives [a, b].
			arr = result.split(seperator);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				if (arr[i] != null) {
					vct.add(arr[i]);
				}
			}
		}

		return vct;
	}

	@Override
	public void setUserConfig(int userId, int key, Vector<String> vct)
			throws Exception {
		String strVal = "";
		String sql = "";

		for (String data : vct) {
			// Every element is followed by ">>>>", so [a, b] is stored as "a>>>>b>>>>", and an
			// empty vector is stored as "".
			strVal += data + ">>>>";
		}

		sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=" + key
				+ " AND uc_user_id=" + userId + "";
		try {
			IResultSet rs = getRS(sql);
			if (rs.next()) {
				sql = "UPDATE tbluserconfig SET uc_value=E'" + escapeLiteral(strVal)
						+ "' WHERE uc_entry_type=" + key + " AND uc_user_id="
						+ userId + "";
			} else {
				sql = "INSERT INTO tbluserconfig "
						+ "(uc_seq,uc_priority_id,uc_user_id,uc_entry_type,uc_target_type,uc_value) VALUES "
						+ "(nextval('tbluserconfig_uc_seq_seq'),0," + userId
						+ "," + key + ",0,E'" + escapeLiteral(strVal) + "')";
			}
			this.execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	@Override
	public Vector<Integer> getDisabledFunctions() throws Exception {
		Vector<Integer> disabledFunctions = new Vector<Integer>();

		String sql = "SELECT * FROM tblconfig WHERE cf_param_name='disabled_features'";

		try {
			IResultSet rs = getRS(sql);
			if (rs.next()) {
				String list = rs.getString("cf_param_value");

				// Ids are comma-separated and blanks are skipped: " 3, ,7" gives [3, 7]; a
				// non-numeric id stops parsing, and the ids read so far are still returned.
				String[] ids = list.split(",");

				for (int i = 0; i < ids.length; i++) {
					String id = ids[i].trim();
					if (id.length() > 0) {
						disabledFunctions.add(Integer.parseInt(id));
					}
				}

				return disabledFunctions;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return disabledFunctions;
	}

	@Override
	public Object getNativeDBConnection() {
		// no underlying JDBC connection; this object itself is returned
		return (Object) this;
	}

	@Override
	public void setConfigurationParameter(String parameterName, String value)
			throws Exception {
		String SQL = "SELECT cf_param_value FROM tblconfig WHERE cf_param_name = E'"
				+ escapeLiteral(parameterName) + "'";
		String execSql = "";
		IResultSet oRS = this.getRS(SQL);
		if (oRS.next()) {
			execSql = "UPDATE tblconfig SET cf_param_value=E'" + escapeLiteral(value)
					+ "' WHERE cf_param_name=E'" + escapeLiteral(parameterName) + "'";
		} else {
			// This INSERT has no column list, so it depends on tblconfig's column order being name
			// then value.
			execSql = "INSERT INTO tblconfig VALUES (E'" + escapeLiteral(parameterName)
					+ "',E'" + escapeLiteral(value) + "')";
		}
		this.execute(execSql);
	}

	@Override
	public void setLogger(ILoggingSystem logger) throws Exception {
		this.logger = logger;
	}

}
