/*
 * Small dialog, parented to the application's main window, asking whether a call is internal or
 * external. Pressing either of its two buttons sets the answer and disposes the dialog, after
 * which isInternal reports it. It is not made modal here.
 */
package evralio.vsl.ui.traypop;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;

public class CallConfirmDlg extends JDialog implements ActionListener
{
  private SFGButton btnInternal;
  private SFGButton btnExternal;
  /**
   * Stays false unless the internal button was pressed, so closing the dialog any other way reads
   * as external.
   */
  private boolean isInternal = false;

  public CallConfirmDlg()
  {
    super(Application.getInstance().getMainWindow());

    // The content pane is a desktop pane given a null layout below, so every child is placed by
    // the absolute setBounds calls.
    JDesktopPane dsp = new JDesktopPane();
    dsp.setOpaque(true);
    setContentPane(dsp);

    setSize(300, 130);
    GraphicsTools.centerWindow(this);
    setTitle(Controller.getInstance().getDictionary().getPhrase(
        "call_confirm_title"));

    // Wrapping the phrase in html lets the label break it over several lines within its 250 by 40
    // box.
    SFGLabel lblText = new SFGLabel("<html>"
        + Controller.getInstance().getDictionary().getPhrase(
            "call_confirm_text") + "</html>");
    btnInternal = new SFGButton(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_internal"));
    btnExternal = new SFGButton(Controller.getInstance().getDictionary()
        .getPhrase("calls_journal_tabs_external"));
    lblText.setBounds(10, 10, 250, 40);
    btnInternal.setBounds(50, 60, 90, 30);
    btnExternal.setBounds(150, 60, 90, 30);

    btnInternal.addActionListener(this);
    btnExternal.addActionListener(this);

    dsp.setLayout(null);
    dsp.add(lblText);
    dsp.add(btnInternal);
    dsp.add(btnExternal);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == btnInternal)
    {
      isInternal = true;
    }
    else if (e.getSource() == btnExternal)
    {
      isInternal = false;
    }
    dispose();
  }

  public boolean isInternal()
  {
    return isInternal;
  }
}
