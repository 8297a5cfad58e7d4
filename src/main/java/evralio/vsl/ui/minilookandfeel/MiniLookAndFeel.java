/*
 * Wraps a platform-chosen delegate held in the inherited lf field and switches between a white and
 * a black skin, each paired with an icon pack that depends on the branding ID. init must run
 * before setSkin: it creates both skins, registers them in the inherited skin list and selects
 * MiniWhite. setSkin then copies the chosen skin's properties into the delegate's defaults.
 * initComponentDefaults adds the current skin's properties and icons to a defaults table, and
 * initClassDefaults maps component UI keys to the Beta UI classes.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.BetaLookAndFeel;
import com.evralio.lookandfeel.customui.BetaBasicMenuItemUI;
import com.evralio.lookandfeel.customui.BetaButtonUI;
import com.evralio.lookandfeel.customui.BetaComboBoxUI;
import com.evralio.lookandfeel.customui.BetaDesktopPaneUI;
import com.evralio.lookandfeel.customui.BetaOptionPaneUI;
import com.evralio.lookandfeel.customui.BetaPanelUI;
import com.evralio.lookandfeel.customui.BetaScrollPaneUI;
import com.evralio.lookandfeel.customui.BetaSplitPaneUI;
import com.evralio.lookandfeel.customui.BetaTableHeaderUI;
import com.evralio.lookandfeel.customui.BetaTableUI;
import com.evralio.lookandfeel.customui.BetaToggleButtonUI;
import com.evralio.lookandfeel.customui.BetaToolBarUI;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.etellicomlookandfeel.EvralioMiniBlackIconPack;
import evralio.vsl.ui.etellicomlookandfeel.EvralioMiniWhiteIconPack;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class MiniLookAndFeel extends BetaLookAndFeel
{
	
	private MiniWhiteSkin	whiteSkin;
	private MiniBlackSkin	blackSkin;
	private int				branding;
	
	public MiniLookAndFeel(int brandingId)
	{
		branding = brandingId;
		// Windows names containing 2008, 2003 or xp get the Motif-based delegate, as does every
		// non-Windows system.
		if (System.getProperty("os.name").toLowerCase().contains("windows") && !System.getProperty("os.name").toLowerCase().contains("2008")
				&& !System.getProperty("os.name").toLowerCase().contains("2003") && !System.getProperty("os.name").toLowerCase().contains("xp"))
		{
			lf = new BetaLookAndFeelWindows();
		}
		else
		{
			lf = new BetaLookAndFeelMotif();
		}
		System.out.println("Installing look and feel:" + lf.getClass().getCanonicalName());
	}
	
	@Override
	public String getDescription()
	{
		return "Skin for mini client";
	}
	
	@Override
	public String getID()
	{
		return "999";
	}
	
	@Override
	public String getName()
	{
		return "MiniLookAndFeel";
	}
	
	@Override
	public void init()
	{
		// Both skins must exist before setSkin runs, because every branch hands one of them to the
		// final putAll.
		whiteSkin = new MiniWhiteSkin();
		blackSkin = new MiniBlackSkin();
		
		skinList.add(whiteSkin);
		skinList.add(blackSkin);
		
		setSkin("MiniWhite");
	}
	
	// branding 9 selects the Evralio icon packs
	@Override
	public void setSkin(String skinName)
	{
		// Matching is exact and case-sensitive for MiniWhite and MiniBlack.
		if (skinName.equals("MiniWhite"))
		{
			currentSkin = whiteSkin;
			if (branding == 9)
			{
				setIconPack(new EvralioMiniWhiteIconPack());
			}
			else
				setIconPack(new MiniWhiteIconPack());
		}
		else if (skinName.equals("MiniBlack"))
		{
			currentSkin = blackSkin;
			if (branding == 9)
			{
				setIconPack(new EvralioMiniBlackIconPack());
			}
			else
				setIconPack(new MiniBlackIconPack());
		}
		else if (skinName.contains("MiniCustom"))
		{
			if (Controller.getInstance().getConnection() != null)
			{
				try
				{
					// While connected, the database parameter decides: "1" gives the white skin
					// and any other value the black one; a missing value makes equals throw, the
					// catch prints the trace, and currentSkin stays as it was.
					if (Controller.getInstance().getDatabase().getConfigurationParameter("custom_skin_font").equals("1"))
					{
						currentSkin = whiteSkin;
						if (branding == 9)
							setIconPack(new EvralioMiniWhiteIconPack());
						else
							setIconPack(new MiniWhiteIconPack());
					}
					else
					{
						currentSkin = blackSkin;
						if (branding == 9)
							setIconPack(new EvralioMiniBlackIconPack());
						else
							setIconPack(new MiniBlackIconPack());
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				// Offline, only the exact names MiniCustomWhite and MiniCustomBlack switch the
				// skin; any other MiniCustom name keeps the current one.
				if (skinName.equals("MiniCustomWhite"))
				{
					currentSkin = whiteSkin;
					if (branding == 9)
						setIconPack(new EvralioMiniWhiteIconPack());
					else
						setIconPack(new MiniWhiteIconPack());
				}
				else if (skinName.equals("MiniCustomBlack"))
				{
					currentSkin = blackSkin;
					if (branding == 9)
						setIconPack(new EvralioMiniBlackIconPack());
					else
						setIconPack(new MiniBlackIconPack());
				}
			}
			
			// Set whichever inner branch ran, even after a caught exception.
			UIManager.put("CustomBackground", Boolean.TRUE);
		}
		else
		{
			// Unknown names fall back to the white skin with the standard white icon pack,
			// whatever the branding.
			currentSkin = whiteSkin;
			setIconPack(new MiniWhiteIconPack());
		}
		// putAll only adds and overwrites, so keys that the new skin lacks keep the values left by
		// the skin applied before it.
		lf.getDefaults().putAll(currentSkin.getSkinProperties());
	}
	
	@Override
	protected void initClassDefaults(UIDefaults table)
	{
		table.putDefaults(new Object[] { "ToolBarUI", BetaToolBarUI.class.getCanonicalName(), "ToggleButtonUI", BetaToggleButtonUI.class.getCanonicalName(),
				"TableUI", BetaTableUI.class.getCanonicalName(), "TableHeaderUI", BetaTableHeaderUI.class.getCanonicalName(), "ComboBoxUI",
				BetaComboBoxUI.class.getCanonicalName(), "ButtonUI", BetaButtonUI.class.getCanonicalName(), "SplitPaneUI", BetaSplitPaneUI.class.getCanonicalName(),
				"ScrollPaneUI", BetaScrollPaneUI.class.getCanonicalName(), "PanelUI", BetaPanelUI.class.getCanonicalName(), "DesktopPaneUI",
				BetaDesktopPaneUI.class.getCanonicalName(), "OptionPaneUI", BetaOptionPaneUI.class.getCanonicalName(), "MenuItemUI",
				BetaBasicMenuItemUI.class.getCanonicalName() });
	}
	
	@Override
	protected void initComponentDefaults(UIDefaults table)
	{
		// The null checks let this run before any skin or icon pack is chosen, adding nothing in
		// that case.
		if (currentSkin != null)
			table.putAll(currentSkin.getSkinProperties());
		if (currentIconPack != null)
			table.putAll(currentIconPack.getIcons());
	}
	
}
