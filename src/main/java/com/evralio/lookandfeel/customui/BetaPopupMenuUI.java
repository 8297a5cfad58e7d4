/*
 * Fills each popup menu with a top-to-bottom gradient between the MenuBgLighter and MenuBgDarker
 * defaults, read once when createUI builds the instance for that menu.
 */
package com.evralio.lookandfeel.customui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

public class BetaPopupMenuUI extends BasicPopupMenuUI
{

	protected Color btnBgLighter = UIManager.getColor("MenuBgLighter");
	protected Color btnBgDarker = UIManager.getColor("MenuBgDarker");
	
	public BetaPopupMenuUI()
	{
		super();
	}
	
	public static ComponentUI createUI(JComponent c)
	{
		return new BetaPopupMenuUI();
	}
	
	public void paint (Graphics g, JComponent view)
	{	
		Graphics2D g2d = (Graphics2D) g;
		// Runs from the lighter colour at y 0 to the darker one at the bottom edge; for a menu 100
		// pixels high, y 50 gets an even blend of the two.
		GradientPaint p1 = new GradientPaint(0,0, btnBgLighter, 0, view.getHeight(), btnBgDarker);
		g2d.setPaint(p1);
		g2d.fillRect(0, 0, view.getWidth(), view.getHeight());
	}
	
}
