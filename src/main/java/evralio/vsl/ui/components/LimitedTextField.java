package evralio.vsl.ui.components;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes at most limit characters (the size of the column the text goes to).
 * Typed or pasted text beyond the limit is cut off; setText is limited the same way.
 */
public class LimitedTextField extends JTextField {

	private int limit;

	public LimitedTextField(int limit) {
		super();
		this.limit = limit;
		setDocument(new LimitedDocument());
	}

	/**
	 * Applies to text entered from now on; text already in the field stays.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	private class LimitedDocument extends PlainDocument {
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null)
				return;
			int room = limit - getLength();
			if (room <= 0)
				return;
			if (str.length() > room)
				str = str.substring(0, room);
			super.insertString(offset, str, attr);
		}
	}
}
