package com.evralio.lookandfeel.customui;

import java.awt.Graphics;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class BetaTextFieldUI extends BasicTextFieldUI
{
	
	/**
	 * Each text field gets its own instance, so mask holds the shape from that field's most
	 * recent update call.
	 */
	private RoundRectangle2D.Float mask;
	public BetaTextFieldUI()
	{
		super();
	}
	
	public static ComponentUI createUI(JComponent c) 
	{
		return new BetaTextFieldUI();
		
	}
	
	public void update(Graphics g,JComponent c)
	{
		// Arc width and height of 10 round the corners with a 5-pixel radius, e.g. a 100x20 field
		// is clipped to a 100x20 rounded rectangle.
		mask = new RoundRectangle2D.Float(0.0f,0.0f,c.getWidth(),c.getHeight(),10.0f,10.0f);
		g.setClip(mask);
		super.update(g,c);
		
	}
	
	protected void paintBackground(Graphics g)
	{
		// mask stays null until the first update. After that the rounded clip is reapplied before
		// painting.
		if (mask != null)
			g.setClip(mask);
		super.paintBackground(g);
	}
		
	protected void paintSafely(Graphics g)
	{
		if (mask != null)
			g.setClip(mask);
		super.paintSafely(g);
	}
	
}
