/*
 * Builds a preferences panel from a sub-module's config items, taken mostly by list position.
 * Language and skin come first. When logintype is 0, favourite-related items follow, and their
 * indices and rows depend on Versions.mode. When Versions.newFeatures is set, one item is found by
 * key. Every component is placed by absolute bounds, and each block's y is chosen to follow the
 * block before it in the active mode.
 */
package evralio.vsl.ui.settings.view.renderers;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class SkninRenderer extends JPanel implements SetupRenderer
{
    /**
     * Set by setData and returned by getData.
     */
    private SubModule sub;

    public SkninRenderer()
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
        if(UIManager.getBorder("Skin.preferencesBorder") != null) {
            border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"),sub.getText());
        } else {
            border = new TitledBorder(sub.getText());
        }
        border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
        border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16F).deriveFont(Font.BOLD));
        this.setBorder(border);

// skin
        ConfigItem skinItem = sub.getConfigItems().get(0);
// language
        ConfigItem languageItem = sub.getConfigItems().get(1);



        // One LayoutInfo (600, 25, 10, 30) is shared by every item built below.
        LayoutInfo layout = new LayoutInfo(600, 25, 10, 30);

        JComponent pnlLanguage = languageItem.getComponent(layout, profile.isKeyLocked(languageItem.getKey(), languageItem.getSource()));
        JComponent pnlSkin = skinItem.getComponent(layout,profile.isKeyLocked(skinItem.getKey(), skinItem.getSource()));

        // Both components start at 30,50. The skin area is 220 px tall, so later blocks begin near
        // y 270.
        pnlLanguage.setBounds(30,50,650, 30);
        pnlSkin.setBounds(30,50,650, 220);
        // The null layout makes the setBounds calls above and below decide all positions.
        this.setLayout(null);


        // Language is added before skin, which gives it the lower z-order index, so Swing paints
        // it above skin where they overlap.
        this.add(pnlLanguage);
        this.add(pnlSkin);

        // Favourite items appear only when the client setting logintype is 0.
        if ( Application.getInstance().getClientSettings().getInt("logintype") == 0 ) {
            ConfigItem layoutItem = null;
            ConfigItem favSortingItem = null;
            ConfigItem favItem = null;
            ConfigItem favIRecent = null;
            // Outside mini mode, items 2 to 5 are layout, favourite sorting, favourite and recent
            // favourite.
            if (Versions.mode != Versions.MODE_MINI) {
    // Home View Layout:
                layoutItem = sub.getConfigItems().get(2);
    // Favourite sorting
                favSortingItem = sub.getConfigItems().get(3);
    // Favourite
                favItem = sub.getConfigItems().get(4);
    // Recent Favourite
                favIRecent = sub.getConfigItems().get(5);

                JComponent pnlLayout = layoutItem.getComponent(layout, profile.isKeyLocked(layoutItem.getKey(), layoutItem.getSource()));

                // The favourite components are built with lock false, so profile locks are ignored
                // for them.
                JComponent pnlSortFav = favSortingItem.getComponent(layout, false);
                JComponent pnlFav = favItem.getComponent(layout, false);
                JComponent pnlFavRecent = null;

                pnlFavRecent = favIRecent.getComponent(layout, false);

                // layout
                pnlLayout.setBounds(25, 270, 650, 100);
                // sort favourtie
                pnlSortFav.setBounds(30, 360, 650, 40);
                // favourite
                pnlFav.setBounds(30, 390, 650, 40);

                if (pnlFavRecent != null) {
                    pnlFavRecent.setBounds(15, 420, 650, 40);
                }

                // add the components
                this.add(pnlLayout);
                // The layout block starts at y 270. Sorting, favourite and recent favourite follow
                // at 360, 390 and 420, 30 px apart.
                this.add(pnlSortFav);
                this.add(pnlFav);
                this.add(pnlFavRecent);
            } else {

                // Favourite sorting
                favSortingItem = sub.getConfigItems().get(2);
                // Favourite
                favItem = sub.getConfigItems().get(3);

                // In mini mode, items 2 and 3 hold sorting and favourite, placed at 270 and 310
                // just under the skin area.
                JComponent pnlSortFav = favSortingItem.getComponent(layout, false);
                JComponent pnlFav = favItem.getComponent(layout, false);
                // sort favourtie
                pnlSortFav.setBounds(30, 270, 650, 40);
                // favourite
                pnlFav.setBounds(30, 310, 650, 40);

                this.add(pnlSortFav);
                this.add(pnlFav);
            }
        }
        if (Versions.newFeatures) {
            ConfigItem traypopItem = null;
            // Scans for the first item with key "!170" rather than relying on a position. The loop
            // stops at the first match.
            for(int i = 0; i < sub.getConfigItems().size();i++) {
                if(sub.getConfigItems().get(i).getKey().equals("!170")) {
                    traypopItem = sub.getConfigItems().get(i);
                    break;
                }
            }
            JComponent pnlNewTraypop = traypopItem.getComponent(layout, profile.isKeyLocked(traypopItem.getKey(), traypopItem.getSource()));
            this.add(pnlNewTraypop);
            // The y follows the last block shown: 450 after recent favourite (420) outside mini
            // mode, 350 after favourite (310) in mini mode, and 280 just under the skin area when
            // logintype is not 0.
            if ( Application.getInstance().getClientSettings().getInt("logintype") == 0 ) {
                if (Versions.mode != Versions.MODE_MINI) {
                    pnlNewTraypop.setBounds(15, 450, 650, 40);
                }else {
                    pnlNewTraypop.setBounds(15, 350, 650, 40);
                }
            } else {
                pnlNewTraypop.setBounds(15, 280, 650, 40);
            }
        }
    }
}
