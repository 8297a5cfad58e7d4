/*
 * Lays out the buttons of a ButtonPanelModel as a grid, paints them and tracks the button under
 * the pointer. componentResized works out the column count and a stretched button width from the
 * panel width, gives each button its row, column and bounds, and sets a preferred height that fits
 * all rows. The mouse handlers update mouseSelectedItem and mouseDown and queue a repaint.
 * paintComponent draws the look-and-feel background, then every button in its normal state, then
 * the selected one on top. When called as a listener, the panel repaints one button's area on
 * buttonChangeded and redoes the layout on dataChanged.
 */
package evralio.vsl.ui.components.buttonpanel;

import com.evralio.lookandfeel.tools.GradiantPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ButtonPanel<T,S> extends JPanel implements MouseListener,MouseMotionListener,ComponentListener,IButtonPanelListener<T,S> {
	protected int buttonWidth=112;
	/**
	 * This target width is used only to work out how many columns fit; buttonWidth is then
	 * recomputed so the columns fill the row.
	 */
	protected int baseButtonWidth=112;
	protected int buttonHeight=42;
	protected int gap=1;
	protected int rowCount=0;
	 protected ButtonModel<S> mouseSelectedItem;
	 protected boolean mouseDown=false;
	 protected ButtonPanelModel<T,S>  model=new ButtonPanelModel<T,S>();

	public ButtonPanel(ButtonPanelModel<T,S> model){
		this.model=model;
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addComponentListener(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
        try {
        	int width=this.getWidth();
        	// When Panel.background is a color array, DesktopPane.background is read as an array
        	// and painted only if it holds exactly three colors. Otherwise DesktopPane.background
        	// is read as a single color and passed three times. Any exception is printed, so the
        	// buttons are still painted.
        	if (UIManager.get("Panel.background") instanceof Color[]) {
        		BufferedImage mask = null;
        		if (UIManager.get("Panel.background") instanceof Color[]) {
        			Color[] colors = (Color[])UIManager.get("DesktopPane.background");
        			if (colors.length == 3) {
        				GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0, width, this.getHeight(), 0.5f, 0f, colors[0], colors[1], colors[2], mask);
        			}
        		}
            } else {
            	
            	Color background = (Color)UIManager.get("DesktopPane.background");
        		GradiantPainter.paintVerticalGradient2D((Graphics2D)g, 0, 0, width, this.getHeight(), 0.5f, 0f, background, background, background, null);
            		
            	}
            } catch (Exception ex) {
                ex.printStackTrace();
            }	
		// Painting the selected button last lets its hover or pressed look cover its normal
		// painting.
		if (this.model !=null){
			for (int i=0;i<this.model.getButtonCount();i++){
	 			model.getButton(i).paint(g,ButtonModel.MouseNotIn);
	 		}
	 		if (mouseSelectedItem != null){
	 			if (this.mouseDown)
	 				mouseSelectedItem.paint(g,ButtonModel.MouseDown);
	 			else
	 				mouseSelectedItem.paint(g,ButtonModel.MouseOver);
	 		}
		}
	}

	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		 // Clearing both flags means no button stays highlighted or pressed after the pointer
		 // leaves.
		 mouseSelectedItem=null;
		 mouseDown=false;
		 SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				repaint();

			}
		 });
	}

	public void mousePressed(MouseEvent e) {
		 // Only the flag changes; the pressed button is whichever one mouseMoved last stored.
		 mouseDown=true;
		 SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					repaint();

				}
			 });
	}

	public void mouseReleased(MouseEvent e) {
		 mouseDown=false;
		 this.repaint();
         // Hit-testing again at the release point moves the highlight to the button now under the
         // pointer, because mouseDragged does not track it.
         ButtonModel<S> m=getSelectedButton(e.getX(),e.getY());
         if (m !=null){
         	 mouseSelectedItem=m;
             SwingUtilities.invokeLater(new Runnable() {

     			public void run() {
     				repaint();

     			}
     		 });
          }else{
        	  mouseSelectedItem=null;
        	  SwingUtilities.invokeLater(new Runnable() {

      			public void run() {
      				repaint();

      			}
      		 });
          }
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {

		     ButtonModel<S> m=getSelectedButton(e.getX(),e.getY());
             // The comparison is by reference, so a repaint is queued only when the pointer moves
             // onto another button or off all of them.
             if (m !=mouseSelectedItem){
             	mouseSelectedItem=m;
  				 SwingUtilities.invokeLater(new Runnable() {

 	     			public void run() {
 	     				repaint();

 	     			}
 	     		 });
                 }
	}

	/**
	 * Scans in index order and returns the first button that contains the point, or null when none
	 * does.
	 */
	public ButtonModel<S> getSelectedButton(int x,int y){
		for (int i=0;i<this.model.getButtonCount();i++){
 			if (model.getButton(i).contains(x, y))
        		return model.getButton(i);
 		}

 		return null;
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// Stops when the panel has no size or is narrower than one column. With baseButtonWidth
		// 112 and gap 1, any width below 117 gives (width-4)/113 = 0 columns.
		if ((this.getWidth()==0) || (this.getHeight()==0)) return;
		int vMargin=2;
		int hMargin=2;
		int columnCount=(this.getWidth()-vMargin*2)/(baseButtonWidth+gap);

	        if (columnCount==0) return;

		// Example: a width of 500 gives 496/113 = 4 columns and buttonWidth 496/4-1 = 123. Integer
		// division leaves any remainder unused at the right.
		buttonWidth=(this.getWidth()-vMargin*2)/columnCount-gap;

	    if (this.model.getButtonCount()%columnCount==0){
		  this.rowCount=this.model.getButtonCount()/columnCount;
	      for (int i=0;i<this.rowCount;i++){
		     for (int j=0;j<columnCount;j++){
			   int xPos=vMargin+j*(buttonWidth+gap);
			   int yPos=hMargin+i*(buttonHeight+gap);
			     this.model.getButton(i*columnCount+j).setRow(i);
			     this.model.getButton(i*columnCount+j).setColumn(j);
			     this.model.getButton(i*columnCount+j).setBounds(xPos, yPos, this.buttonWidth, this.buttonHeight);;
			  }
		    }
	     }else{
		  // With 10 buttons and 4 columns, 10%4 = 2, so rowCount is 3. That gives two full rows
		  // and a last row holding buttons 8 and 9 at x 2 and 126, y 2+2*43 = 88.
		  this.rowCount=(this.model.getButtonCount()/columnCount)+1;
	      for (int i=0;i<this.rowCount-1;i++){
		     for (int j=0;j<columnCount;j++){
			   int xPos=vMargin+j*(buttonWidth+gap);
			   int yPos=hMargin+i*(buttonHeight+gap);
			     this.model.getButton(i*columnCount+j).setRow(i);
			     this.model.getButton(i*columnCount+j).setColumn(j);
			     this.model.getButton(i*columnCount+j).setBounds(xPos, yPos, this.buttonWidth, this.buttonHeight);;
			  }
		    }
		  // last, partially filled row
		  for (int i=0;i<this.model.getButtonCount()%columnCount;i++){
			  int xPos=vMargin+i*(buttonWidth+gap);
				   int yPos=hMargin+(this.rowCount-1)*(buttonHeight+gap);
				     this.model.getButton((this.rowCount-1)*columnCount+i).setRow(this.rowCount-1);
				     this.model.getButton((this.rowCount-1)*columnCount+i).setColumn(i);
				     this.model.getButton((this.rowCount-1)*columnCount+i).setBounds(xPos, yPos, this.buttonWidth, this.buttonHeight);;
		  }
	     }
		// The preferred height covers every row plus 20 pixels. With 3 rows of height 42 and gap 1
		// it is 149; with no buttons rowCount is 0, giving 20.
		int preferredWidth=this.getWidth(); int preferredHeight=20+(this.rowCount)*(this.buttonHeight+gap);
		this.setPreferredSize(new Dimension(preferredWidth,preferredHeight));
		this.repaint();
	}

	public int getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(int buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public int getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public void buttonChangeded(int row, int column, ButtonModel<S> model) {
		this.repaint(model.getX(),model.getY(),model.getWidth(),model.getHeight());
	}

	public void dataChanged(ButtonPanelModel<T, S> model) {
		// The event argument is not read, so null can be passed; the layout still returns early if
		// the panel has no size yet.
		this.componentResized(null);
		this.repaint();

	}
}
