/*
 * Desktop pane that paints a background image, chosen by a state code, as a nine-slice frame. The
 * 10-pixel corners keep their size, while the edges and centre stretch to fill the pane. setState
 * picks the image through loadImage and refreshes the UI. paintComponent fills the pane with its
 * background colour, draws the nine slices over it and then marks the pane non-opaque.
 */
package evralio.vsl.ui.components;

import evralio.vsl.backend.Controller;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

public class SexyDesktopPanel extends JDesktopPane
{	
	private static final long serialVersionUID = 8538944239483841694L;
	
	/**
	 * State codes accepted by setState, each tied to one image file; any other value falls back to
	 * the internal-call image.
	 */
	public final static int CALL_INTERNAL   = 0;
	public final static int CALL_EXTERNAL   = 1;
	public final static int STATUS_OUT      = 2;
	public final static int STATUS_IN       = 3;
	public final static int VOICEMAIL_INTERNAL = 4;
	public final static int VOICEMAIL_EXTERNAL = 5;
	
	private int _state = CALL_INTERNAL;
	
	/**
	 * Slice thickness in pixels at each edge, applied alike to the pane and the source image, so
	 * an image needs at least 20 pixels each way for its slices to be distinct.
	 */
	private final Insets 	_border 		= new Insets(10, 10, 10, 10);
	
	/**
	 * Image for the current state; null when loading fails, in which case only the background
	 * colour is painted.
	 */
	private ImageIcon 		_background		= null;
	
	public SexyDesktopPanel(int state)
	{
		super();
		
		setState(state);
	}
	
	public void setState(int state)
	{			
		_state = state;
		
		switch(_state)
		{
			case CALL_INTERNAL:
				_background = loadImage("internalcall.png");
			break;
			case CALL_EXTERNAL:
				_background = loadImage("externalcall.png");
			break;
			case STATUS_OUT:
				_background = loadImage("statusout.png");
			break;
			case STATUS_IN:
				_background = loadImage("statusin.png");
			break;
			
			case VOICEMAIL_INTERNAL :
				_background = loadImage("internalvoice.png");
			break;
			
			case VOICEMAIL_EXTERNAL :
				_background = loadImage("externalvoice.png");
				break;
			
			default:
				_background = loadImage("internalcall.png");
		}
		
		// updateUI reinstalls the look-and-feel delegate, and installing a delegate revalidates
		// and repaints the pane, so the new image is shown.
		updateUI();
	}
	
	/**
	 * Passes straight to the superclass; after the first paint the value is false because
	 * paintComponent clears it.
	 */
	@Override
	public boolean isOpaque()
	{
		return super.isOpaque();
	}
	
	@Override
	public void paintComponent(Graphics _g)
	{			
		Graphics2D g = (Graphics2D)_g;
		
		// getBounds is relative to the parent, so x and y are reset to 0 to paint in the pane's
		// own coordinates, keeping only width and height.
		Rectangle bounds = getBounds();
			
		bounds.x = 0;
		bounds.y = 0;
		
		g.setColor(getBackground());
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// The drawImage calls take destination and source corner points, not sizes. For a 200x100
		// pane and a 60x40 image, the centre maps source (10,10)-(50,30) onto pane
		// (10,10)-(190,90), stretching 40x20 to 180x80. Each corner copies a 10x10 block at its
		// own size, top and bottom stretch only horizontally, and left and right stretch only
		// vertically.
		if (_background != null)
		{
			// draw Center
			g.drawImage(_background.getImage(), 
					bounds.x + _border.left, bounds.y + _border.top, bounds.width - _border.right, bounds.height - _border.bottom,
					_border.left, _border.top, _background.getIconWidth() - _border.right, _background.getIconHeight() - _border.bottom, null);
			
			// draw topleft
			g.drawImage(_background.getImage(), 
					bounds.x, bounds.y, bounds.x + _border.left, bounds.y + _border.top, 
					0, 0, _border.right, _border.top, null);
			// draw bottomright
			g.drawImage(_background.getImage(), 
					bounds.width - _border.right, bounds.height - _border.bottom, bounds.width, bounds.height, 
					_background.getIconWidth() - _border.right, _background.getIconHeight() - _border.bottom, _background.getIconWidth(), _background.getIconHeight(), null);
			
			// draw topright
			g.drawImage(_background.getImage(), 
					bounds.width - _border.right, bounds.y, bounds.width, bounds.y + _border.top, 
					_background.getIconWidth() - _border.right, 0, _background.getIconWidth(), _border.top, null);
			
			// draw bottomleft
			g.drawImage(_background.getImage(), 
					bounds.x, bounds.height - _border.bottom, bounds.x + _border.right, bounds.height, 
					0, _background.getIconHeight() - _border.bottom, _border.left, _background.getIconHeight(), null);
			
			// draw top
			g.drawImage(_background.getImage(), 
					bounds.x + _border.left, bounds.y, bounds.width - _border.right, bounds.y + _border.top, 
					_border.left, 0, _background.getIconWidth() - _border.right, _border.top, null);
			
			// draw bottom
			g.drawImage(_background.getImage(), 
					bounds.x + _border.left, bounds.height - _border.bottom, bounds.width - _border.right, bounds.height,
					_border.left, _background.getIconHeight() - _border.bottom, _background.getIconWidth() - _border.right, _background.getIconHeight(), null);
			
			// draw left
			g.drawImage(_background.getImage(), 
					bounds.x, bounds.y + _border.top, bounds.x + _border.left, bounds.height - _border.bottom,
					0, _border.top, _border.left, _background.getIconHeight() - _border.bottom, null);
			
			// draw right
			g.drawImage(_background.getImage(), 
					bounds.width - _border.right, bounds.y + _border.top, bounds.width, bounds.height - _border.bottom,
					_background.getIconWidth() - _border.right, _border.top, _background.getIconWidth(), _background.getIconHeight() - _border.bottom, null);			
		}
		
		// Clearing opacity here means the pane reports non-opaque from its first paint on, so
		// later repaints also paint what lies behind it.
		setOpaque(false);
	}
	
	/**
	 * Looks the image up on the classpath under /evralio/vsl/resources/SexyTrayPop/. A missing
	 * resource makes the ImageIcon constructor throw, which is logged, and null is returned. A
	 * null name returns null at once.
	 */
	public ImageIcon loadImage(String image)
	{
		if(image == null) { return null; }

		ImageIcon img = null;
		try { 
			img = new ImageIcon(getClass().getResource("/evralio/vsl/resources/SexyTrayPop/" + image));
		} catch(Exception e) {
			Controller.getInstance().getLogger().LogWarning(getClass(),  "loadBitmap(" + image + ")", "Could Not Load Image " + e.getStackTrace());
		}	   
	
		return img;
	}
}
