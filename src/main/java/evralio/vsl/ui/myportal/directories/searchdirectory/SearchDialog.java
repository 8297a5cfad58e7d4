/*
 * Modal dialog wrapping a ComponentSearchDirectory in simple mode so the user can pick one
 * contact. A left-button double-click on a result row, or the panel's OK button, stores that row
 * in selectedItem, hides the hover tip and disposes the dialog. Afterwards getSelectedItem returns
 * the row, or null if the dialog was closed without a pick. The JDialog constructor passes its
 * xmppOnly flag to the panel, shows and wires the OK button, and registers the listener that
 * focuses the search field when the dialog is shown. The JFrame constructor always builds the
 * panel with xmppOnly false and neither wires OK nor registers that listener.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class SearchDialog extends JDialog implements MouseListener, ComponentListener, ActionListener {

  private ComponentSearchDirectory searchPanel;
  private ContactItem selectedItem = null;
  /**
   * Passed to the search panel's constructor; only the JDialog constructor can set it to true.
   */
  private boolean         xmppOnly            = false;

  public SearchDialog(JDialog parent, boolean xmppOnly) {
    super(parent);
    this.xmppOnly = xmppOnly;

    JDesktopPane rootPane = new JDesktopPane();
    rootPane.setOpaque(true);
    this.setContentPane(rootPane);

    this.setSize(1000, 750);
    GraphicsTools.centerWindow(this);

    this.setModal(true);

    this.setTitle(Controller.getInstance().getDictionary().getPhrase("components_directories_searching"));
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    rootPane.setLayout(null);

    SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary()
        .getPhrase("components_directories_searching"));
    lblTitle.setFont(new Font(lblTitle.getFont().getFamily(), Font.BOLD, 14));
    lblTitle.setBounds(10, 0, 300, 20);

    rootPane.add(lblTitle);

    searchPanel = new ComponentSearchDirectory(xmppOnly);
    // The panel starts 20 pixels down in this 1000x750 window; the JFrame variant uses 40 pixels
    // and an 800-pixel height to leave room for its taller title.
    searchPanel.setBounds(10, 20, 990, 690);

    searchPanel.setOptions(ComponentSearchDirectory.HIDE_OPTION);
    searchPanel.setMode(ComponentSearchDirectory.MODE_SIMPLE);

    searchPanel.getResultTable().addMouseListener(this);

    searchPanel.getButtonPanel().getOkButton().setVisible(true);
    searchPanel.getButtonPanel().getOkButton().addActionListener(this);

    rootPane.add(searchPanel);

    // Needed so that componentShown puts focus in the search field once the dialog appears.
    addComponentListener(this);
  }
  
  public SearchDialog(JFrame parent) {
    super(parent);

    JDesktopPane rootPane = new JDesktopPane();
    rootPane.setOpaque(true);
    this.setContentPane(rootPane);

    this.setSize(1000, 800);
    GraphicsTools.centerWindow(this);

    this.setModal(true);

    this.setTitle(Controller.getInstance().getDictionary().getPhrase("components_directories_searching"));
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    rootPane.setLayout(null);

    SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary()
        .getPhrase("components_directories_searching"));
    lblTitle.setFont(new Font(lblTitle.getFont().getFamily(), Font.BOLD, 14));
    lblTitle.setBounds(10, 10, 300, 30);

    rootPane.add(lblTitle);

    searchPanel = new ComponentSearchDirectory(xmppOnly);
    searchPanel.setBounds(10, 40, 990, 690);

    searchPanel.setOptions(ComponentSearchDirectory.HIDE_OPTION);
    searchPanel.setMode(ComponentSearchDirectory.MODE_SIMPLE);
    
    searchPanel.getResultTable().addMouseListener(this);

    rootPane.add(searchPanel);
  }

  public ContactItem getSelectedItem() {
    return this.selectedItem;
  }

  public void mouseClicked(MouseEvent e) {
    // Only a left-button double-click picks a contact; other clicks are ignored here.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      int index = searchPanel.getResultTable().getSelectedRow();
      selectedItem = (ContactItem) (Object) searchPanel.getSearchResultModel().getDataVector().get(index);

      searchPanel.hideTip();

      this.dispose();
    }

  }

  public ComponentSearchDirectory getSearchComp() {
    return searchPanel;
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentResized(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
    searchPanel.focusTextBox();
  }

  /**
   * Bound only to the panel's OK button. With no selected row it does nothing and the dialog stays
   * open.
   */
  public void actionPerformed(ActionEvent evt) {
    int index = searchPanel.getResultTable().getSelectedRow();
    if (index >= 0) {
      selectedItem = (ContactItem) (Object) searchPanel.getSearchResultModel().getDataVector().get(index);

      searchPanel.hideTip();

      this.dispose();
    }
  }
}
