/*
 * Gives split panes a divider that draws nothing, while BasicSplitPaneUI and BasicSplitPaneDivider
 * still handle its layout and dragging.
 */
package com.evralio.lookandfeel.customui;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class BetaSplitPaneUI extends BasicSplitPaneUI
{
	
	public BetaSplitPaneUI()
	{
		super();
	}
	
	public static ComponentUI createUI(JComponent x) 
	{
		
		return new BetaSplitPaneUI();
		
	}
	
	/**
	 * Called by BasicSplitPaneUI when it sets up the divider; the returned class changes only
	 * paint.
	 */
	public BasicSplitPaneDivider createDefaultDivider()
	{
		return new SiemensSplitPaneDivider(this);	
	}
	
	private class SiemensSplitPaneDivider extends BasicSplitPaneDivider
	{
		public SiemensSplitPaneDivider(BasicSplitPaneUI ui)
		{
			super(ui);
		}
		
		// the divider is left unpainted
		public void paint(Graphics g)
		{
		}
	}
}
