/*
 * Builds a Swing look and feel by creating, in init, an inner MetalLookAndFeel subclass chosen
 * from the os.name property; that subclass's default-initialization hooks call back into this
 * object's initClassDefaults and initComponentDefaults, so the current skin and icon pack end up
 * in every defaults table it builds. init must run before the other setters, because it creates
 * lf, registers three skins and asks setSkin for the skin named "Gray". setSkin and setIconPack
 * copy skin properties or icons into the table returned by lf.getDefaults(), and setIconPack also
 * copies the icons into UIManager's defaults. getUIOfType is a static helper that passes a UI
 * delegate through only when it has the requested type.
 */
package com.evralio.lookandfeel;

import com.evralio.lookandfeel.customui.BetaBasicMenuItemUI;
import com.evralio.lookandfeel.customui.BetaButtonUI;
import com.evralio.lookandfeel.customui.BetaDesktopPaneUI;
import com.evralio.lookandfeel.customui.BetaOptionPaneUI;
import com.evralio.lookandfeel.customui.BetaPanelUI;
import com.evralio.lookandfeel.customui.BetaScrollPaneUI;
import com.evralio.lookandfeel.customui.BetaSplitPaneUI;
import com.evralio.lookandfeel.customui.BetaTableHeaderUI;
import com.evralio.lookandfeel.customui.BetaTableUI;
import com.evralio.lookandfeel.customui.BetaToggleButtonUI;
import com.evralio.lookandfeel.customui.BetaToolBarUI;
import com.evralio.lookandfeel.iconpack.BetaIconPack;
import com.evralio.lookandfeel.skin.BetaSkin;
import com.evralio.lookandfeel.skin.BlueSkin;
import com.evralio.lookandfeel.skin.GraySkin;
import com.evralio.lookandfeel.skin.OrangeSkin;

import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class BetaLookAndFeel {
	/**
	 * setSkin searches this list in order. Swapping it with setSkinList changes which names
	 * setSkin can find.
	 */
	protected Vector<BetaSkin> skinList = new Vector<BetaSkin>();
	protected BetaSkin currentSkin;
	protected BetaIconPack currentIconPack;
	/**
	 * Null until init runs, and getLookAndFeel, setSkin and setIconPack all dereference it.
	 */
	protected BasicLookAndFeel lf;
	public BasicLookAndFeel getLookAndFeel() {
		return lf;
	}
	public void init() {
		// Both choices extend MetalLookAndFeel and install the same Beta defaults. Only the names
		// they report differ.
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			lf = new BetaLookAndFeelWindows();
		} else {
			lf = new BetaLookAndFeelMotif();
		}
		System.out.println("Installing look and feel:"
				+ lf.getClass().getCanonicalName());

		GraySkin graySkin = new GraySkin();
		OrangeSkin orangeSkin = new OrangeSkin();
		BlueSkin blueSkin = new BlueSkin();
		skinList.add(graySkin);
		skinList.add(orangeSkin);
		skinList.add(blueSkin);
		
		// A failure here is printed rather than thrown, so init still returns with lf set and the
		// skins registered.
		try {
			setSkin("Gray");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the first skin whose name matches, ignoring case, so "gray" and "GRAY" pick the same
	 * entry. If no name matches, a new BlueSkin is created and applied, and getSkin then returns
	 * that instance rather than one from skinList.
	 */
	public void setSkin(String skinName) {
		for (BetaSkin s : skinList) {
			if (s.getSkinName().equalsIgnoreCase(skinName)) {
				currentSkin = s;
				lf.getDefaults().putAll(s.getSkinProperties());
				return;
			}
		}
		currentSkin = new BlueSkin();
		lf.getDefaults().putAll(currentSkin.getSkinProperties());
	}

	public BetaSkin getSkin() {
		return currentSkin;
	}

	public BetaIconPack getIconPack() {
		return currentIconPack;
	}

	/**
	 * pack must be non-null, since its icons are read straight away and copied into both lf's
	 * defaults and UIManager's defaults.
	 */
	public void setIconPack(BetaIconPack pack) {
		currentIconPack = pack;
		lf.getDefaults().putAll(currentIconPack.getIcons());
		UIManager.getDefaults().putAll(currentIconPack.getIcons());
	}

	public String getDescription() {
		return "Evralio Beta LookAndFeel";
	}

	public String getID() {
		return "BLookAndFeel";
	}

	public String getName() {
		return "Beta LookAndFeel";
	}

	public boolean getSupportsWindowDecorations() {
		return true;
	}

	/**
	 * The array alternates UI class ID and delegate class name, the pairing putDefaults expects.
	 * Because the inner classes call this after Metal's own setup, these entries replace Metal's
	 * delegates for the same IDs.
	 */
	protected void initClassDefaults(UIDefaults table) {
		Object[] defaults = new Object[] { "ToolBarUI",
				BetaToolBarUI.class.getCanonicalName(), "ToggleButtonUI",
				BetaToggleButtonUI.class.getCanonicalName(), "TableUI",
				BetaTableUI.class.getCanonicalName(), "TableHeaderUI",
				BetaTableHeaderUI.class.getCanonicalName(), "ButtonUI",
				BetaButtonUI.class.getCanonicalName(), "SplitPaneUI",
				BetaSplitPaneUI.class.getCanonicalName(), "ScrollPaneUI",
				BetaScrollPaneUI.class.getCanonicalName(), "PanelUI",
				BetaPanelUI.class.getCanonicalName(), "DesktopPaneUI",
				BetaDesktopPaneUI.class.getCanonicalName(), "OptionPaneUI",
				BetaOptionPaneUI.class.getCanonicalName(), "MenuItemUI",
				BetaBasicMenuItemUI.class.getCanonicalName() };
		table.putDefaults(defaults);
	}

	/**
	 * The null checks let this run before a skin or icon pack is chosen. Icons are added after
	 * skin properties, so a key present in both ends up with the icon pack's value.
	 */
	protected synchronized void initComponentDefaults(UIDefaults table) {
		if(currentSkin!=null)
		table.putAll(currentSkin.getSkinProperties());
		if(currentIconPack!=null)
		table.putAll(currentIconPack.getIcons());
	}

	public Vector<BetaSkin> getSkinList() {
		return skinList;
	}

	public void setSkinList(Vector<BetaSkin> skinList) {
		this.skinList = skinList;
	}

	/**
	 * This is a non-static inner class so it can reach the outer instance. Calling super first
	 * lets the Beta entries overwrite Metal's defaults.
	 */
	public class BetaLookAndFeelWindows extends MetalLookAndFeel {
		protected void initClassDefaults(UIDefaults table) {
			super.initClassDefaults(table);
			BetaLookAndFeel.this.initClassDefaults(table);
			
		}

		protected synchronized void initComponentDefaults(UIDefaults table) {
			super.initComponentDefaults(table);
			BetaLookAndFeel.this.initComponentDefaults(table);
		}

		public String getName() {
			return "BetaWindowsLookAndFeel";
		}

		public String getID() {
			return "BetaWindowsLookAndFeel";
		}

		public String getDescription() {
			return "BetaWindowsLookAndFeel";
		}
	}

	/**
	 * Uses the same hooks and ordering as BetaLookAndFeelWindows; only the reported names differ.
	 */
	public class BetaLookAndFeelMotif extends MetalLookAndFeel {
		protected void initClassDefaults(UIDefaults table) {
			super.initClassDefaults(table);
			BetaLookAndFeel.this.initClassDefaults(table);
		}

		protected synchronized void initComponentDefaults(UIDefaults table) {
			super.initComponentDefaults(table);
			BetaLookAndFeel.this.initComponentDefaults(table);
		}

		public String getName() {
			return "BetaLookAndFeelMotif";
		}

		public String getID() {
			return "BetaLookAndFeelMotif";
		}

		public String getDescription() {
			return "BetaLookAndFeelMotif";
		}
	}

	/**
	 * Returns null when ui is null, because isInstance(null) is false, and also when ui has
	 * another type.
	 */
	public static Object getUIOfType(ComponentUI ui, Class<?> klass) {
		if (klass.isInstance(ui))
			return ui;
		return null;
	}
}
