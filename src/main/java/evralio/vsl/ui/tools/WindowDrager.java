/*
 * Mouse listener that drags a window: a press stores the pointer position, and each drag moves the
 * window by the pointer's offset from that stored point.
 */
package evralio.vsl.ui.tools;

import evralio.vsl.application.Versions;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class WindowDrager extends MouseAdapter
{
    private Window wnd;
    Integer x=0, y=0;

    public WindowDrager(Window wnd)
    {
        this.wnd = wnd;
    }

    @Override
	public synchronized void mouseDragged(MouseEvent e)
    {
        if (e != null)
        {
            // Example: with a press at (10,5) and a drag event at (14,3), the window moves by
            // (4,-2); the stored point stays unchanged across drags.
            int dx = e.getX()-x, dy = e.getY()-y;
            int oldX = (int) wnd.getLocation().getX();
            int oldY = (int) wnd.getLocation().getY();
            int newx = oldX + dx;
            int newy = oldY + dy;
            // keep the window below the macOS menu bar
            if (newy<20 && Versions.mac)
            	newy = 20;
            wnd.setLocation(newx, newy);
        }
    }

    @Override
	public synchronized void mousePressed(MouseEvent e)
    {
        if (e != null)
        {
            x = e.getX();
            y = e.getY();
        }
    }

    @Override
	public synchronized void mouseReleased(MouseEvent e)
    {
    }

}
