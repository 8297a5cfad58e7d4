/*
 * Password field that paints its own rounded, shaded box and shows an italic hint while empty.
 * Colours come from UIManager keys when present, otherwise from the field defaults. A focus
 * listener keeps the focused flag current for the border colour. paintComponent draws everything,
 * the superclass text included, into an off-screen ARGB image and then copies it to the screen.
 */
package evralio.vsl.ui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class WMPasswordField extends JPasswordField {
	/**
	 * padding is both the top and bottom border inset and the height of each shadow band; rd is
	 * the corner arc diameter.
	 */
	private int padding = 10;
	private int rd = 10;
	
	private Color focusColor = new Color(20, 150, 160);
	private Color bgPaddingDark = new Color(160, 160, 160);
	private Color borderLighter = new Color(128, 128, 128);
	private Color borderDarker = new Color(64, 64, 64);
	/**
	 * Alpha (0-255) of the shadow at the outer edge of each band, fading to 0 towards the middle.
	 */
	private int focusHighLight = 250;
	
	private String hint = "";
	
	protected boolean focused = false;
	
	public WMPasswordField()
	{
		init();
	}
	
	public WMPasswordField(String hint)
	{
		this.hint = hint;		
		init();
	}
	
	public void init()
	{
		setOpaque(false);
		
		if (UIManager.getColor("TextBoxFocusColor") != null)
			focusColor = UIManager.getColor("TextBoxFocusColor");
		
		if (UIManager.getColor("TextBoxShadowColor") != null)
			bgPaddingDark = UIManager.getColor("TextBoxShadowColor");
		
		if (UIManager.getColor("TextBoxBorderLighter") != null)
			borderLighter = UIManager.getColor("TextBoxBorderLighter");
		
		if (UIManager.getColor("TextBoxBorderDarker") != null)
			borderDarker = UIManager.getColor("TextBoxBorderDarker");
		
		// Top and bottom insets equal the shadow height, so the text area sits between the two
		// bands.
		setBorder(BorderFactory.createEmptyBorder(padding, 3, padding, 3));
	
		addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent evt) 
			{ 
				focused = true; 
				repaint(); 
			}
			
			public void focusLost(FocusEvent evt) 
			{ 
				focused = false; 
				repaint(); 
			}
		});
	}
	
	public void setHint(String hint)
	{
		this.hint = hint;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		// Drawing into a buffer lets the rounded clip also cover the superclass's text painting;
		// the finished buffer is copied onto g at the end.
		BufferedImage biBg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D)biBg.getGraphics();
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// draw background
		
		RoundRectangle2D.Float mask = new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), rd, rd);
		g2d.setColor(getBackground());
		g2d.setClip(mask);
		g2d.fill(mask);
		
		
		GradientPaint p1;
		
		// The top band goes from alpha focusHighLight at y=0 to transparent at y=padding; the
		// bottom band mirrors it upward from the bottom edge.
		p1 = new GradientPaint(0, 0, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), focusHighLight), 
										0, padding, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), 0));
		g2d.setPaint(p1);
		g2d.fillRect(0, 0, getWidth(), padding);
		
		p1 = new GradientPaint(0, getHeight(), new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), focusHighLight), 
											0, getHeight() - padding, new Color(bgPaddingDark.getRed(), bgPaddingDark.getGreen(), bgPaddingDark.getBlue(), 0));
		g2d.setPaint(p1);
		g2d.fillRect(0, getHeight() - padding, getWidth(), getHeight());
	
		// The hint baseline is centred from the string height: for a 30-pixel field and a 16-pixel
		// string, 30/2 + 16/2 - 2 = 21.
		if (getPassword().length == 0 && hint.length() > 0)
		{
			g2d.setFont(g2d.getFont().deriveFont(Font.ITALIC));
			g2d.setColor(Color.gray);
			int height = (int)g2d.getFontMetrics().getStringBounds(hint, g2d).getHeight();
			g2d.drawString(hint, 5, getHeight() / 2 + height / 2 - 2);
		}
		
		// The outer ring takes the focus colour while focused; the inner ring, one pixel in,
		// always uses the darker border colour.
		if (focused)
			g2d.setColor(focusColor);
		else
			g2d.setColor(borderLighter);	
		g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rd, rd);
		
		g2d.setColor(borderDarker);		
		g2d.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, rd, rd);
			
		// Text and caret go into the buffer last, so they sit on top of the shadows and the hint
		// and are clipped by the mask.
		super.paintComponent(g2d);
		
		g.drawImage(biBg, 0, 0, this);		
	}
}
