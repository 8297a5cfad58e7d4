/*
 * Lets the user resize a window by dragging its edges and corners. As an AWT event listener it
 * receives mouse events and picks one of eight resize cursors, or a default one, from where the
 * pointer sits. A press records the pointer and the window's bounds, and drag and release both
 * read cur and those recorded values to compute new bounds. Edges that move the window's origin
 * (top, left and their corners) work in screen coordinates, and several of them pin the opposite
 * edge once the minimum size is reached. Right and bottom edges change only the size.
 */
package evralio.vsl.ui.tools;

import evralio.vsl.application.Versions;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

public class WindowResizer
  implements AWTEventListener
{
  /**
   * The window whose cursor and bounds are changed; set once at construction.
   */
  private Window window;
  /**
   * Pointer position at the last press, in window coordinates; right and bottom resizes measure
   * drag distance from it.
   */
  private int x, y;
  /**
   * Left, top, width and height of the window at the last press, the baseline every drag and
   * release computes from.
   */
  private int oldL, oldT, oldW, oldH;
  /**
   * Depth in pixels of the edge bands; corner zones in mouseMoved are twice this, a 10 by 10
   * square.
   */
  private static final int areaSize = 5;
  /**
   * Index order is shared with mouseMoved, mouseDragged and mouseReleased: 0 NW, 1 N, 2 NE, 3 E, 4
   * SE, 5 S, 6 SW, 7 W.
   */
  private Cursor[] cursors = { new Cursor(Cursor.NW_RESIZE_CURSOR), new Cursor(Cursor.N_RESIZE_CURSOR),
      new Cursor(Cursor.NE_RESIZE_CURSOR), new Cursor(Cursor.E_RESIZE_CURSOR), new Cursor(Cursor.SE_RESIZE_CURSOR), new Cursor(Cursor.S_RESIZE_CURSOR),
      new Cursor(Cursor.SW_RESIZE_CURSOR), new Cursor(Cursor.W_RESIZE_CURSOR) };
  /**
   * Cursor chosen by the last mouse move; drag and release compare it by reference against the
   * cursors entries, so a freshly made default cursor matches none of them and no resize happens.
   */
  private Cursor cur;

  public WindowResizer(Window win)
  {
    window = win;
  }

  /**
   * Filters and routes each mouse event. A JFrame that is not resizable gets no handling. An event
   * whose source is not the window itself resets the window cursor to default and stops, so only
   * pointer activity on the window component drives resizing. The id is then tested against moved,
   * pressed, dragged, released and exited in that order, and the first match is handled.
   */
  @Override
  public void eventDispatched(AWTEvent event)
  {
    if (event instanceof MouseEvent)
    {
      if (window instanceof JFrame)
      {
        JFrame fr = (JFrame) window;
        if (!fr.isResizable())
        {
          return;
        }
      }
      MouseEvent e = (MouseEvent) event;
      if (e.getSource() != window)
      {
        window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return;
      }
      if ((e.getID() & MouseEvent.MOUSE_MOVED) == MouseEvent.MOUSE_MOVED)
      {
        mouseMoved(e);
      }
      else if ((e.getID() & MouseEvent.MOUSE_PRESSED) == MouseEvent.MOUSE_PRESSED)
      {
        mousePressed(e);
      }
      else if ((e.getID() & MouseEvent.MOUSE_DRAGGED) == MouseEvent.MOUSE_DRAGGED)
      {
        mouseDragged(e);
      }
      else if ((e.getID() & MouseEvent.MOUSE_RELEASED) == MouseEvent.MOUSE_RELEASED)
      {
        mouseReleased(e);
      }
      else if ((e.getID() & MouseEvent.MOUSE_EXITED) == MouseEvent.MOUSE_EXITED)
      {
        mouseExited(e);
      }
    }
  }

  /**
   * Records the drag baseline: the press point in window coordinates and the window's current
   * bounds. A press less than 5 pixels from the top is marked consumed in the three x ranges
   * tested below; other presses are only recorded.
   */
  public void mousePressed(MouseEvent e)
  {
    x = e.getX();
    y = e.getY();
    oldL = window.getX();
    oldT = window.getY();
    oldW = window.getWidth();
    oldH = window.getHeight();
    if (e.getX() < areaSize && e.getY() < areaSize) // top left
    {
      e.consume();
    }
    else if (e.getX() > areaSize
        && e.getX() < window.getWidth() - areaSize && e.getY() < areaSize)
    // top
    {
      e.consume();
    }
    else if (e.getX() > window.getWidth() - areaSize && e.getY() < areaSize)
    // top right
    {
      e.consume();
    }
  }

  /**
   * Runs the same bounds computation as mouseDragged once more at the pointer's final position,
   * without the Versions.mac check, so on that platform this is where the window changes. Which
   * edge moves comes from cur as left by the last mouse move.
   */
  public void mouseReleased(MouseEvent e)
  {
    // Window-relative distance from the press point; used as is only by the top-right, right,
    // bottom-right and bottom branches, whose left edge does not move, so window coordinates stay
    // comparable with the press point.
    int dx = e.getX() - x;
    int dy = e.getY() - y;
    if (cur == cursors[0]) // top left
    {
      dx = e.getXOnScreen() - oldL;
      dy = e.getYOnScreen() - oldT;
      if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
      {
        window.setBounds(e.getXOnScreen(), oldT + dy, oldW + (-1 * dx),
            oldH + (-1 * dy));
      }
      else if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) <= window.getMinimumSize().getHeight())
      {
        window.setBounds(e.getXOnScreen(), oldT + oldH
            - (int) window.getMinimumSize().getHeight(),
            oldW + (-1 * dx), (int) window.getMinimumSize().getHeight());
      }
      else if ((oldW + (-1 * dx)) <= window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
      {
        window.setBounds(oldL + oldW
            - (int) window.getMinimumSize().getWidth(), oldT + dy,
            (int) window.getMinimumSize().getWidth(), oldH + (-1 * dy));
      }
      else
      {
        window.setBounds(oldL + oldW
            - (int) window.getMinimumSize().getWidth(), oldT + oldH
            - (int) window.getMinimumSize().getHeight(),
            (int) window.getMinimumSize().getWidth(),
            (int) window.getMinimumSize().getHeight());
      }
      e.consume();
    }
    else if (cur == cursors[1]) // top
    {
      dy = e.getYOnScreen() - oldT;
      if ((oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
      {
        window.setBounds(oldL, oldT + dy, oldW, oldH + (-1 * dy));
      }
      else
      {
        window.setBounds(oldL, oldT + oldH
            - (int) window.getMinimumSize().getHeight(), oldW,
            (int) window.getMinimumSize().getHeight());
      }
      e.consume();
    }
    else if (cur == cursors[2]) // top right
    {
      dy = e.getYOnScreen() - oldT;
      if ((oldW + (1 * dx)) > window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
      {
        window.setBounds(oldL, oldT + dy, (oldW + (1 * dx)),
            (oldH + (-1 * dy)));
      }
      else if ((oldW + (1 * dx)) > window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) <= window.getMinimumSize().getHeight())
      {
        window.setBounds(oldL, oldT + oldH
            - (int) window.getMinimumSize().getHeight(),
            (oldW + (1 * dx)), (int) window.getMinimumSize().getHeight());
      }
      else if ((oldW + (1 * dx)) <= window.getMinimumSize().getWidth()
          && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
      {
        window.setBounds(oldL, oldT + dy, (int) window.getMinimumSize()
            .getWidth(), oldH + (-1 * dy));
      }
      else
      {
        window.setBounds(oldL, oldT + oldH
            - (int) window.getMinimumSize().getHeight(), (int) window
            .getMinimumSize().getWidth(), (int) window.getMinimumSize()
            .getHeight());
      }
      e.consume();
    }
    else if (cur == cursors[3]) // anywhere on the right
    {
      // Right, bottom-right and bottom change only the size, so the origin stays at its current
      // position.
      window.setSize(oldW + dx, oldH);
    }
    else if (cur == cursors[4]) // bottom right
    {
      window.setSize(oldW + dx, oldH + dy);
    }
    else if (cur == cursors[5]) // bottom
    {
      window.setSize(oldW, oldH + dy);
    }
    else if (cur == cursors[6]) // bottom left
    {
      dx = e.getXOnScreen() - oldL;
      dy = e.getYOnScreen() - (oldT + oldH);
      if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth())
      {
        window.setBounds(e.getXOnScreen(), oldT, oldW + (-1 * dx), oldH
            + dy);
      }
      else
      {
        window.setBounds(
            oldL + oldW - (int) window.getMinimumSize().getWidth(),
            oldT, (int) window.getMinimumSize().getWidth(), oldH + dy);
      }
    }
    else if (cur == cursors[7]) // left
    {
      // If the new width would not exceed the minimum, the bounds are left unchanged.
      dx = e.getXOnScreen() - oldL;
      if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth())
      {
        window.setBounds(e.getXOnScreen(), oldT, oldW + (-1 * dx), oldH);
      }
    }
  }

  public void mouseExited(MouseEvent e)
  {

    // keep the resize cursor while the left button is held
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK)
    {
      window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Maps the pointer position to one of nine zones and sets both cur and the window cursor.
   * Corners are 10 by 10 squares and edges 5 pixels deep, and the tests run in order, so the first
   * match wins. In a 400 by 300 window, (7, 2) lies in both the top-left square and the top band
   * and gets NW; (200, 2) gets N; (397, 150) gets E; (200, 150) matches nothing and gets a new
   * default cursor.
   */
  public void mouseMoved(MouseEvent e)
  {
    if (e.getX() < 2 * areaSize && e.getY() < 2 * areaSize) // top left
    {
      cur = cursors[0];
    }
    else if (e.getX() > areaSize
        && e.getX() < window.getWidth() - areaSize && e.getY() < areaSize)
    // top
    {
      cur = cursors[1];
    }
    else if (e.getX() > window.getWidth() - 2 * areaSize
        && e.getY() < 2 * areaSize) // top right
    {
      cur = cursors[2];
    }
    else if (e.getX() > window.getWidth() - areaSize && e.getY() > areaSize
        && e.getY() < window.getHeight() - areaSize) // right
    {
      cur = cursors[3];
    }
    else if (e.getX() > window.getWidth() - 2 * areaSize
        && e.getY() > window.getHeight() - 2 * areaSize) // bottom right
    {
      cur = cursors[4];
    }
    else if (e.getX() > areaSize
        && e.getX() < window.getWidth() - areaSize
        && e.getY() > window.getHeight() - areaSize) // bottom
    {
      cur = cursors[5];
    }
    else if (e.getX() < 2 * areaSize
        && e.getY() > window.getHeight() - 2 * areaSize) // bottom left
    {
      cur = cursors[6];
    }
    else if (e.getX() < areaSize && e.getY() > areaSize
        && e.getY() < window.getHeight() - areaSize) // left
    {
      cur = cursors[7];
    }
    else
    {
      cur = new Cursor(Cursor.DEFAULT_CURSOR);
    }
    window.setCursor(cur);
  }

  /**
   * Resizes live while the button is held, except when Versions.mac is set, where it does nothing.
   * Each call recomputes from the press baseline rather than from the previous drag, so the bounds
   * depend only on the current pointer position.
   */
  synchronized public void mouseDragged(MouseEvent e)
  {
    if (!Versions.mac)
    {
      int dx = e.getX() - x;
      int dy = e.getY() - y;
      if (cur == cursors[0]) // top left
      {
        // The new left is the pointer's screen x and the width shrinks by dx. Example with oldL
        // 100, oldW 400 and minimum width 200: screen x 150 gives dx 50, so x 150 and width 350.
        // Screen x 350 gives width 150, not above the minimum, so a later branch sets x to 100 +
        // 400 - 200 = 300 with width 200, keeping the right edge at 500.
        dx = e.getXOnScreen() - oldL;
        dy = e.getYOnScreen() - oldT;
        if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
        {
          window.setBounds(e.getXOnScreen(), oldT + dy, oldW + (-1 * dx),
              oldH + (-1 * dy));
        }
        else if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) <= window.getMinimumSize().getHeight())
        {
          window.setBounds(e.getXOnScreen(), oldT + oldH
              - (int) window.getMinimumSize().getHeight(), oldW
              + (-1 * dx), (int) window.getMinimumSize().getHeight());
        }
        else if ((oldW + (-1 * dx)) <= window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
        {
          window.setBounds(oldL + oldW
              - (int) window.getMinimumSize().getWidth(), oldT + dy,
              (int) window.getMinimumSize().getWidth(), oldH + (-1 * dy));
        }
        else
        {
          window.setBounds(oldL + oldW
              - (int) window.getMinimumSize().getWidth(), oldT + oldH
              - (int) window.getMinimumSize().getHeight(),
              (int) window.getMinimumSize().getWidth(),
              (int) window.getMinimumSize().getHeight());
        }
        e.consume();
      }
      else if (cur == cursors[1]) // top
      {
        // Height changes by minus dy, so moving the pointer up grows the window; at the minimum
        // height the top is set to oldT + oldH minus the minimum so the bottom edge stays put.
        dy = e.getYOnScreen() - oldT;
        if ((oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
        {
          window.setBounds(oldL, oldT + dy, oldW, oldH + (-1 * dy));
        }
        else
        {
          window.setBounds(oldL, oldT + oldH
              - (int) window.getMinimumSize().getHeight(), oldW, (int) window
              .getMinimumSize().getHeight());
        }
        e.consume();
      }
      else if (cur == cursors[2]) // top right
      {
        // dy comes from screen coordinates because the top moves, while dx stays window-relative
        // because the left edge is fixed at oldL.
        dy = e.getYOnScreen() - oldT;
        if ((oldW + (1 * dx)) > window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
        {
          window.setBounds(oldL, oldT + dy, (oldW + (1 * dx)),
              (oldH + (-1 * dy)));
        }
        else if ((oldW + (1 * dx)) > window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) <= window.getMinimumSize().getHeight())
        {
          window.setBounds(oldL, oldT + oldH
              - (int) window.getMinimumSize().getHeight(),
              (oldW + (1 * dx)), (int) window.getMinimumSize().getHeight());
        }
        else if ((oldW + (1 * dx)) <= window.getMinimumSize().getWidth()
            && (oldH + (-1 * dy)) > window.getMinimumSize().getHeight())
        {
          window.setBounds(oldL, oldT + dy, (int) window.getMinimumSize()
              .getWidth(), oldH + (-1 * dy));
        }
        else
        {
          window.setBounds(oldL, oldT + oldH
              - (int) window.getMinimumSize().getHeight(),
              (int) window.getMinimumSize().getWidth(),
              (int) window.getMinimumSize().getHeight());
        }
        e.consume();
      }
      else if (cur == cursors[3]) // anywhere on the right
      {
        // Example: a press at x 398 in a 400-wide window, dragged to x 420, gives dx 22 and width
        // 422.
        window.setSize(oldW + dx, oldH);
      }
      else if (cur == cursors[4]) // bottom right
      {
        window.setSize(oldW + dx, oldH + dy);
      }
      else if (cur == cursors[5]) // bottom
      {
        window.setSize(oldW, oldH + dy);
      }
      else if (cur == cursors[6]) // bottom left
      {
        // dy is measured from the original bottom edge, so the new height oldH + dy equals the
        // pointer's screen y minus oldT; only the width is clamped to the minimum.
        dx = e.getXOnScreen() - oldL;
        dy = e.getYOnScreen() - (oldT + oldH);
        if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth())
        {
          window.setBounds(e.getXOnScreen(), oldT, oldW + (-1 * dx), oldH
              + dy);
        }
        else
        {
          window.setBounds(oldL + oldW
              - (int) window.getMinimumSize().getWidth(), oldT,
              (int) window.getMinimumSize().getWidth(), oldH + dy);
        }
      }
      else if (cur == cursors[7]) // left
      {
        dx = e.getXOnScreen() - oldL;
        if ((oldW + (-1 * dx)) > window.getMinimumSize().getWidth())
        {
          window.setBounds(e.getXOnScreen(), oldT, oldW + (-1 * dx), oldH);
        }
      }
    }
  }
}
