/*
 * Splits a sub-module's items into two stacked sub-panels on an absolutely positioned panel. The
 * first eight items go into a recording panel titled with the sub-module text. Item 8 goes alone
 * into a language panel titled with a dictionary phrase. The sub-module therefore needs at least
 * nine items in this order. Each setData call builds fresh sub-panels and adds them to this panel.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class VMRecordingRenderer extends JPanel implements SetupRenderer
{
    private SubModule sub;
    /**
     * Replaced with a new JPanel on every setData call.
     */
    private JPanel pnlRecording;
    private JPanel pnlLanguage;


    public VMRecordingRenderer()
    {
        super();
    }
    /**
     * Panel to place over setup Panel.
     * @return this panel
     */
    public JPanel getConfigLayout()
    {
        return this;
    }
    public SubModule getData()
    {
        return this.sub;
    }

    public void setData(SubModule sub, Profile profile)
    {
        this.setSize(740,450);
        this.setLayout(null);
        pnlRecording = new JPanel();
        pnlRecording.setLayout(null);
        pnlLanguage = new JPanel();
        pnlLanguage.setLayout(null);

        TitledBorder border = null;
        if(UIManager.getBorder("Skin.preferencesBorder") != null) {
            border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"),sub.getText());
        } else {
            border = new TitledBorder(sub.getText());
        }
        border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
        border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16F).deriveFont(Font.BOLD));

        // The language title is built the same way as the recording border, using the skin border
        // as base when it exists.
        TitledBorder languageBorder = null;
        if(UIManager.getBorder("Skin.preferencesBorder") != null) {
            languageBorder = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), Controller.getInstance().getDictionary().getPhrase("setup_preferences_language"));
        } else {
            languageBorder = new TitledBorder(Controller.getInstance().getDictionary().getPhrase("setup_preferences_language"));
        }
        languageBorder.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
        languageBorder.setTitleFont(UIManager.getFont("Label.font").deriveFont(16F).deriveFont(Font.BOLD));
        pnlLanguage.setBorder(languageBorder);



        // Items 0 to 7 sit in rows starting at y 50 and stepping 30, so item 7 lands at y 260.
        // Each row is 570 by 30.
        for (int i = 0; i < 8; i++)
        {
            ConfigItem configItem = sub.getConfigItems().get(i);
            // A new LayoutInfo (550, 25, 40, 75) is created for each item, and each item's lock
            // comes from its own key and source.
            JComponent c = configItem.getComponent(new LayoutInfo(550, 25, 40, 75), profile.isKeyLocked(configItem.getKey(), configItem.getSource()));
            c.setBounds(20,50+(i*(30)),570,30);
            pnlRecording.add(c);
        }

        ConfigItem configLanguage = sub.getConfigItems().get(8);
        // The language item uses percentage 60 instead of 75.
        JComponent cLanguage = configLanguage.getComponent(new LayoutInfo(550, 25, 40, 60), profile.isKeyLocked(configLanguage.getKey(), configLanguage.getSource()));
        // y 30 inside its own panel places it just under the border title.
        cLanguage.setBounds(20,30,570,30);

        pnlRecording.setBorder(border);
        pnlLanguage.add(cLanguage);

        // The recording panel spans y 0 to 370. The language panel starts at 400, leaving a 30 px
        // gap.
        pnlRecording.setBounds(0,0,690,370);
        pnlLanguage.setBounds(0,400,690,80);


        this.add(pnlRecording);
        this.add(pnlLanguage);

    }
}
