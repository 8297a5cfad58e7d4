/*
 * Transparent toolbar strip that drags its parent frame and holds a menu button and an optional
 * mini-mode button. Both buttons are WindowControlButtons sharing the same border colors and shade
 * factors. The panel handles their actions itself, either showing a popup set through setMainMenu
 * or hiding the main window into the tray. Button positions are recomputed whenever the panel is
 * resized.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;
import evralio.vsl.ui.components.glossybutton.GlossyButton;
import evralio.vsl.ui.tools.WindowDrager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MSToolsBar extends JPanel implements ActionListener, ComponentListener {

    protected GlossyButton btnMenu, btnMiniMode;

    private JPopupMenu menuMain;

    public MSToolsBar(JFrame parent, boolean showMini) {
        setLayout(null);
        setOpaque(false);
        // The same WindowDrager gets press and motion events, so dragging on empty areas of the
        // bar moves the parent frame.
        WindowDrager dragger = new WindowDrager(parent);
        addMouseListener(dragger);
        addMouseMotionListener(dragger);
        final Color borderColor = new Color(180, 180, 180);
        final Color lightBorderColor = new Color(120, 120, 120);
        final double light = 0.2;
        final double dark = 0.1;
        final double sDark = 0.2;
        btnMenu = new WindowControlButton(WindowControlButton.TYPE_MENU);
        btnMenu.setBorderColor(borderColor);
        btnMenu.setLightBorderColor(lightBorderColor);
        btnMenu.setLightFact(light);
        btnMenu.setDarkerFact(dark);
        btnMenu.setSuperDarkFact(sDark);
        btnMenu.addActionListener(this);
        btnMiniMode = new WindowControlButton(WindowControlButton.TYPE_MINI);
        btnMiniMode.setBorderColor(borderColor);
        btnMiniMode.setLightBorderColor(lightBorderColor);
        btnMiniMode.setLightFact(light);
        btnMiniMode.setDarkerFact(dark);
        btnMiniMode.setSuperDarkFact(sDark);
        btnMiniMode.addActionListener(this);
        add(btnMenu);
        // The mini button is always created and positioned, but it is added to the panel only when
        // showMini is true.
        if (showMini) {
            add(btnMiniMode);
        }
        addComponentListener(this);
    }

    public void setMenuVisibile(boolean val) {
        btnMenu.setVisible(val);
        updateUI();
    }

    public void setMainMenu(JPopupMenu menu) {
        menuMain = menu;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnMenu) {
            // Nothing happens until setMainMenu supplies a menu, which then opens just below the
            // button.
            if (menuMain != null) {
                menuMain.show(this, btnMenu.getX(), btnMenu.getY() + btnMenu.getHeight());
            }
        }
        else if (evt.getSource() == btnMiniMode) {
            // Casts the main window to MiniMainWindow; any exception, such as a failed cast, is
            // printed and the window is not hidden.
            try {
                ((MiniMainWindow) Application.getInstance().getMainWindow()).addToSystemTray();
                Application.getInstance().getMainWindow().setVisible(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * The menu button sits at a fixed x of 30, while the mini button stays 150 pixels from the
     * right edge, so a 600-pixel-wide bar puts it at x 450.
     */
    public void componentResized(ComponentEvent evt) {
        btnMenu.setBounds(30, 1, 32, 18);
        btnMiniMode.setBounds(getWidth() - 150, 2, 32, 18);
    }

    public void componentShown(ComponentEvent evt) {
    }
}
