/*
 * Abstract base for IDBConnection implementations; toDBString backslash-escapes single quotes and
 * returns null for null.
 */
package com.evralio.vsl.hm550.db;

public abstract class DBConnection implements IDBConnection {

	public DBConnection() {
	}

	public static String toDBString(String value) {
		if (value == null)
			return value;
		return value.replace("'", "\\'");
	}

}
