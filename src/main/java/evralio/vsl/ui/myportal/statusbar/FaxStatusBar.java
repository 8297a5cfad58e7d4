/*
 * Provides a toolbar of five icon buttons that act on the currently selected fax entries: move,
 * view, forward, save and report. setTarget stores the selection and enables the buttons that fit
 * its size. setPos lays out the buttons and three separator strips at fixed positions whenever the
 * panel is shown or resized, and mouseClicked dispatches a click to the matching action. View,
 * forward and save use only the first entry of the selection, while move hands over the whole
 * array.
 */
package evralio.vsl.ui.myportal.statusbar;

import com.evralio.lookandfeel.controls.ImageButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.myportal.directories.contact.ContactNumberSelectDialog;
import evralio.vsl.ui.myportal.directories.contact.SelectedContactModel;
import evralio.vsl.ui.myportal.fax.ComponentFax;
import evralio.vsl.ui.myportal.fax.FaxMenu;
import evralio.vsl.ui.myportal.fax.FaxSender;
import evralio.vsl.ui.myportal.fax.FaxViewer;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FaxStatusBar extends JPanel
    implements ComponentListener, MouseListener {

  private ImageButton lblMove;
  private ImageButton lblView;
  private ImageButton lblForward;
  private ImageButton lblSave;
  private ImageButton lblReport;
  private JLabel lblSep1;
  private JLabel lblSep2;
  private JLabel lblSep3;
  /**
   * Holds the five buttons and three separators in one array so the constructor, setPos and
   * setTarget can loop over them; ImageButton fits in this JLabel array, so it is a JLabel
   * subtype.
   */
  private JLabel[] arrAllButtons;
  private static final int ICON_SIZE = 16;
  private static final int ICON_PADDING = 10;
  private FaxEntry[] objTarget;
  /**
   * Time of the last accepted click, used to drop clicks arriving less than 1000 ms later.
   */
  private Date dtLastClick;
  /**
   * User id handed to the fax viewer and to the save routine.
   */
  private int userID;

  public FaxStatusBar(int userID) {
    this.userID = userID;
	lblMove = new ImageButton(GraphicsTools.ScaleImage( (ImageIcon) UIManager.getIcon("Skin.StatusBarMove"),ICON_SIZE));
	lblView = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.
        getIcon("Skin.NewTraypopFaxButton32"), ICON_SIZE));
    lblForward = new ImageButton(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconDirectionIn"),
                            ICON_SIZE));
    lblSave = new ImageButton(GraphicsTools.ScaleImage( (ImageIcon)UIManager.getIcon("Skin.NewTraypopSave"),
                            ICON_SIZE));
    lblReport = new ImageButton(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.StatusBarReport"), ICON_SIZE));

    lblSep1 = new JLabel();
    lblSep2 = new JLabel();
    lblSep3 = new JLabel();
    lblSep1.setBackground(Color.GRAY);
    lblSep2.setBackground(Color.GRAY);
    lblSep3.setBackground(Color.GRAY);
    lblSep1.setOpaque(true);
    lblSep2.setOpaque(true);
    lblSep3.setOpaque(true);

    this.addComponentListener(this);
    this.setLayout(null);

    arrAllButtons = new JLabel[] {lblMove, lblView, lblForward, lblReport, lblSave,
    		lblSep1, lblSep2, lblSep3};

    // Only the ImageButtons get the mouse listener and start disabled, and they stay disabled
    // until setTarget enables them.
    for (int i = 0; i < arrAllButtons.length; i++) {
      this.add(arrAllButtons[i]);
      if (arrAllButtons[i] instanceof ImageButton){
    	  arrAllButtons[i].addMouseListener(this);
    	  arrAllButtons[i].setEnabled(false);
      }
    }
  }

  private void setPos() {
    // Centres the 22 px buttons vertically: a panel 30 px tall gives y = 4.
    int y = (getHeight() - 22) / 2;

    for (int i = 0; i < arrAllButtons.length; i++) {
      arrAllButtons[i].setVisible(true);
    }

    // Buttons sit on a 36 px pitch starting at x 10, and each separator is a 1 px grey strip in
    // the gap between two buttons, e.g. x 36 between Move (10 to 32) and View (46 to 68).
    lblMove.setBounds(10, y, 22, 22);
    lblView.setBounds(46, y, 22, 22);
    lblForward.setBounds(82, y, 22, 22);
    lblSave.setBounds(118, y, 22, 22);
    lblReport.setBounds(154, y, 22, 22);

    lblSep1.setBounds(36, 3, 1, ICON_SIZE + 8);
    lblSep2.setBounds(72, 3, 1, ICON_SIZE + 8);
    lblSep3.setBounds(144, 3, 1, ICON_SIZE + 8);
  }

  public void componentHidden(ComponentEvent e) {

  }

  public void componentMoved(ComponentEvent e) {

  }

  public void componentResized(ComponentEvent e) {
    setPos();
  }

  public void componentShown(ComponentEvent e) {
    setPos();
  }

  public void mouseClicked(MouseEvent evt) {
	    Date now = new Date();
	    // ignore clicks that follow the previous one within a second
	    if (dtLastClick != null && now.getTime() - dtLastClick.getTime() < 1000) {
	      return;
	    }
	    // A click with no selection is ignored without updating the click time.
	    if (objTarget == null) {
	      return;
	    }
	    dtLastClick = now;
	    // The click time is recorded before this enabled check, so a click on a disabled button
	    // still blocks clicks for the next second.
	    if (evt.getSource() != null && evt.getSource() instanceof JLabel) {
	      JLabel lbl = (JLabel)evt.getSource();
	      if (!lbl.isEnabled()) {
	        return;
	      }
	    }
	    if (evt.getSource() != null && evt.getSource() == lblMove) {
	      if (objTarget == null || objTarget.length == 0) {
	        return;
	      }
	      FaxMoveMenu menu = new FaxMoveMenu(objTarget);
	      // Opens the move menu at the button's bottom-right corner, relative to this panel.
	      menu.show(this, lblMove.getX() + lblMove.getWidth(), lblMove.getY() + lblMove.getHeight());
	    }
	    else if (evt.getSource() != null && evt.getSource() == lblView) {
	      // View opens only the first entry's fax, in inbound mode.
	      FaxViewer viwer = new FaxViewer(objTarget[0].getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND, userID);
	      viwer.viewFax();
	    }

	    else if (evt.getSource() != null && evt.getSource() == lblForward) {
	      ContactNumberSelectDialog dlg = new ContactNumberSelectDialog(Application.
	          getInstance().getMainWindow());
	      dlg.setVisible(true);
	      SelectedContactModel model = dlg.getSelectedContacts();
	      // Forwards only when at least one contact was picked; send errors are logged and shown
	      // to the user, not rethrown.
	      if (model.getContacts().size() > 0) {
	        FaxSender sender = new FaxSender(objTarget[0],
	                                         model.getContacts(),
	                                         model.getDataVector());
	        try {
	          sender.send();
	        }
	        catch (Exception ex) {
	          ex.printStackTrace();
	          Controller.getInstance().getLogger().LogException(ex);
	          JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.getMessage(),
	              Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
	        }
	      }
	    }
	    else if (evt.getSource() != null && evt.getSource() == lblSave) {
	      try {
	    	  // Saves the first entry; the configuration parameter fax_format_pdf equal to "1"
	    	  // passes true, any other value passes false, and failures are only logged.
	    	  FaxMenu.saveTIFF(userID, objTarget[0],
	            Controller.getInstance().getDatabase().getConfigurationParameter(
	            "fax_format_pdf").equals("1"));
	      }
	      catch (Exception ex) {
	        Controller.getInstance().getLogger().LogException(ex);
	      }
	    }
	    else if (evt.getSource() != null && evt.getSource() == lblReport) {
	      // Opens a report by a fixed report name without reading the selection, so once enabled,
	      // Report works even with an empty array.
	      ComponentFax.showReport(
	          "fax_journal_received_faxes_(by_user)%5B7%5D");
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

  /**
   * null disables everything, one entry enables all buttons, several entries enable only Move and
   * Report. An empty array disables View, Forward and Save and leaves Move and Report as they were.
   */
  public void setTarget(FaxEntry[] target) {
    // The selection is stored before the button states change, so mouseClicked uses it even when
    // it is an empty array.
    objTarget = target;
    if (target == null) {
      for (int i = 0; i < arrAllButtons.length; i++) {
        arrAllButtons[i].setEnabled(false);
      }
    }
    else {
      if (objTarget.length == 1) {
        lblMove.setEnabled(true);
        lblView.setEnabled(true);
        lblForward.setEnabled(true);
        lblSave.setEnabled(true);
        lblReport.setEnabled(true);
      }
      else if (objTarget.length > 1) {
        lblMove.setEnabled(true);
        lblView.setEnabled(false);
        lblForward.setEnabled(false);
        lblSave.setEnabled(false);
        lblReport.setEnabled(true);
      }
      else {
        lblView.setEnabled(false);
        lblForward.setEnabled(false);
        lblSave.setEnabled(false);
      }
    }
  }
}
