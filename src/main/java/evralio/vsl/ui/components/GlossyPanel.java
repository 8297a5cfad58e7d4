/*
 * Paints a panel whose four edges glow, each with a gradient fading inward over padding pixels.
 * Painting goes to an off-screen ARGB image and is copied to the screen in one draw. The edge
 * colours can be overridden through UIManager keys.
 */
package evralio.vsl.ui.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class GlossyPanel extends JPanel {

	private int padding = 15;
	private Color borderLighter = new Color(200,200,200,150);
	private Color borderDarker = new Color(200,200,200,0);
	
	public GlossyPanel() {
		super();
		// Non-opaque, so the parent shows through the rounded, partly transparent edges.
		setOpaque(false);
		if (UIManager.getColor("GlossyPanelLighter") != null) {
			borderLighter = UIManager.getColor("GlossyPanelLighter");
		}
		if (UIManager.getColor("GlossyPanelDarker") != null) {
			borderDarker = UIManager.getColor("GlossyPanelDarker");
		}
		
	}

	protected void paintComponent(Graphics g) {
		BufferedImage biNewBg = new  BufferedImage(getWidth(), getHeight(),  BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2dNew = biNewBg.createGraphics();
		g2dNew.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		int panelWidth = getWidth();
		int panelHeight = getHeight();
		// The normal panel painting goes into the image first, so the gradients are layered on top
		// of it.
		super.paintComponent(g2dNew);

		// Rounded clip with a 3-pixel arc keeps the strips off the corners.
		g2dNew.setClip(new RoundRectangle2D.Double(0,0,getWidth(),getHeight(),3,3));   
		GradientPaint p1 = new GradientPaint(0,0,borderLighter,padding,0,borderDarker);
		g2dNew.setPaint(p1);
		g2dNew.fillRect(0,0,padding,panelHeight);

		p1 = new GradientPaint(0,0,borderLighter,0,padding,borderDarker);
		g2dNew.setPaint(p1);
		g2dNew.fillRect(0,0,panelWidth,padding);        

		// The right and bottom strips put borderLighter at the far edge and fade toward the
		// inside.
		p1 = new GradientPaint(panelWidth,0,borderLighter,panelWidth-padding,0,borderDarker);
		g2dNew.setPaint(p1);
		g2dNew.fillRect(panelWidth-padding,0,padding,panelHeight);        
		p1 = new GradientPaint(0,panelHeight,borderLighter,0,panelHeight-padding,borderDarker);
		g2dNew.setPaint(p1);
		g2dNew.fillRect(0,panelHeight-padding,panelWidth,padding);        
		g.drawImage(biNewBg, 0, 0, this);
		g2dNew.dispose();
	}
}
