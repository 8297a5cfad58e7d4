package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;

/**
 * Opens an address in the desktop's browser. Failures are only logged.
 */
public class Browser {

	public static void showURL(String url) {
		Controller.getInstance().getLogger().LogStandard(Browser.class, "showURL", url);
		EmailSender.open(url);
	}
}
