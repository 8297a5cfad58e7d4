/*
 * A Swing menu with settings, help, logout and exit entries, each captioned from the dictionary.
 * One actionPerformed handles every click by comparing the event source with each item field.
 * Settings opens the main window's setup dialog, logout clears the stored password before logging
 * off, and exit stops the application.
 */
package evralio.vsl.ui.mini;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.settings.SetupWindow;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class MiniSystemMenu extends CustomMenu implements ActionListener
    {
    private JMenuItem menuSettings = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("settings"));
    private JMenuItem menuHelp = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"));
    private JMenuItem menuLogout = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("logout"));
    private JMenuItem menuExit = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("exit"));

    public MiniSystemMenu()
        {
        super();
        add(menuSettings);
        // The help entry is not added to the menu when Versions.mac is set.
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
            // The wait cursor covers the reload of the setup dialog and is restored just before
            // the dialog is shown.
            Application.getInstance().getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            SetupWindow dlg = Application.getInstance().getMainWindow().getSetupWindow();
            dlg.reload();
            
            // A saved "setwindow" rectangle, when present, puts the dialog back at its last
            // position; otherwise the dialog keeps its current location.
            if (Application.getInstance().getClientSettings().getRect("setwindow") != null)
                dlg.setLocation(Application.getInstance().getClientSettings().getRect("setwindow").getLocation());

            Application.getInstance().getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            dlg.setVisible(true);
            }
        else if (evt.getSource() == menuHelp)
            HelpManager.getInstance().showHelp(HelpManager.hcPrimaryHelp);
        else if (evt.getSource() == menuLogout)
            {
            // Tray popups are cleared and the emptied "password" entry is saved to the client
            // settings before logOffApp runs, so the saved settings hold the empty value when the
            // session ends.
            Application.getInstance().getMainWindow().getTrayPopManager().removeAll();
            Application.getInstance().getClientSettings().setPassword("password", "");
            Application.getInstance().getClientSettings().save();

            Application.getInstance().logOffApp();
            }
        else if (evt.getSource() == menuExit)
            {
            Application.getInstance().stopApp();
            }

        }
    }
