/*
 * An AWT PopupMenu with settings, help, logout and exit entries, each captioned from the
 * dictionary. One actionPerformed handles every click by comparing the event source with each item
 * field. Settings, help and exit act as in the Swing system menu. Logout instead removes the main
 * window from the system tray before logging off, and does not clear the stored password itself.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.settings.SetupWindow;

import java.awt.Cursor;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SystemTrayMenu extends PopupMenu implements ActionListener
    {
    private MenuItem menuSettings = new MenuItem(Controller.getInstance().getDictionary().getPhrase("settings"));
    private MenuItem menuHelp = new MenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"));
    private MenuItem menuLogout = new MenuItem(Controller.getInstance().getDictionary().getPhrase("logout"));
    private MenuItem menuExit = new MenuItem(Controller.getInstance().getDictionary().getPhrase("exit"));

    public SystemTrayMenu()
        {
        super();
        add(menuSettings);
        // As in the Swing menu, help is left out when Versions.mac is set.
        if(!Versions.mac)
            add(menuHelp);
        add(menuLogout);
        add(menuExit);

        menuSettings.addActionListener(this);
        menuHelp.addActionListener(this);
        menuLogout.addActionListener(this);
        menuExit.addActionListener(this);
        }

    public void actionPerformed(ActionEvent evt)
        {
        if (evt.getSource() == menuSettings)
            {
            // The wait cursor spans the reload of the setup dialog; the saved "setwindow"
            // rectangle, if there is one, moves the dialog before it is shown.
            Application.getInstance().getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
            dlg.reload();
            
            if (Application.getInstance().getClientSettings().getRect("setwindow") != null)
                dlg.setLocation(Application.getInstance().getClientSettings().getRect("setwindow").getLocation());

            Application.getInstance().getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dlg.setVisible(true);
            }
        else if (evt.getSource() == menuHelp)
            HelpManager.getInstance().showHelp(HelpManager.hcPrimaryHelp);
        else if (evt.getSource() == menuLogout)
            {
            ((MiniMainWindow) Application.getInstance().getMainWindow()).removeFromSystemTray();
            // The cast just above requires the main window to be a MiniMainWindow, otherwise it
            // throws ClassCastException; tray removal happens before logOffApp.
            Application.getInstance().logOffApp();
            }
        else if (evt.getSource() == menuExit)
            {
            Application.getInstance().stopApp();
            }

        }
    }
