/*
 * Shows a borderless, always-on-top 32-pixel square near the top right of the screen with the
 * local user's state icon, kept current by a subscription to the user manager. The window can be
 * dragged through WindowDrager and also handles its own clicks. A left double click shows the main
 * window and hides this one. A right single click opens a popup whose only item stops the
 * application.
 */
package evralio.vsl.ui.mainwindow;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.WindowDrager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A small always-on-top window showing the local user's state icon.
 * Double-clicking it brings the main window back.
 */
public class FloatingWindow extends JDialog implements MouseListener {
   /**
    * Edge length in pixels of both the window and the scaled state icon.
    */
   private final int size = 32;

   public FloatingWindow() {
      setUndecorated(true);
      setSize(size, size);

      int xPos = (int) GraphicsTools.getScreenRectangle(this).getWidth();
      int yPos = 20;

      // Places the window 160 pixels left of the screen's right edge; on a 1920-pixel-wide screen
      // x becomes 1760, with y fixed at 20.
      xPos = xPos - 160;

      setLocation(xPos, yPos);

      // One WindowDrager instance handles both press and motion events for dragging. It is
      // registered before this class's own mouse listener.
      WindowDrager drager = new WindowDrager(this);
      addMouseListener(drager);
      addMouseMotionListener(drager);
      addMouseListener(this);

      final JPanel pnl = new JPanel();

      pnl.setBorder(BorderFactory.createLineBorder(Color.black, 1));
      final SFGLabel lbl = new SFGLabel();
      lbl.setOpaque(false);

      ImageIcon icon = GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser());
      lbl.setIcon(GraphicsTools.ScaleImage(icon, size));
      lbl.setBounds(0, 0, size, size);

      // With no layout manager, the label is positioned only by its bounds, at the top-left corner
      // and at the full window size.
      pnl.setLayout(null);
      pnl.add(lbl);
      setContentPane(pnl);

      setAlwaysOnTop(true);

      // The listener reacts only to the local user: events for other users are ignored. Both
      // presence and device-state changes rebuild the icon from the local user's current state
      // rather than from the event's status values.
      Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {

         public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
            if (user.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
               ImageIcon icon = GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser());
               lbl.setIcon(GraphicsTools.ScaleImage(icon, size));
            }
         }

         public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
            if (user.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
               ImageIcon icon = GraphicsTools.getUserAbsoluteStateImage(Controller.getInstance().getUserManager().getLocalUser());
               lbl.setIcon(GraphicsTools.ScaleImage(icon, size));
            }
         }
      });
   }

   public void mouseClicked(MouseEvent evt) {
      // A double click also delivers an earlier event with count 1, which passes through here
      // without effect unless it comes from the right button.
      if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
         Application.getInstance().getMainWindow().setVisible(true);
         setVisible(false);
      }
      // A right single click opens the menu at the pointer's position inside this window.
      if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
         FloatingMenu menu = new FloatingMenu();
         menu.show(this, evt.getX(), evt.getY());
      }
   }

   public void mouseEntered(MouseEvent evt) {}

   public void mouseExited(MouseEvent evt) {}

   public void mousePressed(MouseEvent evt) {}

   public void mouseReleased(MouseEvent evt) {}

   /**
    * Context menu with a single localized close item that stops the whole application, not just
    * this window.
    */
   private class FloatingMenu extends JPopupMenu {

      FloatingMenu() {
         JMenuItem item = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_close"));
         item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               Application.getInstance().stopApp();
            }
         });
         add(item);
      }
   }
}
