/*
 * Loads a Dictionary by language display name and checks the date format and the start of a
 * phrase, then loads an unknown name and expects English formats and phrases. The second test
 * passes one value to each of three phrases and checks that the value appears. Each test first
 * installs on the Controller singleton a logger writing into a fresh temporary directory.
 */
package evralio.vsl.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.Controller;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The language named in the settings chooses the phrases and formats; an unknown name gives English;
 * the values a caller passes reach the phrase.
 */
public class DictionaryTest {

	@Test
	public void languageFromTheSettingsChoosesPhrasesAndFormats() throws Exception {
		Controller.getInstance().setLogger(new LoggerStream(Files.createTempDirectory("log").toString(), "test", false));
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so the date is midnight of the chosen
		// day in the default zone whatever the current time is.
		c.clear();
		c.set(2026, Calendar.DECEMBER, 24);
		Date eve = c.getTime();

		Dictionary d = new Dictionary();
		d.load(Dictionary.getLanguageByDisplayName("German (Germany)"));
		assertEquals("24.12.2026", d.getDateString(eve));
		// getPhrase is given no date here, so only the language of the phrase's first word is
		// checked.
		assertTrue(d.getPhrase("day_of_week").startsWith("Sonntag,"));

		// An unknown display name still loads, with day-first slashed dates and English phrases.
		d.load(Dictionary.getLanguageByDisplayName("no such language"));
		assertEquals("24/12/2026", d.getDateString(eve));
		assertTrue(d.getPhrase("day_of_week").startsWith("Sunday,"));
	}

	@Test
	public void phrasesWithValuesShowTheValues() throws Exception {
		Controller.getInstance().setLogger(new LoggerStream(Files.createTempDirectory("log").toString(), "test", false));
		Dictionary d = new Dictionary();
		d.load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		// Each phrase takes one value; the test checks only that the value appears, not where it
		// appears.
		assertTrue(d.getPhrase("attempts_remain", "2").contains("2"));
		assertTrue(d.getPhrase("windows_traypop_voicemailfrom", "0301234567").contains("0301234567"));
		assertTrue(d.getPhrase("conference_menu_conference_extend_minutes", "30").contains("30"));
	}
}
