/*
 * Draws three 16-pixel icon labels (close, minimize, maximize) on a transparent panel and drives
 * the given JFrame from their clicks. The constructor places the labels and adds one WindowAdapter
 * to the frame. That adapter swaps the icons to an inactive look while the frame is deactivated
 * and re-shows the frame when it is deiconified. mouseClicked minimizes the frame, toggles it
 * between full-rectangle bounds and the bounds saved in oldX..oldH, or hides it to the tray or
 * stops the application. Hovering any label highlights all three.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MACWindowBar extends JPanel implements MouseListener {

    private JFrame frame;

    /**
     * Bounds saved just before maximizing; a restore click puts the frame back to these. They stay
     * zero until the first maximize.
     */
    private int oldX, oldY, oldW, oldH;

    private JLabel btnMin, btnMax, btnClose;

    public MACWindowBar(JFrame frame) {
        // Null layout, so the labels keep the fixed positions below: close at x 0, minimize at 20
        // and maximize at 40, each 16 by 16.
        setLayout(null);
        setOpaque(false);
        this.frame = frame;
        btnMin = new JLabel();
        btnMin.setIcon(UIManager.getIcon("MacMinUnselected"));
        btnMax = new JLabel();
        btnMax.setIcon(UIManager.getIcon("MacMaxUnselected"));
        btnClose = new JLabel();
        btnClose.setIcon(UIManager.getIcon("MacCloseUnselected"));
        btnClose.setBounds(0, 1, 16, 16);
        btnMin.setBounds(20, 1, 16, 16);
        btnMax.setBounds(40, 1, 16, 16);
        add(btnMin);
        add(btnMax);
        add(btnClose);

        // The panel itself listens to all three labels; mouseClicked tells them apart by event
        // source.
        btnMin.addMouseListener(this);
        btnMax.addMouseListener(this);
        btnClose.addMouseListener(this);


        // One adapter is added both as state listener and as window listener, so activation,
        // deactivation and deiconify events all reach it.
        WindowAdapter adp = new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                btnMin.setIcon(UIManager.getIcon("MacMinUnselected"));
                btnMax.setIcon(UIManager.getIcon("MacMaxUnselected"));
                btnClose.setIcon(UIManager.getIcon("MacCloseUnselected"));
            }

            public void windowDeactivated(WindowEvent e) {
                btnMin.setIcon(UIManager.getIcon("MacInactive"));
                btnMax.setIcon(UIManager.getIcon("MacInactive"));
                btnClose.setIcon(UIManager.getIcon("MacInactive"));
            }

            // Acts on the event's source frame, not the field, making it visible, in normal state
            // and in front once it is deiconified.
            public void windowDeiconified(WindowEvent evt) {
                if (evt.getSource() instanceof JFrame) {
                    JFrame frame = (JFrame) evt.getSource();
                    frame.setVisible(true);
                    frame.setState(Frame.NORMAL);
                    frame.toFront();
                    frame.repaint();
                }
            }
        };
        frame.addWindowStateListener(adp);
        frame.addWindowListener(adp);
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == btnMin) {
            frame.setState(Frame.ICONIFIED);
        }
        else if (e.getSource() == btnMax) {
            // A frame that is not resizable is first switched to expanded mode when it is a
            // MiniMainWindow, then made resizable, so maximizing also leaves the compact layout.
            if (!frame.isResizable()) {
                if (frame instanceof MiniMainWindow) {
                    MiniMainWindow mw = (MiniMainWindow) frame;
                    mw.toExpanedMode();
                }
                frame.setResizable(true);
            }
            Rectangle rct = GraphicsTools.getScreenRectangle(getToolkit(), getGraphicsConfiguration());
            // An exact size match with the rectangle means the frame is maximized, so this click
            // restores. The next branch covers the Versions.mac form, which leaves 20 pixels at
            // the top: with a 1440 by 900 rectangle the frame was set to (0, 20, 1440, 880), and
            // 880 equals 900 - 20.
            if (frame.getWidth() == rct.getWidth() && frame.getHeight() == rct.getHeight()) {
                frame.setBounds(oldX, oldY, oldW, oldH);
            }
            else if (frame.getWidth() == rct.getWidth() && frame.getHeight() == rct.getHeight() - 20 && Versions.mac) {
                frame.setBounds(oldX, oldY, oldW, oldH);
            }
            else {
                // Any other size is taken as normal, so it is saved before growing, letting the
                // next click restore it.
                oldX = frame.getX();
                oldY = frame.getY();
                oldW = frame.getWidth();
                oldH = frame.getHeight();
                if (Versions.mac) {
                    frame.setBounds(0, 20, (int) rct.getWidth(), (int) rct.getHeight() - 20);
                }
                else {
                    frame.setBounds(0, 0, (int) rct.getWidth(), (int) rct.getHeight());
                }
            }
        }
        else if (e.getSource() == btnClose) {
            try {
                // While the main window is a visible MiniMainWindow, close hides it into the
                // system tray; otherwise it stops the application. Exceptions are only printed.
                if (
                        Application.getInstance().getMainWindow() instanceof MiniMainWindow
                                &&
                                Application.getInstance().getMainWindow().isVisible()) {
                    ((MiniMainWindow) Application.getInstance().getMainWindow()).addToSystemTray();
                    Application.getInstance().getMainWindow().setVisible(false);
                }
                else {
                    Application.getInstance().stopApp();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Entering any one label highlights all three icons together, and leaving any label restores
     * all of them.
     */
    public void mouseEntered(MouseEvent e) {
        btnMin.setIcon(UIManager.getIcon("MacMinSelected"));
        btnMax.setIcon(UIManager.getIcon("MacMaxSelected"));
        btnClose.setIcon(UIManager.getIcon("MacCloseSelected"));
    }

    public void mouseExited(MouseEvent e) {
        btnMin.setIcon(UIManager.getIcon("MacMinUnselected"));
        btnMax.setIcon(UIManager.getIcon("MacMaxUnselected"));
        btnClose.setIcon(UIManager.getIcon("MacCloseUnselected"));
    }
}
