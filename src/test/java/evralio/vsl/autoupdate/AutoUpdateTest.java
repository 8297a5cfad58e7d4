package evralio.vsl.autoupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update is offered only for a higher version, compared part by part as numbers. */
public class AutoUpdateTest {

	@Test
	public void onlyAHigherVersionIsNewer() {
		assertTrue(AutoUpdate.isNewer("6.2.71.1", "6.2.70.30"));
		assertFalse(AutoUpdate.isNewer("6.2.70.9", "6.2.70.30"));
		assertFalse(AutoUpdate.isNewer("6.2.70.30", "6.2.70.30"));
		assertTrue(AutoUpdate.isNewer("6.2.70.30.1", "6.2.70.30"));
	}
}
