package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * A directory kept in one database table (personal directory, company directory). Searches are
 * run as SQL through the connection's database tunnel, with every searched value passed as a
 * parameter. Text is matched case-insensitively, as a part of the column or, for whole-word
 * searches, as the whole column. Phone numbers are compared on their digits only.
 */
public abstract class DatabaseSearchProvider implements SearchProvider {

	protected ILoggingSystem logger;
	protected IHM550Connection conn;
	protected IUserManager userManager;
	protected IContactManager contactManager;

	/** Field number of a condition table to the columns it is compared with. */
	protected final Hashtable<Integer, String[]> fieldColumns = new Hashtable<Integer, String[]>();

	/** Columns a plain text search looks in. */
	protected String[] textColumns;

	/** Columns holding phone numbers, for a number search. */
	protected String[] numberColumns;

	public DatabaseSearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) {
		setContext(logger, conn, userManager, contactManager, null);
	}

	/** The scope bit of this directory. */
	protected abstract int getScopeBit();

	/** "SELECT * FROM <table>" plus a WHERE that limits to the rows the user may see (may use ?). */
	protected abstract String getBaseQuery();

	/** Values for the ? of getBaseQuery. */
	protected abstract Object[] getBaseValues();

	/** The id column of the table. */
	protected abstract String getIdColumn();

	protected abstract String getOrderBy();

	/** Builds the contact of one row. */
	protected abstract ContactItem loadContact(IResultSet rs) throws Exception;

	/** Nothing to prepare: the table is there on the server. */
	public void init() {
	}

	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary) {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
	}

	/**
	 * The table is read on every search, so there is nothing to load in advance.
	 */
	public void startLoadContacts() {
	}

	/** No background load runs (see startLoadContacts). */
	public void stopLoadContacts() {
	}

	public boolean isAvailableSearch() {
		try {
			return conn != null && conn.getDBConnection() != null;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean isAvailableLookup() {
		return isAvailableSearch();
	}

	public boolean acceptsContactSource(int type) {
		return type == 0 || (type & getScopeBit()) == getScopeBit();
	}

	private boolean inScope(int scope) {
		return scope == 0 || (scope & getScopeBit()) == getScopeBit();
	}

	public ContactItem getContactById(int src, String id) {
		if (id == null || id.length() == 0)
			return null;
		try {
			int rowId = Integer.parseInt(id.trim());
			IResultSet rs = conn.getDBConnection().getRS(getBaseQuery() + " AND " + getIdColumn() + "=?", append(getBaseValues(), rowId));
			if (rs.next())
				return loadContact(rs);
		} catch (NumberFormatException ex) {
			return null;
		} catch (Exception ex) {
			log(ex);
		}
		return null;
	}

	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout) {
		if (!inScope(scope) || htbConditions == null)
			return null;
		StringBuilder where = new StringBuilder();
		Vector<Object> values = new Vector<Object>();
		Enumeration<Integer> keys = htbConditions.keys();
		while (keys.hasMoreElements()) {
			Integer field = keys.nextElement();
			String value = htbConditions.get(field);
			if (value == null || value.trim().length() == 0)
				continue;
			String[] columns = fieldColumns.get(field);
			// A field this table does not hold can match none of its rows.
			if (columns == null)
				return new ResultSetCursor(null, null);
			where.append(" AND ").append(condition(columns, value.trim(), fullword, isNumberField(field) && isNumber(value), values));
		}
		return query(where.toString(), values, limit);
	}

	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly) {
		if (!inScope(scope) || strCondition == null || strCondition.trim().length() == 0)
			return null;
		StringBuilder where = new StringBuilder();
		Vector<Object> values = new Vector<Object>();
		if (numberOnly) {
			where.append(" AND ").append(condition(numberColumns, strCondition.trim(), fullword, true, values));
		} else {
			// Every word must be found, each in any of the searched columns: "ann lee" finds Ann
			// Lee, and so does "lee ann".
			String[] words = strCondition.trim().split("\\s+");
			String[] all = concat(textColumns, numberColumns);
			for (String word : words) {
				where.append(" AND ").append(condition(all, word, fullword, false, values));
			}
		}
		return query(where.toString(), values, limit);
	}

	public Thread findContactAsyn(final String searchText, final Object key, final AsynSearchable callback, final boolean numberOnly) {
		return findFirstAsyn(() -> searchContacts(searchText, 0, numberOnly, 1, 0, numberOnly), key, () -> searchText, callback);
	}

	public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions, final Object key, final AsynSearchable callback) {
		return findFirstAsyn(() -> searchContacts(htbConditions, 0, true, 1, 0), key,
				() -> htbConditions.isEmpty() ? "" : htbConditions.values().iterator().next(), callback);
	}

	/**
	 * Runs search on a thread of its own and hands the first contact found (null for none) to
	 * callback; also for the internal directory.
	 */
	static Thread findFirstAsyn(final Supplier<ContactCursor> search, final Object key, final Supplier<String> searchData,
			final AsynSearchable callback) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = search.get();
				ContactItem ci = cursor != null && cursor.hasNext() ? cursor.next() : null;
				if (cursor != null)
					cursor.close();
				callback.searchFound(key, searchData.get(), ci);
			}
		};
		thread.start();
		return thread;
	}

	/** Holds no resources beyond its open cursors, which end with their searches. */
	public void dispose() {
	}

	private ContactCursor query(String where, Vector<Object> values, int limit) {
		String sql = getBaseQuery() + where + " ORDER BY " + getOrderBy();
		Vector<Object> all = new Vector<Object>();
		for (Object v : getBaseValues())
			all.add(v);
		all.addAll(values);
		if (limit > 0) {
			sql += " LIMIT ?";
			all.add(limit);
		}
		return new ResultSetCursor(sql, all.toArray());
	}

	/**
	 * "(c1 ILIKE ? OR c2 ILIKE ? ...)" for text, or the same on the digits of the columns for a
	 * number. The values are added to values.
	 */
	static String condition(String[] columns, String value, boolean fullword, boolean number, Vector<Object> values) {
		StringBuilder sb = new StringBuilder("(");
		String digits = number ? value.replaceAll("[^0-9]", "") : null;
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(" OR ");
			if (number) {
				sb.append("regexp_replace(COALESCE(").append(columns[i]).append(",''),'[^0-9]','','g')");
				if (fullword) {
					sb.append("=?");
					values.add(digits);
				} else {
					sb.append(" LIKE ?");
					values.add("%" + escapeLike(digits) + "%");
				}
			} else if (fullword) {
				sb.append("lower(").append(columns[i]).append(")=lower(?)");
				values.add(value);
			} else {
				sb.append(columns[i]).append(" ILIKE ?");
				values.add("%" + escapeLike(value) + "%");
			}
		}
		return sb.append(")").toString();
	}

	static String escapeLike(String value) {
		return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * Digits with the usual dial characters, and at least one digit.
	 */
	static boolean isNumber(String value) {
		return value != null && value.matches("[0-9+*#()/. \\-]*[0-9][0-9+*#()/. \\-]*");
	}

	static boolean isNumberField(int field) {
		switch (field) {
			case 9: case 12: case 13: case 14: case 15: case 16: case 18: case 20:
				return true;
		}
		return false;
	}

	private static String[] concat(String[] a, String[] b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static Object[] append(Object[] values, Object value) {
		Object[] r = new Object[values.length + 1];
		System.arraycopy(values, 0, r, 0, values.length);
		r[values.length] = value;
		return r;
	}

	/** A text column, with NULL read as "". */
	protected static String text(IResultSet rs, String column) throws Exception {
		String value = rs.getString(column);
		return value == null ? "" : value;
	}

	protected void log(Exception ex) {
		if (logger != null)
			logger.LogException(ex);
	}

	/**
	 * Runs its query on the first hasNext, so a search closed before it is read costs nothing.
	 * A null sql is a search that can find nothing.
	 */
	private class ResultSetCursor implements ContactCursor {
		private final String sql;
		private final Object[] values;
		private IResultSet rs;
		private ContactItem nextItem;
		private volatile boolean closed;

		ResultSetCursor(String sql, Object[] values) {
			this.sql = sql;
			this.values = values;
			this.closed = sql == null;
		}

		public synchronized boolean hasNext() {
			if (closed)
				return false;
			if (nextItem != null)
				return true;
			try {
				if (rs == null)
					rs = conn.getDBConnection().getRS(sql, values);
				if (!closed && rs.next()) {
					nextItem = loadContact(rs);
					return true;
				}
			} catch (Exception ex) {
				log(ex);
			}
			closed = true;
			return false;
		}

		public synchronized ContactItem next() {
			if (!hasNext())
				return null;
			ContactItem ci = nextItem;
			nextItem = null;
			return ci;
		}

		public void close() {
			closed = true;
		}
	}
}
