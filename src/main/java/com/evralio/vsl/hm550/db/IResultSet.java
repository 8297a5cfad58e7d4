package com.evralio.vsl.hm550.db;

/**
 * The rows of a query, read forward. It starts before the first row. Columns are looked up by
 * name, ignoring case; values travel as text.
 */
public interface IResultSet {

	/** Moves to the next row; false after the last one. */
	boolean next();

	/** The value as text, null for SQL NULL. */
	String getString(String column);

	/** The value as a number: 0 for NULL; a value that is not a number throws NumberFormatException. */
	Integer getInt(String column);

	/** As getInt, for long values. */
	Long getLong(String column);
}
