/*
 * Provides a transparent pair of clickable labels that control how one content panel sits in the
 * main window's docking layout. The pin label toggles the panel between docked and floating.
 * Docking it back puts it in the center of the innermost docking port and disposes its floating
 * frame, while floating it undocks the panel and asks the main window for a floating dialog. The
 * close label removes the panel from the layout or closes its floating frame. Both handlers share
 * the floating flag and refuse to detach a docked panel when the main window holds a single
 * dockable.
 */
package evralio.vsl.ui.mainwindow;

import evralio.vsl.application.Application;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.docking.defaults.DefaultDockingPort;
import org.flexdock.docking.defaults.DockingSplitPane;

public class DockingActionPanel extends JPanel {
    private SFGLabel btnClose;
    private SFGLabel btnFloat;
    /**
     * Tracks whether the panel is believed to be floating. The pin label flips it and setFloating
     * overwrites it, so it must match the real placement for the close label's guard to work.
     */
    private boolean floating = false;
    /**
     * This panel and compName are passed to DockingManager.registerDockable on every click to
     * obtain the panel's Dockable.
     */
    private JPanel contentPanel;
    private String compName;

    public DockingActionPanel(final JPanel contentPanel, final String compName) {

        this.contentPanel = contentPanel;
        this.compName = compName;

        setOpaque(false);

        btnClose = new SFGLabel();
        btnFloat = new SFGLabel();

        btnClose.setCursor(new Cursor(Cursor.HAND_CURSOR));
        btnFloat.setCursor(new Cursor(Cursor.HAND_CURSOR));

        // Uses the look and feel's standard error icon as the close glyph, scaled to 32 pixels;
        // the cast requires the look and feel to supply an ImageIcon for that key.
        btnClose.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("OptionPane.errorIcon"), 32));


        btnFloat.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("PinIcon"), 32));

        // The close label starts hidden, so after construction only the pin label is visible.
        btnClose.setVisible(false);
        
        this.add(btnClose);
        this.add(btnFloat);

        btnClose.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                Dockable dockable;
                // The docking port is null when the panel is not docked, for example while it sits
                // in a floating frame.
                dockable = DockingManager.registerDockable(contentPanel, compName);
                DefaultDockingPort port = (DefaultDockingPort) dockable.getDockingPort();
                MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
                // A docked panel is kept when it is the main window's only dockable, so this label
                // cannot empty the layout; a floating panel passes this check.
                if (!floating && mpw.getDockables().size() == 1) {
                    System.out.println("Last Panel won't be unDocked");
                } else {
                    floating = false;
                    if (port == null) {
                        // Not docked: close the floating frame holding this panel
                        Vector<FloatingFrame> vct = mpw.getDockingFrames();
                        // The loop breaks right after removing the match, because continuing a
                        // for-each over the Vector after remove would throw
                        // ConcurrentModificationException.
                        for (FloatingFrame f : vct) {
                            if (f.getDockable().getComponent() == contentPanel) {
                                f.dispose();
                                mpw.getDockingFrames().remove(f);
                                break;
                            }
                        }
                    } else {
                        port.undock(contentPanel);
                    }
                }
            }

        });

        btnFloat.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The flag flips first, so below it holds the requested state: false means re-dock
                // and true means float.
                floating = !floating;
                Dockable dockable = DockingManager.registerDockable(contentPanel, compName);
                MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
                if (!floating) {
                    // Docks into the innermost port found by getRealDockingPost and falls back to
                    // the main port when that search returns null.
                    DefaultDockingPort mainPort = getRealDockingPost(((MyPortalMainWindow) Application.getInstance().getMainWindow()).getDockingPort());
                    if (mainPort == null) {
                        mainPort = ((MyPortalMainWindow) Application.getInstance().getMainWindow()).getDockingPort();
                    }
                    mainPort.dock(contentPanel, DockingManager.CENTER_REGION);
                    Vector<FloatingFrame> vct = mpw.getDockingFrames();
                    for (FloatingFrame f : vct) {
                        if (f.getDockable().getComponent() == contentPanel) {
                            f.dispose();
                            mpw.getDockingFrames().remove(f);
                            break;
                        }
                    }
                    btnFloat.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("PinIcon"), 32));
                } else {
                    System.out.println("Dockable:" + mpw.getDockables().size());
                    if (mpw.getDockables().size() == 1) {
                        // Undoes the flip so the flag still says docked when floating is refused.
                        floating = false;
                        System.out.println("Last Panel won't be unDocked");
                    }

                    else {								
                        // Undocks the panel first if it is docked, then hands the Dockable to the
                        // main window to show in a floating dialog and switches to the pinned
                        // icon.
                        if (dockable.getDockingPort() != null) dockable.getDockingPort().undock(dockable.getComponent());
                        mpw.showFloatingDlg(dockable);
                        btnFloat.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("PinedIcon"), 32));
                    }
                }
            }
        });
    }


    /**
     * Walks down nested split panes to a leaf docking port. If the port's first child is a
     * DockingSplitPane, it recurses into the first non-null side in the order left, right, top,
     * bottom, casting that side to DefaultDockingPort. A port with no children, or whose first
     * child is not a split pane, is returned as is. Example: a main port holding a split whose
     * left side is port A, where A holds a plain panel, returns A. A split with no sides set
     * yields null.
     */
    public DefaultDockingPort getRealDockingPost(DefaultDockingPort port) {
        if (port.getComponents().length > 0 && port.getComponent(0) instanceof DockingSplitPane) {
            DockingSplitPane sp = (DockingSplitPane) port.getComponent(0);
            if (sp.getLeftComponent() != null) return getRealDockingPost((DefaultDockingPort) sp.getLeftComponent());
            else if (sp.getRightComponent() != null)
                return getRealDockingPost((DefaultDockingPort) sp.getRightComponent());
            else if (sp.getTopComponent() != null) return getRealDockingPost((DefaultDockingPort) sp.getTopComponent());
            else if (sp.getBottomComponent() != null)
                return getRealDockingPost((DefaultDockingPort) sp.getBottomComponent());
        } else if (port instanceof DefaultDockingPort) return port;

        return null;
    }

    /**
     * Syncs the flag and the pin icon with a placement that changed elsewhere; it does not move
     * the panel itself.
     */
    public void setFloating(boolean floating) {
        this.floating = floating;
        if (floating)
            btnFloat.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("PinedIcon"), 32));
        else
            btnFloat.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("PinIcon"), 32));
    }
}
