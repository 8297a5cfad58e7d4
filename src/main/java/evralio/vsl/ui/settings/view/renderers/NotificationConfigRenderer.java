/*
 * Shows the first config item of a sub-module as one large component inside a titled border,
 * placed by absolute coordinates. setData builds the panel, and getData returns the sub-module it
 * last received. getConfigLayout returns the panel itself.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class NotificationConfigRenderer extends JPanel implements SetupRenderer
{
    /**
     * Set by setData and null before the first call.
     */
    private SubModule sub;

    public NotificationConfigRenderer()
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
        this.sub = sub;
        TitledBorder border = null;
        // When the look and feel defines the skin preferences border, it is used as the base of
        // the titled border. Otherwise the default TitledBorder frame is used.
        if(UIManager.getBorder("Skin.preferencesBorder") != null) {
            border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"),sub.getText());
        } else {
            border = new TitledBorder(sub.getText());
        }
        border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
        // The title font is Label.font resized to 16 points and then made bold.
        border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16F).deriveFont(Font.BOLD));
        setBorder(border);
        // Only index 0 is shown, so the sub-module needs at least one config item or List.get
        // throws.
        ConfigItem config = sub.getConfigItems().get(0);
        // The lock is checked against the TBLUSERCONFIG source, whatever source the item reports.
        boolean locked = profile.isKeyLocked(config.getKey(), ConfigItem.ConfigSource.TBLUSERCONFIG);
        // No LayoutInfo is given, so the item builds its component without size hints.
        JComponent comp = config.getComponent(null, locked);
        comp.setBounds(20,50,640,500);
        // The null layout lets the bounds 20,50,640,500 set just above take effect.
        this.setLayout(null);
        this.add(comp);
    }
}
