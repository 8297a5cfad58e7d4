/*
 * Runs the platform-bound classes on Linux, where their native parts do not apply, and checks the
 * matching rule that MACContactIterator applies to an in-memory contact list. The helper contact
 * builds a minimal ContactItem with names and a mobile number; company and e-mail are empty
 * strings, so only names and the number can match.
 */
package evralio.vsl.backend.jni.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.WindowsCapture;
import evralio.vsl.sipphone.SIPManager;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The platform-bound parts on a platform they do not serve (Linux), and the search rule the
 * desktop's own directories (macOS address book, Outlook) apply to their contacts.
 */
public class HostBoundTest {

	private static LoggerStream logger() throws Exception {
		return new LoggerStream(Files.createTempDirectory("log").toString(), "test", false);
	}

	@Test
	public void nativeCaptureAndSipPhoneStayOffWithoutTheirPlatform() throws Exception {
		// On this platform, init with "WINDOWS" leaves the capture unloaded, yet the lock file
		// still exists.
		WindowsCapture.init("WINDOWS", logger());
		assertFalse(WindowsCapture.loaded);
		assertTrue(WindowsCapture.lockFile.exists());

		SIPManager sip = new SIPManager(logger());
		assertFalse(sip.isSIPSupported());
		// Resetting the audio device must not throw, even when SIP is not supported.
		sip.resetAudioDevice();
	}

	private static ContactItem contact(String first, String last, String mobile) {
		ContactItem ci = new ContactItem("", null, null, null);
		ci.setContactFirstname(first);
		ci.setContactSurname(last);
		ci.setContactCompany("");
		ci.setContactEmail("");
		ci.setContactPhoneMobile(new PhoneNumber(mobile));
		return ci;
	}

	@Test
	public void localContactsMatchEveryWordAndNumbersByTheirDigits() {
		ContactItem ann = contact("Ann", "Lee", "+49 170 123-45");
		ContactItem bob = contact("Bob", "Leeds", "0301112223");
		java.util.List<ContactItem> all = Arrays.asList(ann, bob);

		// Every word must be found. The first contact has both "lee" and "ann"; the second lacks
		// "ann", so the next call returns null.
		MACContactIterator it = new MACContactIterator(all.iterator(), "lee ann", null, false, false, 0, 0);
		assertEquals(ann, it.next());
		assertNull(it.next());

		// With the fourth argument set to true, "Lee" matches only the first contact, even though
		// the second surname contains it.
		it = new MACContactIterator(all.iterator(), "Lee", null, true, false, 0, 0);
		assertEquals(ann, it.next());
		assertFalse(it.hasNext());

		// Digits are compared alone: "+49 170 123-45" reduces to 4917012345, which contains
		// 17012345. The other contact's number does not.
		it = new MACContactIterator(all.iterator(), "17012345", null, false, true, 0, 0);
		assertEquals(ann, it.next());
		assertFalse(it.hasNext());

		// A field-keyed table takes the place of the search text, and only the first contact
		// matches key 3 with "lee".
		Hashtable<Integer, String> byField = new Hashtable<Integer, String>();
		byField.put(3, "lee");
		it = new MACContactIterator(all.iterator(), null, byField, false, false, 1, 0);
		assertEquals(ann, it.next());
		assertFalse(it.hasNext());
	}
}
