/*
 * Checks that saving a rule model twice keeps one stored condition. A new rule (id -1), owned by
 * the local user, is saved with a type-2 condition for 1200 to 1300, then renamed and saved again.
 * A fresh model given the assigned id then reloads its conditions, and the rule's name is read
 * back from the database through the fixture.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import static org.junit.Assert.assertEquals;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * anna creates a routing rule with a time condition, renames it, and the condition is updated
 * in place rather than stored twice.
 */
public class RuleEngineItemModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_rules_test").as("anna", "2580", 0);

	@Test
	public void ruleWithConditionIsCreatedRenamedAndReadBack() throws Exception {
		RuleEngineItemModel rule = new RuleEngineItemModel();
		// The test relies on the first save replacing -1 with the stored rule's id, which the
		// read-back below uses.
		rule.setRe_rule_id(-1);
		rule.setRe_rule_owner_id((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
		rule.setRe_rule_name("Lunch");
		rule.setRe_rule_action_value("U101");
		RuleEngineConditionModel time = new RuleEngineConditionModel();
		time.setRc_condition_type(2);
		time.setRc_condition_span_start("1200");
		time.setRc_condition_span_end("1300");
		rule.getConditions().add(time);
		rule.save();

		rule.setRe_rule_name("Long lunch");
		rule.save();

		RuleEngineItemModel read = new RuleEngineItemModel();
		read.setRe_rule_id(rule.getRe_rule_id());
		read.loadConditions();
		assertEquals(1, read.getConditions().size());
		assertEquals("1300", read.getConditions().get(0).getRc_condition_span_end());
		assertEquals("Long lunch", fixture.sql("SELECT re_rule_name FROM tblrulesengine WHERE re_rule_id=" + rule.getRe_rule_id()));
	}
}
