/*
 * Shows an undecorated splash dialog with the splash image above a progress bar that runs in
 * indeterminate mode, centred on screen. The background colour depends on
 * Controller.systemBranding.
 */
package evralio.vsl.ui.login;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class SplashWindow extends JDialog {
  private JProgressBar _progress = null;
  private SFGLabel _lblStatus = null;

  public SplashWindow() {
    setUndecorated(true);
    getContentPane().setLayout(new BorderLayout());

    setSize(new Dimension(348, 222));

    _lblStatus = new SFGLabel();
    _lblStatus.setHorizontalAlignment(SwingConstants.CENTER);

    _progress = new JProgressBar();
    // In indeterminate mode the bar animates without a value; the 0 to 100 range only applies if
    // the mode is switched off.
    _progress.setIndeterminate(true);
    _progress.setMinimum(0);
    _progress.setMaximum(100);

    // A branding value of 0 gives the dark background; any other value gives the light one.
    if (Controller.systemBranding == 0) {
      getContentPane().setBackground(new Color(42, 49, 54));
    } else {
      getContentPane().setBackground(new Color(212, 210, 250));
    }
    getContentPane().add(_progress, BorderLayout.SOUTH);
    getContentPane().add(new SFGLabel(GraphicsTools.getSplashImage()));

    GraphicsTools.centerWindow(this);
  }

  /**
   * Logs each show or hide before passing it on to the dialog.
   */
  public void setVisible(boolean vis) {
    Controller.getInstance().getLogger().LogDebug(this.getClass(),
      "setVisible",
      "setVisible :" + vis);
    super.setVisible(vis);
  }
}
