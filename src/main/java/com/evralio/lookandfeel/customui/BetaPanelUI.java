/*
 * Paints panels with theme gradients from the Panel.background default, through a shape mask from
 * SpecialBorder, or with plain fills, and installs colours, font and border from the Panel.*
 * defaults. createUI lazily makes one instance that every panel shares. update picks a path: a
 * panel with a SpecialBorder is painted through its mask whatever its opacity, and an opaque panel
 * is painted according to its parent type and whether its background came from the theme. The
 * border is painted last whenever the painting before it has not thrown.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.lookandfeel.tools.borders.SpecialBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPanelUI;

public class BetaPanelUI  extends BasicPanelUI
{
	private static BetaPanelUI panelUI;
	
	public BetaPanelUI()
	{
		super();
	}
	public static ComponentUI createUI(JComponent c)
	{
		// The instance is created on the first call and reused afterwards; it keeps no per-panel
		// fields.
		if (panelUI == null)
		{
			panelUI = new BetaPanelUI();
		}
		
		return panelUI;
		
	}
	
	public void installUI(JComponent c)
	{
		JPanel p = (JPanel)c;
		super.installUI (p);
		installDefaults(p);
	}
	
	
	public void uninstallUI(JComponent c)
	{
		JPanel p = (JPanel) c;
		uninstallDefaults(p);
		super.uninstallUI(c);
	}
	
	
	protected void installDefaults(JPanel p)
	{
		
		// LookAndFeel replaces only values that are null or UIResource, so colours, font and
		// border set by the application survive.
		LookAndFeel.installColorsAndFont(p,"Panel.background","Panel.foreground","Panel.font");
	
		LookAndFeel.installBorder(p, "Panel.border"); 


	}
	protected void uninstallDefaults(JPanel p)
	{		
		// Only the border is removed; the installed colours and font stay on the panel.
		LookAndFeel.uninstallBorder(p);
	}
	
	
	public void update(Graphics g,JComponent c)
	{
		// Any exception while painting is printed and swallowed; the border, inside the same
		// block, is then not painted for that pass.
		try{
		boolean inOptionPane = c.getParent() instanceof JOptionPane;
		if(c.getBorder() instanceof SpecialBorder)
		{
			BufferedImage mask = null;
		
			// The mask is taken from the border at the panel's position and size and passed to
			// every gradient call in this branch.
			mask = ((SpecialBorder)c.getBorder()).getMask(c.getX(),c.getY(),c.getWidth(),c.getHeight());
			
			// A panel named --TableHeader-- gets no background here, only its border.
			if((c.getBackground() instanceof UIResource) && (c.getName() == null || !c.getName().equals("--TableHeader--")))
			{

				if(UIManager.get("Panel.background") instanceof Color[])
				{
					Color colors[] = (Color[])UIManager.get("Panel.background");
					// Exactly three colours use the three-colour call; any other length takes the
					// four-colour call, which reads index 3, so a shorter array throws and ends in
					// the catch.
					if(colors.length == 3)
					{
						GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.0f, colors[0],colors[1],colors[2],mask);
						
					}
					else
					{
						GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.0f,colors[0],colors[1],colors[2],colors[3],mask);	
					}
				}
				else if(UIManager.get("Panel.background") instanceof Color)
				{
					Color color = UIManager.getColor("Panel.background");
					// A single colour is passed as all three colours so it still goes through the
					// masked call.
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f,color,color,color,mask);
				}
				else 
				{
					Color color = c.getBackground();
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f,color,color,color,mask);
				}
			} 
			
			else if((c.getName() == null || !c.getName().equals("--TableHeader--")))
			{
			
				Color color = c.getBackground();
				GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f,color,color,color,mask);
		
			}
		
		}
		else  if(c.isOpaque())
		{
			
			if(c.getParent() instanceof JRootPane   || c.getParent() instanceof JApplet || c.getParent() instanceof JLayeredPane || c.getParent() instanceof JViewport||  c.getParent() instanceof JTabbedPane || c.getParent() instanceof JDesktopPane || c.getParent() instanceof JOptionPane || c.getParent() instanceof JDialog)
		
			{
				// Inside a tabbed pane the panel is made non-opaque and draws nothing, now or on
				// later passes.
				if(c.getParent() instanceof JTabbedPane)
				{
					
					c.setOpaque(false);
				}
				else if(c.getBackground() instanceof UIResource)
				{
					if(UIManager.get("Panel.background") instanceof Color[])
					{
						Color colors[] = (Color[])UIManager.get("Panel.background");
						if(colors.length == 3)
						{
							GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.0f, colors[0],colors[1],colors[2],null);	
						}
						else
						{
							GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.0f, colors[0],colors[1],colors[2],colors[3],null);
						
						}
					}
					else if(UIManager.get("Panel.background") instanceof Color)
					{
						Color color = (Color)UIManager.get("Panel.background");
						g.setColor(color);
						g.fillRect(0,0,c.getWidth(),c.getHeight());
					}
					else
					{
						g.setColor(c.getBackground());
						g.fillRect(0,0,c.getWidth(),c.getHeight());
					}
					
				}
				else
				{
					g.setColor(c.getBackground());
					g.fillRect(0,0,c.getWidth(),c.getHeight());
				}
				
			}
			else
			{
				// Nested in any other component, a theme background makes the panel non-opaque so
				// whatever is behind it shows through; only an application-set colour is filled.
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
		if (c.getBorder() != null)
		{
			c.getBorder().paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
