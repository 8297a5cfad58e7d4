/*
 * Minimize, maximize and close buttons drawn as WindowControlButtons that control the given
 * JFrame. The maximize button's type shows whether the frame fills the rectangle from
 * GraphicsTools. actionPerformed minimizes the frame, toggles it between full-rectangle bounds and
 * the saved oldX..oldH bounds while switching the button between TYPE_MAX and TYPE_MAXED, or stops
 * the application. A component listener on the frame also sets TYPE_MAXED when a resize makes the
 * frame match the rectangle, and a window listener re-shows the frame after deiconify.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MSWindowBar extends JPanel implements ActionListener {

    private JFrame frame;

    private int oldX, oldY, oldW, oldH;

    private WindowControlButton btnMin, btnMax, btnClose;

    public MSWindowBar(JFrame frame) {
        setLayout(null);
        setOpaque(false);
        this.frame = frame;
        btnMin = new WindowControlButton(WindowControlButton.TYPE_MIN);
        btnMax = new WindowControlButton(WindowControlButton.TYPE_MAX);
        btnClose = new WindowControlButton(WindowControlButton.TYPE_CLOSE);
        // Null layout with fixed positions: minimize and maximize are 30 wide at x 0 and 30, and
        // close is 40 wide at x 60, giving a 100-pixel strip.
        btnMin.setBounds(0, 1, 30, 18);
        btnMax.setBounds(30, 1, 30, 18);
        btnClose.setBounds(60, 1, 40, 18);
        add(btnMin);
        add(btnMax);
        add(btnClose);
        btnMin.addActionListener(this);
        btnMax.addActionListener(this);
        btnClose.addActionListener(this);
        ComponentAdapter compAdp = new ComponentAdapter() {
            // Sets TYPE_MAXED only on an exact width and height match and never sets TYPE_MAX, so
            // switching back happens only through the maximize click.
            public void componentResized(ComponentEvent evt) {
                Rectangle rct = GraphicsTools.getScreenRectangle(getToolkit(), getGraphicsConfiguration());
                if (MSWindowBar.this.frame.getWidth() == rct.getWidth() && MSWindowBar.this.frame.getHeight() == rct.getHeight()) {
                    btnMax.setType(WindowControlButton.TYPE_MAXED);
                }
            }
        };
        WindowAdapter adp = new WindowAdapter() {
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
        // Both registrations use the same adapter; only windowDeiconified is overridden, bringing
        // the source frame to normal state and to the front.
        frame.addWindowStateListener(adp);
        frame.addWindowListener(adp);
        frame.addComponentListener(compAdp);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnMin) {
            frame.setState(Frame.ICONIFIED);
        }
        else if (evt.getSource() == btnMax) {
            // A non-resizable MiniMainWindow is switched to expanded mode and made resizable
            // before the size toggle runs.
            if (!frame.isResizable()) {
                if (frame instanceof MiniMainWindow) {
                    MiniMainWindow mw = (MiniMainWindow) frame;
                    mw.toExpanedMode();
                }
                frame.setResizable(true);
            }
            Rectangle rct = GraphicsTools.getScreenRectangle(getToolkit(), getGraphicsConfiguration());
            // Full-rectangle size, or on Versions.mac that size less 20 pixels of height, counts
            // as maximized, so the saved bounds are restored and the button shows TYPE_MAX.
            if (frame.getWidth() == rct.getWidth() && frame.getHeight() == rct.getHeight()) {
                frame.setBounds(oldX, oldY, oldW, oldH);
                btnMax.setType(WindowControlButton.TYPE_MAX);
            }
            else if (frame.getWidth() == rct.getWidth() && frame.getHeight() == rct.getHeight() - 20 && Versions.mac) {
                frame.setBounds(oldX, oldY, oldW, oldH);
                btnMax.setType(WindowControlButton.TYPE_MAX);
            }
            else {
                // Saves the current bounds, then fills the rectangle. On Versions.mac the frame
                // starts at y 20 and is 20 pixels shorter, so 1920 by 1080 becomes (0, 20, 1920,
                // 1060).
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
                btnMax.setType(WindowControlButton.TYPE_MAXED);
            }
        }
        else if (evt.getSource() == btnClose) {
            // Unlike the tray handling in MACWindowBar, close here always stops the application.
            Application.getInstance().stopApp();
        }
    }
}
