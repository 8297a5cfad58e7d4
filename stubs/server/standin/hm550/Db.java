// Stand-in for the HM550 communications server (not rebuilt: it commands phones): database access
// of the stand-in, PostgreSQL through JDBC.
package standin.hm550;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The stand-in's database: a small pool of JDBC connections to PostgreSQL and a few helpers for
 * the handlers. Every statement takes its values as parameters (? placeholders).
 */
public class Db {

	/** One row read by {@link #query}: column name (lower case) to value as text, null for SQL NULL. */
	public static class Row extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public String getString(String column) {
			return get(column.toLowerCase());
		}

		/** 0 for NULL or "". */
		public int getInt(String column) {
			return (int) getLong(column);
		}

		/** 0 for NULL or "". */
		public long getLong(String column) {
			String v = getString(column);
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
		}
	}

	/** Work done on one pooled connection. */
	public interface Work<T> {
		T run(Connection c) throws SQLException;
	}

	private final String url;
	private final String user;
	private final String password;
	private final ConcurrentLinkedQueue<Connection> idle = new ConcurrentLinkedQueue<Connection>();

	public Db(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/** Runs work on a pooled connection (autocommit); a connection that failed is not reused. */
	public <T> T with(Work<T> work) throws SQLException {
		Connection c = idle.poll();
		while (c != null && c.isClosed()) {
			c = idle.poll();
		}
		if (c == null) {
			Properties p = new Properties();
			p.setProperty("user", user);
			p.setProperty("password", password);
			// text values of the client's parameters are typed by the server (e.g. '5' for an integer column)
			p.setProperty("stringtype", "unspecified");
			// the client's SQL escapes quotes as \' in plain '...' literals too (besides E'...')
			p.setProperty("options", "-c standard_conforming_strings=off -c escape_string_warning=off");
			c = DriverManager.getConnection(url, p);
		}
		boolean ok = false;
		try {
			T result = work.run(c);
			ok = true;
			return result;
		} finally {
			if (ok || c.isValid(1)) {
				if (!c.getAutoCommit()) {
					c.rollback();
					c.setAutoCommit(true);
				}
				idle.add(c);
			} else {
				c.close();
			}
		}
	}

	public static void bind(PreparedStatement ps, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}

	public static List<Row> rows(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		List<Row> rows = new ArrayList<Row>();
		while (rs.next()) {
			Row r = new Row();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				r.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
			}
			rows.add(r);
		}
		return rows;
	}

	public List<Row> query(final String sql, final Object... params) throws SQLException {
		return with(c -> {
			try (PreparedStatement ps = c.prepareStatement(sql)) {
				bind(ps, params);
				try (ResultSet rs = ps.executeQuery()) {
					return rows(rs);
				}
			}
		});
	}

	/** The first row, or null. */
	public Row queryOne(String sql, Object... params) throws SQLException {
		List<Row> rows = query(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** INSERT/UPDATE/DELETE; the number of rows affected. */
	public int update(final String sql, final Object... params) throws SQLException {
		return with(c -> {
			try (PreparedStatement ps = c.prepareStatement(sql)) {
				bind(ps, params);
				return ps.executeUpdate();
			}
		});
	}

	public long nextval(String sequence) throws SQLException {
		return queryOne("SELECT nextval(?) AS nv", sequence).getLong("nv");
	}

	/** The user row (tblusers) with this login, compared without case, or null. */
	public Row userByLogin(String login) throws SQLException {
		return queryOne("SELECT * FROM tblusers WHERE lower(user_login)=lower(?)", login);
	}

	public Row userById(long userId) throws SQLException {
		return queryOne("SELECT * FROM tblusers WHERE user_id=?", (int) userId);
	}

	/** The active user whose extension is this number, or null. */
	public Row userByExtension(String extension) throws SQLException {
		return queryOne("SELECT * FROM tblusers WHERE user_extension=? AND user_active=1", extension);
	}

	/** A tblconfig parameter, "" when absent. */
	public String config(String name) throws SQLException {
		Row r = queryOne("SELECT cf_param_value FROM tblconfig WHERE cf_param_name=?", name);
		return r == null || r.getString("cf_param_value") == null ? "" : r.getString("cf_param_value");
	}

	/** A column of the first tblswitches row, or null when there is no row. */
	public String switchValue(String column) throws SQLException {
		Row r = queryOne("SELECT * FROM tblswitches ORDER BY switch_id");
		return r == null ? null : r.getString(column);
	}

	public void close() {
		Connection c;
		while ((c = idle.poll()) != null) {
			try {
				c.close();
			} catch (SQLException e) {
				// closing anyway
			}
		}
	}
}
