/*
 * Lays out a sub-module's personal detail items on a panel with absolute positions. Identity
 * fields form a left column. Contact numbers form a middle column, with email stretched across
 * both columns below them. Visibility items sit on the right, each level with its number. An
 * optional XMPP row comes last. Each item builds its own component from a LayoutInfo and a lock
 * flag taken from the Profile. A database parameter can block editing of the first and last name,
 * and then lock icons are added beside those fields.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class PersonalDetailsRenderer extends JPanel implements SetupRenderer {

    private SubModule subModule;

    /**
     * Width, height, gap and percentage are passed unchanged to every LayoutInfo built in setData.
     */
    private static final int itemWidth = 240;
    private static final int itemHeight = 25;
    private static final int gap = 20;
    private static final int percentage = 55;

    public PersonalDetailsRenderer() {

    }

    @Override
    public JPanel getConfigLayout() {
        return this;
    }

    @Override
    public SubModule getData() {
        return subModule;
    }

    @Override
    public void setData(SubModule sub, Profile profile) {
        subModule = sub;
        // Clears earlier children so that calling setData again does not stack a second copy of
        // the fields.
        this.removeAll();
        this.setLayout(null);
        TitledBorder border = null;
        if(UIManager.getBorder("Skin.preferencesBorder") != null) {
            border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"),sub.getText());
        } else {
            border = new TitledBorder(sub.getText());
        }
        // add settings border
        border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
        border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16F).deriveFont(Font.BOLD));
        this.setBorder(border);


        String[] arrColumn1 = {"username",
               "extension",
               "password",
               "firstname",
                "lastname"};
        // Rows start at y 70 and step 40. The five items sit at y 70, 110, 150, 190 and 230.
        int column1Y = 70;
        boolean allow = true;
        try {

            // Editing stays allowed unless the parameter equals exactly "1". A lookup that throws,
            // including a null value reaching equals, leaves allow true.
            allow = ! Controller.getInstance().getDatabase().getConfigurationParameter("disable_name_editing").equals("1");

        } catch (Exception e) {

        }

        for (int i = 0; i < arrColumn1.length; i++)
        {
            // getItemByName's result is used directly, so every listed name must exist in the
            // sub-module.
            ConfigItem userLogin = subModule.getItemByName(arrColumn1[i]);
            String key = userLogin.getKey();
            ConfigItem.ConfigSource source = userLogin.getSource();
            boolean locked = profile.isKeyLocked(key,source);
            LayoutInfo layout = new LayoutInfo(itemWidth, itemHeight, gap, percentage);
            JComponent comp = userLogin.getComponent(layout,locked);

            comp.setBounds(20,column1Y+(i*(40)),layout.getWidth(),layout.getHeight());

            // With name editing disabled, each LimitedTextField child is narrowed by 20 px. A 24
            // px lock icon is then added to this panel at x = layout width on the same row. For
            // example, firstname (i=3) gets its icon at y 70+3*40 = 190.
            if ((arrColumn1[i].equals("firstname") || arrColumn1[i].equals("lastname")) && !allow) {
                for(Component component : comp.getComponents()) {
                    if (component instanceof LimitedTextField) {
                        Rectangle bounds = component.getBounds();
                        bounds.width = bounds.width - 20;
                        component.setBounds(bounds);
                        ((LimitedTextField)component).setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
                        JLabel lock = new JLabel(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 24));
                        lock.setBounds(layout.getWidth(),column1Y+(i*(40)),25,25);
                        lock.setToolTipText(Controller.getInstance().getDictionary().getPhrase("locked_options"));
                        this.add(lock);
                    }
                }

            }
            // Child 1 is taken as the input; both name inputs are enabled only when the allow flag
            // is set and the profile does not lock them.
            if (arrColumn1[i].equals("firstname") || arrColumn1[i].equals("lastname")) {
                comp.getComponent(1).setEnabled(allow && !locked);
            }
            this.add(comp);

        }
        SFGLabel lblContactNumbers = new SFGLabel();
        lblContactNumbers.setBounds(new Rectangle(280, 20, 200, 20));
        lblContactNumbers.setText(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_MyContactDetails"));
        lblContactNumbers.setFont(UIManager.getFont("Label.font").deriveFont(12F).deriveFont(Font.BOLD));

        String[] arrColumn2 = {
               "voicemail",
               "mobile",
               "external1",
               "external2",
               "home",
               "fax",
               "assistant",
               "email"};

        // The middle column starts at the same y as the left one, so voicemail lines up with
        // username.
        int column2Y = 70;

        for (int i = 0; i < arrColumn2.length; i++)
        {
            ConfigItem userLogin = subModule.getItemByName(arrColumn2[i]);
            LayoutInfo layout = new LayoutInfo(itemWidth, itemHeight, gap, percentage);
            String key = userLogin.getKey();
            ConfigItem.ConfigSource source = userLogin.getSource();
            boolean locked = profile.isKeyLocked(key,source);
            JComponent comp = userLogin.getComponent(layout,locked);

            // Contact items are placed at x 280, beside the identity column.
            comp.setBounds(280,column2Y+(i*(40)),layout.getWidth(),layout.getHeight());
			// Email is the last entry (i=7, y 350). It moves to x 20 and widens by 360 px. Its
			// child 1 shifts 60 px left and becomes 420 px wide.
			if (arrColumn2[i].equals("email"))
			{
				comp.setBounds(20,column2Y+(i*(40)),layout.getWidth()+(360),layout.getHeight());
                Component com1 = comp.getComponent(1);
                com1.setBounds(com1.getX()-60,com1.getY(),420,com1.getHeight());
			}
            this.add(comp);
        }
	    //Handle visibility limits:
        String[] arrColumn3= {"mobilevisibility",
                "external1visibility",
                "external2visibility",
                "homevisibility"};
		// Starting at 110 puts mobilevisibility level with mobile (i=1 of column two). External1,
		// external2 and home visibility then follow at 150, 190 and 230.
		int column3Y = 110;

        for (int i = 0; i < arrColumn3.length; i++)
        {
            ConfigItem userLogin = subModule.getItemByName(arrColumn3[i]);
            LayoutInfo layout = new LayoutInfo(itemWidth, itemHeight, gap, percentage);
            String key = userLogin.getKey();
            ConfigItem.ConfigSource source = userLogin.getSource();
            boolean locked = profile.isKeyLocked(key,source);
            JComponent comp = userLogin.getComponent(layout,locked);

            // Visibility items form a third column at x 530.
            comp.setBounds(530,column3Y+(i*(40)),layout.getWidth(),layout.getHeight());

            this.add(comp);
        }

        // Added only when this Versions flag is set. The row goes at y 400, below the email row.
        // Both items get a lock flag of false, so the profile is not consulted for them.
        if (Versions.V2R7_FROZEN) {
        // XMPP:
            ConfigItem xmpp = subModule.getItemByName("xmpp");
            ConfigItem domain = subModule.getItemByName("xmppDomain");
            LayoutInfo layout = new LayoutInfo(itemWidth, itemHeight, gap, percentage);
            JComponent compXmpp = xmpp.getComponent(layout,false);
            // In the XMPP component, child 0 is the 100 px label and child 1 the 170 px input,
            // which starts at x 80.
            compXmpp.getComponent(0).setBounds(0,0,100,25);
            compXmpp.getComponent(1).setBounds(80,0,170,25);
            compXmpp.setBounds(20,400,280,30);
            this.add(compXmpp);

            JComponent compDomain = domain.getComponent(layout,false);
            // The domain label is hidden, so its 240 px input sits alone at x 280, beside the XMPP
            // input.
            compDomain.getComponent(0).setVisible(false);
            compDomain.getComponent(1).setBounds(0,0,240,25);
            compDomain.setBounds(280,400,350,30);
            this.add(compDomain);
        }

    }
}
