/*
 * Runs a text editor that stores plain text but shows it as HTML, with emoticon keys rendered
 * through the decoder. setText and appendText keep the raw text and redraw its HTML form. getText
 * turns the displayed HTML back into plain text with line breaks. Enter sends the text to the
 * registered callback, while Ctrl+Enter adds a newline instead.
 */
package evralio.vsl.ui.myportal.xmpp;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JEditorPane;

public class HTMLEditorPane extends JEditorPane implements KeyListener {
    
    /**
     * The plain-text version of the content, which appendText builds on.
     */
    private String rawText = "";
    private ITextEntered callback;
    
    public HTMLEditorPane() {
        addKeyListener(this);
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            String content = getText();
            // With Ctrl held, a newline is added and the text is set again, and the method returns
            // before the callback is called.
            if(evt.isControlDown()){
            	content += "\n";
            	setText(content);
            	return;
            }
                // The text is handed over without being cleared, and the method goes on to the
                // re-encoding step below.
                callback.textEntered(content);
        }

        // Arrow, function and Shift keys leave the text as it is.
        if (evt.isActionKey() || evt.getKeyCode() == KeyEvent.VK_SHIFT) {
            return;
        }

        rawText = getText();

        // Re-encoding runs whenever the text holds a key in uppercase. Once any key matches, the
        // HTML is rebuilt from the latest raw text.
        for (int j = 0; j < XMPPMessageDecoder.keys.length; j++) {
            if (rawText.contains(XMPPMessageDecoder.keys[j].toUpperCase())) {
                String html = HTMLEncode(rawText);
                super.setText(html);
            }
        }
    }

    @Override
    public String getText() { 
       
        return HTMLDecode(super.getText());
    }

    @Override
    public void setText(String text) {
        rawText = text;
        String content = HTMLEncode(rawText);
        super.setText(content);
    }

    public void appendText(String text) {
        rawText += text;
        super.setText(HTMLEncode(rawText));
    }
    
    private String HTMLEncode(String rawText) {
        String result = "<HTML><BODY>";
        
        // Only the second element of the decoder's result becomes the body.
        String[] search = XMPPMessageDecoder.decodeText(rawText);
        result += search[1];
        result += "</BODY></HTML>";
        // Newlines become break tags so line structure survives in HTML.
        result = result.replace("\n", "<br>");
        return result;
    }
    
    private String HTMLDecode(String htmlText) {
        // Reverses the decoder step, then strips the markup. The greedy pattern removes everything
        // from a '<' up to the last '>' on the same line.
        String result = XMPPMessageDecoder.encodeText(htmlText)[1];
       
        // protect line breaks with a placeholder while the remaining tags are stripped
        result = result.replace("<br>", "*)(*()*#!@^$*!@(&$^(*");
        
        // The text is trimmed after the tags are stripped, so leading and trailing blanks and
        // newlines outside the placeholders are dropped.
        result = result.replaceAll("<.*>", "").trim();
        result = result.replace("*)(*()*#!@^$*!@(&$^(*", "\n");
        return result;
    }
    
    public void setCallBack(ITextEntered callback) {
        this.callback = callback;
    }

    public ITextEntered getCallback() {
        return callback;
    }

    
    /**
     * Receives the plain text when Enter is released without Ctrl.
     */
    public static interface ITextEntered {
        public void textEntered(String msg);
        
    }
}
