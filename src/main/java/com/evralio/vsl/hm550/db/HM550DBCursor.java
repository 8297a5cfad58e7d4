package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550DBResponseQueue;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs one SQL statement synchronously in the constructor: sends it (Streaming_ExecuteSQLQuery,
 * with the values of its ? placeholders as separate units), waits on the DB response queue for the
 * result (success, tuple stream id, number of records, db message) and then for the row data
 * chunks of that tuple stream up to the last one, and decodes the rows.
 *
 * Row data (the chunks concatenated, see encodeHeader / encodeRow): the column count (4 bytes),
 * each column name, then the rows, each a value per column. Names and values are a four-byte
 * length and UTF-8 bytes; length -1 is SQL NULL. A statement without result columns (DML) may send
 * no bytes at all.
 */
public class HM550DBCursor implements IResultSet {

	/** How long to wait for the next reply before giving up (reset by every chunk). */
	static final long REPLY_TIMEOUT_MS = 60000;

	/** The request id / tuple stream id HM550DBResponseQueue sends when it closes. */
	private static final long CLOSED = -999;

	private final ILoggingSystem logger;
	private final Object lock = new Object();
	private long requestID;
	private long tupleStreamID;
	private boolean gotResult = false;
	private boolean complete = false;
	private String error = null;
	private long numRecords = 0;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	private String[] columns = new String[0];
	private final Map<String, Integer> columnIndex = new HashMap<String, Integer>();
	private List<String[]> rows = new ArrayList<String[]>();
	private int position = -1;

	public HM550DBCursor(HM550Connection conn, String sql, ILoggingSystem logger, boolean newProtocol)
			throws Exception {
		this(conn, sql, logger, newProtocol, new Object[0]);
	}

	/** A statement with ? placeholders and their values, bound by the server. */
	public HM550DBCursor(HM550Connection conn, String sql, ILoggingSystem logger, boolean newProtocol,
			Object[] params) throws Exception {
		this.logger = logger;
		HM550DBResponseQueue queue = conn.getDBResponseQueue();
		if (queue == null) {
			throw new IOException("not connected");
		}
		Callback callback = new Callback();
		HM550Message msg = conn.Request_Streaming_ExecuteSQLQuery(sql, newProtocol, params);
		requestID = msg.getRequestID();
		queue.addListener(callback);
		try {
			conn.SendData(msg);
			waitForRows();
		} finally {
			queue.removeListener(callback);
		}
		decode(data.toByteArray());
		logger.LogDebug(getClass(), "HM550DBCursor", sql + " -> " + rows.size() + " rows, " + numRecords + " records");
	}

	private void waitForRows() throws Exception {
		synchronized (lock) {
			long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
			while (!complete && error == null) {
				long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					throw new IOException("no reply to SQL request " + requestID);
				}
				long before = data.size();
				lock.wait(left);
				if (data.size() != before) {
					deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
				}
			}
			if (error != null) {
				throw new Exception(error);
			}
		}
	}

	private class Callback extends StreamingAdapter {

		public void OnResult_Streaming_ExecuteSQLQuery(long request_id, boolean success, long tuple_stream_id,
				long num_records, String db_message) {
			synchronized (lock) {
				if (request_id == CLOSED) {
					if (!complete) {
						error = "connection closed";
					}
				} else if (request_id != requestID) {
					return;
				} else if (!success) {
					error = db_message == null || db_message.isEmpty() ? "SQL failed" : db_message;
				} else {
					gotResult = true;
					tupleStreamID = tuple_stream_id;
					numRecords = num_records;
				}
				lock.notifyAll();
			}
		}

		public void OnEvent_Streaming_SQLQueryData(long tuple_stream_id, byte[] stream_data, boolean is_last) {
			synchronized (lock) {
				if (tuple_stream_id == CLOSED && stream_data == null) {
					if (!complete) {
						error = "connection closed";
					}
				} else if (gotResult && tuple_stream_id == tupleStreamID) {
					if (stream_data != null) {
						data.write(stream_data, 0, stream_data.length);
					}
					if (is_last) {
						complete = true;
					}
				} else {
					return;
				}
				lock.notifyAll();
			}
		}
	}

	private void decode(byte[] b) throws IOException {
		if (b.length == 0) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
		int count = in.readInt();
		columns = new String[count];
		for (int i = 0; i < count; i++) {
			columns[i] = readText(in);
			String key = columns[i] == null ? "" : columns[i].toLowerCase(Locale.ROOT);
			if (!columnIndex.containsKey(key)) {
				columnIndex.put(key, i);
			}
		}
		while (count > 0 && in.available() > 0) {
			String[] row = new String[count];
			for (int i = 0; i < count; i++) {
				row[i] = readText(in);
			}
			rows.add(row);
		}
	}

	// ------------------------------------------------------------------ IResultSet

	public boolean next() {
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	public String getString(String column) {
		if (position < 0 || position >= rows.size()) {
			throw new IllegalStateException("no current row");
		}
		Integer i = columnIndex.get(column.toLowerCase(Locale.ROOT));
		if (i == null) {
			throw new IllegalArgumentException("no column " + column);
		}
		return rows.get(position)[i];
	}

	public Integer getInt(String column) {
		return (int) (long) getLong(column);
	}

	public Long getLong(String column) {
		String v = getString(column);
		if (v == null) {
			return 0L;
		}
		v = v.trim();
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(v);
		}
	}

	/** Rows affected by an INSERT/UPDATE/DELETE (for a query, the rows found). */
	public int getAffectedCount() {
		return (int) numRecords;
	}

	// ------------------------------------------------------------------ row data encoding

	/** The start of the row data: the column names. */
	public static byte[] encodeHeader(String[] columns) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			out.writeInt(columns.length);
			for (String c : columns) {
				writeText(out, c);
			}
			out.flush();
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One row: a value per column, null for SQL NULL. */
	public static byte[] encodeRow(String[] values) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			for (String v : values) {
				writeText(out, v);
			}
			out.flush();
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeText(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
		} else {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			out.writeInt(b.length);
			out.write(b);
		}
	}

	private static String readText(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}
}
