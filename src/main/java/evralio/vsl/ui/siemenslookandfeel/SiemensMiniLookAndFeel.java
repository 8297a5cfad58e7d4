/*
 * Compact variant of the Beta look-and-feel that reports its own name and description, installs
 * the mini icon pack once the parent's init has run, and maps ten Swing component UI keys to Beta
 * delegate classes.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.BetaLookAndFeel;
import com.evralio.lookandfeel.customui.BetaButtonUI;
import com.evralio.lookandfeel.customui.BetaComboBoxUI;
import com.evralio.lookandfeel.customui.BetaDesktopPaneUI;
import com.evralio.lookandfeel.customui.BetaPanelUI;
import com.evralio.lookandfeel.customui.BetaScrollPaneUI;
import com.evralio.lookandfeel.customui.BetaSplitPaneUI;
import com.evralio.lookandfeel.customui.BetaTableHeaderUI;
import com.evralio.lookandfeel.customui.BetaTableUI;
import com.evralio.lookandfeel.customui.BetaToggleButtonUI;
import com.evralio.lookandfeel.customui.BetaToolBarUI;

import javax.swing.UIDefaults;

public class SiemensMiniLookAndFeel extends BetaLookAndFeel
{
    @Override
    public String getDescription()
    {
        return "Skin for tcom branding";
    }

    @Override
    public String getID()
    {
        return "1";
    }

    @Override
    public String getName()
    {
        return "MiniLookAndFeel";
    }

    @Override
	public void init()
	{
		super.init();
		// Called after super.init(), so this pack replaces any icon pack the parent's init may
		// have set.
		setIconPack(new SiemensMiniIconPack());
	}

    @Override
	protected void initClassDefaults(UIDefaults table)
    {
        // putDefaults reads the array as alternating key/value pairs, and each value is a class
        // name string that Swing resolves to the UI delegate for that component type. The parent's
        // initClassDefaults is not called here, so only these ten keys are filled by this method.
        table.putDefaults(new Object[] {
            "DesktopPaneUI", BetaDesktopPaneUI.class.getCanonicalName(),
            "ToolBarUI", BetaToolBarUI.class.getCanonicalName(),
            "ToggleButtonUI", BetaToggleButtonUI.class.getCanonicalName(),
            "TableUI", BetaTableUI.class.getCanonicalName(),
            "TableHeaderUI", BetaTableHeaderUI.class.getCanonicalName(),
            "ComboBoxUI", BetaComboBoxUI.class.getCanonicalName(),
            "SplitPaneUI", BetaSplitPaneUI.class.getCanonicalName(),
            "ScrollPaneUI", BetaScrollPaneUI.class.getCanonicalName(),
            "PanelUI", BetaPanelUI.class.getCanonicalName(),
          "ButtonUI", BetaButtonUI.class.getCanonicalName()
        });
    }
}
