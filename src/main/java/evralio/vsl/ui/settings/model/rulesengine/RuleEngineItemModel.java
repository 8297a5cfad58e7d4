/*
 * Holds one rules-engine rule, matching a tblrulesengine row, together with its list of
 * conditions. The conditions are split into normal ones and exceptions by their rc_is_exception
 * flag. loadConditions reads condition rows for the current rule id. save updates the rule if its
 * id exists and otherwise inserts it with a new sequence id; either way it writes a change record
 * for the action value and then saves each condition under the rule id. saveAs copies the stored
 * rule, its conditions and their vectors to a new id with INSERT … SELECT, then saves the
 * in-memory conditions under that new id.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class RuleEngineItemModel
{

	/**
	 * -1 until the rule is stored; save looks up the row by this id and takes a new id from the
	 * sequence when none is found.
	 */
	private int re_rule_id = -1;

	private int re_rule_owner_id = -1;

	private int re_rule_priority = -1;

	private String re_rule_name = "";

	private boolean re_rule_active = true;

	private int re_rule_action = 0;

	private String re_rule_action_value = "";

	private int re_rule_target_type = 0;

	private Vector<RuleEngineConditionModel> conditions = new Vector<RuleEngineConditionModel>();

	/**
	 * Builds a new Vector on each call holding the non-exception conditions; the list is new, but
	 * its elements are the same objects as in conditions.
	 */
	public Vector<RuleEngineConditionModel> getCondCondition()
	{
		Vector<RuleEngineConditionModel> result=new Vector<RuleEngineConditionModel>();
		for(RuleEngineConditionModel cond:conditions)
		{
			if(!cond.isRc_is_exception())
				result.add(cond);
		}
		return result;
	}

	/**
	 * Same as getCondCondition but keeps only the conditions flagged as exceptions.
	 */
	public Vector<RuleEngineConditionModel> getExceptionCondition()
	{
		Vector<RuleEngineConditionModel> result=new Vector<RuleEngineConditionModel>();
		for(RuleEngineConditionModel cond:conditions)
		{
			if(cond.isRc_is_exception())
				result.add(cond);
		}
		return result;
	}

	public int getRe_rule_id()
	{
		return re_rule_id;
	}

	public void setRe_rule_id(int re_rule_id)
	{
		this.re_rule_id = re_rule_id;
	}

	public int getRe_rule_owner_id()
	{
		return re_rule_owner_id;
	}

	public void setRe_rule_owner_id(int re_rule_owner_id)
	{
		this.re_rule_owner_id = re_rule_owner_id;
	}

	public int getRe_rule_priority()
	{
		return re_rule_priority;
	}

	public void setRe_rule_priority(int re_rule_priority)
	{
		this.re_rule_priority = re_rule_priority;
	}

	public String getRe_rule_name()
	{
		return re_rule_name;
	}

	public void setRe_rule_name(String re_rule_name)
	{
		this.re_rule_name = re_rule_name;
	}

	public boolean isRe_rule_active()
	{
		return re_rule_active;
	}

	public void setRe_rule_active(boolean re_rule_active)
	{
		this.re_rule_active = re_rule_active;
	}

	public int getRe_rule_action()
	{
		return re_rule_action;
	}

	public void setRe_rule_action(int re_rule_action)
	{
		this.re_rule_action = re_rule_action;
	}

	public String getRe_rule_action_value()
	{
		return re_rule_action_value;
	}

	public void setRe_rule_action_value(String re_rule_action_value)
	{
		this.re_rule_action_value = re_rule_action_value;
	}

	public int getRe_rule_target_type()
	{
		return re_rule_target_type;
	}

	public void setRe_rule_target_type(int re_rule_target_type)
	{
		this.re_rule_target_type = re_rule_target_type;
	}

	public Vector<RuleEngineConditionModel> getConditions()
	{
		return conditions;
	}

	/**
	 * Stores the given Vector itself, so later changes through either reference are shared.
	 */
	public void setConditions(Vector<RuleEngineConditionModel> conditions)
	{
		this.conditions = conditions;
	}

	/**
	 * Appends to conditions without clearing it, so calling it twice lists each stored condition
	 * twice. rc_re_rule_id must already be set, because the query filters on it.
	 */
	public void loadConditions()
	{
		String sql = "SELECT * FROM tblruleconditions WHERE rc_re_rule_id=" + re_rule_id;
		try
		{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next())
			{
				RuleEngineConditionModel model = new RuleEngineConditionModel();
				model.setRc_condition_call_type(rs.getInt("rc_condition_call_type"));
				model.setRc_condition_days_of_week(rs.getInt("rc_condition_days_of_week"));
				model.setRc_condition_id(rs.getInt("rc_condition_id"));
				model.setRc_condition_presence(rs.getInt("rc_condition_presence"));
				model.setRc_condition_span_end(rs.getString("rc_condition_span_end"));
				model.setRc_condition_span_start(rs.getString("rc_condition_span_start"));
				model.setRc_condition_type(rs.getInt("rc_condition_type"));
				model.setRc_condition_vector_id(rs.getInt("rc_condition_vector_id"));
				// The column is an integer, and any non-zero value counts as an exception.
				model.setRc_is_exception(rs.getInt("rc_is_exception") != 0);
				model.setRc_re_rule_id(rs.getInt("rc_re_rule_id"));
				conditions.add(model);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * True as soon as one condition has the given type, false for an empty list.
	 */
	public boolean containsConditionType(int type)
	{
		for(RuleEngineConditionModel model:conditions)
		{
			if(model.getRc_condition_type() == type)
				return true;
		}
		return false;
	}

	// removes only the first condition of the given type
	public void removeType(int type)
	{
		for(RuleEngineConditionModel model:conditions)
		{
			if(model.getRc_condition_type() == type)
			{
				// Returning right after the removal avoids iterating further over a list that has
				// just been changed.
				conditions.remove(model);
				return;
			}
		}
	}

	/**
	 * Inserts one audit row: the local time as yyyy-MM-dd HH:mm:ss, the local user's id as target
	 * id, and the old and new values run through Tools.toDBString. A failure is logged and not
	 * rethrown, so save carries on.
	 */
	private void writeChangeRecord(int sc_property, String oldValue, String newValue)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) VALUES(nextval('tblsensitivitychanges_sc_id_seq'),E'" + sdf.format(new Date()) + "',3,0," + Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," + sc_property + ",E'" + Tools.toDBString(oldValue) + "',E'" + Tools.toDBString(newValue) + "')";
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "writeChangeRecord", "SQL:" + sql);
		try
		{
			Controller.getInstance().getDatabase().execute(sql);
		}catch(Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void save()
	{
		try
		{
			String sql = "SELECT * FROM tblrulesengine WHERE re_rule_id=" + re_rule_id;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if(rs.next())
			{
				// The UPDATE sets the owner to the local user's id rather than re_rule_owner_id,
				// while the INSERT below uses the field.
				sql = "UPDATE tblrulesengine SET re_rule_owner_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ",re_rule_priority=" + re_rule_priority + ",re_rule_name=E'" + Tools.toDBString(re_rule_name) + "',re_rule_active=" + (re_rule_active ? 1 : 0) + ",re_rule_action=" + re_rule_action + ",re_rule_action_value=E'" + Tools.toDBString(re_rule_action_value) + "'" + ",re_rule_target_type=" + re_rule_target_type + " WHERE re_rule_id=" + re_rule_id;
				Controller.getInstance().getDatabase().execute(sql);
				writeChangeRecord(70, rs.getString("re_rule_action_value"), re_rule_action_value);
			}else
			{
				long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblrulesengine_re_rule_id_seq");
				// The new id is kept before the INSERT, so the conditions saved below point to
				// this row.
				re_rule_id = (int)seq;
				sql = "INSERT INTO tblrulesengine(re_rule_id,re_rule_owner_id,re_rule_priority,re_rule_name,re_rule_active,re_rule_action,re_rule_action_value,re_rule_target_type) VALUES (" + seq + "," + re_rule_owner_id + "," + re_rule_priority + ",E'" + Tools.toDBString(re_rule_name) + "'," + (re_rule_active ? 1 : 0) + "," + re_rule_action + ",E'" + Tools.toDBString(re_rule_action_value) + "'," + re_rule_target_type + ")";
				Controller.getInstance().getDatabase().execute(sql);
				writeChangeRecord(70, "", re_rule_action_value);
			}
			// Conditions are saved only after the rule row exists, and each one is given the
			// current rule id first.
			for(RuleEngineConditionModel condition:conditions)
			{
				condition.setRc_re_rule_id(re_rule_id);
				condition.save();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Renames this object in memory but keeps re_rule_id, so this object still refers to the
	 * original row. The copy gets the next sequence id and a priority one above the local user's
	 * highest: a highest priority of 4 gives 5, and if no row comes back p stays 0.
	 */
	public void saveAs(String nameNew)
	{
		try
		{
			this.re_rule_name = nameNew;
			long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tblrulesengine_re_rule_id_seq");
			String sql = "SELECT MAX(re_rule_priority) AS maxP FROM tblrulesengine WHERE re_rule_owner_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			int p = 0;
			if(rs.next())
			{
				p = rs.getInt("maxP") + 1;
			}
			// Copies the remaining columns, owner included, from the stored original row, so
			// unsaved changes to this object other than the name do not reach the copy.
			sql = "INSERT INTO tblrulesengine SELECT " + seq + ",re_rule_owner_id," + p + ",E'" + Tools.toDBString(re_rule_name) + "',re_rule_active,re_rule_action,re_rule_action_value,re_rule_target_type " + " FROM tblrulesengine WHERE re_rule_id=" + re_rule_id;
			Controller.getInstance().getDatabase().execute(sql);
			sql = "SELECT rc_condition_id,rc_condition_vector_id FROM tblruleconditions WHERE rc_re_rule_id=" + re_rule_id;
			rs = Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next())
			{
				// A condition that has a vector (id > 0) gets its vector rows copied under a new
				// vector id, seqVector. Each copied vector row gets its own row id from nextval,
				// and the copied condition points to seqVector.
				if(rs.getInt("rc_condition_vector_id") > 0)
				{
					long seqVector = Controller.getInstance().getDatabase().getNextSequenceValue("tblrulevectors_rv_id_seq");
					sql = "INSERT INTO tblrulevectors SELECT nextval('tblrulevectors_rv_id_seq')," + seqVector + ",rv_vector_class,rv_vector_source,rv_vector_value FROM tblruleconditions,tblrulevectors" + " WHERE tblruleconditions.rc_condition_id=" + rs.getString("rc_condition_id") + " AND tblruleconditions.rc_condition_vector_id=rv_vector_id";
					Controller.getInstance().getDatabase().execute(sql);
					sql = "INSERT INTO tblruleconditions SELECT nextval('tblruleconditions_rc_condition_id_seq')," + seq + ", " + "rc_condition_type,rc_is_exception,rc_condition_span_start,rc_condition_span_end,rc_condition_days_of_week,rc_condition_presence," + seqVector + ",rc_condition_call_type FROM tblruleconditions WHERE rc_condition_id=" + rs.getString("rc_condition_id");
					Controller.getInstance().getDatabase().execute(sql);
				}else
				{
					// A condition without a vector is copied with vector id 0.
					sql = "INSERT INTO tblruleconditions SELECT nextval('tblruleconditions_rc_condition_id_seq')," + seq + ", " + "rc_condition_type,rc_is_exception,rc_condition_span_start,rc_condition_span_end,rc_condition_days_of_week,rc_condition_presence,0,rc_condition_call_type" + " FROM tblruleconditions WHERE rc_condition_id=" + rs.getString("rc_condition_id");
					Controller.getInstance().getDatabase().execute(sql);
				}
			}
			for(RuleEngineConditionModel condition:conditions)
			{
				// Each in-memory condition is reset to id -1 and moved to the new rule before
				// save, which changes the conditions this object holds.
				condition.setRc_condition_id(-1);
				condition.setRc_re_rule_id((int)seq);
				condition.save();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
