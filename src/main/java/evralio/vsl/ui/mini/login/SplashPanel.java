/*
 * Shows the branding image, a status line and a spinning ProgressPanel while the session loads.
 * The spinner's thread starts as soon as the panel is built, so the owner of the panel must call
 * stop to end it. Layout is absolute and is recomputed from the panel width whenever the bounds
 * change or the panel is shown.
 */
package evralio.vsl.ui.mini.login;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SplashPanel extends JPanel implements ComponentListener
{
    private SFGLabel lblMainIcon;
    private ProgressPanel pnl;
    private SFGLabel lblInfo;

    public SplashPanel()
    {
        setOpaque(false);
        setOpaque(false);
        initControls();
    }

    private void initControls()
    {
        setLayout(null);

        addComponentListener(this);

        // The label starts with the loading phrase; setProgressText replaces it later.
        lblInfo=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("session_loading_appearance"));
        lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
        lblInfo.setHorizontalTextPosition(SwingConstants.CENTER);
        lblInfo.setForeground(UIManager.getColor("Label.foreground"));

        lblMainIcon=new SFGLabel();
        lblMainIcon.setOpaque(false);
        ImageIcon icon=GraphicsTools.getMiniBranding(Application.getInstance().getClientSettings().getInt("branding"), Application.getInstance().getClientSettings().getInt("system_type"));
        lblMainIcon.setIcon(icon);

        pnl=new ProgressPanel();
        // The spinner starts at construction, not when the panel is shown, and stop is the only
        // way to end its thread.
        pnl.start();

        add(lblMainIcon);
        add(lblInfo);
        add(pnl);
    }

    public void stop()
    {
        // Blocks until the animation thread has ended, because ProgressPanel.stop joins it.
        pnl.stop();
    }

    /**
     * componentHidden
     *
     * @param evt ComponentEvent
     */
    public void componentHidden(ComponentEvent evt)
    {
    }

    /**
     * componentMoved
     *
     * @param evt ComponentEvent
     */
    public void componentMoved(ComponentEvent evt)
    {
    }

    /**
     * componentResized
     *
     * @param evt ComponentEvent
     */
    public void componentResized(ComponentEvent evt)
    {
        setPos();
    }

    /**
     * componentShown
     *
     * @param evt ComponentEvent
     */
    public void componentShown(ComponentEvent evt)
    {
        setPos();
    }

    /**
     * All three children are centred on the width. At width 340 the icon and label start at x=20
     * and the 100-by-100 spinner starts at x=120.
     */
    private void setPos()
	{
        lblMainIcon.setBounds(getWidth()/2-150,30,300,150);
        lblInfo.setBounds(getWidth()/2-150,200,300,30);
        pnl.setBounds(getWidth()/2-50,280,100,100);
	}

    public void setProgressText(String text)
    {
        lblInfo.setText(text);
    }

    /**
     * setBounds
     *
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     */
    public void setBounds(int x, int y, int w, int h)
    {
        // Overridden to lay out the children at once on every bounds change, rather than waiting
        // for the queued componentResized event.
        super.setBounds(x, y, w, h);
        setPos();
    }
}
