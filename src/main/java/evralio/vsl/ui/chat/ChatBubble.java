package evralio.vsl.ui.chat;

import evralio.vsl.application.Versions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The chat bubble implementation. It has different colors, depending on who wrote the message.
 */
public class ChatBubble extends JPanel {

	/** the serial version UID */
	private static final long serialVersionUID = 1754981047444318462L;

	/** bubble alignments */
	public static final int LEFT = 0;
	/**
	 * Any value other than RIGHT is drawn and padded as LEFT.
	 */
	public static final int RIGHT = 1;

	/** alignment */
	private int side = LEFT;

	/** end bubble drawing colors. */
	private final Color IMX_BLUE = new Color(0, 114, 198);
	private final Color IMX_GREEN = new Color(114, 206, 78);

	private CopyableLabel textLabel;
	private JLabel timeLabel;

	/** update time periodically */
	private Timer timer;

	/** one daemon timer shared by all bubbles, so bubbles add no threads and do not keep the application alive */
	private static final Timer RELATIVE_TIME_TIMER = new Timer(true);

	/** whether the current bubble is the typing bubble */
	private boolean typingBubble;

	/** Constructor, needs the alignment specification, the message as string and the message time. */
	public ChatBubble(int side, String message, final Date time) {
		this.side = side;

		if (side == LEFT) {
			setBorder(new EmptyBorder(7, 12, 7, 10));
		} else {
			setBorder(new EmptyBorder(7, 10, 7, 12));
		}

		this.textLabel = new CopyableLabel();
		this.textLabel.setForeground((side == RIGHT) ? Color.BLACK : Color.WHITE);
		this.textLabel.setFont(ChatUtils.defaultTextFont);

		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(70, 55));

		this.timeLabel = new JLabel(ChatUtils.formatTime(time), JLabel.RIGHT);
		this.timeLabel.setFont(ChatUtils.font11);
		this.timeLabel.setForeground(new Color(255, 255, 255, 230));
		this.timeLabel.setToolTipText(ChatUtils.getShortDateTimeFormat().format(time));

		this.timeLabel.setBorder(new EmptyBorder(5, 0, 0, 0));

		long seconds = (new Date().getTime() - time.getTime()) / 1000L;

		// messages younger than 30 days show a relative time, refreshed every minute
		if (seconds < 2592000L) {
			// The task runs at once (delay 0) and then every 60000 ms, so the relative text
			// replaces the formatted time immediately.
			timer = RELATIVE_TIME_TIMER;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					long timeDifferenceSeconds = (new Date().getTime() - time.getTime()) / 1000L;
					// Example ages: 45 s is "just now", 150 s is 2 minutes, 7200 s is 2 hours,
					// 86400 s is "yesterday", 3 days is "3 days ago". Phrases use "%1" as the
					// count placeholder.
					if (timeDifferenceSeconds < 60L) {
						setTimeText(ChatUtils.getPhrase("instant_message_just_now", "just now"));
					} else if (timeDifferenceSeconds >= 60L && timeDifferenceSeconds < 3600L) {
						long minutes = timeDifferenceSeconds / 60L;
						if (minutes == 1) {
							setTimeText(ChatUtils.getPhrase("instant_message_minute_ago", "1 minute ago").replace("%1", "1"));
						} else {
							setTimeText(ChatUtils.getPhrase("instant_message_minutes_ago", minutes + " minutes ago").replace("%1", "" + minutes));
						}
					} else if (timeDifferenceSeconds >= 3600L && timeDifferenceSeconds < 86400L) {
						long hours = timeDifferenceSeconds / 3600L;
						if (hours == 1) {
							setTimeText(ChatUtils.getPhrase("instant_message_hour_ago", "1 hour ago").replace("%1", "1"));
						} else {
							setTimeText(ChatUtils.getPhrase("instant_message_hours_ago", hours + " hours ago").replace("%1", "" + hours));
						}
					} else if (timeDifferenceSeconds >= 86400L && timeDifferenceSeconds < 2592000L) {
						long days = timeDifferenceSeconds / 86400L;
						if (days == 1) {
							setTimeText(ChatUtils.getPhrase("calls_journal_yesterday", "yesterday").toLowerCase());
						} else {
							setTimeText(ChatUtils.getPhrase("instant_message_days_ago", days + " days ago").replace("%1", "" + days));
						}
					} else {
						// At 30 days or more the absolute short date-time kept in the tooltip
						// takes over, and this refresh task is stopped.
						setTimeText(timeLabel.getToolTipText());
						try {
							cancel();
						} catch (Exception e) {}
					}
				}
			}, 0, 60000L);
		} else {
			// Messages already 30 days old get the absolute date-time and no timer.
			timeLabel.setText(timeLabel.getToolTipText());
		}

		add(textLabel, BorderLayout.CENTER);
		add(timeLabel, BorderLayout.SOUTH);

		setMessage(message);
	}

	/** the constructor used for the typing bubble */
	public ChatBubble(int side, String message) {
		this.side = side;

		typingBubble = true;

		if (side == LEFT) {
			setBorder(new EmptyBorder(7, 12, 7, 10));
		} else {
			setBorder(new EmptyBorder(7, 10, 7, 12));
		}

		this.textLabel = new CopyableLabel();
		this.textLabel.setForeground((side == RIGHT) ? Color.BLACK : Color.WHITE);
		this.textLabel.setFont(ChatUtils.defaultTextFont);

		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(100, 35));

		add(textLabel, BorderLayout.CENTER);
		setMessage(message);
	}

	public CopyableLabel getTextLabel() {
		return this.textLabel;
	}

	/** sets the time label text on the event dispatch thread */
	private void setTimeText(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				timeLabel.setText(text);
			}
		});
	}

	public void setMessage(String message) {
		if (message != null && message.length() > 0) {
			// Escaping must come before the newline replacement, or the inserted <br/> tags would
			// be escaped too. After this, the only markup is the tags added here and by
			// decodeText.
			message = escapeHtml(message).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
			final String decodedMessage = decodeText(message);

			// The text is applied later on the event dispatch thread, not during this call.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					textLabel.setText(decodedMessage);
				}
			});
		}
	}

	public void setTypingMessage(String message) {
		if (message != null && message.length() > 0) {
			textLabel.setTypingMessage(message);
		}
	}

	public String decodeText(String buf) {
		if (Versions.V2R7_FROZEN) {
			for (int i = 0; i < EmoticonsWindow.keys.length; i++) {
				// Keys are escaped the same way as the message, so keys containing &, < or > still
				// match the escaped text.
				String key = escapeHtml(EmoticonsWindow.keys[i]);
				if (buf.contains(key)) {
					URL src = ChatBubble.class.getResource("/evralio/vsl/resources/emoticons/" + EmoticonsWindow.filenames[i]);
					// Entities and the image tags put in for earlier keys are matched whole and kept, so
					// no key is found inside them; the key comes first, so it wins where both start.
					String img = "<img src=\"" + src + "\" alt=\"" + key.replace("\"", "&quot;") + "\"></img>&nbsp;";
					buf = Pattern.compile(Pattern.quote(key) + "|&\\w+;|<img [^>]*></img>").matcher(buf)
							.replaceAll(m -> Matcher.quoteReplacement(m.group().equals(key) ? img : m.group()));
				}
			}

			return buf;
		} else {
			buf = wrapLongWords(buf);
			buf = EmoticonsWindow.decodeText(buf);
			
			return buf;
		}
	}
	
	/**
	 * Only &, < and > are escaped, one character at a time, so an existing "&amp;" becomes
	 * "&amp;amp;".
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on non-word runs. A word over 25 characters whose width in the current font reaches
	 * 270 px is cut at the first prefix that reaches 270 px, and the rest is wrapped recursively.
	 * Example: a 40-character word whose first 31 characters reach 270 px becomes 31 characters,
	 * <br/>, then 9.
	 */
	private String wrapLongWords(String buf) {
		if (buf != null) {
			short wrapupLen = 270; // maximum pixel width of a word allowed on a single line without wrapping up
			String[] words = buf.split("\\W+");
	
			for (String word : words) {
				if (word.length() > 25) { // avoid unnecessary computations
					int width = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), word);
					
					if (width >= wrapupLen) {
						int index = 25;
						do {
							index++;
						} while (SwingUtilities.computeStringWidth(getFontMetrics(getFont()), word.substring(0, index)) < wrapupLen && index < word.length());
						
						// The pieces come from a split on \W+, so they hold only word characters
						// and are safe to use as a regex here.
						buf = buf.replaceFirst(word, word.substring(0, index) + "<br/>" + wrapLongWords(word.substring(index)));
					}
				}
			}
	
			return buf;
		} else return "";
	}	

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D graphics2D = (Graphics2D) g;

		// set best quality
		RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics2D.setRenderingHints(qualityHints);

		// set paint color
		if (typingBubble) {
			graphics2D.setPaint(Color.LIGHT_GRAY);
		} else {
			graphics2D.setPaint((side == RIGHT) ? IMX_GREEN : IMX_BLUE);
		}

		int width = getWidth();
		int height = getHeight();

		GeneralPath path = new GeneralPath();
		// Rounded body with 10 px corners and a tail at the top corner on the bubble's side. The
		// body is inset 5 px on that side, which is why that border is 12 px instead of 10.
		if (side == RIGHT) {
			path.moveTo(width - 5, 10);
			path.curveTo(width - 5, 10, width - 7, 5, width, 0);
			path.curveTo(width, 0, width - 12, 0, width - 12, 5);
			path.curveTo(width - 12, 5, width - 12, 0, width - 20, 0);
			path.lineTo(10, 0);
			path.curveTo(10, 0, 0, 0, 0, 10);
			path.lineTo(0, height - 10);
			path.curveTo(0, height - 10, 0, height, 10, height);
			path.lineTo(width - 15, height);
			path.curveTo(width - 10, height, width - 5, height - 5, width - 5, height - 10);
		} else {
			path.moveTo(5, 10);
			path.curveTo(5, 10, 7, 5, 0, 0);
			path.curveTo(0, 0, 12, 0, 12, 5);
			path.curveTo(12, 5, 12, 0, 20, 0);
			path.lineTo(width - 10, 0);
			path.curveTo(width - 10, 0, width, 0, width, 10);
			path.lineTo(width, height - 10);
			path.curveTo(width, height - 10, width, height, width - 10, height);
			path.lineTo(15, height);
			path.curveTo(15, height, 5, height, 5, height - 10);
			path.lineTo(5, 15);
		}
		path.closePath();

		graphics2D.fill(path);
	}
}
