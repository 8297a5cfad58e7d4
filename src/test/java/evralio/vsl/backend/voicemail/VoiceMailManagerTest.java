/*
 * Checks the voicemail manager of a logged-in session: the listing with new-message counts, a
 * message created by a server command, moving an entry twice, streaming the audio, saving it
 * through a file chooser, and the e-mail notice for a caller. A listener registered once in login
 * feeds the shared events queue. next() waits up to ten seconds, so event tests clear the queue
 * first. Methods run in name order, so the listing test sees the sample data before later tests
 * change it.
 */
package evralio.vsl.backend.voicemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.application.Application;
import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.myportal.voicemail.VoiceMailMenu;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Anna's (user 1) voicemail on the stand-in: her messages 1-4 (1 and 2 new, 1 urgent), message 5
 * of the Sales mailbox she shares with Ben; message 6 is Ben's. The listing runs first (name order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceMailManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("vmfax_vm_test").as("anna", "2580", 0);
	private static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void login() throws Exception {
		vmm().addVMListener(new IVoiceMailListener() {
			public void newVioceMail(VoiceMailEntry e) {
				// The caller's raw number keys the new-message event, since the test does not know
				// the new id in advance.
				events.add("new " + e.getCallingNumber().getRawNumber());
			}

			public void updateVoiceMail(VoiceMailEntry e, int oldStatus, int newStatus) {
				events.add("update " + e.getVMID() + " " + oldStatus + ">" + newStatus);
			}

			public void deleteVoiceMail(VoiceMailEntry e) {
				events.add("delete " + e.getVMID());
			}

			public void voiceMailContactInfoUpdated(VoiceMailEntry e) {
			}

			public long getUserID() {
				return 1;
			}
		});
	}

	private static VoiceMailManager vmm() {
		return Controller.getInstance().getVoiceMailManager();
	}

	private static String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void aBoxListsOwnAndGroupMessagesWithNewCounts() {
		// A TreeSet sorts the ids, so the string comparison does not depend on the listing order.
		TreeSet<Long> ids = new TreeSet<Long>();
		for (VoiceMailEntry e : vmm().getVoiceMails(1))
			ids.add(e.getVMID());
		assertEquals("[1, 2, 3, 4, 5]", ids.toString());
		assertEquals("Huber", vmm().getEntry(1, 1).getAssociatedContact().getContactSurname());
		assertArrayEquals(new int[] { 2, 0, 1, 3 }, vmm().getVmNum(1, true));
		assertArrayEquals(new int[] { 1, 0, 0, 1 }, vmm().getVmNum(2, false));
	}

	@Test
	public void aVoicemailTypedOnTheServerArrives() throws Exception {
		events.clear();
		// The server command makes a message from 0301234. After it arrives, the fourth element of
		// getVmNum(1, false) is 3.
		fixture.getServer().runCommand("vm 1 0301234 0 2");
		assertEquals("new 0301234", next());
		assertEquals(3, vmm().getVmNum(1, false)[3]);
	}

	@Test
	public void deletingADeletedMessageRemovesIt() throws Exception {
		events.clear();
		VoiceMailEntry played = vmm().getEntry(3, 1);
		// The first move changes the status from 1 to 3. Moving again to 3 deletes the entry,
		// after which getEntry finds nothing.
		vmm().moveEntry(played, 3);
		assertEquals("update 3 1>3", next());
		vmm().moveEntry(played, 3);
		assertEquals("delete 3", next());
		assertNull(vmm().getEntry(3, 1));
	}

	@Test
	public void messageAudioComesAsWave() throws Exception {
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), 1L, 1, "2.wav");
		// AudioSystem needs a stream that supports mark and reset to detect the format, so the
		// server stream is wrapped in a BufferedInputStream.
		AudioFileFormat f = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
		in.close();
		assertEquals(AudioFileFormat.Type.WAVE, f.getType());
		assertEquals(8000f, f.getFormat().getSampleRate(), 0f);
	}

	private static Thread heartbeat() {
		// Returns the live thread named HM550HeartBeat, or null if there is none.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("HM550HeartBeat") && t.isAlive()) return t;
		return null;
	}

	@Test
	public void savingAsWaveIntoAMissingFolderKeepsTheHeartbeat() throws Exception {
		CoreFixture.setApplication(new Application());
		Thread before = heartbeat();
		// saveWave blocks while its file chooser is open, so it runs on its own thread while the
		// test finds and answers the dialog.
		Thread saving = new Thread(() -> VoiceMailMenu.saveWave(1, vmm().getEntry(1, 1), new File("/no-such-folder/msg.wav")));
		saving.start();
		final JFileChooser[] chooser = new JFileChooser[1];
		// Polls the open windows for a showing JDialog whose first content component is a
		// JFileChooser.
		assertTrue(CoreFixture.await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return chooser[0] != null;
		}));
		// Approving the selection runs on the Swing event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> chooser[0].approveSelection());
		saving.join(10000);
		CoreFixture.setApplication(null);
		// The heartbeat thread must exist before and after, and must be a different Thread object
		// afterwards.
		assertTrue(before != null && heartbeat() != null && heartbeat() != before);
	}

	@Test
	public void callerNoticeGivesTheTimeTheMessageWasLeft() throws Exception {
		final Controller c = Controller.getInstance();
		// Loading the UK English dictionary fixes both the phrases and the time format that the
		// assertion compares.
		c.getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		final LinkedBlockingQueue<String> mails = new LinkedBlockingQueue<String>();
		ILoggingSystem log = c.getLogger();
		// The replacement logger keeps only descriptions that start with "mailto:", which is how
		// the built notice is caught. The original logger is put back after the poll.
		c.setLogger(new LoggerStream(Files.createTempDirectory("vmlogs").toString(), "test", false) {
			public void LogStandard(Class<?> objClass, String procedure, String description) {
				if (description.startsWith("mailto:")) mails.add(description);
			}
		});
		VoiceMailEntry entry = vmm().getEntry(1, 1);
		VoiceMailMenu menu = new VoiceMailMenu(new VoiceMailEntry[] { entry }, 1);
		// The menu item is found by its dictionary text, and its action is fired directly on the
		// menu.
		for (Component item : menu.getComponents())
			if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(c.getDictionary().getPhrase("caller_notice")))
				menu.actionPerformed(new ActionEvent(item, 0, ""));
		String mail = mails.poll(10, TimeUnit.SECONDS);
		c.setLogger(log);
		// message 1 was left two hours ago
		assertTrue(URLDecoder.decode(mail, "UTF-8").contains(c.getDictionary().getPhrase("table_headings_time") + ":  " + c.getDictionary().getTimeString(entry.getDate())));
	}
}
