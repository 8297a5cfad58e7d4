/*
 * Wraps a FavoritePanel in a panel that paints its own rounded, gradient-filled background with a
 * drop shadow. initalise creates and lays out the inner panel and registers the panel's name for
 * context help. Until initalise has run, the pin methods have no panel to delegate to. Most other
 * methods are empty or return fixed values. paint draws the background and the children into an
 * off-screen image before copying it to the screen.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.contexthelp.HelpManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class FavoriteList extends JPanel
{

	/**
	 * Created in initalise; setPined and getPined delegate to it.
	 */
	private FavoritePanel _pnl;

	public FavoriteList() {
	}

	public Object clone() {
		return this;
	}

	public void calcSize() {
	}

	public boolean canResize() {
		return true;
	}

	public Controller getController() {
		return Controller.getInstance();
	}

	public boolean getTitleBarVisible() {
		return false;
	}

	public boolean getToolBarVisible() {
		return false;
	}

	public void setStatusBarVisible(boolean visible) {
	}

	public void setTitleBarVisible(boolean visible) {
	}

	public void setToolBarVisible(boolean visible) {
	}

	public void setVisable(boolean state) {
	}

	public void initalise() {
		_pnl = new FavoritePanel();
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		this.add(_pnl,BorderLayout.CENTER);
		// The name set here is the same key registered with the help manager on the next line.
		this.setName("FavouriteList");
		this.setMinimumSize(new Dimension(0,0));
		HelpManager.getInstance().registerComp("FavouriteList",HelpManager.hcFavorites);
	}

	public void setController(Controller controller) {
	}

	public void setID(String compID) {
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public void setPined(boolean pined) {
		_pnl.setPined(pined);
	}

	public boolean getPined() {
		return _pnl.getPined();
	}

	public void paint(Graphics g)
	{
		// Painting goes into an ARGB image the size of the panel, which is then copied to g in a
		// single draw.
		BufferedImage biButton = new BufferedImage(this.getWidth(),
				this.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

	// Graphics of the off screen image
		Graphics2D g2d = (Graphics2D) biButton.getGraphics();
		// gap is the shadow offset in pixels. For a 200x100 panel, the body covers 0..197 by 0..97
		// and the gray shadow starts at 3,3, leaving a 3-pixel strip visible on the right and
		// bottom.
		int gap = 3;
		
		// On systemType 9 the shadow is skipped and a gray outline is drawn around the body
		// instead.
		if(Controller.systemType!=9) {
			// set a dark gray to fill the shadow behind the button.
			g2d.setColor(new Color(180,180,180));
			g2d.fillRoundRect(gap, gap, this.getWidth() - gap, this.getHeight()-gap, 10, 10);
		}
		
		if(UIManager.get("Panel.background")!=null)
		{
			// The gradient runs top to bottom from the first to the third lightGradiant color. It
			// is painted only when that key holds exactly three colors and Panel.background is
			// set.
			Color[] colors = (Color[])UIManager.get("lightGradiant");
			if(colors!=null && colors.length==3)
			{
				GradientPaint p1 =
	            new GradientPaint(0.0f, 0.0f, colors[0], 0.0f, (float) (this.getHeight()-gap), colors[2]);
				g2d.setPaint(p1);
				g2d.fillRoundRect(0, 0, this.getWidth()-gap,this.getHeight()-gap, 10, 10);
			}
			if(Controller.systemType==9) {
				g2d.setColor(new Color(180,180,180));
				g2d.drawRoundRect(0, 0, this.getWidth()-gap,this.getHeight()-gap, 10, 10);
			}		
 		}
		// Clipping to width minus gap keeps the children from painting over the right shadow
		// strip, while the full height stays drawable.
		g2d.setClip(new Rectangle(0,0,this.getWidth()-gap,this.getHeight()));
		super.paint(g2d);
		g2d.dispose();
		g.drawImage(biButton, 0,0, this);
	}
}
