/*
 * An undecorated dialog with a black border, owned by the main window, that shows a one-line
 * tooltip after a delay. showToolTip stores the text and starts a DisplayThread, which sleeps
 * tooltipTimeout milliseconds and then shows the dialog near the given point only if its
 * shouldShow flag is still set. hideToolTip and each new showToolTip clear the previous thread's
 * flag, and that is how a pending display is cancelled. paint then resizes the dialog to fit the
 * measured text.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TreeToolTipDialog extends JDialog
    {
    /**
     * Delay in milliseconds before a pending tooltip appears.
     */
    private int tooltipTimeout = 2000;

    private JLabel lbl = new JLabel();
    private DisplayThread thread;

    /**
     * Starting width only; each paint replaces it with the measured text width plus 10.
     */
    private int width = 100;
    private String text = "";

    public TreeToolTipDialog()
        {
        super(Application.getInstance().getMainWindow());
        setUndecorated(true);
        setBackground(Color.white);

        JPanel pnl = new JPanel();
        pnl.setOpaque(false);

        setContentPane(pnl);

        lbl.setForeground(Color.black);

        getContentPane().setLayout(null);
        getContentPane().add(lbl);

        pnl.setBorder(BorderFactory.createLineBorder(Color.black,1));

        }

    public void showToolTip(String text, int x, int y)
        {
        this.text = text;

        setSize(width, 15);

        lbl.setText(text);
        lbl.setBounds(5, 0, width - 10, 15);

        // While the dialog is visible, only the text and size are updated; a new delayed display
        // starts only when it is hidden, after any pending one is cancelled.
        if (!isVisible())
            {
            if (thread != null)
                thread.shouldShow = false;
            
            thread = new DisplayThread(x, y);
            thread.shouldShow = true;
            thread.start();
            }
        }

    public boolean isShouldShow()
        {
        if (thread != null)
            return thread.shouldShow;
        else
            return false;
        }

    public void hideToolTip()
        {
        if (thread != null)
            {
            thread.shouldShow = false;
            }

        setVisible(false);
        }

    // Shows the tooltip after the timeout unless it was cancelled meanwhile
    private class DisplayThread extends Thread
        {
        private boolean shouldShow = false;
        private int x;
        private int y;

        public DisplayThread(int x, int y)
            {
            this.x = x;
            this.y = y;
            }

        public void run()
            {
            try
                {
                Thread.sleep(tooltipTimeout);

                if (shouldShow && text != null && text.length() > 0)
                    {
                    setLocation(x + 2, y + 2);
                    setVisible(true);
                    }
                }
            catch (Exception e)
                {

                }
            }
        }

    public void paint(Graphics g)
        {
        super.paint(g);

        // For example, text 80 pixels wide gives width 90 and a label at x 5 with width 80,
        // leaving 5 pixels of padding on each side.
        width = (int) g.getFontMetrics().getStringBounds((text == null) ? "" : text, g).getWidth() + 10;

        lbl.setBounds(5, 0, width - 10, 15);

        setSize(width, 15);
        }

    }
