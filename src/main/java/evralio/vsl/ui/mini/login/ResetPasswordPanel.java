/*
 * Lets the user set a new digits-only password when the server demands a change. Confirming, with
 * OK or with Enter when both fields match, logs in again with the old password and passes this
 * panel as the listener. When the change-password code comes back, performLogin sends a
 * change-password request. On success it starts the engine with the new password and the outer
 * listener. Every other login result and engine event is passed straight through to the outer
 * listener, so the panel acts as a relay while the change is in progress.
 */
package evralio.vsl.ui.mini.login;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.WMPasswordField;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class ResetPasswordPanel extends JPanel implements ComponentListener, ActionListener, KeyListener,IEngineStateListener
{
    /**
     * These are the credentials from the login that was refused. password is the old one, and the
     * first re-login uses it.
     */
    private String userName = "",domain = "",password = "",serverIP = "";
    private boolean savePassword = false;
    private ClientSettings settings;
    private IEngineStateListener listener;

    private SFGLabel lblMainIcon;
    private SFGLabel lblInfo;
    
    private WMPasswordField pwdNew;
    private WMPasswordField pwdConfirm;
    private WMPasswordField pwdOld;
    
    private ColorBorderButton btnOk;

	/**
	 * The length limit comes from the connection and is read once at construction; keyTyped stops
	 * input when a field reaches it.
	 */
	private int maxPassword;

    /**
     * Constructor
     *
     * @param userName             String
     * @param domain               String
     * @param password             String
     * @param serverIP             String
     * @param savePassword         boolean
     * @param settings             ClientSettings
     * @param listener             IEngineStateListener
     */
    public ResetPasswordPanel(String userName,String domain,String password,String serverIP,boolean savePassword,ClientSettings settings,IEngineStateListener listener)
    {
        this.userName=userName;
        this.domain=domain;
        this.password=password;
        this.serverIP=serverIP;
        this.settings=settings;
        this.listener=listener;
        this.savePassword=savePassword;

        setOpaque(false);

        initControls();
    }

    /**
     * initControls
     */
    private void initControls()
    {
        setLayout(null);

        lblMainIcon=new SFGLabel();
        lblMainIcon.setOpaque(false);
        ImageIcon icon=GraphicsTools.getMiniBranding(Application.getInstance().getClientSettings().getInt("branding"), Application.getInstance().getClientSettings().getInt("system_type"));
        lblMainIcon.setIcon(icon);

	    lblInfo=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_personal_password_title"));
        lblInfo.setForeground(UIManager.getColor("Label.foreground"));

	    pwdOld =new WMPasswordField(Controller.getInstance().getDictionary().getPhrase("oldpassword"));
	    // Display only: four placeholder characters stand in for the old password, which is never
	    // shown. They also make pwdOld's length test in performLogin pass.
	    pwdOld.setText("****");
	    pwdOld.setEnabled(false);
	    
	    pwdNew =new WMPasswordField(Controller.getInstance().getDictionary().getPhrase("newpassword"));
	    pwdConfirm =new WMPasswordField(Controller.getInstance().getDictionary().getPhrase("confirmpassword"));
	    
	    btnOk = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        // Clicks within 1000 ms of the previous one are ignored, so a quick double click sends
        // only one login.
        btnOk.setMultiClickThreshhold(1000);
	    
	    add(lblMainIcon);
        add(lblInfo);
        add(pwdOld);
	    add(pwdNew);
	    add(pwdConfirm);
        add(btnOk);
	    
	    // The button starts disabled; keyReleased enables it once both fields match.
	    btnOk.setEnabled(false);
	    
	    btnOk.addActionListener(this);
	    // Only the two editable fields get key handling. keyTyped casts the event source to
	    // JPasswordField, which holds for these two.
	    pwdNew.addKeyListener(this);
	    pwdConfirm.addKeyListener(this);
	    // Resizes from the window's setPos arrive here and lay out the null-layout children.
	    addComponentListener(this);
	    
	    maxPassword=Controller.getInstance().getConnection().getMaxPasswordLength();
    }

    /**
     * setPos
     */
    private void setPos()
    {
        lblMainIcon.setBounds(getWidth() / 2 - 150, 30, 300, 150);
        lblInfo.setBounds((int) (getWidth() * 0.1), 230, (int) (getWidth() * 0.8), 40);
	    pwdOld.setBounds((int) (getWidth() * 0.1), 260, (int) (getWidth() * 0.8), 40);
        pwdNew.setBounds((int) (getWidth() * 0.1), 310, (int) (getWidth() * 0.8), 40);
	    pwdConfirm.setBounds((int) (getWidth() * 0.1), 360, (int) (getWidth() * 0.8), 40);
	    btnOk.setBounds(getWidth() / 2 - 100, 410, 200, 50);
	    
	    // Focus goes to the new-password field each time the layout runs, including on every
	    // resize.
	    pwdNew.requestFocus();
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

    }

    /**
     * actionPerformed
     *
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        if(evt.getSource() == btnOk)
        {
        	String pass1=new String(pwdNew.getPassword());
       	    String pass2=new String(pwdConfirm.getPassword());

            // A mismatch stops here, and only the first line of the phrase is shown.
            if (!pass1.equals(pass2))
            {
        	    JOptionPane.showMessageDialog(this,Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message").split("\\n")[0], Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
         	    return;
        	}
        
        	// Logs in again with the old password and this panel as the listener, so the expected
        	// change-password result reaches loginComplete below instead of the window.
        	Controller.getInstance().startEngine(userName,password,domain,serverIP,8779,0,Versions.app_name+Versions.app_version,new J2SEImageConveter(),this);        	        
     
        }
    }
    
    /**
   	 * performLogin
   	 */
    private void performLogin()
	{
		TCPHM550Connection tcp= (TCPHM550Connection)Controller.getInstance().getConnection();

		// All three fields must be non-empty; otherwise nothing is sent and no message appears.
		if (pwdOld.getPassword().length > 0 && pwdNew.getPassword().length > 0 && pwdConfirm.getPassword().length > 0)
		{
			try
			{
	            // Single quotes in the user name are escaped with a backslash before the request
	            // is built. The old password is sent as stored and the new one is taken from the
	            // field.
	            HM550Message msg=Controller.getInstance().getConnection().Request_Administration_ChangePassword(userName.replace("'","\\'"),password,new String(pwdNew.getPassword()));

                // The listener is registered before SendData, so the result cannot arrive before
                // something is listening.
                Controller.getInstance().getConnection().addListener(new AdministrationAdapter()
                {
                    public void OnResult_Administration_ChangePassword(long request_id, boolean successful)
                    {
                    	Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Administration_ChangePassword","result:"+successful);

                        if(successful)
                        {
                            // After a successful change the login restarts with the new password,
                            // and the results now go to the outer listener directly rather than to
                            // this panel.
                            Controller.getInstance().startEngine(userName,new String(pwdNew.getPassword()),domain,serverIP,8779,0,Versions.app_name+Versions.app_version,new J2SEImageConveter(),listener);
                        }

                        else
                        {
							String strMessage,length;

							length="6";
							// The phrase gets 6 as its argument. Both escaped and real line breaks
							// become <BR>, so the HTML dialog shows them as separate lines.
							strMessage="<HTML>"+Controller.getInstance().getDictionary().getPhrase("weakpass",length).replace("\\n","<BR>").replace("\n","<BR>").replace("112233","111222")+"</HTML>";
		                    JOptionPane.showMessageDialog(ResetPasswordPanel.this,strMessage,Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),JOptionPane.ERROR_MESSAGE);
                    	}
                    }
                });


				Controller.getInstance().getConnection().SendData(msg);

			}

			catch(Exception ex)
				{ex.printStackTrace();
				// Any failure while building or sending the request is shown in a dialog with the
				// exception text.
				JOptionPane.showMessageDialog(this,ex.toString(),Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);}
		}
	}

    /**
     * keyPressed
     *
     * @param evt KeyEvent
     */
    public void keyPressed(KeyEvent evt)
    {

    }

    /**
     * keyReleased
     *
     * @param evt KeyEvent
     */
    public void keyReleased(KeyEvent evt)
    {
     	// Despite the names, strOld holds the new-password field and strNew holds the
     	// confirmation.
     	String strOld =new String(pwdNew.getPassword());
     	String strNew =new String(pwdConfirm.getPassword());

	 	// Enter is handled on release. With matching fields it submits like the OK button;
	 	// otherwise a synthetic Tab moves focus to the next field, for example from a filled
	 	// new-password field to an empty confirmation.
	 	if (evt.getKeyChar() == '\n')
	 	{
	        if(strOld.equals(strNew))
	    	{
		        String pass1=new String(pwdNew.getPassword());
           	    String pass2=new String(pwdConfirm.getPassword());

                if (!pass1.equals(pass2))
                {
            	    JOptionPane.showMessageDialog(this,Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message").split("\\n")[0], Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
             	    return;
            	}

            	Controller.getInstance().startEngine(userName,password,domain,serverIP,8779,0,Versions.app_name+Versions.app_version,new J2SEImageConveter(),this);
	        }

	        else
	        {
	        	GraphicsTools.pressKey(KeyEvent.VK_TAB);
	        }
	    }

		else if(strOld.length()==0 || (strNew.length() == 0 && (strOld.length()<6 && strNew.length()<6)))
			btnOk.setEnabled(false);

		else if(strOld.equals(strNew))
			btnOk.setEnabled(true);

		else
			btnOk.setEnabled(false);
    }

    /**
     * keyTyped
     *
     * @param evt KeyEvent
     */
    public void keyTyped(KeyEvent evt)
    {
		// The cast relies on this listener being added only to the two password fields.
		JPasswordField pass=(JPasswordField)evt.getSource();

		// Any character outside 0 to 9 is consumed, so the fields accept digits only.
		if(evt.getKeyChar()<"0".toCharArray()[0] || evt.getKeyChar()>"9".toCharArray()[0])
		{
			evt.consume();
		}

		// Once a field holds maxPassword characters, more typing is blocked unless text is
		// selected, since typing then replaces the selection. With a limit of 8 and 8 digits
		// entered, a ninth digit is dropped.
		if((pass.getSelectedText()==null || pass.getSelectedText().length()==0) && pass.getPassword().length==maxPassword)
			evt.consume();
	}

    /**
	 * loginComplete
	 *
	 * @param errorCode int
	 * @param param String
	 * @param attemptsLeft int
	 */
	public void loginComplete(int errorCode,String param,int attemptsLeft)
	{
		// 7: the password has to be changed before logging in
		if(errorCode==TCPHM550Connection.LOGIN_CHANGE_PASSWORD)
		{
            TCPHM550Connection tcp= (TCPHM550Connection)Controller.getInstance().getConnection();
            try
			{
				// Only code 7 triggers the change request; other results go to the window's listener.
				performLogin();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			listener.loginComplete(errorCode,param,attemptsLeft);
		}
	}

	/**
	 * moduleLoaded
	 *
	 * @param module int
	 */
	public void moduleLoaded(int module)
	{
		// The remaining engine callbacks are forwarded unchanged to the outer listener.
		listener.moduleLoaded(module);
	}

	/**
	 * loadFinished
	 */
	public void loadFinished()
	{
		listener.loadFinished();
	}

	/**
	 * loadStarted
	 */
	public void loadStarted()
	{
		listener.loadStarted();
	}
}
