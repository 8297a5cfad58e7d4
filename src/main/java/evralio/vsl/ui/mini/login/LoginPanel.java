/*
 * Lays out and drives the mini client's login form. It prefills user, domain and server from the
 * constructor arguments and keeps the login button enabled only while all three fields hold text.
 * On a click or Enter it splits the user name, saves the values to the client settings and starts
 * the controller's engine with the given state listener. The fields stay disabled while login
 * runs; setResult, called with the login code, logs it, shows a localized message and enables the
 * form again. Positions are absolute and are recomputed in setPos on every setBounds.
 */
package evralio.vsl.ui.mini.login;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.lookandfeel.controls.WMTextField;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.ui.components.ColoredCheckBox;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.WMPasswordField;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LoginPanel extends JPanel implements ActionListener,KeyListener,ComponentListener{
	private int errCode;
	private String userName;
	private String strDomain;
	private String serverIP;
	private ClientSettings settings;
	private IEngineStateListener listener;
	
	private SFGLabel lblMainIcon;
	private WMTextField txtUserName;
	private WMPasswordField txtPassword;
	private WMTextField txtServerIP;
	private ColoredCheckBox chkSavePass;
	private ColorBorderButton btnLogin;
	private SFGLabel lblErrorMsg;

	private MiniLoginWindow parent;
	public LoginPanel(MiniLoginWindow parent, int errCode, String userName, String strDomain, String serverIP, ClientSettings settings, IEngineStateListener listener){
		this.userName="";
		this.strDomain= "";
		this.serverIP="";
		this.parent=parent;
		this.errCode=errCode;
		this.userName=userName;
		this.strDomain=strDomain;
		this.serverIP=serverIP;
		this.settings=settings;
		this.listener=listener;
		setOpaque(false);
		initControls();
		// Runs the initial error code through the same path as a later login result. Because
		// setResult ends by enabling all controls, the button disabled in initControls is enabled
		// once construction finishes.
		setResult(this.errCode, "");
	}
	private void initControls(){
		lblMainIcon=new SFGLabel();
		lblMainIcon.setOpaque(false);
		ImageIcon icon= GraphicsTools.getMiniBranding(Application.getInstance().getClientSettings().getInt("branding"), Application.getInstance().getClientSettings().getInt("system_type"));
		lblMainIcon.setIcon(icon);

		txtUserName=new WMTextField(Controller.getInstance().getDictionary().getPhrase("windows_login_label_username"));
		txtPassword=new WMPasswordField(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password"));
		txtServerIP=new WMTextField(Controller.getInstance().getDictionary().getPhrase("windows_login_label_ip"));
		btnLogin=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_login"));
		chkSavePass=new ColoredCheckBox(Controller.getInstance().getDictionary().getPhrase("windows_login_label_savePassword"));
		chkSavePass.setForeground(UIManager.getColor("CheckBox.foreground"));
		txtUserName.setText(userName);
		// A non-blank domain is shown as user@domain, the form that performLogin splits apart
		// again.
		if (strDomain.trim().length()>0){
			txtUserName.setText(userName+"@"+strDomain);
		}
		txtServerIP.setText(serverIP);

		lblErrorMsg= new SFGLabel();
		setLayout(null);
		add(lblMainIcon);
		add(txtUserName);
		add(txtPassword);
		add(txtServerIP);
		add(btnLogin);
		add(chkSavePass);
		add(lblErrorMsg);
		txtUserName.setName("aut_txtUserName");
		txtPassword.setName("aut_txtPassword");
		txtServerIP.setName("aut_txtServerIP");
		this.addComponentListener(this);
		btnLogin.addActionListener(this);
		txtUserName.addKeyListener(this);
		txtPassword.addKeyListener(this);
		txtServerIP.addKeyListener(this);
		btnLogin.setEnabled(false);
	}
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnLogin){
			btnLogin.setEnabled(false);
			performLogin();
		}
	}
	private void performLogin(){
		btnLogin.setEnabled(false);
		// Lengths are checked untrimmed here, while keyReleased checks trimmed user and server
		// text before calling this method.
		if (txtUserName.getText().length()>0 && txtPassword.getPassword().length>0 && txtServerIP.getText().length()>0){
			try{
				this.parent.userName=txtUserName.getText();
				txtPassword.setEnabled(false);
				txtUserName.setEnabled(false);
				txtServerIP.setEnabled(false);
				String strUsername=txtUserName.getText();
				String strDomain="";
				int idx=strUsername.indexOf("@");
				// Splits at the first '@': "user@site" gives the user name "user" and the domain
				// "site". An '@' at index 0 is not split, so "@site" stays the whole user name
				// with an empty domain.
				if (idx>0){ //separate domain
					strDomain=strUsername.substring(idx+1);
					strUsername=strUsername.substring(0,idx);
				}
				this.parent.userName=strUsername;
				// Settings are written before the engine starts, so they hold the entered values
				// even if startEngine throws.
				settings.setString("username", strUsername);
				settings.setString("domain", strDomain);
				settings.setString("server", txtServerIP.getText());
				settings.setBoolean("savepassword", chkSavePass.isSelected());
				settings.setInt("logintype", 0);
				// The fields stay disabled after a normal return; only the catch below or a later
				// setResult call enables them.
				Controller.getInstance().startEngine(strUsername, new String(txtPassword.getPassword()),
						strDomain, txtServerIP.getText(), 8779, 0,
						Versions.app_name + Versions.app_version, new J2SEImageConveter(),
						listener);

			}catch(Exception ex){
				// After an exception the fields and the button are enabled again and the error is shown.
				ex.printStackTrace();
				txtPassword.setEnabled(true);
				txtUserName.setEnabled(true);
				txtServerIP.setEnabled(true);
				btnLogin.setEnabled(true);
				setErrorMsg(ex.toString());
			}
		}
	}
	/**
	 * Vertical positions are fixed and horizontal ones follow the width. For a width of 400, the
	 * icon starts at x 50, the text fields at x 40 with width 320, and the button and checkbox at
	 * x 100.
	 */
	public void setPos(){
		lblMainIcon.setBounds(getWidth()/2-150,30,300,150);

		txtUserName.setBounds((int)(getWidth()*0.1),230,(int)(getWidth()*0.8),40);
		txtPassword.setBounds((int)(getWidth()*0.1),280,(int)(getWidth()*0.8),40);
		txtServerIP.setBounds((int)(getWidth()*0.1),330,(int)(getWidth()*0.8),40);

		btnLogin.setBounds(getWidth()/2-100,380,200,50);
		chkSavePass.setBounds(getWidth()/2-100,430,200,30);
		lblErrorMsg.setBounds(10,470,getWidth()-20,40);
		// Each empty field requests focus in turn, so the last empty one in the order user,
		// password, server makes the final request.
		if (txtUserName.getText().length()==0){
			txtUserName.requestFocus();
		}
		if (txtPassword.getPassword().length==0){
			txtPassword.requestFocus();
		}
		if (txtServerIP.getText().length()==0){
			txtServerIP.requestFocus();
		}
		repaint();
		updateUI();
	}
	public boolean isSavePassword(){
	    return chkSavePass.isSelected();
	}
	public String getPassword(){
		return new String(txtPassword.getPassword());
	}
	public void setResult(int code, String param){
		String errorMsg="";
		// A change-password code is only logged; no message is set, and the form is enabled below.
		if (code == TCPHM550Connection.LOGIN_CHANGE_PASSWORD){
			Controller.getInstance()
					.getLogger()
					.LogStandard(getClass(),
							"OnResult_Administration_ProtocolLogin()",
							"Change password");
		}else{
			Controller
					.getInstance()
					.getLogger()
					.LogStandard(getClass(),
							"OnResult_Administration_ProtocolLogin()",
							"Login Failed:" + code);
			switch (code) {
			case TCPHM550Connection.LOGIN_UNKNOWN_USER:
			case TCPHM550Connection.LOGIN_WRONG_PASSWORD: {
				try {
					// Any exception while reading the attempts count is printed and leaves the
					// message empty.
					if (Controller.getInstance().getConnection().getAttemptsLeft() > 0) {
						errorMsg = Controller.getInstance().getDictionary()
								.getPhrase("disconnection_state_username_password")+","+Controller.getInstance().getDictionary()
								.getPhrase("attempts_remain",Controller.getInstance().getConnection().getAttemptsLeft()+"");

					} else {
						errorMsg = Controller.getInstance().getDictionary()
								.getPhrase("disconnection_state_username_password");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case TCPHM550Connection.LOGIN_EXTENSION_IN_USE:{
				errorMsg=Controller.getInstance().getDictionary().getPhrase("disconnection_state_extension_used",param);
				break;
			}
			case 4:{
				errorMsg=Controller.getInstance().getDictionary().getPhrase("disconnection_state_no_licence", Versions.app_name);
				break;
			}
			// This case only logs, so errorMsg stays empty; a positive code still reaches
			// setErrorMsg and replaces any earlier message with an empty one.
			case TCPHM550Connection.LOGIN_DUPLICATED_CLIENT:{
				Controller.getInstance().getLogger().LogStandard(getClass(),"OnResult_Administration_ProtocolLogin", "DuplicatedClient");
				break;
			}
			case TCPHM550Connection.LOGIN_INVALID_SITE:{
				errorMsg=Controller.getInstance().getDictionary().getPhrase("disconnection_state_invalid_site","");
				break;
			}
			case TCPHM550Connection.LOGIN_SERVER_OFFLINE:{
				errorMsg=Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline",Versions.app_name);
				break;
			}
			}
			
			// Codes of zero or below leave the previous message in place, and positive codes not
			// listed in the switch show an empty message.
			if (code > 0) {
				setErrorMsg(errorMsg);
			}
		}
		txtPassword.setEnabled(true);
		txtUserName.setEnabled(true);
		txtServerIP.setEnabled(true);
		btnLogin.setEnabled(true);
	}
	public void keyPressed(KeyEvent evt) {
	}
	/**
	 * Enter with all fields filled logs in directly, without going through the click handler; any
	 * other key decides again whether the button may be enabled.
	 */
	public void keyReleased(KeyEvent evt) {
		if (evt.getKeyChar()=='\n'){
			if (txtUserName.getText().trim().length()>0 && txtPassword.getPassword().length>0 && txtServerIP.getText().trim().length()>0){
				performLogin();
			}else{
				btnLogin.setEnabled(false);
			}
		}else{
			if (txtUserName.getText().trim().length()>0 && txtPassword.getPassword().length>0 && txtServerIP.getText().trim().length()>0){
				btnLogin.setEnabled(true);
			}else{
				btnLogin.setEnabled(false);
			}
		}
	}
	public void keyTyped(KeyEvent evt) {
	}
	public void setErrorMsg(String strErrorMsg){
		lblErrorMsg.setForeground(Color.red);
		lblErrorMsg.setText("<HTML>"+strErrorMsg+"</HTML>");
	}
	/**
	 * Overridden so that each resize or move through setBounds runs setPos again; the
	 * ComponentListener methods below do nothing.
	 */
	public void setBounds(int x, int y, int w, int h){
		super.setBounds(x,y,w,h);
		setPos();
	}
	public void componentHidden(ComponentEvent evt) {
	}
	public void componentMoved(ComponentEvent evt) {
	}
	public void componentResized(ComponentEvent evt) {
	}
	public void componentShown(ComponentEvent evt) {
	}
	public String getServerIP(){
	    return this.txtServerIP.getText();
	}
}
