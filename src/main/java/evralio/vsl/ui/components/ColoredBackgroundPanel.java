/*
 * Paints a panel background either from a user image or from a drawn fill with a soft light spot.
 * If the look-and-feel flag CustomBackground is set and CustomBackground.jpg exists in the home
 * directory, the constructor loads it and paintComponent scales it to the panel. Otherwise
 * paintComponent draws a rounded fill (square on Mac) with a gray outline and overlays a radial
 * highlight. The highlight's center and radius come from the constructor, setPos or setXYPos.
 */
package evralio.vsl.ui.components;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ColoredBackgroundPanel extends JPanel {

	private Color mainColor;
	private Color lightColor;
	private boolean paintHighLight = true;

	/**
	 * x and y are the highlight center in panel coordinates and r its radius in pixels.
	 */
	private int x, y, r;
	private int oldW, oldH;
	private BufferedImage image;

	public ColoredBackgroundPanel(Color mainColor, Color lightColor, int x, int y, int r) {
		this.mainColor = mainColor;
		this.lightColor = lightColor;
		this.x = x;
		this.y = y;
		this.r = r;
		setOpaque(false);
		if (UIManager.getBoolean("CustomBackground")) {
			try {
				String path = Tools.getHomeDirectory() +"/"+"CustomBackground.jpg";
				File file = new File(path);
				if (file.exists()) {
					// ImageIO.read returns null for formats it cannot read; the following getWidth
					// then throws, which is caught and logged, leaving image null so the drawn
					// background is used.
					image = ImageIO.read(file);
					oldW = image.getWidth();
					oldH = image.getHeight();
				}
	
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 *  set center of light effect and width
	 *
	 *@param  x  x pos
	 *@param  y  y pos
	 *@param  r  width
	 */
	public void setPos(int x, int y, int r) {
		this.x = x;
		this.y = y;
		this.r = r;
		repaint();
	}

	/**
	 *  set X,Y postion
	 *
	 *@param  x  x pos
	 *@param  y  y pos
	 */
	public void setXYPos(int x, int y) {
		this.x = x;
		this.y = y;
		repaint();
	}

	/**
	 *  paint the effects
	 *
	 *@param  g  graphics
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(image!=null)
			{
			// The image is rescaled on every paint so it tracks the current panel size.
			BufferedImage newImage = GraphicsTools.ScaleImage(image, getWidth(), getHeight());
			oldW = newImage.getWidth();
			oldH = newImage.getHeight();
			g.drawImage(newImage, 0, 0, this);
			}
		else
		{
		// Both images need positive dimensions: a zero panel size or an r of 0 makes BufferedImage
		// throw IllegalArgumentException.
		BufferedImage bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		BufferedImage oldBi = new BufferedImage(r * 2, r * 2, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(mainColor);
		if (Versions.mac) {
			g2d.fillRect(0, 0, getWidth(), getHeight());
		} else {
			g2d.fillRoundRect(0, 0, getWidth(), getHeight(), 20, 20);
		}
		g2d.setColor(Color.gray);
		g2d.setStroke(new BasicStroke(1f));
		if (Versions.mac) {
			g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		} else {
			g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		}

		Graphics2D g2dRound = oldBi.createGraphics();
		g2dRound.setStroke(new BasicStroke(0));
		g2dRound.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2dRound.setColor(lightColor);
		Color c = Color.white;
		if (UIManager.getColor("MainWindowHighLight") != null) {
			c = UIManager.getColor("MainWindowHighLight");
		}
		// The highlight fades from alpha 90 at the center through 60 and 40 (at 20% and 40% of r)
		// to 0 at the rim, in the MainWindowHighLight color or white.
		RadialGradientPaint p = new RadialGradientPaint(new Point2D.Double(r, r), r, new Point2D.Double(r, r),
            new float[] { 0.0f, 0.2f, 0.4f, 1.0f },
            new Color[] { new Color(c.getRed(), c.getGreen(), c.getBlue(), 90),
            			new Color(c.getRed(), c.getGreen(), c.getBlue(), 60), 
            			new Color(c.getRed(), c.getGreen(), c.getBlue(), 40),
            			new Color(c.getRed(), c.getGreen(), c.getBlue(), 0) }, 
            			MultipleGradientPaint.CycleMethod.NO_CYCLE);
		g2dRound.setPaint(p);
		// With paintHighLight off, the highlight image stays fully transparent but is still
		// allocated and drawn.
		if (paintHighLight) {
			g2dRound.fillOval(0, 0, r * 2, r * 2);
		}
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(bi, 0, 0, this);
		// The 2r square is offset by r so the light's center lands on (x, y); e.g. r = 100 at
		// (300, 50) draws at (200, -50), partly clipped.
		g2.drawImage(oldBi, x - r, y - r, this);
		g2d.dispose();
		g2dRound.dispose();
		
		}
	}

	public void setPaintHighLight(boolean val) {
		paintHighLight = val;
		repaint();
	}
	public boolean isPaintHighLight() {
		return paintHighLight;
	}
}
