/*
 * Offers a choice of skins as radio buttons with thumbnail images and stores the chosen skin's
 * code as a user config value. The constructor decides which skins to list. For login type 0 it
 * checks whether conf/CustomBackground.jpg exists on the server and lists four skins or three. For
 * any other login type, or on any error, it lists only the skin_grey entry. load selects the
 * button whose action command matches the stored value. save writes a changed choice to
 * tbluserconfig, copies the server background image locally when code "6" is chosen, and passes
 * the code to the client settings.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Config item for the skin options
 */
public class SkinConfigItem extends ConfigItem {
    private JPanel pnl;

    /**
     * Parallel arrays: index i gives a button's label, its thumbnail resource path and the code
     * stored as its action command.
     */
    private String[] skins;
    private String[] icons;
    private String[] values;

    /**
     * btns and lbales use the same index as skins, icons and values.
     */
    private JRadioButton[] btns;
    private SFGLabel[] lbales;
    private SFGLabel lblSkin;
    private SFGLabel lblClassic;
    private SFGLabel lblMorden;
    private SFGLabel lblWarning;

    /**
     * Constructor.
     */
    public SkinConfigItem() {
        super("skin", Controller.getInstance().getDictionary().getPhrase("setup_preferences_skin"), ConfigItem.ConfigSource.TBLUSERCONFIG, "103", ConfigItem.UIType.OTHER);
        ServerFileInputStream file = null;
        try {
            file = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 0L, 0, "conf/CustomBackground.jpg");
            // Only login type 0 is offered more than one skin; whether the server file exists
            // decides if a fourth entry appears.
            int loginType = Application.getInstance().getClientSettings().getInt("logintype");
            if (loginType == 0) {
                if (file.exists()) {
                    this.skins = new String[]{Controller.getInstance().getDictionary().getPhrase("skin_grey"), Controller.getInstance().getDictionary().getPhrase("skin_miniwhite"),
                            Controller.getInstance().getDictionary().getPhrase("skin_miniblack"), Controller.getInstance().getDictionary().getPhrase("skin_minicustom")};

                    this.icons = new String[]{"/evralio/vsl/resources/Thumbnail_2.png", "/evralio/vsl/resources/Thumbnail_4.png",
                            "/evralio/vsl/resources/Thumbnail_5.png", "/evralio/vsl/resources/Thumbnail_6.png"};
                    // When custom_skin_font is "1" the fourth skin stores code "6", otherwise "7";
                    // its label and thumbnail are the same either way.
                    if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("custom_skin_font").equals("1")) {
                        this.values = new String[]{"2", "4", "5", "6"};
                    }
                    else {
                        this.values = new String[]{"2", "4", "5", "7"};
                    }
                }
                else {
                    this.skins = new String[]{Controller.getInstance().getDictionary().getPhrase("skin_grey"), Controller.getInstance().getDictionary().getPhrase("skin_miniwhite"),
                            Controller.getInstance().getDictionary().getPhrase("skin_miniblack")};

                    this.icons = new String[]{"/evralio/vsl/resources/Thumbnail_2.png", "/evralio/vsl/resources/Thumbnail_4.png", "/evralio/vsl/resources/Thumbnail_5.png"};
                    this.values = new String[]{"2", "4", "5"};
                }
            }
            else {
                this.skins = new String[]{Controller.getInstance().getDictionary().getPhrase("skin_grey")};
                this.icons = new String[]{"/evralio/vsl/resources/Thumbnail_2.png"};
                this.values = new String[]{"2"};
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.skins = new String[]{Controller.getInstance().getDictionary().getPhrase("skin_grey")};
            this.icons = new String[]{"/evralio/vsl/resources/Thumbnail_2.png"};
            this.values = new String[]{"2"};
        }
        finally {
            // file is still null if the stream constructor threw, hence the check before closing.
            if (file != null) {
                try {
                    file.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        pnl = new JPanel();
        pnl.setLayout(null);


        btns = new JRadioButton[skins.length];
        lbales = new SFGLabel[skins.length];
        lblSkin = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_skin"));
        lblClassic = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("classic_skins"));
        lblMorden = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("morden_skins"));

        lblSkin.setBounds(0, 10, 300, 20);
        lblClassic.setBounds(0, 70, 175, 20);
        lblMorden.setBounds(0, 150, 175, 20);

        for (int i = 0; i < skins.length; i++) {
            btns[i] = new JRadioButton();
            btns[i].setText(skins[i]);
            lbales[i] = new SFGLabel();
            lbales[i].setIcon(new ImageIcon(getClass().getResource(icons[i])));

            btns[i].setActionCommand(values[i]);
            // Entry 0 sits alone on the first row at x 185, y 30. The rest go on the second row at
            // y 110, 150 pixels apart: i = 1, 2, 3 give x 185, 335, 485. With at most four
            // entries, (i - 1) % 3 never wraps.
            if (i == 0) {
                btns[i].setBounds(185 + (i % 3) * 150, 30 + (i / 3) * 80, 110, 20);
                lbales[i].setBounds(185 + (i % 3) * 150, 50 + (i / 3) * 80, 110, 60);
            }
            else {
                btns[i].setBounds(185 + ((i - 1) % 3) * 150, 110, 110, 20);
                lbales[i].setBounds(185 + ((i - 1) % 3) * 150, 130, 110, 60);
            }
            btns[i].setOpaque(false);
            btns[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // No ButtonGroup is used, so this listener keeps the choice exclusive by
                    // deselecting every button except the one clicked.
                    for (int i = 0; i < btns.length; i++) {
                        if (e.getSource() == btns[i])
                            btns[i].setSelected(true);
                        else {
                            btns[i].setSelected(false);
                        }
                    }
                }
            });
            lbales[i].setOpaque(false);

            pnl.add(btns[i]);
            pnl.add(lbales[i]);
        }

        lblWarning = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("skin_warning"));
        lblWarning.setBounds(0, 200, 650, 30);

        pnl.add(lblClassic);
        pnl.add(lblWarning);

        // The second-row heading is added only for login type 0, the only case in which that row
        // holds buttons.
        if (Application.getInstance().getClientSettings().getInt("logintype") == 0) {
            pnl.add(lblMorden);
        }
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        // The lock icon is scaled to 16 pixels with the text to its left. The radio buttons are
        // enabled exactly when not locked, so unlocking enables them again.
        if (locked) {
            lblSkin.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
            lblSkin.setHorizontalTextPosition(SwingConstants.LEFT);
        }
        for (int i = 0; i < btns.length; i++)
            btns[i].setEnabled(!locked);
        return pnl;
    }

    /**
     * {@inheritDoc}
     */
    public void load() {
        // Selects the button whose action command equals the inherited value. If none matches, for
        // example a code not offered for this login type, the first entry is selected, so save
        // always finds a selection.
        super.load();
        boolean found = false;
        for (int i = 0; i < btns.length; i++) {
            if (btns[i].getActionCommand().equals(value)) {
                btns[i].setSelected(true);
                found = true;
            }
            else {
                btns[i].setSelected(false);
            }
        }
        if (!found) {
            btns[0].setSelected(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void save() {
        // Takes the first selected button's code; newVal stays empty only if no button is
        // selected.
        String newVal = "";
        for (int i = 0; i < btns.length; i++) {
            if (btns[i].isSelected()) {
                newVal = btns[i].getActionCommand();
                break;
            }
        }
        // The database is written only when the code differs from value; a failed write prints a
        // stack trace and the rest of save still runs.
        if (!newVal.equals(value)) {
            String sql = "UPDATE tbluserconfig SET uc_value=E'" + newVal + "' WHERE uc_entry_type=" + key + " AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
            try {
                Controller.getInstance().getDatabase().execute(sql);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Choosing code "6" copies the server's background image into the home directory on every
        // save, even when the choice is unchanged.
        if (newVal.equals("6")) {
            String path = Tools.getHomeDirectory() + "/" + "CustomBackground.jpg";
            ServerFileInputStream file = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 0L, 0, "conf/CustomBackground.jpg");
            FileOutputStream fos = null;
            try {
                if (file.exists()) {

                    fos = new FileOutputStream(path);
                    byte[] buf = new byte[4096];
                    byte[] t;

                    int n = file.read(buf);
                    // Reads blocks of up to 4096 bytes until read returns 0 or less; each block is
                    // copied into an array of exactly n bytes, so a short final read writes only
                    // the bytes read.
                    while (n > 0) {
                        t = new byte[n];
                        System.arraycopy(buf, 0, t, 0, n);
                        fos.write(t);

                        n = file.read(buf);
                    }

                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // Each stream is closed in its own try, so a failure closing the first does not
                // stop the second from being closed.
                try {
                    file.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Runs on every save, whether or not the stored value changed or the image copy succeeded.
        Application.getInstance().getClientSettings().setClientSkin(newVal);
    }
}
