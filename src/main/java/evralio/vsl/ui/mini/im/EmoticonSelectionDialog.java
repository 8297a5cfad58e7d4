/*
 * Shows an undecorated popup grid of emoticons, each an image from XMPPMessageDecoder.filenames
 * with its key text beneath, and closes when focus leaves it. A left click on an image or its key
 * appends that key to the owning ChatPanel's input and closes the popup. The icons and lbls arrays
 * are parallel to filenames and keys, so index i names the same emoticon in all four.
 */
package evralio.vsl.ui.mini.im;

import evralio.vsl.ui.components.SFGLabel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
     * Sized from filenames; keys is read at the same indices, so it must be at least as long.
     */
    private SFGLabel[] icons = new SFGLabel[XMPPMessageDecoder.filenames.length];
    private SFGLabel[] lbls = new SFGLabel[XMPPMessageDecoder.filenames.length];
    private final static int columnCount = 6;

    private ChatPanel chatPanel;

    public EmoticonSelectionDialog(JFrame parent, ChatPanel chatPanel) {
        super(parent);
        this.chatPanel = chatPanel;
        setUndecorated(true);
        rootPanel = new JPanel();
        rootPanel.setLayout(null);
        rootPanel.setOpaque(true);
        rootPanel.setBackground(UIManager.getColor("OptionPane.messageForeground"));
        rootPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

        for (int i = 0; i < XMPPMessageDecoder.filenames.length; i++) {
            try {
                URL url = XMPPMessageDecoder.class.getResource("/evralio/vsl/resources/emoticons/" + XMPPMessageDecoder.filenames[i]);
                ImageIcon icon = new ImageIcon(url);
                icons[i] = new SFGLabel(icon);

                // Six per row, 30 pixels apart across and 40 down: index 7 gives row 1, column 1,
                // so the icon sits at (40, 50) and its label at (45, 72).
                int row = i / columnCount;
                int column = i % columnCount;
                icons[i].setBounds(10 + column * 30, 10 + row * 40, 20, 20);
                icons[i].setCursor(new Cursor(Cursor.HAND_CURSOR));
                lbls[i] = new SFGLabel();
                Font font = UIManager.getFont("Label.font");
                lbls[i].setFont(font.deriveFont((float) 12).deriveFont(Font.PLAIN));
                lbls[i].setText(XMPPMessageDecoder.keys[i]);
                lbls[i].setBounds(15 + column * 30, 32 + row * 40, 20, 10);
                icons[i].addMouseListener(this);
                lbls[i].addMouseListener(this);
                rootPanel.add(icons[i]);
                rootPanel.add(lbls[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set before the dialog is shown because ChatPanel reads this size to keep the popup on
        // screen.
        setSize(200, 180);
        setContentPane(rootPanel);
        addFocusListener(this);
    }

    public void focusGained(FocusEvent evt) {
    }

    /**
     * Losing focus, such as by clicking elsewhere, disposes the popup.
     */
    public void focusLost(FocusEvent evt) {
        dispose();
    }

    public void mouseClicked(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON1) {
            for (int i = 0; i < icons.length; i++) {
                // The click may land on the image or on the key text; either maps back to index i.
                if (evt.getSource() == icons[i] || evt.getSource() == lbls[i]) {
                    chatPanel.appendChatText(XMPPMessageDecoder.keys[i]);
                    dispose();
                }
            }
        }
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

}
