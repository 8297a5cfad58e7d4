/*
 * Carries one rule condition between the editor and the database. The getters and setters hold the
 * column values, and save writes them as a single row of tblruleconditions, choosing UPDATE or
 * INSERT by whether the current id still has a row. The rule id and every condition field are
 * written as they stand, so callers set them before save.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

/**
 * One condition (or exception, when rc_is_exception is set) of a routing rule, a row of
 * tblruleconditions. Types: 0 date span, 1 date values, 2 time span, 3 days of week, 4 callers,
 * 5 transferrers, 6 presence, 7 call type. Callers and transferrers point at their numbers in
 * tblrulevectors through rc_condition_vector_id.
 */
public class RuleEngineConditionModel {

	/**
	 * -1 marks a condition not yet stored; save replaces it with a sequence value.
	 */
	private int rc_condition_id = -1;
	/**
	 * Written to the row as is, so -1 is stored when no rule id was set.
	 */
	private int rc_re_rule_id = -1;
	private int rc_condition_type;
	/**
	 * Stored in the row as 1 or 0.
	 */
	private boolean rc_is_exception;
	private String rc_condition_span_start;
	private String rc_condition_span_end;
	private int rc_condition_days_of_week;
	private int rc_condition_presence;
	private int rc_condition_vector_id;
	private int rc_condition_call_type;

	/**
	 * Updates the stored row with this id, or inserts a new row under the next sequence value
	 * when there is none (id -1 or a removed row); the new id is kept.
	 */
	public void save() throws Exception {
		boolean exists = false;
		// Ids of 0 or below skip the lookup and go straight to INSERT.
		if (rc_condition_id > 0) {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT rc_condition_id FROM tblruleconditions WHERE rc_condition_id=?", rc_condition_id);
			exists = rs.next();
		}
		if (exists) {
			// The parameters follow the placeholder order, with rc_condition_id last for the WHERE
			// clause; a change to the column list must change both.
			Controller.getInstance().getDatabase().execute(
					"UPDATE tblruleconditions SET rc_re_rule_id=?, rc_condition_type=?, rc_is_exception=?, "
							+ "rc_condition_span_start=?, rc_condition_span_end=?, rc_condition_days_of_week=?, "
							+ "rc_condition_presence=?, rc_condition_vector_id=?, rc_condition_call_type=? "
							+ "WHERE rc_condition_id=?",
					rc_re_rule_id, rc_condition_type, rc_is_exception ? 1 : 0, rc_condition_span_start,
					rc_condition_span_end, rc_condition_days_of_week, rc_condition_presence,
					rc_condition_vector_id, rc_condition_call_type, rc_condition_id);
		} else {
			// The id is drawn from the sequence and kept in the field before the INSERT runs. If
			// the INSERT throws, the field keeps this id with no row behind it, so the next save
			// looks it up, finds nothing and draws a fresh id.
			rc_condition_id = (int) Controller.getInstance().getDatabase()
					.getNextSequenceValue("tblruleconditions_rc_condition_id_seq");
			Controller.getInstance().getDatabase().execute(
					"INSERT INTO tblruleconditions (rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception, "
							+ "rc_condition_span_start, rc_condition_span_end, rc_condition_days_of_week, "
							+ "rc_condition_presence, rc_condition_vector_id, rc_condition_call_type) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?)",
					rc_condition_id, rc_re_rule_id, rc_condition_type, rc_is_exception ? 1 : 0,
					rc_condition_span_start, rc_condition_span_end, rc_condition_days_of_week,
					rc_condition_presence, rc_condition_vector_id, rc_condition_call_type);
		}
	}

	public int getRc_condition_id() {
		return rc_condition_id;
	}

	/**
	 * Setting an id whose row was removed makes the next save insert under a new sequence value
	 * instead of this id.
	 */
	public void setRc_condition_id(int rc_condition_id) {
		this.rc_condition_id = rc_condition_id;
	}

	public int getRc_re_rule_id() {
		return rc_re_rule_id;
	}

	public void setRc_re_rule_id(int rc_re_rule_id) {
		this.rc_re_rule_id = rc_re_rule_id;
	}

	public int getRc_condition_type() {
		return rc_condition_type;
	}

	/**
	 * Saved as given; save does not check the number against the eight types.
	 */
	public void setRc_condition_type(int rc_condition_type) {
		this.rc_condition_type = rc_condition_type;
	}

	public boolean isRc_is_exception() {
		return rc_is_exception;
	}

	public void setRc_is_exception(boolean rc_is_exception) {
		this.rc_is_exception = rc_is_exception;
	}

	public String getRc_condition_span_start() {
		return rc_condition_span_start;
	}

	public void setRc_condition_span_start(String rc_condition_span_start) {
		this.rc_condition_span_start = rc_condition_span_start;
	}

	public String getRc_condition_span_end() {
		return rc_condition_span_end;
	}

	public void setRc_condition_span_end(String rc_condition_span_end) {
		this.rc_condition_span_end = rc_condition_span_end;
	}

	public int getRc_condition_days_of_week() {
		return rc_condition_days_of_week;
	}

	public void setRc_condition_days_of_week(int rc_condition_days_of_week) {
		this.rc_condition_days_of_week = rc_condition_days_of_week;
	}

	public int getRc_condition_presence() {
		return rc_condition_presence;
	}

	public void setRc_condition_presence(int rc_condition_presence) {
		this.rc_condition_presence = rc_condition_presence;
	}

	public int getRc_condition_vector_id() {
		return rc_condition_vector_id;
	}

	public void setRc_condition_vector_id(int rc_condition_vector_id) {
		this.rc_condition_vector_id = rc_condition_vector_id;
	}

	public int getRc_condition_call_type() {
		return rc_condition_call_type;
	}

	public void setRc_condition_call_type(int rc_condition_call_type) {
		this.rc_condition_call_type = rc_condition_call_type;
	}
}
