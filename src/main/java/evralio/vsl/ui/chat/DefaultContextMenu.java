/*
 * A right-click popup offering cut, copy and paste for text components. addTo hooks mouse press
 * and release. A right-button event goes to processClick, which stores the clicked component in
 * textComponent, enables only the items that apply, and shows the menu if any item is enabled. The
 * item actions act on that stored component, so a menu attached to several components always
 * targets the last one right-clicked.
 */
package evralio.vsl.ui.chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

public class DefaultContextMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;
    /**
     * Read only to decide whether Paste is offered; the transfer itself is done by the component's
     * cut, copy and paste.
     */
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private JMenuItem cut;
    private JMenuItem copy;
    private JMenuItem paste;
    private JTextComponent textComponent;

    public DefaultContextMenu() {
        
    	addPopupMenuItems();
		setPreferredSize(new Dimension(130, 80));
		setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

    } // e-o-constructor
    
    /**
     * Pads a label with trailing spaces to at least 20 characters; longer labels pass unchanged.
     */
    private String formatText(String text) {
		
    	if(text.length() == 0)
			text = "";
		
		while(text.length() < 20)
			text += " ";
		
		return text;
	} // e-o-formatText
    
	private void addPopupMenuItems() {
        
		// All three items start disabled and get their real state in processClick before each
		// show. Accelerators use the platform's menu shortcut modifier.
		cut = new JMenuItem( formatText(ChatUtils.getPhrase("editing_cut", "Cut")) ) ;
        cut.setEnabled(false);

        cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        cut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // textComponent is set only by processClick, so every action assumes the menu was
                // opened by a right-click first.
                textComponent.cut();
            }

        });
        
        add(cut);
        
        copy = new JMenuItem( formatText(ChatUtils.getPhrase("generic_copy", "Copy")) );
        copy.setEnabled(false);

        copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                textComponent.copy();
            }

        });
        
        add(copy);

        paste = new JMenuItem( formatText(ChatUtils.getPhrase("editing_paste", "Paste")) );
        paste.setEnabled(false);

        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        paste.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                textComponent.paste();
            }

        });
        add(paste);
    }

    public void addTo(JTextComponent textComponent) {

        // Press and release both route here, so each right-button event re-runs processClick and
        // shows the menu at the pointer.
        textComponent.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
                handleContextMenu(event);
            }

			public void mouseReleased(MouseEvent event) {
                handleContextMenu(event);
            }

        });
    } // e-o-addTo

	private void handleContextMenu(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON3) {
            processClick(event);
        }
    } // e-o-handleContextMenu

	private void processClick(MouseEvent event) {
        // The cast holds because addTo registers this listener only on text components.
        textComponent = (JTextComponent) event.getSource();
        textComponent.requestFocus();
        boolean enableCut = false;
        boolean enableCopy = false;
        boolean enablePaste = false;

        String selectedText = textComponent.getSelectedText();
        if (selectedText != null && selectedText.length() > 0) {
            enableCopy = true;
            // Cut and Paste are offered only on a JTextField or its subclasses; any other text
            // component gets Copy at most. For example, a right-click on a read-only pane with a
            // selection shows only Copy, and with no selection shows no menu.
            if (event.getSource() instanceof JTextField) {
                enableCut = true;
            }
        }

        // Paste also needs text on the clipboard and an enabled field.
        if ((clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) && (textComponent.isEnabled()) && (event.getSource() instanceof JTextField)) {
            enablePaste = true;
        }

        cut.setEnabled(enableCut);
        copy.setEnabled(enableCopy);
        paste.setEnabled(enablePaste);

        if (enableCut || enableCopy || enablePaste) {
            this.show(textComponent, event.getX(), event.getY());
        }
    }

    /**
     * Builds a separate menu for each component; the mouse listener added by addTo holds the only
     * reference to it.
     */
    public static void addDefaultContextMenu(JTextComponent textComponent) {
        DefaultContextMenu contextMenu = new DefaultContextMenu();
        contextMenu.addTo(textComponent);
    }

}
