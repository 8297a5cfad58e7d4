/*
 * Hosts the compact, borderless login window: it starts with a login panel, swaps in a
 * password-reset panel when the server answers that the password must be changed, and swaps in a
 * splash panel with a spinner once loading begins. Every child sits in a null-layout content pane,
 * so setPos is the one place that sizes them, and it must run after any panel swap or resize. A
 * WindowResizer is registered toolkit-wide for mouse and mouse-motion events and removed again in
 * dispose. On non-Mac systems a rounded-rectangle mask shapes the frame.
 */
package evralio.vsl.ui.mini.login;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;
import com.sun.jna.platform.WindowUtils;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.ui.components.ColoredBackgroundPanel;
import evralio.vsl.ui.login.ILoginWindow;
import evralio.vsl.ui.mini.MACToolsBar;
import evralio.vsl.ui.mini.MACWindowBar;
import evralio.vsl.ui.mini.MSToolsBar;
import evralio.vsl.ui.mini.MSWindowBar;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.WindowResizer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MiniLoginWindow extends JFrame implements ILoginWindow, ComponentListener
{
	/**
	 * errCode, userName, domain, serverIP, settings and listener are copied from the constructor
	 * and handed to LoginPanel; userName, domain, settings and listener are passed again to
	 * ResetPasswordPanel in setResult.
	 */
	private int errCode;
	public String userName = "";
	private String serverIP = "";
	private String domain = "";
	private ClientSettings settings;
	private IEngineStateListener listener;

	/**
	 * Only one of these three panels is in the content pane at a time. resetPasswordPanel and
	 * splashPanel stay null until first needed, which is why setPos, showProgress and dispose
	 * null-check them.
	 */
	private LoginPanel loginPanel;
    private ResetPasswordPanel resetPasswordPanel;
    private SplashPanel splashPanel;

	private JPanel windowBar;
	private JPanel toolBar;

	private ColoredBackgroundPanel bgPanel;

	private WindowResizer resizer;

	/**
	 * Constructor
	 *
	 * @param errCode int
	 * @param userName String
	 * @param strDomain String
	 * @param serverIP String
	 * @param settings ClientSettings
	 * @param listener IEngineStateListener
	 */
	public MiniLoginWindow(int errCode,String userName,String strDomain,String serverIP,ClientSettings settings,IEngineStateListener listener)
	{
		this.errCode = errCode;
		this.userName = userName;
		this.domain = strDomain;
		this.serverIP = serverIP;
		this.settings = settings;
		this.listener = listener;

		// With native decorations off, the window bar and tool bar panels added in initControls
		// stand in for the title area, and the mask below can shape the frame.
		setUndecorated(true);

		resizer=new WindowResizer(this);
    	// Registered on the toolkit, the resizer receives mouse events from every window in the
    	// process, not just this one. dispose must remove it, or the toolkit keeps a reference to
    	// this frame.
    	Toolkit.getDefaultToolkit().addAWTEventListener(resizer,  AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		// 340 by 540 is also the size forced when a saved position is restored in initControls, so
		// a stored rectangle never changes the size.
		setMinimumSize(new Dimension(340,540));
		setSize(340,540);

		if(Versions.mac)
			setIconImage(GraphicsTools.loadResourceImage("titleMac.png").getImage());
		else
			setIconImage(GraphicsTools.loadResourceImage("title.png").getImage());

		setTitle("myPortal mini");
		// Closing is routed to stopApp instead of just hiding the frame, so closing the login
		// window ends the application.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                Application.getInstance().stopApp();
            }
        });

		addComponentListener(this);

		initControls();

		setAlwaysOnTop(false);

		// setPos runs after initControls because it needs bgPanel, both bars and loginPanel to
		// exist; with null layout the children have no size until it runs.
		setPos();

		if(!Versions.mac)
		{
			// Arcs of 20 px round each corner. The mask is built from the current size, so
			// componentResized rebuilds it.
			RoundRectangle2D.Float mask = new RoundRectangle2D.Float(0,0,getWidth(),getHeight(),20,20);
			WindowUtils.setWindowMask(this,mask);
		}
	}

	/**
	 * initControls
	 */
	private void initControls()
	{
		bgPanel=new ColoredBackgroundPanel(
				UIManager.getColor("LoginWindowDark"),
				UIManager.getColor("LoginWindowLight"),
				400,
				600,
				300);

		loginPanel=new LoginPanel(this,errCode,userName,domain,serverIP,settings,listener);

		setContentPane(bgPanel);
        // Null layout means nothing is positioned automatically; setPos sets every child's bounds.
        getContentPane().setLayout(null);

        if(Versions.mac)
        {
            windowBar=new MACWindowBar(this);
            toolBar=new MACToolsBar(this,false);
            ((MACToolsBar)toolBar).setMenuVisibile(false);
        }

        else
        {
            windowBar=new MSWindowBar(this);
            toolBar=new MSToolsBar(this,false);
            ((MSToolsBar)toolBar).setMenuVisibile(false);
        }

        getContentPane().add(windowBar);
        getContentPane().add(toolBar);
        getContentPane().add(loginPanel);

        // Only the saved x and y are restored, and width and height stay 340 by 540 whatever was
        // stored. With nothing saved, the centred bounds are stored under miniRect straight away.
        if(Application.getInstance().getClientSettings().getRect("miniRect") != null)
        {
            Rectangle rct=Application.getInstance().getClientSettings().getRect("miniRect");
            setBounds(rct.x,rct.y,340,540);
        }

        else
        {
            GraphicsTools.centerWindow(this);
            Application.getInstance().getClientSettings().setRect("miniRect",getBounds());
        }
	}

	/**
	 * setResult
	 *
	 * @param code int
	 * @param param String
	 */
	public void setResult(int code,String param)
	{
		// 7: the password has to be changed before logging in
		if(code==TCPHM550Connection.LOGIN_CHANGE_PASSWORD)
        {
            Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Administration_ProtocolLogin()","Change password");

            // The reset panel takes the password, server and save-password choice as currently
            // entered in the login panel, because it logs in again with them.
            resetPasswordPanel=new ResetPasswordPanel(userName,domain,loginPanel.getPassword(),loginPanel.getServerIP(),loginPanel.isSavePassword(),settings,listener);

            // The panels are swapped, then setPos gives the newly added panel non-zero bounds
            // under the null layout.
            getContentPane().remove(loginPanel);
            getContentPane().add(resetPasswordPanel);
            setPos();
        }

        else
        {
            // A refusal of the reset panel's own login brings the login panel back to show it.
            if(resetPasswordPanel!=null && resetPasswordPanel.getParent()!=null)
            {
                getContentPane().remove(resetPasswordPanel);
                getContentPane().add(loginPanel);
                setPos();
            }
            loginPanel.setResult(code,param);
        }
	}

	/**
	 * showProgress
	 */
	public void showProgress()
    {
        // Created lazily on the first call. Its animation thread starts in its constructor and
        // runs until dispose stops it.
        if(splashPanel==null)
            splashPanel=new SplashPanel();

        // Container.remove does nothing for a component that is not a child, so these removals are
        // valid whichever panel is showing.
        getContentPane().remove(loginPanel);

        if(resetPasswordPanel!=null)
            getContentPane().remove(resetPasswordPanel);

        getContentPane().add(splashPanel);
        setPos();
        // remove does not repaint, so without this call the old panel would stay drawn on screen.
        getContentPane().repaint();
    }

	/**
     * setProgressText
     *
     * @param text String
     */
    public void setProgressText(String text)
    {
        // Ignored until showProgress has created the splash panel.
        if(splashPanel!=null)
            splashPanel.setProgressText(text);
    }

	/**
	 * setPos
	 */
	public void setPos()
	{
		bgPanel.setPos(getWidth(), getHeight(), 300);

        if(Versions.mac)
        {
            // On Mac the window controls sit at the top left and the tool bar is 35 px tall.
            // Elsewhere they sit 110 px from the right edge, leaving a 5-px margin for the 105-px
            // bar, and the tool bar is 20 px. At width 340 that bar starts at x=230.
            windowBar.setBounds(10,1,105,24);
            toolBar.setBounds(0,0,getWidth(),35);
        }

        else
        {
            windowBar.setBounds(getWidth()-110,1,105,24);
            toolBar.setBounds(0,0,getWidth(),20);
        }

        // All content panels fill the frame below the top 20 px; at 340 by 540 each gets bounds
        // 0,20,340,520. Bounds are set even for panels that are not currently added, so a later
        // swap only needs to add them.
        loginPanel.setBounds(0,20,getWidth(),getHeight()-20);

        if(resetPasswordPanel!=null)
            resetPasswordPanel.setBounds(0,20,getWidth(),getHeight()-20);

        if(splashPanel!=null)
        {
            splashPanel.setBounds(0,20,getWidth(),getHeight()-20);
            splashPanel.updateUI();
        }
	}

	/**
	 * dispose
	 */
	public void dispose()
	{
		// The spinner is stopped first: SplashPanel.stop joins the animation thread, so the thread
		// has ended before the frame goes away.
		if(splashPanel != null)
			splashPanel.stop();

		Toolkit.getDefaultToolkit().removeAWTEventListener(resizer);

		super.dispose();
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
		if(!Versions.mac)
		{
			RoundRectangle2D.Float mask = new RoundRectangle2D.Float(0,0,getWidth(),getHeight(),20,20);
			WindowUtils.setWindowMask(this,mask);
		}

		setPos();

	}

	/**
	 * componentShown
	 *
	 * @param evt ComponentEvent
	 */
	public void componentShown(ComponentEvent evt)
	{
		// The layout runs again on first show, when the final size is known.
		setPos();
	}
}
