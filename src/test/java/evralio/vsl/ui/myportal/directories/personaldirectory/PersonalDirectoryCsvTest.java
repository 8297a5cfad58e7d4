/*
 * Tests the CSV export and import of the logged-in user's personal directory through the thread
 * classes that the directory toolbar starts. Each thread reports its end through an IProgress, and
 * the test waits up to 20 seconds on a one-slot queue for the result. The message carries the
 * exported file's path or the error text. The tests compare a snapshot of the directory taken
 * before and after an import, to show that a good file restores the same rows and that a refused
 * file changes nothing. The fixture runs in a new home directory.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.CoreFixture;
import evralio.vsl.ui.tools.IProgress;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Export of anna's personal directory (Lisa Meier, Jonas Fischer) to CSV and import of that file,
 * through the threads the personal directory toolbar starts.
 */
public class PersonalDirectoryCsvTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("dirs_csv_test").inNewHome().as("anna", "2580", 0);

	/**
	 * Progress steps are ignored. onFinished puts "status|message" into a queue with room for one
	 * entry, so a second finish before the test polls would make add throw IllegalStateException.
	 */
	private static class Result implements IProgress {
		final BlockingQueue<String> finished = new ArrayBlockingQueue<String>(1);

		public void onProgress(int progress) {
		}

		public void onFinished(int status, String msg) {
			finished.add(status + "|" + msg);
		}
	}

	/**
	 * Returns the first name, surname and mobile number of each contact of user 1, sorted by
	 * surname and joined with commas into one string. Two calls return equal strings only if the
	 * same rows are present, with no duplicates.
	 */
	private static String names() throws Exception {
		return fixture.sql("SELECT string_agg(contact_firstname || ' ' || contact_surname || ' ' || contact_phone_mobile, ',' "
				+ "ORDER BY contact_surname) FROM tblpersonaldirectory WHERE contact_user_id=1");
	}

	@Test
	public void exportedFileImportsBackToTheSameDirectory() throws Exception {
		String before = names();
		Result export = new Result();
		new ExportPersonalDirectoryThread(export).start();
		// The split limit of 2 keeps any "|" inside the message in the second part. If nothing
		// arrives within 20 seconds, poll returns null and the split fails the test.
		String[] done = export.finished.poll(20, TimeUnit.SECONDS).split("\\|", 2);
		// Status "0" is success, and the message is then the path of the exported file.
		assertEquals("0", done[0]);
		List<String> lines = Files.readAllLines(new File(done[1]).toPath(), StandardCharsets.UTF_8);
		// Three lines are one header line and one line for each of the two contacts.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("contact_title;contact_firstname;contact_surname"));

		// One contact is deleted before the import. Since names() lists duplicates too, an equal
		// snapshot afterwards shows that the import brought that contact back without adding the
		// other one again.
		fixture.sql("DELETE FROM tblpersonaldirectory WHERE contact_user_id=1 AND contact_firstname='Lisa' RETURNING 1");
		Result imp = new Result();
		new ImportPersonalDirectoryThread(imp, done[1], new PersonalTableModel(), null).start();
		assertEquals("0|", imp.finished.poll(20, TimeUnit.SECONDS));
		assertEquals(before, names());
	}

	@Test
	public void aCompanyWithASemicolonImportsBackWhole() throws Exception {
		// The company value contains the file's field separator, so the exported field has to come
		// back as one field and not be split in two.
		fixture.sql("UPDATE tblpersonaldirectory SET contact_company='Meier; Co' WHERE contact_user_id=1 AND contact_firstname='Lisa' RETURNING 1");
		Result export = new Result();
		new ExportPersonalDirectoryThread(export).start();
		String path = export.finished.poll(20, TimeUnit.SECONDS).split("\\|", 2)[1];
		Result imp = new Result();
		new ImportPersonalDirectoryThread(imp, path, new PersonalTableModel(), null).start();
		assertEquals("0|", imp.finished.poll(20, TimeUnit.SECONDS));
		assertEquals("Meier; Co", fixture.sql("SELECT contact_company FROM tblpersonaldirectory WHERE contact_user_id=1 AND contact_firstname='Lisa'"));
	}

	@Test
	public void aFileThatCannotBeReadEndsTheImportWithAnError() throws Exception {
		Result imp = new Result();
		// The file is never created, so the import must finish with status -1.
		new ImportPersonalDirectoryThread(imp, new File(fixture.getHome(), "missing.csv").getPath(), new PersonalTableModel(), null).start();
		assertTrue(imp.finished.poll(20, TimeUnit.SECONDS).startsWith("-1|"));
	}

	@Test
	public void aLineWithMissingFieldsIsRefusedAndNothingChanges() throws Exception {
		String before = names();
		File csv = File.createTempFile("personal", ".csv");
		// The data line ";Olga;Orlova" has three fields. The expected message reports the line's
		// field count against the 24 fields the import requires.
		Files.write(csv.toPath(), "contact_title;contact_firstname\r\n;Olga;Orlova\r\n".getBytes(StandardCharsets.UTF_8));
		Result imp = new Result();
		new ImportPersonalDirectoryThread(imp, csv.getPath(), new PersonalTableModel(), null).start();
		assertEquals("-1|Line 1 wrong number of fields:3, expected 24", imp.finished.poll(20, TimeUnit.SECONDS));
		assertEquals(before, names());
	}

	@Test
	public void aLineTheDatabaseRefusesLeavesTheDirectoryAsItWas() throws Exception {
		String before = names();
		File csv = File.createTempFile("personal", ".csv");
		// the second contact's postcode is longer than the column takes
		Files.write(csv.toPath(), ("header\r\n;Olga;Orlova" + ";".repeat(21) + "\r\n;Pia;Pohl;;;;;;;123456789012345678"
				+ ";".repeat(14) + "\r\n").getBytes(StandardCharsets.UTF_8));
		Result imp = new Result();
		new ImportPersonalDirectoryThread(imp, csv.getPath(), new PersonalTableModel(), null).start();
		assertTrue(imp.finished.poll(20, TimeUnit.SECONDS).startsWith("-1|"));
		// An unchanged snapshot shows that the valid first line was not kept either when the
		// second line failed.
		assertEquals(before, names());
	}
}
