/*
 * A JLabel used as a flat image button. It listens to its own mouse events, showing a shared gray
 * line border while hovered and a white background while pressed, and it restores the parent's
 * background on release or exit. The constructor builds a translucent grayscale copy of the icon
 * through getDisabledImage, and setEnabled swaps between that copy and the original.
 */
package com.evralio.lookandfeel.controls;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class ImageButton extends JLabel implements MouseListener,
		MouseMotionListener {
	/**
	 * One border is shared by all instances and created by the first constructor call. mouseExited
	 * compares against it by identity, so it removes only this border.
	 */
	private static LineBorder lb;
	private ImageIcon disabledIcon, originalIocn;
	public ImageButton(ImageIcon icon) {
		super(icon);
		// The label must be opaque, otherwise the background changes on press and release would
		// not be painted.
		setOpaque(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		if (lb == null) {
			lb = new LineBorder(Color.gray, 1, false);
		}
		this.originalIocn = icon;
		this.disabledIcon=getDisabledImage(icon);
		setDisabledIcon(disabledIcon);
	}

    /**
     * Passes the state on to super.setEnabled and shows the gray icon while disabled.
     */
    public void setEnabled(boolean enabled){
	super.setEnabled(enabled);
	if(enabled){
	    this.setIcon(originalIocn);
	}else{
	    this.setIcon(disabledIcon);
	}
    }
    
	public void mouseDragged(MouseEvent evt) {
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		setBackground(new Color(255, 255, 255));
	}

	public void mouseReleased(MouseEvent evt) {
		// The label takes its parent's background so it blends back into the container after a
		// press.
		setBackground(getParent().getBackground());
	}

	public void mouseMoved(MouseEvent evt) {
		setBorder(lb);
	}

	public void mouseEntered(MouseEvent evt) {
		setBorder(lb);
	}

	public void mouseExited(MouseEvent evt) {
		// The border is cleared only when it is the shared hover border, so a border set by other
		// code is kept.
		if (evt.getSource() != null && (evt.getSource()) instanceof JLabel) {
			if (((JLabel) (evt.getSource())).getBorder() == lb)
				((JLabel) (evt.getSource())).setBorder(null);
		}
		setBackground(getParent().getBackground());
	}

    
    /**
     * Returns null for a null icon. Otherwise the icon is drawn at 70% opacity onto a transparent
     * image of the same size, then passed through ColorConvertOp into the gray color space;
     * because the destination is null, filter allocates a new image.
     */
    public static ImageIcon getDisabledImage(ImageIcon original) {
	if(original==null){
	    return null;
	}
	BufferedImage img=new BufferedImage(original.getIconWidth(),original.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
	Graphics2D gi = (Graphics2D) img.getGraphics();
	AlphaComposite ac =
	    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
	gi.setComposite(ac);
	gi.drawImage(original.getImage(), 0, 0, null);
	ColorConvertOp op = new ColorConvertOp(
				      ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
	BufferedImage grayImage = op.filter(img,null);
    	gi.dispose();
    	return new ImageIcon(grayImage);
    }
}
