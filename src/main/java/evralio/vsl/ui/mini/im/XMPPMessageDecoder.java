package evralio.vsl.ui.mini.im;

import evralio.vsl.ui.chat.ChatUtils;
import evralio.vsl.ui.chat.EmoticonsWindow;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders the messages of a chat room of the mini window as HTML: one line per message with the
 * sender's name and time (a sender's messages within a minute of each other share one heading),
 * text escaped, line breaks kept and emoticon keys shown as their images.
 */
public class XMPPMessageDecoder {

	/** The emoticon keys and their image files, by index (the same set as the chat window). */
	public static final String[] keys = EmoticonsWindow.keys;
	public static final String[] filenames = EmoticonsWindow.filenames;

	private static final String EMOTICON_PATH = "/evralio/vsl/resources/emoticons/";
	private static final String MY_COLOR = "#2e7d32";
	private static final String OTHER_COLOR = "#0072c6";

	/** The room's messages in order as one HTML document. */
	public static String decodeMessages(Room room) {
		StringBuilder html = new StringBuilder("<html><body style=\"margin:2px;font-family:Arial;font-size:10px\">");
		int myMemberId = room.getMyMemberId();
		Message previous = null;
		for (Message msg : room.getMessages()) {
			if (msg.getType() != 0) continue;
			boolean mine = msg.getMemberID() == myMemberId;
			Date date = msg.getDate() != null ? msg.getDate() : new Date();
			boolean sameSender = previous != null && previous.getMemberID() == msg.getMemberID()
					&& previous.getDate() != null && date.getTime() - previous.getDate().getTime() <= 60000;
			if (!sameSender) {
				String name = mine ? ChatUtils.getPhrase("instant_message_you", "You") : room.getMemberName(msg.getMemberID());
				html.append("<div style=\"margin-top:4px;color:").append(mine ? MY_COLOR : OTHER_COLOR).append("\"><b>")
						.append(escapeHtml(name)).append("</b> (").append(new SimpleDateFormat("HH:mm").format(date))
						.append(")</div>");
			}
			html.append("<div>").append(decodeText(escapeHtml(msg.getData() == null ? "" : msg.getData()))).append("</div>");
			previous = msg;
		}
		html.append("</body></html>");
		return html.toString();
	}

	/** Emoticon keys of an escaped text replaced by their images (keys without an image stay text). */
	public static String decodeText(String escaped) {
		String text = escaped;
		for (int i = 0; i < keys.length && i < filenames.length; i++) {
			String key = escapeHtml(keys[i]);
			if (!text.contains(key)) continue;
			URL src = XMPPMessageDecoder.class.getResource(EMOTICON_PATH + filenames[i]);
			if (src == null) continue;
			// Entities and the image tags put in for earlier keys are matched whole and kept, so no
			// key is found inside them; the key comes first, so it wins where both start.
			String img = "<img src=\"" + src + "\" alt=\"" + key.replace("\"", "&quot;") + "\">&nbsp;";
			text = Pattern.compile(Pattern.quote(key) + "|&\\w+;|<img [^>]*>").matcher(text)
					.replaceAll(m -> Matcher.quoteReplacement(m.group().equals(key) ? img : m.group()));
		}
		return text;
	}

	/** &, &lt; and &gt; escaped, line breaks turned into &lt;br&gt;. */
	public static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<br>")
				.replace("\n", "<br>");
	}
}
