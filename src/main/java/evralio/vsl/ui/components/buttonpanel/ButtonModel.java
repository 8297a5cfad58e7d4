/*
 * Holds one button cell of a grid: its pixel bounds, its grid row and column, a data object of
 * type S and a list of change listeners. A panel sets the bounds and grid position through the
 * setters, hit-tests points with contains, and calls paint with one of the three mouse-state
 * constants to choose the gradient fill and border colors. fireButtonChangedEvent passes the row,
 * the column and this model to every registered listener.
 */
package evralio.vsl.ui.components.buttonpanel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public class ButtonModel<S> {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int row=0;
	protected int column=0;
	/**
	 * These are the values paint accepts; any other value paints nothing because the switch has no
	 * default branch.
	 */
	public final static int MouseNotIn=0;
	public final static int MouseOver=1;
	public final static int MouseDown=2;

	private Color buttonBorderColor=Color.gray;
	private Color buttonFillColor1=Color.white;
	private Color buttonFillColor2=new Color(210,210,210);

	 private Color selectedButtonBorderColor=Color.gray;
	 private Color selectedButtonFillColor1=Color.white;
	 private Color selectedButtonFillColor2=new Color(180,200,140);

	 private Color mousedownButtonBorderColor=Color.gray;
	 private Color mousedownButtonFillColor1=Color.white;
	 private Color mousedownButtonFillColor2=new Color(250,250,120);


	 protected S dataModel;

	private Vector <IButtonPanelListener<?,S>> listener=new Vector<IButtonPanelListener<?,S>>();
	public ButtonModel(){

	}

	public ButtonModel(int x, int y, int w,int h){
		this.x=x;
		this.y=y;
		this.width=w;
		this.height=h;
	}

	/**
	 * Uses Rectangle rules: the left and top edges are inside, but x+width and y+height are not.
	 * With x=2 and width=112, x=2 hits and x=114 misses; a zero or negative size matches no point.
	 */
	public boolean contains(int x, int y) {
		Rectangle r=new Rectangle(this.x,this.y,this.width,this.height);
		return r.contains(x,y);
	}
	public void setBounds(int x, int y, int w,int h){
		this.x=x;
		this.y=y;
		this.width=w;
		this.height=h;
	}

	public void paint(Graphics g,int mouseStatus) {
		Graphics2D g2d=(Graphics2D)g;
		switch(mouseStatus){
			case MouseNotIn:	
							// The gradient runs from the first color at the top edge to the second
							// at the bottom. drawRect then outlines a width+1 by height+1 area,
							// which reaches one pixel past the fill on the right and bottom.
							GradientPaint gp=new GradientPaint(x,y,buttonFillColor1,x,y+height,buttonFillColor2);
							g2d.setPaint(gp);
							g2d.fillRect(x, y, this.width, this.height);
							g2d.setColor(buttonBorderColor);
							g2d.drawRect(x, y, this.width, this.height);
							
							break;
			case MouseOver:
							 gp=new GradientPaint(x,y,selectedButtonFillColor1,x,y+height,selectedButtonFillColor2);
							g2d.setPaint(gp);
							g2d.fillRect(x, y, this.width, this.height);
							g2d.setColor(selectedButtonBorderColor);
							g2d.drawRect(x, y, this.width, this.height);
		
				 break;
			case MouseDown:
				 gp=new GradientPaint(x,y,mousedownButtonFillColor1,x,y+height,mousedownButtonFillColor2);
				g2d.setPaint(gp);
				g2d.fillRect(x, y, this.width, this.height);
				g2d.setColor(mousedownButtonBorderColor);
				g2d.drawRect(x, y, this.width, this.height);
				break;
		}
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void addButtonPanelListener(IButtonPanelListener<?,S> li){
		// Duplicates, judged by equals, are ignored, so a listener added twice is still called
		// once per event.
		if (!this.listener.contains(li))
			this.listener.add(li);
	}

	public void removeButtonPanelListener(IButtonPanelListener<?,S> li){
		this.listener.remove(li);
	}

	public void fireButtonChangedEvent(){
		// Listeners are called in the order they were added, while the list's lock is held.
		synchronized (this.listener) {
			for (int i=0;i<this.listener.size();i++){
				IButtonPanelListener<?,S> li=this.listener.get(i);
				li.buttonChangeded(this.getRow(),this.getColumn(),this);
			}
		}
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setDataModel(S t){
		this.dataModel=t;
	}

	public S getDataModel(){
		return this.dataModel;
	}
}
