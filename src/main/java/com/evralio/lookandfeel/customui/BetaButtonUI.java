/*
 * Paints Swing buttons with colours taken from the UIManager defaults, where each key may hold a
 * single Color or a Color array that is handed to GradiantPainter. update first fills the content
 * area by button state: darker when disabled, brighter when rolled over or selected, and plain
 * otherwise. It then lays a selected-state fill over that when one is configured, and finally
 * calls paint. In BasicButtonUI, paint calls paintButtonPressed while the model is armed and
 * pressed, and paintText for the label. One instance is shared by every button, so every value is
 * read from the button or UIManager on each call.
 */
package com.evralio.lookandfeel.customui;

import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.lookandfeel.tools.Utilities;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class BetaButtonUI  extends BasicButtonUI
{
	
	/**
	 * Returned by createUI for every button; because the methods keep nothing in fields, one
	 * instance can serve them all.
	 */
	private static final BetaButtonUI siemensButtonUI = new BetaButtonUI();

	public BetaButtonUI()
	{
		
		super();
	
	}
	
	public static ComponentUI createUI(JComponent c) 
	{	
		return siemensButtonUI;
		
	}
	
	public void update(Graphics g,JComponent c)
	{
		AbstractButton button = (AbstractButton)c;
		// With content area filling turned off, nothing is drawn here and the button goes straight
		// to paint.
		if(button.isContentAreaFilled())
		{
			ButtonModel m = button.getModel();
			BufferedImage mask = null;		
			// A Color[] value must have at least three entries, since indices 0 to 2 are read.
			if(UIManager.get("Button.background") instanceof Color[])
			{
				Color colors[] = (Color[])UIManager.get("Button.background");
				// Disabled is tested first, so a disabled button that is also selected still gets
				// the darker colours; a rolled-over or selected button gets the brighter ones.
				if(!button.isEnabled())
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0].darker(),colors[1].darker(),colors[2].darker(),mask);
				else if(!m.isRollover() && !m.isSelected())
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0],colors[1],colors[2],mask);
				else 
					GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0].brighter(),colors[1].brighter(),colors[2].brighter(),mask);
			}
			else if(UIManager.get("Button.background") instanceof Color)
			{
				Color color = UIManager.getColor("Button.background");
				if(!button.isEnabled())
					g.setColor(color.darker());
				else if(!m.isRollover() && !m.isSelected())
				
					g.setColor(color);
				else 
					g.setColor(color.brighter());
				g.fillRect(0, 0,c.getWidth(),c.getHeight());
			}
			else
			{
				// With neither a Color nor a Color[] under the key, the button's own background is
				// used, shifted by three darker() or three brighter() steps.
				if(!button.isEnabled())
					g.setColor( c.getBackground().darker().darker().darker());
				else if(!m.isRollover() && !m.isSelected())
				
					g.setColor(c.getBackground());
				else 
					g.setColor(c.getBackground().brighter().brighter().brighter());
				g.fillRect(0, 0,c.getWidth(),c.getHeight());
			}
			
			// This overlay paints over the fill above; if Button.backgroundSelected holds neither
			// a Color nor a Color[], the brighter fill from the state test stays, and here
			// rollover is what brightens the selected colour.
			if(m.isSelected())
			{
				
			
				if(UIManager.get("Button.backgroundSelected") instanceof Color[])
				{
					Color colors[]= (Color[])UIManager.get("Button.backgroundSelected");
					if(!button.isEnabled())
						GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0].darker(),colors[1].darker()  ,colors[2].darker(),mask);
					else if(m.isRollover() )	
						GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0].brighter()  ,colors[1].brighter()  ,colors[2].brighter(),mask);
				    else 
						GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,c.getWidth(),c.getHeight(), 0.5f, 0.1f, colors[0],colors[1]  ,colors[2],mask);
				}
				else if(UIManager.get("Button.backgroundSelected") instanceof Color )
				{
					Color color = UIManager.getColor("Button.backgroundSelected");
					if(!button.isEnabled())
						g.setColor(color.darker()) ;
					else if(m.isRollover())
						g.setColor(color.brighter()) ;
					else 
						g.setColor(color) ;
					g.fillRect(0, 0,c.getWidth(),c.getHeight());
				}
			}	

		}		
		// Runs after the background so text, icon and focus land on top, and it runs even when the
		// content area is not filled.
		paint(g,c);
	}
	
	/**
	 * Called from paint while the button is armed and pressed, after update has drawn the
	 * background, so it paints over it. Lookup order: the selectionBackground array, then the
	 * background array with its colours reversed (index 2 first), then the single
	 * selectionBackground colour, then the single background colour, each single colour taken one
	 * step darker, and last the button's own background darker.
	 */
	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		if(b.isContentAreaFilled())
		{
			BufferedImage mask = null;
	
			if(UIManager.get(getPropertyPrefix() + "selectionBackground") instanceof Color[])
			{
				Color colors[] = (Color[])UIManager.get(getPropertyPrefix() + "selectionBackground");
				GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,b.getWidth(),b.getHeight(), 0.5f, 0.1f, colors[0], colors[1], colors[2], mask);
			}
			else if(UIManager.get(getPropertyPrefix() + "background") instanceof Color[])
			{
				Color colors[] = (Color[])UIManager.get(getPropertyPrefix() + "background");
				GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0,b.getWidth(),b.getHeight(), 0.5f, 0.1f, colors[2], colors[1], colors[0], mask);
			}						
			else if(UIManager.get(getPropertyPrefix() + "selectionBackground") instanceof Color)
			{
				Color color = UIManager.getColor(getPropertyPrefix() + "selectionBackground");
				g.setColor(color.darker());
				g.fillRect(0,0, b.getWidth(),b.getHeight());
			}
			else if(UIManager.get(getPropertyPrefix() + "background") instanceof Color)
			{
				Color color = UIManager.getColor(getPropertyPrefix() + "background");
				g.setColor(color.darker());
				g.fillRect(0,0, b.getWidth(),b.getHeight());	
			}
			else
			{
				g.setColor(b.getBackground().darker());
				g.fillRect(0, 0, b.getWidth(),b.getHeight());
				
			}
		}
	}

	
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
	{
		
	    super.paintFocus(g, b, viewRect, textRect, iconRect);
	}

	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
	{
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int mnemIndex = b.getDisplayedMnemonicIndex();
		// Enabled text uses the foreground, or selectionForeground when selected and that key
		// holds a Color, since getColor gives null otherwise and fails the instanceof test.
		if (model.isEnabled())
		{

			g.setColor(b.getForeground());
			if(model.isSelected() && UIManager.getColor(getPropertyPrefix() + "selectionForeground") instanceof Color)
			{
				g.setColor(UIManager.getColor(getPropertyPrefix() + "selectionForeground"));
			}
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
		}
		else if (UIManager.get(getPropertyPrefix() + "disabledText") instanceof Color[])
		{
			// The array needs at least two entries; index 1 is the lower copy, and index 0 is the
			// offset copy drawn last, on top.
			Color colors[] = (Color[])UIManager.get(getPropertyPrefix() + "disabledText");
			g.setColor(colors[1]);
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
			g.setColor(colors[0]);
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x-1, textRect.y + fm.getAscent()-1);
			
		}
		else if (UIManager.get(getPropertyPrefix() + "disabledText") instanceof Color)
		{
			Color color = UIManager.getColor(getPropertyPrefix() + "disabledText");
			g.setColor(color.brighter().brighter()) ;
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
			g.setColor(color.darker().darker()) ;
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x-1, textRect.y + fm.getAscent()-1);
		}
		else
		{
			// Falls back to the foreground key, brightened twice for the lower copy and darkened
			// twice for the offset copy, as in the single-colour case above.
			Color color = UIManager.getColor(getPropertyPrefix() + "foreground");
			g.setColor(color.brighter().brighter()) ;
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
			g.setColor(color.darker().darker()) ;
			Utilities.drawStringUnderlineCharAt(c, g, text, mnemIndex, textRect.x-1, textRect.y + fm.getAscent()-1);
		}
	}
	
}
