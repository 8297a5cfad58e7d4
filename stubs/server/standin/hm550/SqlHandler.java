// Stand-in for the HM550 communications server (not rebuilt: it commands phones): runs the
// client's SQL on PostgreSQL and streams the rows back.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.TVSProtocolMessageUnit;
import com.evralio.vsl.hm550.db.HM550DBCursor;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;

/**
 * Streaming_ExecuteSQLQuery: units sql, new protocol, then one unit per ? placeholder. A statement
 * with values is run as a PreparedStatement with them bound; one without values runs as written.
 * The result says success, the tuple stream id, the number of records (rows found, or rows
 * affected) and the database's message on failure; then the row data (HM550DBCursor.encodeHeader /
 * encodeRow) follows in Streaming_SQLQueryData chunks, the last one marked (an empty one for a
 * statement without rows).
 */
public class SqlHandler {

	/** Row data per chunk. */
	static final int CHUNK = 32 * 1024;

	private final HM550Server server;

	private SqlHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(HM550Server server) {
		SqlHandler h = new SqlHandler(server);
		server.register(HM550Codes.STREAMING_EXECUTESQLQUERY, h::execute);
	}

	/** What a statement gave: the row data and the number of records. */
	private static final class Outcome {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		long records;
	}

	private void execute(Session s, HM550Message req) throws Exception {
		final String sql = req.getString(0);
		final TVSProtocolMessageUnit[] params = req.getParams().subList(2, req.getUnitCount())
				.toArray(new TVSProtocolMessageUnit[0]);
		if ("true".equals(server.setting("hm550.log.sql"))) {
			server.log(s.getLogin() + " SQL: " + sql + (params.length > 0 ? " " + Arrays.toString(params) : ""));
		}
		Outcome out;
		try {
			out = server.db().with(c -> {
				if (params.length == 0) {
					try (Statement st = c.createStatement()) {
						return collect(st, st.execute(sql));
					}
				}
				try (PreparedStatement ps = c.prepareStatement(sql)) {
					for (int i = 0; i < params.length; i++) {
						bind(ps, i + 1, params[i]);
					}
					return collect(ps, ps.execute());
				}
			});
		} catch (SQLException e) {
			server.log(s.getLogin() + " SQL failed: " + e.getMessage() + " (" + sql + ")");
			s.reply(req, false, 0L, 0L, e.getMessage());
			return;
		}
		long streamId = server.nextStreamId();
		s.reply(req, true, streamId, out.records, "");
		byte[] b = out.data.toByteArray();
		int pos = 0;
		do {
			int n = Math.min(CHUNK, b.length - pos);
			s.event(HM550Codes.STREAMING_SQLQUERYDATA, req.getRequestID(), streamId, Arrays.copyOfRange(b, pos, pos + n),
					pos + n >= b.length);
			pos += n;
		} while (pos < b.length);
	}

	private static void bind(PreparedStatement ps, int index, TVSProtocolMessageUnit u) throws SQLException {
		switch (u.type) {
		case TVSProtocolMessageUnit.TYPE_BOOLEAN:
			ps.setBoolean(index, u.booleanValue);
			break;
		case TVSProtocolMessageUnit.TYPE_LONG:
			ps.setLong(index, u.longValue);
			break;
		case TVSProtocolMessageUnit.TYPE_BYTE_ARRAY:
			ps.setBytes(index, u.byteArrayValue);
			break;
		default:
			if (u.stringValue == null) {
				ps.setNull(index, Types.VARCHAR);
			} else {
				ps.setString(index, u.stringValue);
			}
		}
	}

	/**
	 * Reads every result of the statement: the rows of the first result set, or the sum of the
	 * update counts when there is none.
	 */
	private static Outcome collect(Statement st, boolean isResultSet) throws SQLException {
		Outcome out = new Outcome();
		boolean haveRows = false;
		while (true) {
			if (isResultSet) {
				try (ResultSet rs = st.getResultSet()) {
					if (!haveRows) {
						haveRows = true;
						out.records = encode(rs, out.data);
					}
				}
			} else {
				int count = st.getUpdateCount();
				if (count == -1) {
					break;
				}
				if (!haveRows) {
					out.records += count;
				}
			}
			isResultSet = st.getMoreResults();
		}
		return out;
	}

	private static long encode(ResultSet rs, ByteArrayOutputStream data) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String[] columns = new String[md.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = md.getColumnLabel(i + 1);
		}
		data.writeBytes(HM550DBCursor.encodeHeader(columns));
		long rows = 0;
		String[] values = new String[columns.length];
		while (rs.next()) {
			for (int i = 0; i < values.length; i++) {
				values[i] = rs.getString(i + 1);
			}
			data.writeBytes(HM550DBCursor.encodeRow(values));
			rows++;
		}
		return rows;
	}
}
