/*
 * Shows an undecorated popup grid of emoticon images, each with its text key underneath. A left
 * click on an image or a key appends that key to the chat panel's input and closes the popup. The
 * popup also closes as soon as it loses focus. The images, keys and grid slots are matched by
 * index with the decoder's filename and key arrays.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.ui.components.SFGLabel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class EmoticonSelectionDialog extends JDialog implements FocusListener, MouseListener {

	private JPanel rootPanel;

	/**
	 * Both arrays match the filename list in size. Entries stay null for any image whose URL could
	 * not be formed.
	 */
	private SFGLabel[] icons = new SFGLabel[XMPPMessageDecoder.filenames.length];
	private SFGLabel[] lbls = new SFGLabel[XMPPMessageDecoder.filenames.length];

	private static final int columnCount = 6;

	private XMPPChatPanelOld chatPanel;

	public EmoticonSelectionDialog(JFrame parent, XMPPChatPanelOld chatPanel) {
		super(parent);
		this.chatPanel = chatPanel;

		setUndecorated(true);

		rootPanel = new JPanel();
		rootPanel.setLayout(null);
		rootPanel.setOpaque(true);
		rootPanel.setBackground(Color.white);
		rootPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		// The decoder's key array needs an entry at every index of the filename array, because
		// keys[i] is read for each image.
		for (int i = 0; i < XMPPMessageDecoder.filenames.length; i++) {
			try {
				URL url = new URL(XMPPMessageDecoder.basePath + "/" + XMPPMessageDecoder.filenames[i]);
				ImageIcon icon = new ImageIcon(url);
				icons[i] = new SFGLabel(icon);
				int row = i / columnCount;
				int column = i % columnCount;
				// Cells sit 30 pixels apart across and 40 pixels apart down. For i = 7, row 1 and
				// column 1 put the icon at (40, 50), and its label at (45, 82).
				icons[i].setBounds(10 + column * 30, 10 + row * 40, 20, 20);
				icons[i].setCursor(new Cursor(Cursor.HAND_CURSOR));
				lbls[i] = new SFGLabel();
				lbls[i].setFont(UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.PLAIN));
				lbls[i].setText(XMPPMessageDecoder.keys[i]);
				lbls[i].setBounds(15 + column * 30, 32 + row * 40, 20, 10);
				icons[i].addMouseListener(this);
				lbls[i].addMouseListener(this);
				rootPanel.add(icons[i]);
				rootPanel.add(lbls[i]);
			} catch (MalformedURLException e) {
				// A malformed URL only skips that emoticon, and its slot in the grid stays empty.
				e.printStackTrace();
			}
		}

		setSize(200, 180);
		setContentPane(rootPanel);
		addFocusListener(this);
	}

	@Override
	public void focusGained(FocusEvent evt) {
	}

	@Override
	public void focusLost(FocusEvent evt) {
		dispose();
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// Both the image and its label map back to the same index, so clicking either inserts the
		// same key.
		for (int i = 0; i < icons.length; i++) {
			if (evt.getSource() == icons[i] || evt.getSource() == lbls[i]) {
				chatPanel.appendChatText(XMPPMessageDecoder.keys[i]);
				dispose();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent evt) { }

	@Override
	public void mouseExited(MouseEvent evt) { }

	@Override
	public void mousePressed(MouseEvent evt) { }

	@Override
	public void mouseReleased(MouseEvent evt) { }
}
