/*
 * Gray-based skin that takes the parent's property map, sets label, checkbox, button and header
 * text to black, tightens tabbed-pane spacing, sets desktop and selection colors, and returns that
 * same map.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.skin.GraySkin;

import java.awt.Color;
import java.awt.Insets;
import java.util.Map;

import javax.swing.UIDefaults;

public class SiemensMiniSkin extends GraySkin
{
    /**
     * Public and mutable, so the two getters return whatever these fields hold at call time.
     */
    public String skinName = "Mini";
    public String skinDescription = "MiniSkin";

    @Override
    public String getSkinDescription()
    {
        return skinDescription;
    }

    @Override
    public String getSkinName()
    {
        return skinName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<? extends Object, ? extends Object> getSkinProperties()
    {
        // The cast requires the parent to return a UIDefaults, and any other Map type fails here
        // with a ClassCastException.
        UIDefaults map = (UIDefaults) super.getSkinProperties();
        map.put("Label.foreground", Color.black);

        map.put("CheckBox.foreground", Color.black);

        // On UIDefaults a null value removes the key, so this drops the tabbed-pane UI entry, and
        // the tabContentBorder put below removes its key the same way.
        map.put("TabbedPaneUI", null);
        map.put("Button.foreground", Color.black);
        map.put("TableHeader.foreground", Color.black);

        map.put("TabbedPane.tabAreaInsets",
            new Insets(0, 0, 0, 0));
        map.put("TabbedPane.tabInsets",
              new Insets(2, 4, 2,4));
        map.put("TabbedPane.tabRunOverlay", 20);
        map.put("TabbedPane.tabContentBorder", null);
        map.put("TabbedPane.contentBorderInsets", new Insets(0,0,0,0)  );
        map.put("DesktopPane.background", new Color[]{new Color(150,150,150), new Color(100,100,100), new Color(125,125,125)});
        map.put("ToggleButton.selectionBackground", new Color[]{new Color(236,0,126),new Color(226,0,116),new Color(206,0,96)});
        map.put("ToggleButton.selectionForeground", Color.white);
        map.put("Table.selectionBackground", new Color[]{new Color(236,0,126),new Color(226,0,116),new Color(206,0,96)});
        map.put("Table.selectionForeground", Color.white);
       // This is the second put of this key, so these lighter grays replace the earlier array in
       // the returned map.
       map.put("DesktopPane.background", new Color[]{new Color(230,230,230), new Color(180,180,180), new Color(200,200,200)});
        return map;
    }
}
