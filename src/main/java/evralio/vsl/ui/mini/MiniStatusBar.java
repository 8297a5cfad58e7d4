/*
 * A transparent strip that shows the application version on the left and the current date and time
 * on the right. The constructor registers the panel as a timer listener, fills both labels and
 * switches to absolute positioning, so the labels get their bounds only when componentResized
 * runs. After that, timmerFired rewrites the time text through the same formatter.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MiniStatusBar extends JPanel implements ITimmerListener, ComponentListener
    {
    private JLabel lblVersion;
    private JLabel lblTime;
    /**
     * The date part comes from a dictionary phrase and the time part is fixed as hours:minutes, so
     * one formatter serves both the first text and every refresh.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " " + "HH:mm");

    public MiniStatusBar()
        {
        setOpaque(false);

        Controller.getInstance().addTimmerListener(this);

        lblVersion = new JLabel();
        lblVersion.setText(Versions.app_version);
        lblVersion.setName("aut_lblVersion");

        lblTime = new JLabel();
        lblTime.setText(sdf.format(new Date()));

        setLayout(null);

        add(lblVersion);
        add(lblTime);

        addComponentListener(this);
        }

    public void timmerFired()
        {
        Controller.getInstance().getLogger().LogStandard(getClass(), "timmerFired", sdf.format(new Date()));
        lblTime.setText(sdf.format(new Date()));
        }


    public void dateShifted(Date oldDate, Date newDate)
        {
        }

    public int getTimmerInterval()
        {
        return 30;
        }

    public void componentHidden(ComponentEvent evt)
        {
        }

    public void componentMoved(ComponentEvent evt)
        {
        }

    public void componentResized(ComponentEvent evt)
        {
        // The width is measured from the current time text so that the label ends 20 pixels before
        // the right edge; for example, a panel 300 wide with text 90 wide gives x = 300 - 90 - 20
        // = 190.
        int width = SwingUtilities.computeStringWidth(lblTime.getFontMetrics(lblTime.getFont()), lblTime.getText());

        lblVersion.setBounds(10, 5, 200, 20);
        lblTime.setBounds(getWidth() - width - 20, 5, width, 20);
        }

    public void componentShown(ComponentEvent evt)
        {
        }
    }
