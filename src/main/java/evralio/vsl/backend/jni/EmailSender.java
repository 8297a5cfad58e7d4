package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Hands a new e-mail to the desktop's mail program as a mailto: address, prefilled with the
 * recipient, subject and body. Failures are only logged.
 */
public class EmailSender {

	public EmailSender() {
	}

	/** Opens a new message to the address, with subject and body. */
	public void showEmail(String to, String subject, String body) {
		String uri = buildMailto(to, subject, body);
		Controller.getInstance().getLogger().LogStandard(getClass(), "showEmail", uri);
		open(uri);
	}

	/**
	 * Opens a new message to the address. The mac flag only says the caller runs on a Mac; the
	 * desktop's own mail program is used in both cases.
	 */
	public void displayMail(String to, boolean mac) {
		showEmail(to, null, null);
	}

	/** mailto:to?subject=..&body=.. with every part percent-encoded (spaces as %20). */
	static String buildMailto(String to, String subject, String body) {
		StringBuilder sb = new StringBuilder("mailto:");
		sb.append(encode(to == null ? "" : to.trim()).replace("%40", "@"));
		String sep = "?";
		if (subject != null && subject.length() > 0) {
			sb.append(sep).append("subject=").append(encode(subject));
			sep = "&";
		}
		if (body != null && body.length() > 0)
			sb.append(sep).append("body=").append(encode(body));
		return sb.toString();
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static void open(String uri) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(
					uri.startsWith("mailto:") ? Desktop.Action.MAIL : Desktop.Action.BROWSE)) {
				if (uri.startsWith("mailto:"))
					Desktop.getDesktop().mail(new URI(uri));
				else
					Desktop.getDesktop().browse(new URI(uri));
			} else {
				// Without desktop integration the platform's opener gets the address.
				new ProcessBuilder("xdg-open", uri).inheritIO().start();
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}
