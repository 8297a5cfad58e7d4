/*
 * Shows a chat history as a one-column, headerless table, where each row holds one XMPP message.
 * New messages go through appendMessage into the inner model, which fires a row insertion. When a
 * row is drawn, the cell renderer turns the message into HTML for an editor pane, using the
 * current channel. It also measures the message's plain text, wrapped to the table width, and
 * resizes that row to fit. setChannel swaps the channel that later renders use for decoding.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class ChattingView extends JTable {

	private class ChatTableModel extends DefaultTableModel {

		/**
		 * Holds the messages in arrival order, and row index equals position in this vector.
		 */
		private Vector<XMPPMessage> messages = new Vector<XMPPMessage>();

		public ChatTableModel() {

		}

		/**
		 * Gets the number of columns.
		 * 
		 * @return the columns
		 */
		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int col) {
			return "";
		}

		@Override
		public Vector getDataVector() {
			return messages;
		}

		@Override
		public int getRowCount() {
			if (messages != null) {
				return messages.size();
			}
			return 0;
		}

		@Override
		public XMPPMessage getValueAt(int row, int col) {
			return messages.get(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void clearData() {
			// The vector is replaced rather than emptied, and the full data-changed event tells
			// the table every row is gone.
			messages = new Vector<XMPPMessage>();
			fireTableDataChanged();
		}

		public void appendMessage(XMPPMessage msg) {
			messages.add(msg);
			// The new message is always the last row. For example, after the third append the
			// event covers rows 2 to 2.
			fireTableRowsInserted(messages.size() - 1, messages.size() - 1);
		}

	}

	private ChatTableModel model = new ChatTableModel();

	private TRenterer tRenderer = new TRenterer();

	private XMPPChannel channel;

	private Hashtable<Integer, JEditorPane> htbControls = new Hashtable<Integer, JEditorPane>();

	public ChattingView(XMPPChannel channel) {
		this.channel = channel;
		setOpaque(false);
		setModel(model);
		getTableHeader().setVisible(false);
		// A preferred height of 1 keeps the hidden header from taking up space above the first
		// row.
		getTableHeader().setPreferredSize(new Dimension(100, 1));
		setGridColor(Color.white);
		setBackground(Color.white);
		setRowHeight(30);
		getColumnModel().getColumn(0).setCellRenderer(tRenderer);
	}

	public void setChannel(XMPPChannel channel) {
		this.channel = channel;
	}

	public void appendMessage(XMPPMessage msg) {
		model.appendMessage(msg);

	}

	public void clearData() {
		model.clearData();
	}

	private class TRenterer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
			// A new editor pane is created for every paint of every cell, so nothing carries over
			// between rows.
			JEditorPane editorPane = new JEditorPane();
			editorPane.setOpaque(true);
			editorPane.setBackground(Color.white);
			XMPPMessage msg = (XMPPMessage) value;
			editorPane.setContentType("text/html");
			String text = XMPPMessageDecoder.decodeMessages(channel, msg);

			editorPane.setText(text);

			int width = table.getWidth();
			// Height comes from the plain-text form of the message, because the HTML string would
			// measure markup as text. The extra 3 pixels is a fixed margin.
			int height = getHeight(XMPPMessageDecoder.decodePlainMessages(channel, msg)) + 3;
			editorPane.setPreferredSize(new Dimension(width, height));
			// Changing the row height here means each row grows to fit its message the first time
			// it is rendered.
			table.setRowHeight(row, height);

			return editorPane;
		}

		/**
		 * Adds up the height of every wrapped line. The text is split on newlines into paragraphs,
		 * and each paragraph is broken into layouts no wider than the view. Each layout adds its
		 * ascent, descent and leading. A layout whose text contains an emoticon key adds 10 more,
		 * so a line that wraps into two layouts, one with an emoticon, counts two line heights
		 * plus 10.
		 */
		private int getHeight(String text) {
			int height = 0;
			String[] lines = text.split("\\n");

			for (int i = 0; i < lines.length; i++) {
				AttributedString as = new AttributedString(lines[i]);
				int paragraphStart = as.getIterator().getBeginIndex();
				int paragraphEnd = as.getIterator().getEndIndex();
				Graphics2D g2d = (Graphics2D) ChattingView.this.getGraphics();
				// Metrics come from a 9-point Arial font set on the view's graphics, not from the
				// editor pane's own font.
				g2d.setFont(new Font("Arial", Font.PLAIN, 9));
				FontRenderContext frc = g2d.getFontRenderContext();
				g2d.dispose();

				LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(as.getIterator(), frc);
				lineMeasurer.setPosition(paragraphStart);

				while (lineMeasurer.getPosition() < paragraphEnd) {
					int oldPos = lineMeasurer.getPosition();
					TextLayout layout = lineMeasurer.nextLayout(ChattingView.this.getWidth());
					height += layout.getAscent();
					height += layout.getDescent() + layout.getLeading();
					int newPos = lineMeasurer.getPosition();

					String strTemp = lines[i].substring(oldPos, newPos);
					if (XMPPMessageDecoder.containsImoticons(strTemp)) {
						height += 10;
					}
				}
			}
			return height;
		}
	}

}
