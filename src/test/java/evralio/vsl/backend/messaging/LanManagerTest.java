/*
 * Adds a note through LanManager, reloads it and deletes it, checking the listener callback, the
 * cached Vector per user and the row in tbllanmessages. The note's id comes from the database
 * sequence before the note is stored.
 */
package evralio.vsl.backend.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.util.Date;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The operator clara leaves a note about ben; it is stored, read back after a reload, and
 * deleted from the same list the note views show.
 */
public class LanManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_lan_test").as("clara", "1470", 0);

	@Test
	public void noteAboutAUserIsStoredReloadedAndDeleted() throws Exception {
		LanManager lm = Controller.getInstance().getLanManager();
		// A one-element array lets the anonymous listener record the last user id it was told
		// about.
		final int[] told = { 0 };
		lm.addListener(new LanMessageListener() {
			public void lanMessageNumberChanged(int userid) {
				told[0] = userid;
			}
		});
		LanMessage note = new LanMessage();
		// The id is drawn from the table's sequence, so the new row gets a fresh key.
		note.setMsgID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tbllanmessages_lm_id_seq"));
		note.setFromUserID(2);
		note.setToUserID(3);
		note.setSendTime(new Date());
		note.setContent("call back about the 'offer'");
		lm.addNotes(note);
		// The listener is told the sender's id, 2, not the recipient's, 3.
		assertEquals(2, told[0]);

		Vector<LanMessage> list = lm.getLanNotes().get(2);
		lm.load();
		// assertSame shows that load refills the same Vector instead of replacing it, so a holder
		// of the list sees the reloaded notes.
		assertSame(list, lm.getLanNotes().get(2));
		assertEquals(1, list.size());
		assertEquals("call back about the 'offer'", list.get(0).getContent());
		assertEquals(3, list.get(0).getToUserID());

		// Deleting removes the note from that Vector and its row from the table.
		lm.deleteNotes(list.get(0));
		assertEquals(0, list.size());
		assertEquals("0", fixture.sql("SELECT count(*) FROM tbllanmessages WHERE lm_from_user_id=2"));
	}
}
