/*
 * An HTML text pane that is read-only, borderless and transparent, so it looks like a label but
 * its text can be selected. setText measures the widest line in pixels, wraps the HTML in a
 * justified div, caps it at 220px when that width exceeds 300, and sizes the pane to a height
 * measured beforehand.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class CopyableLabel extends JTextPane {
	private static final long serialVersionUID = -1L;

	public CopyableLabel() {
		super();
		setContentType("text/html");
		setEditable(false);
		setBorder(null);
		setOpaque(false);
		// Makes the HTML render in the component's own font, the same font textLength measures
		// with.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
	}

	@Override
	public void setText(String text) {
		try {
			int w = textLength( text);
			// The height comes from a scratch pane laid out at width w with the unwrapped content,
			// not the div built below.
			int h = getContentHeight(w, text);
			if(w > 300)
				text = "<div style=\"text-align:justify; width:220px;\">" + text + "</div>";
			else
				text = "<div style=\"text-align:justify;\">" + text + "</div>";
			super.setText(text);
			setSize(new Dimension(getPreferredSize().width, h));
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	private String longestLine(String text){
		text = text.replaceAll("&nbsp;", " ");
		text = text.replaceAll("<br/>", "\n");
		// After entities and line breaks are converted, each remaining tag counts as two
		// characters; on a tie the first line wins.
		text = text.replaceAll("<[^>]+>", "XX");
		String lines[] = text.split("\n");
		String sWidest = "";
		for(String line: lines){
			if(line.length() > sWidest.length()){
				sWidest = line;
			}
		}
		return sWidest;
	}
	private boolean isTextLong(String text){
		 text = longestLine(text);
		 if( text.length() < 25)
			 return false;
		 
		 int width = SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()), text);
		 System.out.println("isTextLong:" + width);
		 if(width > 300)
			 return true;
		 else
			 return false;
	}
	private int textLength(String text){
		 text = longestLine(text);
		 return SwingUtilities.computeStringWidth(this.getFontMetrics(this.getFont()), text);
	}
	private int getContentHeight( int width, String content)   {
		javax.swing.JEditorPane dummyEditorPane = new javax.swing.JEditorPane();
		dummyEditorPane.setContentType("text/html"); 
		// A very tall size lets the preferred height reflect only the wrapping forced by the given
		// width.
		dummyEditorPane.setSize( width, Short.MAX_VALUE);
		dummyEditorPane.setText( content);             
		return dummyEditorPane.getPreferredSize().height;
	}

	/**
	 * Sets the text as is, with no div wrapping and no resizing.
	 */
	public void setTypingMessage(String message) {
		super.setText(message);
	}
}
