/*
 * Draws a non-opaque Swing panel as a glossy button. It paints an outline whose four corners are
 * rounded or square according to the style bit flags, a three-color gradient clipped to that
 * outline, a light inner line, and an optional icon and centered text. The mouse handlers set
 * mouseIn and mouseDown, which choose the gradient colors on the next paint. A press, or doClick,
 * sends an ActionEvent carrying cmdAction to every registered ActionListener. The gradient colors
 * come from mouseDownColor or bgColor, scaled channel by channel with lightFact, darkerFact and
 * superDarkFact.
 */
package evralio.vsl.ui.components.glossybutton;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class GlossyButton  extends JPanel implements MouseListener,MouseMotionListener {
	/**
	 * Each corner flag is a single bit, and the flags are combined into style; TOPLEFT|TOPRIGHT,
	 * which is 3, rounds only the top corners.
	 */
	public final static int TOPLEFT=1;
	public final static int TOPRIGHT=2;
	public final static int BOTTOMRIGHT=4;
	public final static int BOTTOMLEFT=8;
	 protected Color foreground=Color.white;
	protected Color bgColor;
	protected Color mouseDownColor=new Color(200,240,240);
	protected Color lightBorderColor=new Color(255,255,255);
	protected Color borderColor=Color.gray;


	protected int style;

	/**
	 * The horizontal and vertical extent in pixels of each corner, used whether the corner is
	 * curved or square.
	 */
	protected int rx;
	protected int ry;

	protected boolean mouseIn=false;
	protected boolean mouseDown=false;
	protected ImageIcon image;

	protected int iconSize;

	protected double lightFact=0.5;
	protected double darkerFact=0.1;
	protected double superDarkFact=0.4;
 	protected Vector<ActionListener> listener=new Vector<ActionListener>();

 	protected String text;
	protected String cmdAction="";
	public GlossyButton(int rx, int ry,Color bgColor,int style) {
		super();
		this.rx=rx;
		this.ry=ry;
		this.bgColor=bgColor;
		this.style=style;
		// Being non-opaque lets the parent's background show outside the rounded corners.
		// Repainting the parent, as the handlers and setText do, redraws that area as well.
		this.setOpaque(false);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		// The look-and-feel button foreground replaces white only when it is defined.
		if (UIManager.getColor("Button.foreground") !=null)
			this.foreground=UIManager.getColor("Button.foreground");

	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d=(Graphics2D)g;
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		// borderPath traces the outer pixel edge clockwise from (0, ry), and shadePath traces the
		// same outline one pixel inside it, so the light line sits just within the border.
		GeneralPath borderPath=new GeneralPath();
		GeneralPath shadePath=new GeneralPath();
		borderPath.moveTo(0,ry);
		shadePath.moveTo(1,ry);
		// A set flag draws a cubic curve whose two control points are the corner itself; a clear
		// flag draws two straight lines to the corner and out again. With width 100 and rx 5, the
		// top edge ends at x 94 before turning down at x 99.
		if ((style & TOPLEFT)==TOPLEFT){
			 borderPath.curveTo(0, ry, 0, 0, rx, 0);
			 shadePath.curveTo(1, ry, 1, 1, rx, 1);
		}
		else{
			borderPath.lineTo(0, 0);
			borderPath.lineTo(rx,0);
			shadePath.lineTo(1, 1);
			shadePath.lineTo(rx,1);
		}
		borderPath.lineTo(this.getWidth()-1-rx, 0);
		shadePath.lineTo(this.getWidth()-1-rx, 1);
		if ((style & TOPRIGHT)==TOPRIGHT){
			borderPath.curveTo(this.getWidth()-1-rx,0,this.getWidth()-1,0,this.getWidth()-1, ry);
			shadePath.curveTo(this.getWidth()-1-rx,1,this.getWidth()-2,1,this.getWidth()-2, ry);
		}
		else{
			borderPath.lineTo(this.getWidth()-1,0);
			borderPath.lineTo(this.getWidth()-1, ry);
			shadePath.lineTo(this.getWidth()-2,1);
			shadePath.lineTo(this.getWidth()-2, ry);
		}
		borderPath.lineTo(this.getWidth()-1, this.getHeight()-1-ry);
		shadePath.lineTo(this.getWidth()-2, this.getHeight()-1-ry);
		if ((style & BOTTOMRIGHT)==BOTTOMRIGHT){
			borderPath.curveTo(this.getWidth()-1, this.getHeight()-1-ry,this.getWidth()-1, this.getHeight()-1,this.getWidth()-rx-1,this.getHeight()-1);
			shadePath.curveTo(this.getWidth()-2, this.getHeight()-1-ry,this.getWidth()-2, this.getHeight()-2,this.getWidth()-rx-1,this.getHeight()-2);
		}
		else{
			borderPath.lineTo(this.getWidth()-1, this.getHeight()-1);
			borderPath.lineTo(this.getWidth()-rx-1, this.getHeight()-1);
			shadePath.lineTo(this.getWidth()-2, this.getHeight()-2);
			shadePath.lineTo(this.getWidth()-rx-1, this.getHeight()-2);
		}
		borderPath.lineTo(rx,this.getHeight()-1);
		shadePath.lineTo(rx,this.getHeight()-2);
		if ((style & BOTTOMLEFT)==BOTTOMLEFT){
			borderPath.curveTo(rx,this.getHeight()-1,0,this.getHeight()-1,0,this.getHeight()-ry-1);
			shadePath.curveTo(rx,this.getHeight()-2,1,this.getHeight()-2,1,this.getHeight()-ry-1);
		}
		else{
			borderPath.lineTo(0,this.getHeight()-1);
			borderPath.lineTo(0,this.getHeight()-ry-1);
			shadePath.lineTo(1, this.getHeight()-2);
			shadePath.lineTo(1,this.getHeight()-ry-1);
		}
		borderPath.lineTo(0, ry);
		shadePath.lineTo(1, ry);
		borderPath.closePath();
		shadePath.closePath();
Color[] colors=null;
// Pressed darkens and hovered lightens tints of mouseDownColor; otherwise bgColor is used, so
// bgColor must be non-null. With bgColor (100,100,100) and the default factors, the three colors
// are 150, 60 and 90 per channel.
if (mouseDown)
colors=new Color[]{getDarker(getLighter(mouseDownColor)),getDarker(getSuperDarker(mouseDownColor)),getDarker(getDarker(mouseDownColor))};
else if (mouseIn)
colors=new Color[]{getLighter(getLighter(mouseDownColor)),getLighter(getSuperDarker(mouseDownColor)),getLighter(getDarker(mouseDownColor))};
else
colors=new Color[]{getLighter(bgColor),getSuperDarker(bgColor),getDarker(bgColor)};
// Clipping to the outline keeps the gradient inside the rounded shape. The previous clip is restored
// before the outlines are drawn.
Shape oldClip=g2d.getClip();
g2d.clip(borderPath);
GradiantPainter.paintVerticalGradient2D(g2d, 0, 0, this.getWidth(), this.getHeight(), 0.5f, 0f, colors[0], colors[1], colors[2], null);
g2d.setClip(oldClip);
		g2d.setColor(borderColor);
		g2d.draw(borderPath);
		g2d.setColor(lightBorderColor);
		g2d.draw(shadePath);

		// The icon is scaled to a square of side iconSize at x 5 and centered vertically; height
		// 30 and size 16 put it at y 7.
		if (image !=null)
			g2d.drawImage(image.getImage(), 5,this.getHeight()/2- iconSize/2,iconSize,iconSize,this);
		if ((text!=null) && (text.length()>0)){
			if (UIManager.getFont("Button")!=null)
				g2d.setFont(UIManager.getFont("Button"));
			int textWidth=(int)g2d.getFontMetrics().getStringBounds(text,g2d).getWidth();
			int textHeight=(int)g2d.getFontMetrics().getStringBounds(text,g2d).getHeight();
			g2d.setColor(foreground);
			// With an icon, the text is centered in the space to the right of 20 pixels: width 120
			// and text width 40 give x 20+50-20 = 50. The baseline sits at half the height plus
			// half the text height minus 2, so 30 and 16 give 21.
			if (image != null)
				g2d.drawString(text, 20+(this.getWidth()-20)/2-textWidth/2, this.getHeight()/2+textHeight/2-2);
				else
				g2d.drawString(text, this.getWidth()/2-textWidth/2, this.getHeight()/2+textHeight/2-2);

		}
	}

	/**
	 * Each channel is multiplied by 1 minus the factor and truncated. The result has no alpha, and
	 * a factor above 1 gives negative channels, which the Color constructor rejects.
	 */
	private Color getDarker(Color color){
		return new Color(Math.min((int)(color.getRed()*(1-this.darkerFact)),255),
				Math.min((int)(color.getGreen()*(1-this.darkerFact)),255),
				Math.min((int)(color.getBlue()*(1-this.darkerFact)),255));
	}

	private Color getSuperDarker(Color color){
		return new Color(Math.min((int)(color.getRed()*(1-this.superDarkFact)),255),
				Math.min((int)(color.getGreen()*(1-this.superDarkFact)),255),
				Math.min((int)(color.getBlue()*(1-this.superDarkFact)),255));
	}
	/**
	 * Channels above 255 are clamped: 200 with lightFact 0.5 gives 300, which is stored as 255.
	 */
	private Color getLighter(Color color){
		return new Color(Math.min((int)(color.getRed()*(1+this.lightFact)),255),
				Math.min((int)(color.getGreen()*(1+this.lightFact)),255),
				Math.min((int)(color.getBlue()*(1+this.lightFact)),255));
	}
	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
		mouseIn=true;
		updateUI();
		if (this.getParent() !=null)
			this.getParent().repaint();
	}

	public void mouseExited(MouseEvent evt) {
		mouseIn=false;
		// Clearing mouseDown here drops the pressed look when the pointer leaves while the button
		// is held.
		mouseDown=false;
		updateUI();
		if (this.getParent() !=null)
			this.getParent().repaint();
	}

	public void mousePressed(MouseEvent evt) {
		mouseDown=true;
		// The action fires on press, not on release, and before the repaint is requested.
		fireActionEvent();
		updateUI();
		if (this.getParent() !=null)
			this.getParent().repaint();
	}

	public void mouseReleased(MouseEvent evt) {
		mouseDown=false;
		updateUI();
		if (this.getParent() !=null)
			this.getParent().repaint();
	}

	public void mouseDragged(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
	}

	public Color getLightBorderColor() {
		return lightBorderColor;
	}

	public void setLightBorderColor(Color lightBorderColor) {
		this.lightBorderColor = lightBorderColor;
	}



	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setImage(ImageIcon icon,int size){
		image=icon;
		iconSize=size;
	}

	public void setMouseDownColor(Color mouseDownColor){
		this.mouseDownColor=mouseDownColor;
	}

	public double getLightFact() {
		return lightFact;
	}

	public void setLightFact(double lightFact) {
		this.lightFact = lightFact;
	}

	public double getDarkerFact() {
		return darkerFact;
	}

	public void setDarkerFact(double darkerFact) {
		this.darkerFact = darkerFact;
	}

	public double getSuperDarkFact() {
		return superDarkFact;
	}

	public void setSuperDarkFact(double superDarkFact) {
		this.superDarkFact = superDarkFact;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	 public void doClick() {
	        // Notifies the listeners without changing mouseIn or mouseDown, so the button's look
	        // does not change.
	        fireActionEvent();
	    }

	public  synchronized void addActionListener(ActionListener li) {
		if (!listener.contains(li))
			listener.add(li);
	}

	public  synchronized void  removeActionListener(ActionListener li) {
		listener.remove(li);
	}


	protected  synchronized void fireActionEvent() {
		// Runs under the button's lock, the same one used to add and remove listeners. Each
		// listener gets its own event with id 0 and the current command, which is empty by
		// default.
		for (ActionListener li : listener) {
			li.actionPerformed(new ActionEvent(this,0,cmdAction));
		}
	}

	public void setBgColor(Color color){
		this.bgColor=color;
	}

	 public String getText() {
	        return text;
	    }

	    /**
	     * Sets the label text for the button.
	     * @param text the text to associate with this button
	     */
	    public void setText(String text) {
	        this.text=text;
	               // Unlike the color, factor and style setters, this one triggers a repaint at
	               // once; changes made through those setters show only on the next paint.
	               updateUI();
				if (this.getParent() !=null)
					this.getParent().repaint();
	    }

	    public void setForeGround(Color color){
	    	this.foreground=color;
	    }

	    public Color getForeGround(){
	    	return this.foreground;
	    }

	    public void setActionCommand(String cmd) {
	        cmdAction=cmd;
	    }

	    public String getActionCommand() {
	        return cmdAction;
	    }
}
