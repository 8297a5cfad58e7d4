// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the fax reports
// the client opens at /myrptsch/viewer.jsp, built from the database.
package standin.hm550;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * The reports of the fax views: received and sent faxes of a user between two dates (FromDate,
 * ToDate as MM/dd/yyyy, UserLogin), and the transmission report of one spool entry (SpoolID, a tblspooldocuments row).
 */
public class Reports {

	private static final String[] FAX_STATUS = { "new", "read", "deleted" };
	private static final String[] SPOOL_STATE = { "pending", "pending", "pending", "pending", "sending", "retry",
			"cancelled", "failed", "completed", "deleted" };

	private final HM550Server server;

	private Reports(HM550Server server) {
		this.server = server;
	}

	public static void install(HM550Server server) {
		Reports r = new Reports(server);
		server.http().addReport("fax_journal_received_faxes_(by_user)[7]", r::received);
		server.http().addReport("fax_journal_sent_faxes_(by_user)[7]", r::sent);
		server.http().addReport("fax_transmission_report[7]", r::transmission);
	}

	private static String label(String[] labels, int i) {
		return i >= 0 && i < labels.length ? labels[i] : Integer.toString(i);
	}

	/** The from date and the day after the to date, as timestamps for a half-open range. */
	private static java.sql.Timestamp[] range(Map<String, String> p) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
		Date from = f.parse(p.get("FromDate"));
		Calendar to = Calendar.getInstance();
		to.setTime(f.parse(p.get("ToDate")));
		to.add(Calendar.DAY_OF_MONTH, 1);
		return new java.sql.Timestamp[] { new java.sql.Timestamp(from.getTime()), new java.sql.Timestamp(to.getTimeInMillis()) };
	}

	private int userId(Map<String, String> p) throws Exception {
		Db.Row u = server.db().userByLogin(p.get("UserLogin"));
		if (u == null) {
			throw new IllegalArgumentException("no user " + p.get("UserLogin"));
		}
		return u.getInt("user_id");
	}

	private HttpService.ReportData received(Map<String, String> p) throws Exception {
		java.sql.Timestamp[] r = range(p);
		int user = userId(p);
		HttpService.ReportData d = new HttpService.ReportData("Received faxes of " + p.get("UserLogin") + ", "
				+ p.get("FromDate") + " - " + p.get("ToDate"), "Date", "From", "Fax group", "Pages", "Status");
		for (Db.Row row : server.db().query(
				"SELECT to_char(fax_date, 'YYYY-MM-DD HH24:MI') AS fax_date, fax_calling_number, fg_name, fax_pages, fax_status"
				+ " FROM tblfaxes LEFT JOIN tblfaxgroups ON fg_id=fax_fg_id"
				+ " WHERE (fax_user_id=? OR fax_fg_id IN (SELECT fgu_fg_id FROM tblfaxgroupsusers WHERE fgu_user_id=?))"
				+ " AND fax_date>=? AND fax_date<? ORDER BY 1", user, user, r[0], r[1])) {
			d.rows.add(new String[] { row.getString("fax_date"), row.getString("fax_calling_number"),
					row.getString("fg_name"), row.getString("fax_pages"), label(FAX_STATUS, row.getInt("fax_status")) });
		}
		return d;
	}

	private HttpService.ReportData sent(Map<String, String> p) throws Exception {
		java.sql.Timestamp[] r = range(p);
		HttpService.ReportData d = new HttpService.ReportData("Sent faxes of " + p.get("UserLogin") + ", "
				+ p.get("FromDate") + " - " + p.get("ToDate"), "Date", "Job", "To", "Pages", "State");
		for (Db.Row row : server.db().query(
				"SELECT to_char(spj_date, 'YYYY-MM-DD HH24:MI') AS spj_date, spj_id, spd_address, spd_pages, spd_state"
				+ " FROM tblspooljobs JOIN tblspooldocuments ON spd_job_id=spj_id"
				+ " WHERE spj_user_id=? AND spj_date>=? AND spj_date<? ORDER BY spj_id, spd_id", userId(p), r[0], r[1])) {
			d.rows.add(new String[] { row.getString("spj_date"), row.getString("spj_id"), row.getString("spd_address"),
					row.getString("spd_pages"), label(SPOOL_STATE, row.getInt("spd_state")) });
		}
		return d;
	}

	private HttpService.ReportData transmission(Map<String, String> p) throws Exception {
		int doc = Integer.parseInt(p.get("SpoolID").trim());
		HttpService.ReportData d = new HttpService.ReportData("Transmission report of spool entry " + doc, "Date", "Job",
				"To", "Pages", "Progress", "State");
		for (Db.Row row : server.db().query(
				"SELECT to_char(spj_date, 'YYYY-MM-DD HH24:MI') AS spj_date, spj_id, spd_address, spd_pages, spd_progress,"
				+ " spd_state"
				+ " FROM tblspooljobs JOIN tblspooldocuments ON spd_job_id=spj_id WHERE spd_id=?", doc)) {
			d.rows.add(new String[] { row.getString("spj_date"), row.getString("spj_id"), row.getString("spd_address"),
					row.getString("spd_pages"),
					row.getString("spd_progress") + "%", label(SPOOL_STATE, row.getInt("spd_state")) });
		}
		return d;
	}
}
