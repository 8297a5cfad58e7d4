/*
 * Checks the fax manager of a logged-in session: listing boxes, a fax created by a server command,
 * moving an entry twice, and forwarding a fax to two numbers through FaxSender. Fax events reach
 * the shared events queue through a listener registered once in login. next() blocks up to ten
 * seconds for the following event, so event-checking tests clear the queue before they act. Spool
 * jobs are watched with SpoolListenerRecorder, which hands each finished job to a queue the test
 * polls. Methods run in name order, so the listing test sees the sample data before later tests
 * add or delete faxes.
 */
package evralio.vsl.backend.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.fax.FaxSender;
import evralio.vsl.ui.myportal.fax.model.SentFaxTableModel;
import evralio.vsl.ui.myportal.fax.model.SpoolDocumentsTableModel;
import evralio.vsl.ui.myportal.statusbar.SpoolStatusBar;

import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Anna's (user 1) faxes on the stand-in: fax 1 in the shared "Office fax" group, faxes 2 (new)
 * and 3 (read) in her own "Anna fax" group; fax 4 is Ben's. The listing runs first (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FaxManagerTest {

	static {
		// A static initializer runs when the class loads, so the property is in place before the
		// class rule starts.
		System.setProperty("hm550.fax.step", "50");
	}

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("vmfax_fax_test").as("anna", "2580", 0);
	/**
	 * A thread-safe queue lets the listener add events from other threads while the test thread
	 * blocks in poll.
	 */
	private static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void login() throws Exception {
		fm().addFaxListener(new IFaxListener() {
			public void newFax(FaxEntry e) {
				events.add("new " + e.getFaxID());
			}

			public void updateFax(long id, int oldStatus, int newStatus) {
				events.add("update " + id + " " + oldStatus + ">" + newStatus);
			}

			public void deleteFax(long id) {
				events.add("delete " + id);
			}

			public void contactInfoUpdated(FaxEntry e) {
			}

			public long getUserID() {
				// Ties the listener to user 1.
				return 1;
			}
		});
	}

	private static FaxManager fm() {
		return Controller.getInstance().getFaxManager();
	}

	private static String next() throws InterruptedException {
		// poll returns null after ten seconds without an event, so a missing event fails an
		// assertEquals instead of hanging the test.
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void aBoxListsOwnAndSharedGroups() {
		TreeSet<Long> ids = new TreeSet<Long>();
		// A TreeSet sorts the ids, so the string comparison does not depend on the order getFaxes
		// returns them.
		for (FaxEntry e : fm().getFaxes(1))
			ids.add(e.getFaxID());
		assertEquals("[1, 2, 3]", ids.toString());
		assertEquals(2, fm().getFaxCount()[0]);
		assertTrue(fm().isMultiUserFaxbox(1));
		assertEquals(2, fm().getUserFaxBoxes().get(1).size());
	}

	@Test
	public void aFaxTypedOnTheServerArrivesWithItsPages() throws Exception {
		events.clear();
		// The server answers "fax <id>". Stripping the prefix leaves the new id, which the next
		// event must carry.
		String id = fixture.getServer().runCommand("fax 1 2 0401234 2").replace("fax ", "").trim();
		assertEquals("new " + id, next());
		// The received document is streamed back from the server. ImageIO picks a reader from the
		// stream's content, and getNumImages(true) counts every page, which must be two.
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), 5L, 1, "IN|" + id);
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		ImageReader reader = ImageIO.getImageReaders(iis).next();
		reader.setInput(iis);
		assertEquals(2, reader.getNumImages(true));
		in.close();
	}

	@Test
	public void deletingADeletedFaxRemovesIt() throws Exception {
		events.clear();
		FaxEntry read = fm().getEntry(3, 1);
		// The first move changes the status from 1 to 2 and reports an update. Moving the same
		// entry to 2 again deletes it instead.
		fm().moveEntry(read, 2);
		assertEquals("update 3 1>2", next());
		fm().moveEntry(read, 2);
		assertEquals("delete 3", next());
	}

	@Test
	public void aForwardedFaxIsSentAndFailsForAShortNumber() throws Exception {
		final LinkedBlockingQueue<SpoolJob> finished = new LinkedBlockingQueue<SpoolJob>();
		ISpoolListener l = new SpoolListenerRecorder(finished);
		fm().addSpoolListener(l);
		// send returns before the job ends, so the outcome is taken from the recorder's queue with
		// a ten-second limit.
		senderToAGoodAndAShortNumber().send();
		SpoolJob job = finished.poll(10, TimeUnit.SECONDS);
		fm().removeSpoolListener(l);
		// One failing document makes the whole job end as failed. The two documents keep the order
		// of the numbers, good one first.
		assertEquals(SpoolJob.STATE_FAILED, job.get_jobStatus());
		assertEquals(8, ((SpoolDocument) job.get_documents().get(0)).get_spoolState());
		assertEquals(7, ((SpoolDocument) job.get_documents().get(1)).get_spoolState());
		// A failed job stays in the user's job list.
		assertTrue(fm().getJobs(1).contains(job));
	}

	@Test
	public void aForwardedJobFreesItsSenderAndSortsByStatus() throws Exception {
		LinkedBlockingQueue<SpoolJob> finished = new LinkedBlockingQueue<SpoolJob>();
		ISpoolListener l = new SpoolListenerRecorder(finished);
		fm().addSpoolListener(l);
		// Comparing the connection's listener count before and after send checks that the sender
		// has unregistered whatever it added by the time send returns.
		int listeners = Controller.getInstance().getConnection().getListenerCount();
		senderToAGoodAndAShortNumber().send();
		assertEquals(listeners, Controller.getInstance().getConnection().getListenerCount());
		SpoolJob job = finished.poll(10, TimeUnit.SECONDS);
		fm().removeSpoolListener(l);
		SpoolDocumentsTableModel docs = new SpoolDocumentsTableModel(job.get_jobID());
		// After sortColumn(4, false), the first row is the document with state 7.
		docs.sortColumn(4, false);
		assertEquals(7, docs.getData().get(0).get_spoolState());
	}

	@Test
	public void aJobStillSendingStaysOutOfTheSentList() {
		SentFaxTableModel sent = new SentFaxTableModel(new CustomTable(), new SpoolStatusBar(), 1, -1);
		// The model registers itself with the manager when built. Removing it leaves the direct
		// call below as the only state change it sees.
		fm().removeSpoolListener(sent);
		// A change from state 3 to 4 for a new job adds no row to the sent list.
		sent.jobStateChanged(new SpoolJob(99, 1, 4, null, ""), 3, 4);
		assertEquals(0, sent.getRowCount());
	}

	/** A forward of fax 1 of user 2 to a number the stand-in sends to and to one too short. */
	private static FaxSender senderToAGoodAndAShortNumber() {
		Vector<ContactItem> contacts = new Vector<ContactItem>();
		Vector<PhoneNumber> numbers = new Vector<PhoneNumber>();
		// Contacts and numbers are filled in parallel, so the i-th contact pairs with the i-th
		// number.
		for (String n : new String[] { "0301234", "12" }) {
			contacts.add(CoreFixture.newContact());
			numbers.add(new PhoneNumber(n));
		}
		return new FaxSender(fm().getEntry(2, 1), contacts, numbers);
	}

	/** Hands over each job that reaches a final state. */
	private static class SpoolListenerRecorder implements ISpoolListener {
		/**
		 * The queue is shared with the test.
		 */
		private final LinkedBlockingQueue<SpoolJob> finished;

		SpoolListenerRecorder(LinkedBlockingQueue<SpoolJob> finished) {
			this.finished = finished;
		}

		public void jobStateChanged(SpoolJob job, int oldStatus, int status) {
			// Only the new status is tested, so intermediate transitions are dropped and each job
			// is handed over once it is final.
			if (SpoolJob.isFinished(status))
				finished.add(job);
		}

		public void jobAdded(SpoolJob job) {
		}

		public void jobDeleted(SpoolJob job) {
		}

		public void documentAdded(SpoolJob job, SpoolDocument doc) {
		}

		public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status) {
		}

		public void documentDeleted(SpoolJob job, SpoolDocument doc) {
		}

		public void contactInfoUpdated(SpoolDocument doc) {
		}

		public void contactInfoUpdated(SpoolJob job) {
		}

		public long getUserID() {
			return 1;
		}
	}
}
