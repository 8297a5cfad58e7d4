/*
 * Paints a desktop pane's background from the DesktopPane.background default and then its border,
 * with a new UI instance for each pane. update decides by opacity and parent type. When the pane
 * sits directly in a layered pane, root pane, viewport, tabbed pane, desktop pane or dialog, it
 * draws the gradient only if the key holds a Color array; otherwise that area is left unpainted.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.DesktopPaneUI;
import javax.swing.plaf.UIResource;

public class BetaDesktopPaneUI extends DesktopPaneUI
{
	
	public BetaDesktopPaneUI()
	{
		super();
	}
	public static ComponentUI createUI(JComponent c) 
	{
		return new BetaDesktopPaneUI();
		
	}
	public void update(Graphics g,JComponent c)
	{
		
		if(c.isOpaque())
		{
			
			if(c.getParent() instanceof JLayeredPane || c.getParent() instanceof JRootPane || c.getParent() instanceof JViewport || c.getParent() instanceof JTabbedPane || c.getParent() instanceof JDesktopPane || c.getParent() instanceof JDialog)
			{
	
				
				if(UIManager.get("DesktopPane.background") instanceof Color[])
				{
					Color colors[] = (Color[])UIManager.get("DesktopPane.background");
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f,colors[0],colors[1],colors[2],null);
				}
			}			
			else
			{
				// Under any other parent, a colour set by the application is filled; a theme
				// colour (UIResource) instead turns the pane non-opaque, so this and later passes
				// draw nothing and the parent shows through.
				if (!(c.getBackground() instanceof UIResource))
				{
					g.setColor(c.getBackground());
					g.fillRect(0, 0, c.getWidth(), c.getHeight());
				}
				else
				{
					c.setOpaque(false);
				}
			}
			
		}
		// The border is painted whether or not a background was drawn.
		if (c.getBorder() != null)
		{
			c.getBorder().paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
		}
		

	}
	

}
