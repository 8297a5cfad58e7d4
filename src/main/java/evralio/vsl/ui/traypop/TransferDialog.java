/*
 * Modal yes/no prompt about a transfer, centred and kept on top of other windows. actionPerformed
 * records the answer and hides the dialog, which ends the modal wait of the caller's
 * setVisible(true) so getResult can be read. Yes is the default button and takes focus when the
 * window opens, so Enter answers yes.
 */
package evralio.vsl.ui.traypop;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.UIManager;

public class TransferDialog extends JDialog implements ActionListener
{
  private SFGButton btnYes;
  private SFGButton btnNo;
  /**
   * 0 until a button is pressed, 1 for yes, 2 for no; closing the window leaves it at 0.
   */
  int result = 0;

  public TransferDialog()
  {
    super(Application.getInstance().getMainWindow());
    setModal(true);
    // Focus is requested only once the window has opened, when btnYes is showing and can receive
    // it.
    addWindowListener(new WindowAdapter() {
        @Override
        public void windowOpened(WindowEvent event) 
        { 
        	btnYes.requestFocus();
        	btnYes.requestFocusInWindow();
        }
      });
    
    setSize(420, 150);
    GraphicsTools.centerWindow(this);
    JDesktopPane dPane = new JDesktopPane();
    setContentPane(dPane);
    dPane.setOpaque(true);
    setTitle(Controller.getInstance().getDictionary().getPhrase(
        "transfer_directory_title"));

    SFGLabel lblTitle = new SFGLabel(Controller.getInstance().getDictionary()
        .getPhrase("windows_transfer_prompt_message"));
    lblTitle.setBounds(80, 10, 320, 40);
    dPane.add(lblTitle);

    SFGLabel lblIcon = new SFGLabel(
        (ImageIcon) UIManager.get("OptionPane.questionIcon"));
    lblIcon.setBounds(10, 10, 65, 65);
    dPane.add(lblIcon);

    btnYes = new SFGButton(Controller.getInstance().getDictionary().getPhrase(
        "generic_yes"));
    btnNo = new SFGButton(Controller.getInstance().getDictionary().getPhrase(
        "generic_no"));

    btnYes.setBounds(100, 60, 90, 30);
    btnNo.setBounds(200, 60, 90, 30);

    dPane.add(btnYes);
    dPane.add(btnNo);

    btnYes.addActionListener(this);
    btnNo.addActionListener(this);
    getRootPane().setDefaultButton(btnYes);
    setAlwaysOnTop(true);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == btnYes)
    {
      result = 1;
    }
    else
    {
      // Any source other than btnYes counts as no.
      result = 2;
    }
    // Hiding rather than disposing keeps the dialog and its result available to the caller after
    // the modal wait ends.
    setVisible(false);
  }

  public int getResult()
  {
    return result;
  }
}
