/*
 * Builds and runs a fixed-layout login form. The form collects the user name, password, optional
 * server address and role, then hands them to the Controller to start the engine. Typing enables
 * OK once user name and password are filled. OK or Enter runs performLogin, which stores the
 * entries in ClientSettings and calls startEngine with the shared listener. The outcome comes back
 * through setResult, also called once from the constructor with the initial code. It either opens
 * the reset-password dialog or shows a message in the status label, then re-enables the inputs.
 * Cancel or closing the window asks for confirmation before the process exits.
 */
package evralio.vsl.ui.login;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Listens to its own window events for the close prompt and to its content pane's resize for the
 * initial focus.
 */
public class LoginWindow extends JFrame implements WindowListener, ComponentListener, ILoginWindow
{
	/**
	 * Result code given at construction, shown through setResult once the components exist.
	 */
	private int errCode;
	private String userName = "";
	private String domain = "";
	private String serverIP = "";
	/**
	 * 0 for the first role entry, 3 for the second; updated by performLogin and passed on to the
	 * reset-password dialog.
	 */
	private int loginType;
	private ClientSettings settings;
	/**
	 * Only forwarded, to startEngine and to the reset-password dialog.
	 */
	private IEngineStateListener listener;
	private JDesktopPane _desktopPane = null;
	private JTextField _txtUsername = null;
	private JPasswordField _txtPassword = null;
	private JTextField _txtIP = null;
	private SFGLabel _lblUsername = null;
	private SFGLabel _lblPassword = null;
	private SFGLabel _lblIP = null;
	private JCheckBox _chkSavePassword = null;
	private SFGLabel _imgLogin = null;
	private SFGButton _cmdOK = null;
	private SFGButton _cmdCancel = null;
	private SFGLabel _lblStatus = null;
	private JComboBox<String> _cboRoles = null;

	public LoginWindow(int err, String userName, String domain, String IP, int loginType, ClientSettings settings, IEngineStateListener listener)
	{
		errCode = err;
		this.userName = userName;
		this.domain = domain;
		this.serverIP = IP;
		this.loginType = loginType;
		this.settings = settings;
		this.listener = listener;
		initComponents();
		// setResult reads and changes the components, so it must run after initComponents; a
		// positive code shows its message before the window is displayed.
		setResult(errCode, "");
	}

	public void initComponents()
	{
		setName("LoginWindow");

		_txtUsername = new JTextField();
		_txtUsername.setName("txtUsername");
		_txtPassword = new JPasswordField();
		_txtIP = new JTextField();
		_txtIP.setName("ServerIP");
		_lblIP = new SFGLabel();
		_lblPassword = new SFGLabel();
		_lblUsername = new SFGLabel();
		_chkSavePassword = new JCheckBox();
		_cmdOK = new SFGButton();
		_cmdOK.setEnabled(false);
		_cmdOK.setDefaultCapable(true);
		_cmdCancel = new SFGButton();
		_lblStatus = new SFGLabel();
		_lblStatus.setText(Versions.app_name + "-" + Versions.app_version.replace("OMP_HOO_", ""));
		_imgLogin = new SFGLabel();

		// Branding value 9 selects the alternate role names and, further down, the alternate logo;
		// any other value uses the default names, the second of them localised.
		if (settings.getInt("branding") == 9)
		{
			_cboRoles = new JComboBox<>(new String[]{"VisualFone", "VisualAttendant"});
		}
		else
		{
			_cboRoles = new JComboBox<>(new String[]{"MyPortal", Controller.getInstance().getDictionary().getPhrase("myAttendant")});
		}
		
		// The server-address label and field show only when no address was passed in.
		if (serverIP.length() == 0)
		{
			_lblIP.setVisible(true);
			_txtIP.setVisible(true);
		}
		else
		{
			_lblIP.setVisible(false);
			_txtIP.setVisible(false);
		}

		if (userName != null)
			_txtUsername.setText(userName);

		// With a non-blank domain the field shows user@domain, the form that performLogin and
		// setResult split back at the first '@'.
		if (null != domain && domain.trim().length() > 0)
			_txtUsername.setText(userName + "@" + domain);

		// Login type 3 (attendant) is the second entry of the role list
		int index = 0;
		// Any other login type falls back to the first entry.
		if (loginType == 0)
			index = 0;
		else if (loginType == 3)
			index = 1;
		_cboRoles.setSelectedIndex(index);

		// Without the attendant setting the role choice is hidden and forced to the first entry,
		// so performLogin sends login type 0 while it stays hidden.
		if (settings.getBoolean("isAttendant"))
		{
			_cboRoles.setVisible(true);
		}
		else
		{
			_cboRoles.setVisible(false);
			_cboRoles.setSelectedIndex(0);
		}

		if (serverIP != null)
			_txtIP.setText(serverIP);

		if (serverIP == null || serverIP.length() == 0)
			_txtIP.setVisible(true);
		else
			_txtIP.setVisible(false);

		_chkSavePassword.setSelected(false);
		_cmdOK.setEnabled(false);
		// Components are placed by absolute setBounds coordinates on this pane, which becomes the
		// content pane of a fixed 350x272 window.
		_desktopPane = new JDesktopPane();
		 _desktopPane.setOpaque(true);
		 _desktopPane.setBackground(new javax.swing.plaf.ColorUIResource(255, 255, 255));
		_lblStatus.setBounds(10, 165, 330, 80);
		_lblIP.setBounds(80, 110, 100, 20);
		_lblPassword.setBounds(85, 50, 100, 20);
		_lblUsername.setBounds(85, 20, 100, 20);
		_txtIP.setBounds(230, 110, 100, 20);
		_txtPassword.setBounds(230, 50, 100, 20);
		_txtUsername.setBounds(230, 20, 100, 20);
		_imgLogin.setBounds(4, 20, 72, 72);
		if (settings.getInt("branding") == 9)
			_imgLogin.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("IMX_LOGIN.png"), 72, 72));
		else
			_imgLogin.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("SEN_LOGIN.png"), 72, 72));
		_cmdOK.setBounds(178, 140, 72, 32);
		_cmdCancel.setBounds(258, 140, 72, 32);
		_chkSavePassword.setBounds(80, 80, 152, 16);
		 _chkSavePassword.setOpaque(false);		
		_cboRoles.setBounds(230, 80, 100, 20);
		_desktopPane.add(_lblIP);
		_desktopPane.add(_lblPassword);
		_desktopPane.add(_lblUsername);
		_desktopPane.add(_imgLogin);
		_desktopPane.add(_txtIP);
		_desktopPane.add(_txtPassword);
		_desktopPane.add(_txtUsername);
		_desktopPane.add(_cmdOK);
		_desktopPane.add(_cmdCancel);
		_desktopPane.add(_chkSavePassword);
		_desktopPane.add(_cboRoles);
		_desktopPane.add(_lblStatus);
		_lblUsername.setText(Controller.getInstance().getDictionary().getPhrase("windows_login_label_username"));
		_lblUsername.setHorizontalAlignment(SwingConstants.LEFT);
		_lblPassword.setText(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password"));
		_lblPassword.setHorizontalAlignment(SwingConstants.LEFT);
		_lblIP.setText(Controller.getInstance().getDictionary().getPhrase("windows_login_label_ip"));
		_lblIP.setHorizontalAlignment(SwingConstants.RIGHT);
		_chkSavePassword.setText(Controller.getInstance().getDictionary().getPhrase("windows_login_label_savePassword"));
		_cmdOK.setText(Controller.getInstance().getDictionary().getPhrase("generic_login"));
		_cmdCancel.setText(Controller.getInstance().getDictionary().getPhrase("generic_quit"));
		// Clicks within 1000 ms of the previous one are ignored, so a quick double click does not
		// start two logins.
		_cmdOK.setMultiClickThreshhold(1000L);
		// Closing is left to windowClosing, which routes through the quit confirmation.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setTitle(Controller.getInstance().getDictionary().getPhrase("welcome_to").replace(Versions.systemName, Versions.app_name));
		setSize(new Dimension(350, 272));
		setContentPane(_desktopPane);
		setResizable(false);
		GraphicsTools.centerWindow(this);
		addWindowListener(this);
		// Resize events of the pane drive componentResized, which places the initial focus.
		_desktopPane.addComponentListener(this);
		
		hookEvents();
	}

	/**
	 * Runs only when user name, password and server address are all non-empty. It locks the
	 * inputs, maps role index 0 to login type 0 and index 1 to 3, and splits "user@site" into user
	 * "user" and domain "site". It then saves these in the settings, sets the global application
	 * name and starts the engine. The finally block unlocks the text fields however startEngine
	 * ends, while OK stays disabled on success until setResult enables it.
	 */
	private void performLogin()
	{
		if (_txtUsername.getText().length() <= 0 || _txtPassword.getPassword().length <= 0 || _txtIP.getText().length() <= 0)
			return;
		
		try
		{
			_cmdOK.setEnabled(false);
			_txtPassword.setEnabled(false);
			_txtUsername.setEditable(false);
			_txtIP.setEnabled(false);
			int loginType = 0;
			if (_cboRoles.getSelectedIndex() == 0)
				loginType = 0;
			else if (_cboRoles.getSelectedIndex() == 1)
				loginType = 3;
			String strUsername = _txtUsername.getText();
			String strDomain = "";
			// Only the first '@' splits, so "a@b@c" gives user "a" and domain "b@c".
			int idx = strUsername.indexOf("@");
			if (idx != -1)
			{
				strDomain = strUsername.substring(idx + 1);
				strUsername = strUsername.substring(0, idx);
			}
			settings.setString("username", strUsername);
			settings.setString("server", _txtIP.getText());
			settings.setString("domain", strDomain);
			settings.setBoolean("savepassword", _chkSavePassword.isSelected());
			this.loginType = loginType;
			// Versions.app_name is global, so the name chosen here feeds the version string sent
			// to startEngine and the later message phrases in this class.
			if (loginType == 3)
				Versions.app_name = "myAttendant";
			else
				Versions.app_name = "myPortal";
			settings.setInt("logintype", loginType);
			Controller.getInstance().startEngine(strUsername, new String(_txtPassword.getPassword()), strDomain, _txtIP.getText(), 8779, loginType, Versions.app_name + Versions.app_version, new J2SEImageConveter(), listener);
		}
		catch (Exception ex)
		{
			// Any failure to start is shown as the server-offline message, with the address field
			// revealed so it can be changed.
			_txtIP.setVisible(true);
			setErrorMsg(Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", Versions.app_name));
			_cmdOK.setEnabled(true);
                        ex.printStackTrace();
		}
		finally
		{
			_txtPassword.setEnabled(true);
			_txtUsername.setEditable(true);
			_txtIP.setEnabled(true);
		}
	}
 
	/**
	 * Wires both buttons and the key listeners of the three text fields.
	 */
	private void hookEvents()
	{
		_cmdOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Disabling first blocks a second click while the login runs.
				_cmdOK.setEnabled(false);
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "addActionListener", "Login clicked");
				performLogin();
			}
		});
		_cmdCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				promptQuitApplication();
			}
		});
		_txtUsername.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
			}

			// OK is enabled only while both user name and password are non-empty, and Enter in a
			// filled form logs in; the address is not checked here, but performLogin returns early
			// if it is empty.
			public void keyReleased(KeyEvent e)
			{
				if (_txtUsername.getText().length() > 0 && _txtPassword.getPassword().length > 0)
				{
					_cmdOK.setEnabled(true);
					if (e.getKeyChar() == '\n')
						performLogin();
				}
				else
				{
					_cmdOK.setEnabled(false);
				}
			}

		});
		_txtPassword.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				// Same rule as the user name field.
				if (_txtUsername.getText().length() > 0 && _txtPassword.getPassword().length > 0)
				{
					_cmdOK.setEnabled(true);
					if (e.getKeyChar() == '\n')
						performLogin();
				}
				else
				{
					_cmdOK.setEnabled(false);
				}
			}
		});
		_txtIP.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				// Same rule as the user name field.
				if (_txtUsername.getText().length() > 0 && _txtPassword.getPassword().length > 0)
				{
					_cmdOK.setEnabled(true);
					if (e.getKeyChar() == '\n')
						performLogin();
				}
				else
				{
					_cmdOK.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Asks for confirmation and ends the JVM with status 0 on Yes; No or dismissing the dialog
	 * leaves the login window open.
	 */
	private void promptQuitApplication()
	{
		// The look and feel's exit icon, when present, is used through showOptionDialog; otherwise
		// a plain yes/no confirm dialog is shown.
		ImageIcon exitIcon = (ImageIcon)UIManager.getIcon("OptionPane.exitIcon");
		int selectedVal = 0;
		// A new, never-shown frame owns the dialog.
		JFrame closeFrame = new JFrame();

        if (exitIcon == null)
        	selectedVal = JOptionPane.showConfirmDialog(closeFrame, Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name), Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        else
        	selectedVal = JOptionPane.showOptionDialog(closeFrame, Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name), Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name), JOptionPane.YES_NO_OPTION, selectedVal, exitIcon, null, null);

		if (selectedVal == JOptionPane.YES_OPTION)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "_cmdCancel.MouseClicked()", "User has opted to quit " + Versions.app_name + ".  Terminating program");
			setVisible(false);
			System.exit(0);
		}
	}

	/**
	 * Receives a login outcome. A change-password code hides this window, disconnects and opens
	 * the reset dialog with the entered credentials. Any other code is logged and, if positive,
	 * its message goes to the status label with the address field shown. Every path ends by
	 * re-enabling all inputs and OK.
	 */
	public void setResult(int errorCode, String param)
	{
		String errorMsg = "";

		if (errorCode == TCPHM550Connection.LOGIN_CHANGE_PASSWORD)
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin()", "Change password");
			setVisible(false);
			String strUsername = _txtUsername.getText();
			String strDomain = "";
			int idx = strUsername.indexOf("@");
			if (idx != -1)
			{
				strDomain = strUsername.substring(idx + 1);
				strUsername = strUsername.substring(0, idx);
			}
			// A failed disconnect is only logged, so the reset dialog still opens.
			try
			{
				Controller.getInstance().getConnection().disconnect();
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
			ResetPasswordDlgLogin resetDlg = new ResetPasswordDlgLogin(strUsername, new String(_txtPassword.getPassword()), loginType, strDomain, _txtIP.getText(), listener);
			resetDlg.setVisible(true);
		}
		else
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin()", "Login Failed:" + errorCode);
			switch (errorCode)
			{
				case TCPHM550Connection.LOGIN_UNKNOWN_USER:
				case TCPHM550Connection.LOGIN_WRONG_PASSWORD:	
					try
					{
						userName = _txtUsername.getText();
						// When attempts remain, the count follows a comma; with 2 left the text is
						// the wrong-credentials phrase, then ",", then the attempts phrase filled
						// with "2".
						if (Controller.getInstance().getConnection().getAttemptsLeft() > 0)
							errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password") + "," + Controller.getInstance().getDictionary().getPhrase("attempts_remain", Controller.getInstance().getConnection().getAttemptsLeft() + "");
						else
							errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_username_password");
					}
					catch (Exception ex)
					{
						// If the lookup fails the message stays empty, and an empty status is
						// shown.
						ex.printStackTrace();
					}
					break;
				case TCPHM550Connection.LOGIN_EXTENSION_IN_USE:
					errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_extension_used", param);
					break;
				case 4:
					errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_no_licence", Versions.app_name);
					// Shows the role choice, even without the attendant setting, when the licence
					// is missing.
					_cboRoles.setVisible(true);
					break;
				case TCPHM550Connection.LOGIN_DUPLICATED_CLIENT:
					// Only logged; the message stays empty, so a positive code turns the status
					// into an empty red label.
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnResult_Administration_ProtocolLogin", "DuplicatedClient");					
					break;
				case TCPHM550Connection.LOGIN_INVALID_SITE:
					errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_invalid_site", "");
					break;
				case TCPHM550Connection.LOGIN_SERVER_OFFLINE:
					errorMsg = Controller.getInstance().getDictionary().getPhrase("disconnection_state_server_offline", Versions.app_name);
					break;
			}
			// Codes of zero or below leave the status label as it was, which on the constructor's
			// call is the version text.
			if (errorCode > 0)
			{
				_txtIP.setVisible(true);
				setErrorMsg(errorMsg);
			}
		}
		// Unlocks what performLogin disabled, including OK, which performLogin leaves off after a
		// successful start.
		_txtPassword.setEnabled(true);
		_txtUsername.setEditable(true);
		_txtIP.setEnabled(true);
		_cmdOK.setEnabled(true);
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * With the default close disabled, the window stays open unless the user confirms.
	 */
	public void windowClosing(WindowEvent e)
	{
		promptQuitApplication();
	}

	public void componentHidden(ComponentEvent arg0)
	{
	}

	public void componentMoved(ComponentEvent arg0)
	{
	}

	public void componentShown(ComponentEvent arg0)
	{
	}

	/**
	 * Focus goes to the first empty field of user name and password, or to OK when both are
	 * filled.
	 */
	public void componentResized(ComponentEvent arg0)
	{
		if (_txtUsername.getText() != null && _txtUsername.getText().length() != 0)
		{
			if (_txtPassword.getPassword() != null && _txtPassword.getPassword().length != 0)
			{
				_cmdOK.requestFocus();
			}
			else
			{
				_txtPassword.requestFocus();
			}
		}
		else
		{
			_txtUsername.requestFocus();
		}
	}

	/**
	 * Affects only the field; the address label keeps its visibility.
	 */
	public void setIpVisible(boolean vis)
	{
		_txtIP.setVisible(vis);
	}

	/**
	 * Shows the message in red, wrapped in HTML tags, in place of the version text.
	 */
	public void setErrorMsg(String strErrorMsg)
	{		
		_lblStatus.setForeground(Color.red);
		_lblStatus.setText("<HTML>" + strErrorMsg + "</HTML>");
	}
}
