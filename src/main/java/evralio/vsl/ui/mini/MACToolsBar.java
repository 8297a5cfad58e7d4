package evralio.vsl.ui.mini;

import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * The draggable tool bar of the mini windows on macOS: the same menu and mini-mode buttons as
 * MSToolsBar, laid out for the taller Mac bar, whose window controls sit at the left (MACWindowBar
 * at x 10, 105 wide), so the menu button follows them and the mini-mode button sits at the right.
 */
public class MACToolsBar extends MSToolsBar {

    public MACToolsBar(JFrame parent, boolean showMini) {
        super(parent, showMini);
    }

    public void componentResized(ComponentEvent evt) {
        btnMenu.setBounds(120, 4, 32, 18);
        btnMiniMode.setBounds(getWidth() - 42, 4, 32, 18);
    }
}
