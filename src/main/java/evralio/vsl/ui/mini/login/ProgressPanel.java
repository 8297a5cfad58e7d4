/*
 * Draws a circular spinner: a faint ring of 24 segments with a bright run of 24 segments on top,
 * whose opacity fades starting from the segment at index. A private thread decrements index every
 * 50 ms and repaints, so the bright head steps 15 degrees per tick. start launches that thread,
 * and stop ends and joins it; the panel's own monitor is the lock both sides share.
 */
package evralio.vsl.ui.mini.login;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel
{
	/**
	 * Set by stop and read by the animation loop, which checks it after each wait.
	 */
	private boolean finished = false;
	private AnimationThread thread;
	/**
	 * Segment i is drawn at i*15 degrees, so lowering index by one turns the pattern by 15
	 * degrees. It only ever decreases.
	 */
	private int index=0;

	/**
	 * Constructor of ProgressPanel
	 */
	public ProgressPanel()
	{
		setOpaque(false);
		// The thread is created here but does not run until start. Thread.start may be called only
		// once, so start cannot be repeated.
		thread=new AnimationThread();
	}

	/**
	 * start
	 */
	public void start()
	{
		thread.start();
	}

	/**
	 * stop
	 */
	public void stop()
	{
		finished = true;
		// notifyAll wakes the thread from its 50-ms wait at once instead of after the timeout. It
		// must hold this monitor, the same one the loop waits on.
		synchronized (this)
		{
			notifyAll();
		}

		try
		{
			// Blocks the caller until run returns; join on a thread that never started returns at
			// once.
			thread.join();
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * paintComponent
	 *
	 * @param g Graphics
	 */
    protected void paintComponent(Graphics g)
    {
        // The origin moves to the centre, so the polygon coordinates below are relative to it.
        g.translate(getWidth()/2,getHeight()/2);

		// At 15 degrees per segment, 360/15 = 24 segments make one full turn, matching the 24 in
		// the second loop.
		double dt=15;
		for(int i=0;i<360/dt;i++)
		{
			double alpha=i*dt;

			Polygon p=new Polygon();
			// Each segment is a quadrilateral between inner radius r1 and outer radius r2. It
			// spans alpha+2 to alpha+13 degrees, leaving a 4-degree gap before the next segment.
			// With the 100-px width SplashPanel sets, r1=35 and r2=50.
			double r1=getWidth()/2-15,r2=getWidth()/2,x1,x2,x3,x4,y1,y2,y3,y4;

			x1=r1*Math.sin((alpha+2)/180*Math.PI);y1=r1*Math.cos((alpha+2)/180*Math.PI);
			x2=r1*Math.sin((alpha+dt-2)/180*Math.PI);y2=r1*Math.cos((alpha+dt-2)/180*Math.PI);
			x3=r2*Math.sin((alpha+dt-2)/180*Math.PI);y3=r2*Math.cos((alpha+dt-2)/180*Math.PI);
			x4=r2*Math.sin((alpha+2)/180*Math.PI);y4=r2*Math.cos((alpha+2)/180*Math.PI);

			p.addPoint((int)x1,(int)y1);
			p.addPoint((int)x2,(int)y2);
			p.addPoint((int)x3,(int)y3);
			p.addPoint((int)x4,(int)y4);

			Color c=UIManager.getColor("ProgressBarColor");
			// With no ProgressBarColor the current graphics colour is kept, so the faint ring is
			// drawn in whatever colour g already has.
			if(c!=null)
				g.setColor(new Color(c.getRed(),c.getGreen(),c.getBlue(),30));
			g.fillPolygon(p);
		}

		// Segments index to index+23 cover the full circle again. Because sin and cos are
		// periodic, negative or large values of i still map to valid angles.
		for(int i=index;i<index+24;i++)
		{
			double alpha=i*dt;

			Polygon p=new Polygon();
			double r1=getWidth()/2-15,r2=getWidth()/2,x1,x2,x3,x4,y1,y2,y3,y4;

			x1=r1*Math.sin((alpha+2)/180*Math.PI);y1=r1*Math.cos((alpha+2)/180*Math.PI);
			x2=r1*Math.sin((alpha+dt-2)/180*Math.PI);y2=r1*Math.cos((alpha+dt-2)/180*Math.PI);
			x3=r2*Math.sin((alpha+dt-2)/180*Math.PI);y3=r2*Math.cos((alpha+dt-2)/180*Math.PI);
			x4=r2*Math.sin((alpha+2)/180*Math.PI);y4=r2*Math.cos((alpha+2)/180*Math.PI);

			p.addPoint((int)x1,(int)y1);
			p.addPoint((int)x2,(int)y2);
			p.addPoint((int)x3,(int)y3);
			p.addPoint((int)x4,(int)y4);

			Color c=UIManager.getColor("ProgressBarColor");
			if(c==null)c=Color.white;
			// Alpha falls linearly from 255 at i=index to 255-(int)(23/24*255)=11 at i=index+23,
			// which gives the fading tail.
			g.setColor(new Color(c.getRed(),c.getGreen(),c.getBlue(),255-(int)((1.0*(i-index))/24*255)));
			g.fillPolygon(p);
		}
    }

	/**
	 * AnimationThread
	 */
	private class AnimationThread extends Thread
	{
		/**
		 * run
		 */
		public void run()
		{
			try
			{
				while (!finished)
				{
					// wait releases the monitor while sleeping, which lets stop acquire it to
					// notify.
					synchronized (ProgressPanel.this)
					{
						index--;
						// repaint only queues a paint on the event thread; the loop never paints
						// directly.
						repaint();

						ProgressPanel.this.wait(50);
					}
				}
			} catch (Exception ex)
			{
				// An InterruptedException from wait also ends the loop here, after it is logged.
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
}
