/*
 * Draws a button clipped to a rounded rectangle and outlines it with a rounded border that turns
 * red while the button has focus. The rectangle's size and corner arcs are kept in fields separate
 * from the component's real bounds. The six-argument setBounds keeps the two in step. Every
 * constructor adds a key listener that turns Left and Right arrows into synthetic Shift+Tab and
 * Tab keystrokes, which moves focus between components. The two sized constructors also click the
 * button on Enter.
 */
package evralio.vsl.ui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;

public class RoundCornerButton extends SFGButton
{
	/**
	 * Size of the rounded shape used for both the clip and the border. It stays 0 until a sized
	 * constructor or the six-argument setBounds sets it.
	 */
	private int width;
	private int height;
	
	/**
	 * Corner arc diameters handed to RoundRectangle2D and drawRoundRect; 0 gives square corners.
	 */
	private int arcWidth;
	private int arcHeight;
	
	public RoundCornerButton()
	{
		super();
		setOpaque(false);
		// The Robot posts real keystrokes to the system, so Left moves focus to the previous
		// component and Right to the next. Unlike the sized constructors, this listener has no
		// Enter handling.
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				int keyCode = e.getKeyCode();
				
				if (e.getKeyCode() == KeyEvent.VK_LEFT)
				{
					try
					{
						Robot robot = new Robot();
						
						// Shift goes down before Tab and comes up after it, so the system sees
						// Shift+Tab; releasing Shift first would produce a plain Tab.
						robot.keyPress(KeyEvent.VK_SHIFT);
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);						
						robot.keyRelease(KeyEvent.VK_SHIFT);
					}
					catch (Exception ex) {
						// Robot creation throws when the environment does not allow input
						// synthesis; the trace is printed and the key does nothing further.
						ex.printStackTrace();
					}
				}
				
				if (e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					try
					{
						Robot robot = new Robot();
						
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	public RoundCornerButton(int width, int height, int roundWidth, int roundHeight)
	{
		super();
		setOpaque(false);
		
		this.width = width;
		this.height = height;
		this.arcWidth = roundWidth;
		this.arcHeight = roundHeight;

		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Enter fires the button's action as if it were clicked.
					doClick();
				}
				if (e.getKeyCode() == KeyEvent.VK_LEFT)
				{
					try
					{
						Robot robot = new Robot();
						
						robot.keyPress(KeyEvent.VK_SHIFT);
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);						
						robot.keyRelease(KeyEvent.VK_SHIFT);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					try
					{
						Robot robot = new Robot();
						
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	public RoundCornerButton(String text, int width, int height, int roundwidth, int roundHeight)
	{
		super(text);
		setOpaque(false);
		this.width = width;
		this.height = height;
		this.arcWidth = roundwidth;
		this.arcHeight = roundHeight;

		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					doClick();
				}
				
				if (e.getKeyCode() == KeyEvent.VK_LEFT)
				{
					try
					{
						Robot robot = new Robot();
						
						robot.keyPress(KeyEvent.VK_SHIFT);
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);						
						robot.keyRelease(KeyEvent.VK_SHIFT);
					} 
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				if (e.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					try
					{
						Robot robot = new Robot();
						
						robot.keyPress(KeyEvent.VK_TAB);
						robot.keyRelease(KeyEvent.VK_TAB);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Sets the shape and the bounds together so the clip and border match the on-screen size. The
	 * plain four-argument setBounds leaves the stored shape untouched.
	 */
	public void setBounds(int x, int y, int width, int height, int roundWidth, int roundHeight)
	{
		this.width = width;
		this.height = height;
		this.arcWidth = roundWidth;
		this.arcHeight = roundHeight;
		
		super.setBounds(x, y, width, height);
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		// Replacing the clip keeps the superclass's background and text inside the corners. With
		// the no-argument constructor every size is 0, so the shape is empty and nothing appears
		// until sizes are set.
		Shape rc = new RoundRectangle2D.Double(0, 0, width, height, arcWidth, arcHeight);
		g.setClip(rc);
		
		super.paintComponent(g);
	}
	
	@Override
	public void paintBorder(Graphics g)
	{
		// When the button is not focused, the border uses whatever colour the Graphics already
		// holds.
		if (isFocusOwner())
		{
			g.setColor(Color.red);
		}
		
		// The outline is inset by one pixel so the stroke stays inside the clip: for a 100x30
		// shape it spans x 1..99 and y 1..29.
		g.drawRoundRect(1, 1, width - 2, height - 2, arcWidth, arcHeight);
	}
	
	/**
	 * Returns the stored shape width, not the live component width; setWidth changes only what is
	 * painted, not the bounds.
	 */
	public int getWidth()
	{
		return width;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public int getRoundWidth()
	{
		return arcWidth;
	}
	
	public void setRoundWidth(int roundWidth)
	{
		this.arcWidth = roundWidth;
	}
	
	public int getRoundHeight()
	{
		return arcHeight;
	}
	
	public void setRoundHeight(int roundHeight)
	{
		this.arcHeight = roundHeight;
	}
}
