/*
 * Turns a LoggerStream's logging off and on again, logs one line, and checks that the line reached
 * that day's log file under the given folder.
 */
package evralio.vsl.application;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LoggerStreamTest {

	@Test
	public void linesLoggedAfterLoggingIsEnabledAgainReachTheFile() throws Exception {
		PrintStream out = System.out, err = System.err;
		File folder = Files.createTempDirectory("log").toFile();
		try {
			LoggerStream logger = new LoggerStream(folder.getPath(), "test", true);
			logger.setEnableLogging(false);
			logger.setEnableLogging(true);
			logger.LogStandard(getClass(), "test", "written again");
			logger.close();
		} finally {
			// the logger hides the console
			System.setOut(out);
			System.setErr(err);
		}
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The path is built from the folder, "CC-logs", the name passed to the constructor, the
		// application name and the current day.
		File log = new File(folder, "CC-logs/test/" + Versions.app_name + "/" + Versions.app_name + "-" + day + ".log");
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("written again"));
	}
}
