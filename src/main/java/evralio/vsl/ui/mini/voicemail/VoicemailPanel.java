/*
 * Switches between a voicemail list view and a forward view inside one panel, keeping only one
 * visible. showForward passes the chosen entry to the forward view first. setBounds gives both
 * views the full panel area, so whichever is shown fills it.
 */
package evralio.vsl.ui.mini.voicemail;

import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class VoicemailPanel extends JPanel {
  private VoicemailListPanel vmListPanel;
  private VoicemailForwardPanel vmForwardPanel;


  public VoicemailPanel() {
    setOpaque(false);
    setLayout(new BorderLayout());

    vmListPanel = new VoicemailListPanel();
    vmForwardPanel = new VoicemailForwardPanel();

    vmListPanel.setVisible(false);
    vmForwardPanel.setVisible(false);

    add(vmListPanel);
    add(vmForwardPanel);

    // The list is the first view shown.
    showList();
  }

  public void showList() {
    vmListPanel.setVisible(true);
    vmForwardPanel.setVisible(false);
  }

  public void showForward(VoiceMailEntry entry) {
    vmListPanel.setVisible(false);
    vmForwardPanel.setEntry(entry);
    vmForwardPanel.setEnabled(true);
    vmForwardPanel.setVisible(true);
  }

  @Override
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    vmListPanel.setBounds(0,0,w,h);
    vmForwardPanel.setBounds(0,0,w,h);
  }

}
