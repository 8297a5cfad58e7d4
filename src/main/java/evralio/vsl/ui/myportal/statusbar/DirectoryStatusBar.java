/*
 * Shows a one-row status strip with the version, a connection caption, a settable status text and
 * a clock. The constructor builds the labels and registers the panel for its own resize events and
 * with the controller's timer. componentResized places every label by hand because the layout
 * manager is null, and each timer tick rewrites the clock text from the dictionary's date and time
 * patterns.
 */
package evralio.vsl.ui.myportal.statusbar;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class DirectoryStatusBar extends JPanel
    implements ComponentListener, ITimmerListener {
  private SFGLabel lblStatus;
  private SFGLabel lblValStatus;
  private SFGLabel lblVersion;
  private SFGLabel lblTime;

  public DirectoryStatusBar() {
    // The clock pattern is the dictionary's short-date phrase and time phrase joined by a space,
    // and the first value is shown at once so the label is not blank before the first tick.
    SimpleDateFormat sdf = new SimpleDateFormat(
        Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") +
        " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));

    lblStatus = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("service_status") + ": " +
                             Controller.getInstance().getDictionary().getPhrase(
        "service_status_connected"));
    lblValStatus = new SFGLabel();
    lblVersion = new SFGLabel(Versions.app_version.replace("OMP_HOO_", ""));
    lblTime = new SFGLabel(sdf.format(new Date()));
    lblTime.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTime.setBorder(new EmptyBorder(0, 0, 0, 15));
    lblStatus.setFont(UIManager.getFont("Skin.statusFont"));
    lblTime.setFont(UIManager.getFont("Skin.statusFont"));

    // With no layout manager, every label keeps zero size until componentResized gives it bounds.
    this.setLayout(null);

    this.add(lblStatus);
    this.add(lblValStatus);
    this.add(lblVersion);
    this.add(lblTime);

    this.addComponentListener(this);
    Controller.getInstance().addTimmerListener(this);
  }

  public void componentHidden(ComponentEvent e) {

  }

  public void componentShown(ComponentEvent e) {

  }

  public void componentMoved(ComponentEvent e) {

  }

  public void componentResized(ComponentEvent e) {
    lblVersion.setBounds(10, 2, 200, 16);
    lblStatus.setBounds(215, 2, 300, 16);
    lblValStatus.setBounds(320, 2, 450, 16);
    // The clock width follows its current text plus 20 px, so the label sits flush right: text 120
    // px wide on an 800 px panel gives width 140 at x 660.
    int timeWidth = (int) lblTime.getFontMetrics(lblTime.getFont()).
        getStringBounds(lblTime.getText(), lblTime.getGraphics()).getWidth() + 20;
    lblTime.setBounds(getWidth() - timeWidth, 2, timeWidth, 16);
  }

  public void setStatus(String txtStatus) {
    lblValStatus.setText(txtStatus);
  }

  public void timmerFired() {
    // The formatter is rebuilt on each tick, so a changed date or time phrase takes effect on the
    // next update, while the clock width is only recomputed on the next resize.
    SimpleDateFormat sdf = new SimpleDateFormat(
        Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") +
        " " + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
    lblTime.setText(sdf.format(new Date()));
  }

  public int getTimmerInterval() {
    return 1;
  }

  public void dateShifted(Date oldDate, Date newDate) {

  }
}
