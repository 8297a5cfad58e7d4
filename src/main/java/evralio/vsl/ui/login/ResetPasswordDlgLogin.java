/*
 * Runs a forced password change before login, where the new and confirm fields take digits only
 * and must be exactly the maximum password length. Pressing OK checks that the two entries match,
 * then starts the engine with the current password and registers this frame as the engine
 * listener. When that login reports LOGIN_CHANGE_PASSWORD, loginComplete validates the new
 * password and changes it, either by a server request or, in the old style, by a direct database
 * update. It then restarts the engine with the new password, handing results to the listener given
 * to the constructor. Closing or cancelling asks whether to quit and can end the process.
 */
package evralio.vsl.ui.login;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.DBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.backend.tools.PasswordValidater;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class ResetPasswordDlgLogin extends JFrame implements WindowListener, IEngineStateListener {
  private SFGLabel lblImage;
  private SFGLabel lblNew;
  private SFGLabel lblConfirm;
  private SFGLabel lblOld;

  private JPasswordField pwdNew;
  private JPasswordField pwdConfirm;
  private JPasswordField pwdOld;

  private SFGButton btnOk;
  private SFGButton btnCancel;

  private SFGLabel lblStatus = null;

  /**
   * Exact length that the new and confirm entries must reach before OK is enabled, read once from
   * the connection in the constructor.
   */
  private int maxPassword;

  private String username = "";
  /**
   * Current password: it pre-fills the read-only old field and is used for the login started by
   * OK.
   */
  private String password = "";
  private int loginType = 0;
  private String domain = "";
  private String serverIP = "";
  /**
   * Caller's listener, which receives the login that runs with the new password; this frame only
   * listens to the login started by OK.
   */
  private IEngineStateListener listener;

  public ResetPasswordDlgLogin(String user,
                               String pass,
                               int loginType,
                               String domain,
                               String serverIP,
                               IEngineStateListener listener) {
    username = user;
    password = pass;
    this.loginType = loginType;
    this.domain = domain;
    this.serverIP = serverIP;
    this.listener = listener;

    setSize(new Dimension(350, 272));
    setResizable(false);
    GraphicsTools.centerWindow(this);
    setTitle(Controller.getInstance().getDictionary().getPhrase("setup_personal_password_title"));

    lblImage = new SFGLabel();
    lblImage.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("PNG_LOGIN_SIDE.png"), 72, 72));
    lblOld = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("oldpassword"));
    lblNew = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("newpassword"));
    lblConfirm = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("confirmpassword"));
    pwdOld = new javax.swing.JPasswordField(30);
    pwdNew = new javax.swing.JPasswordField(30);
    pwdConfirm = new javax.swing.JPasswordField(30);
    pwdOld.setText(this.password);
    // The old password is shown but cannot be edited, and it gets no digit filter, so its value
    // always equals the password passed in.
    pwdOld.setEditable(false);
    btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
    lblStatus = new SFGLabel();
    lblStatus.setText(Controller.getInstance().getDictionary().getPhrase("connection_state_idle",
      Versions.app_name,
      Versions.app_version.replace("OMP_HOO_", "")));

    JDesktopPane jdp = new JDesktopPane();
    jdp.setOpaque(true);
    setContentPane(jdp);

    // add controls to the desktop pane using null layout style
    jdp.setLayout(null);
    jdp.add(lblImage);
    jdp.add(lblOld);
    jdp.add(pwdOld);
    jdp.add(lblNew);
    jdp.add(lblConfirm);
    jdp.add(pwdNew);
    jdp.add(pwdConfirm);
    jdp.add(lblStatus);
    jdp.add(btnOk);
    jdp.add(btnCancel);

    //disable the ok button until we're all happy
    btnOk.setEnabled(false);

    //attach a listener to the close button so we can control what we want to do
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(this);

    maxPassword = Controller.getInstance().getConnection().getMaxPasswordLength();
    Controller.getInstance().getLogger().LogStandard(this.getClass(),
      "ResetPasswordDlgLogin",
      "login type:" + loginType);

    hookEvents();
  }

  //request a password change with the entered passwords, then log in with the new one
  private void performLogin() {
    if (pwdOld.getPassword().length > 0 && pwdNew.getPassword().length > 0 && pwdConfirm.getPassword().length > 0) {
      try {
        // Single quotes in the user name are escaped with a backslash before the name goes into
        // the request.
        HM550Message msg = Controller.getInstance().getConnection().Request_Administration_ChangePassword(username.replace("'", "\\'"),
          new String(pwdOld.getPassword()),
          new String(pwdNew.getPassword()));
        Controller.getInstance().getConnection().addListener(new AdministrationAdapter() {
          public void OnResult_Administration_ChangePassword(long request_id, boolean vresult) {
            Controller.getInstance().getLogger().LogStandard(this.getClass(),
              "OnResult_Administration_ChangePassword",
              "result:" + vresult);
            if (vresult) {
              dispose();
              // On success the new password is read back from the field and the engine is
              // restarted with the constructor's listener, so later login results go to the caller
              // and not to this frame.
              Controller.getInstance().startEngine(username,
                new String(pwdNew.getPassword()),
                domain,
                serverIP,
                8779,
                loginType,
                Versions.app_name + Versions.app_version,
                new J2SEImageConveter(),
                ResetPasswordDlgLogin.this.listener);
            } else {
              // Re-enables OK so the user can try another password after the rejection.
              btnOk.setEnabled(true);
              //password problem
              String minpasslen = "6";

              // The phrase's escaped newline markers become HTML line breaks so the dialog shows
              // several lines; "6" is passed as the phrase argument.
              String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass", minpasslen).replace("\\n", "<BR>").replace("112233", "111222") + "</HTML>";

              JOptionPane.showMessageDialog(ResetPasswordDlgLogin.this,
                strMessage,
                Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
                JOptionPane.ERROR_MESSAGE);
            }
          }
        });
        Controller.getInstance().getConnection().SendData(msg);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  private void hookEvents() {
    //intercept the key typing so we can fire the default OK button when enter is pressed
    final KeyAdapter ka = new KeyAdapter() {
      // Runs on key release, after the field text has changed. For example, with maxPassword 6,
      // new "123456" and confirm "12345" keep OK disabled, and the sixth confirm digit enables it.
      // Enter then clicks OK, but only while every condition holds.
      public void keyReleased(KeyEvent ke) {
        if (pwdOld.getPassword().length > 0 && pwdNew.getPassword().length > 0 && pwdConfirm.getPassword().length > 0 &&
          pwdConfirm.getPassword().length == maxPassword && pwdNew.getPassword().length == maxPassword) {
          btnOk.setEnabled(true);
          if (ke.getKeyChar() == '\n') {
            btnOk.requestFocus();
            btnOk.doClick();//fire the OK button
          }
        } else {
          btnOk.setEnabled(false);
        }
      }
    };

    //accept only digits, up to the maximum password length
    KeyAdapter ka1 = new KeyAdapter() {
      // keyTyped runs before the character is inserted, so consuming the event drops it.
      // Non-digits are dropped first.
      public void keyTyped(KeyEvent ke) {
        JPasswordField pass = (JPasswordField) ke.getSource();
        if (ke.getKeyChar() < "0".toCharArray()[0] || ke.getKeyChar() > "9".toCharArray()[0]) {
          ke.consume();
        }

        // At full length a key is dropped unless text is selected, so typing over a selection can
        // still replace digits. For example, with six digits and nothing selected, typing '7' is
        // ignored.
        if ((pass.getSelectedText() == null || pass.getSelectedText().length() == 0) &&
          pass.getPassword().length == maxPassword) {
          ke.consume();
        }
      }
    };

    pwdOld.addKeyListener(ka);
    pwdNew.addKeyListener(ka);
    pwdConfirm.addKeyListener(ka);
    // Only the editable fields get the digit and length filter.
    pwdNew.addKeyListener(ka1);
    pwdConfirm.addKeyListener(ka1);

    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        //the new and confirmed passwords must match
        String pass1 = new String(pwdNew.getPassword());
        String pass2 = new String(pwdConfirm.getPassword());
        if (!(pass1.equals(pass2))) {
          // Only the first line of the phrase is shown, because the status label has limited
          // space.
          setErrorMsg(Controller.getInstance().getDictionary().getPhrase("setup_personal_nomatch_password_message").split("\\n")[0]);
          return;
        }
        btnOk.setEnabled(false);
        // Logs in with the current password, not the new one, and makes this frame the listener,
        // so the change itself happens in loginComplete.
        Controller.getInstance().startEngine(username,
          password,
          domain,
          serverIP,
          8779,
          loginType,
          Versions.app_name + Versions.app_version,
          new J2SEImageConveter(),
          ResetPasswordDlgLogin.this);
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        promptQuitApplication();
      }
    });
  }

  private void promptQuitApplication() {
    ImageIcon exitIcon = (ImageIcon) UIManager.getIcon("OptionPane.exitIcon");
    int result = 0;
    // A new, unshown frame is the dialog parent, so the prompt is not tied to this window.
    JFrame closeFrame = new JFrame();

    if (exitIcon == null) {
      //If the image is not loaded, show text confirm instead of the icon alternative
      result = JOptionPane.showConfirmDialog(closeFrame,
        Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name),
        Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    } else {
      //Use the x button image alternative
      result = JOptionPane.showOptionDialog(closeFrame,
        Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_message", Versions.app_name),
        Controller.getInstance().getDictionary().getPhrase("windows_login_prompt_close_title", Versions.app_name),
        JOptionPane.YES_NO_OPTION,
        result,
        exitIcon,
        null,
        null);
    }
    // OK_OPTION has the same value as YES_OPTION, so choosing Yes quits. Choosing No, or closing
    // the prompt, leaves the login window open.
    if (result == JOptionPane.OK_OPTION) {
      Controller.getInstance().getLogger().LogStandard(this.getClass(),
        "_cmdCancel.MouseClicked()",
        "User has opted to quit " + Versions.app_name +
          ".  Terminating program");
      setVisible(false);
      System.exit(0);
    }
  }

  /**
   * Only windowClosing and windowOpened do work; the other window events are ignored.
   */
  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    promptQuitApplication();
  }

  public void windowOpened(WindowEvent e) {
    // Under the null layout, components have no size until these bounds are set, which happens
    // when the window first opens.
    lblImage.setBounds(4, 20, 72, 72);
    lblOld.setBounds(85, 20, 100, 20);
    pwdOld.setBounds(230, 20, 100, 20);
    lblNew.setBounds(85, 50, 100, 20);
    lblConfirm.setBounds(85, 80, 100, 20);
    pwdNew.setBounds(230, 50, 100, 20);
    pwdConfirm.setBounds(230, 80, 100, 20);
    btnOk.setBounds(178, 140, 72, 32);
    btnCancel.setBounds(258, 140, 72, 32);

    //position for the status bar
    lblStatus.setBounds(10, 175, 330, 80);

    pwdNew.requestFocus();
  }

  public void setErrorMsg(String strErrorMsg) {
    lblStatus.setForeground(Color.red);
    // Wrapping the message in HTML lets the long text wrap inside the status label.
    lblStatus.setText("<HTML>" + strErrorMsg + "</HTML>");
  }

  /**
   * Called for the login started by OK. Any result other than LOGIN_CHANGE_PASSWORD is ignored
   * here, and OK stays disabled.
   */
  public void loginComplete(int result, final String param, int atmpt) {
    //7: the server requires a password change
    if (result == TCPHM550Connection.LOGIN_CHANGE_PASSWORD) {
      if (Versions.newFeatures) {
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
          "loginComplete",
          "new style reset password");
        try {
          TCPHM550Connection tcp = (TCPHM550Connection) Controller.getInstance().getConnection();
          DBConnection dbConn = tcp.getDBConnection();

          // The validator is initialised with this connection before validatePassword is called; a
          // return value of 1 means the new password is accepted.
          PasswordValidater.init(dbConn);
          String minpasslen = "6";

          String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass",
            minpasslen).
            replace("\\n",
            "<BR>").
            replace("112233",
            "111222") + "</HTML>";
          if (PasswordValidater.
            validatePassword(dbConn,
            new String(pwdNew.getPassword()),
            username) == 1) {
            HM550Message msg = Controller.getInstance().getConnection().Request_Administration_ChangePassword(username.replace("'", "\\'"),
              new String(pwdOld.getPassword()),
              new String(pwdNew.getPassword()));
            Controller.getInstance().getConnection().addListener(new AdministrationAdapter() {
              public void OnResult_Administration_ChangePassword(long request_id, final boolean vresult) {
                Controller.getInstance().getLogger().LogStandard(this.getClass(),
                  "OnResult_Administration_ChangePassword",
                  "result:" + vresult);
                // The follow-up runs on a new thread, so the dispose, disconnect and engine
                // restart happen outside the result callback.
                new Thread() {
                  public void run() {
                    if (vresult) {
                      dispose();
                      Controller.getInstance().getLogger().LogStandard(this.getClass(),
                        "OnResult_Administration_ChangePassword",
                        "before disconnect");
                      try {
                        // The current connection is closed before startEngine opens a new one with
                        // the new password. A failed disconnect is only printed, and the restart
                        // still goes ahead.
                        Controller.getInstance().getConnection().disconnect();
                      } catch (Exception ex) {
                        ex.printStackTrace();
                      }
                      Controller.getInstance().getLogger().LogStandard(this.getClass(),
                        "OnResult_Administration_ChangePassword",
                        "after disconnect");
                      Controller.getInstance().startEngine(username,
                        new String(pwdNew.getPassword()),
                        domain,
                        serverIP,
                        8779,
                        loginType,
                        Versions.app_name + Versions.app_version,
                        new J2SEImageConveter(),
                        ResetPasswordDlgLogin.this.listener);
                    } else {
                      //password problem
                      String minpasslen = "6";

                      String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass", minpasslen).replace("\\n", "<BR>").replace("112233", "111222") + "</HTML>";

                      JOptionPane.showMessageDialog(ResetPasswordDlgLogin.this,
                        strMessage,
                        Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
                        JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }.start();
              }
            });
            Controller.getInstance().getConnection().SendData(msg);
          } else {
            //password problem
            JOptionPane.showMessageDialog(this,
              strMessage,
              Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
              JOptionPane.ERROR_MESSAGE);
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      } else {//old style
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
          "loginComplete",
          "old style reset password");
        //see if user changed the password
        TCPHM550Connection tcp = (TCPHM550Connection) Controller.getInstance().getConnection();
        DBConnection dbConn = tcp.getDBConnection();
        // Reads the stored password for this login to decide how to apply the change.
        String sql = "SELECT user_password FROM tblusers WHERE user_login=?";
        try {
          IResultSet rs = dbConn.getRS(sql, username);
          if (rs.next()) {
            String dbPassword = rs.getString("user_password");
            //stored password still matches the old one
            if (dbPassword.equals(new String(pwdOld.getPassword()))) {
              performLogin();
              return;
            }
            //else password set to something else
            else {
              // If a row exists with a different password, only an error is shown, and the method
              // returns without disconnecting or disposing.
              setErrorMsg(Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_message").split("\\n")[0]);
              return;
            }
          }
          // Reached only when no row matches the login name; the password is then written directly
          // to the table.
          if (pwdOld.getPassword().length > 0 && pwdNew.getPassword().length > 0 && pwdConfirm.getPassword().length > 0) {
            try {
              PasswordValidater.init(dbConn);
              if (PasswordValidater.validatePassword(dbConn, new String(pwdNew.getPassword()), username) == 1) {
                sql = "UPDATE tblusers SET user_password=? WHERE user_login=?";
                // Stores the confirm entry, which OK already checked equals the new one.
                dbConn.execute(sql, new String(pwdConfirm.getPassword()), username);
                dispose();
                Controller.getInstance().startEngine(username,
                  new String(pwdNew.getPassword()),
                  domain,
                  serverIP,
                  8779,
                  loginType,
                  Versions.app_name + Versions.app_version,
                  new J2SEImageConveter(),
                  listener);
              } else {
                // A rejected password closes both connections and returns, keeping the frame open.
                tcp.disconnect();
                dbConn.disconnect();
                //password problem
                String minpasslen = "6";
                String strMessage = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("weakpass",
                  minpasslen).
                  replace("\\n",
                  "<BR>").
                  replace("112233",
                  "111222") + "</HTML>";
                JOptionPane.showMessageDialog(this,
                  strMessage,
                  Controller.getInstance().getDictionary().getPhrase("setup_personal_bad_password_title"),
                  JOptionPane.ERROR_MESSAGE);
                return;
              }
            } catch (Exception ee) {
              ee.printStackTrace();
            }
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
        // Reached after a successful update, after an exception, or when a field is empty. It
        // closes the database connection and the frame; after an update, dispose runs a second
        // time.
        dbConn.disconnect();
        this.dispose();
      }
    }
  }

  /**
   * Load progress callbacks are not used; only loginComplete acts.
   */
  public void loadStarted() {
  }

  public void moduleLoaded(int i) {
  }

  public void loadFinished() {
  }
}
