package evralio.vsl.ui.myattendant.messagecenter;

import static org.junit.Assert.assertEquals;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The operator clara's message centre: a branch per user with the counts of voicemail per box,
 * faxes and operator notes (the sample note is about dave, written by clara).
 */
public class MessageTreeModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_msgcentre_test").as("clara", "1470", 0);

	@BeforeClass
	public static void dictionary() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
	}

	@Test
	public void eachUserHasHisVoicemailFaxAndNoteCounts() {
		MessageTreeModel tree = new MessageTreeModel(new MessageCenterNode(MessageCenterNode.TYPE_ROOT, null));
		tree.load();
		assertEquals(4, ((MessageCenterNode) tree.getRoot()).getChildCount());
		// anna's own messages 1 to 4 and the shared mailbox's message 5, by box (status)
		VMListModel anna = tree.getVMModel(1);
		assertEquals("3110", "" + anna.getCount(0) + anna.getCount(1) + anna.getCount(2) + anna.getCount(3));
		assertEquals("1", tree.getLanModel(4).getValueAt(0, 0));
		assertEquals("0", tree.getLanModel(1).getValueAt(0, 0));
	}

	@Test
	public void noteListShowsTheOperatorWhoWroteItUnderTo() {
		assertEquals("Clara Stein", new LanTableModel(4).getValueAt(0, 1));
	}
}
