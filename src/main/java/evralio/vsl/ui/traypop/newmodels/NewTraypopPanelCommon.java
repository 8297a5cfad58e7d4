package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * What the three views of a list-style tray pop share: they draw their model (title bar, picture,
 * texts, buttons) and remember the places they drew that react to the mouse, so a click runs the
 * action under the pointer and hovering shows its name as a tooltip.
 */
public abstract class NewTraypopPanelCommon extends JPanel implements ITraypopView
{
	public static final int TITLE_HEIGHT = 40;

	protected NewTraypopModel model;

	/** A place of the view that reacts to the mouse. */
	protected static class HotArea
	{
		Rectangle bounds;
		String tip;
		ActionListener action;

		HotArea(Rectangle bounds, String tip, ActionListener action)
		{
			this.bounds = bounds;
			this.tip = tip == null ? "" : tip;
			this.action = action;
		}
	}

	/** Draw the desktop-dial progress bar (the *Progress views). */
	protected boolean showProgress = false;

	protected final Vector<HotArea> areas = new Vector<HotArea>();
	private final MouseAdapter mouseAdapter;

	/** A view of the tray pops' width and this height. */
	public NewTraypopPanelCommon(NewTraypopModel model, int height)
	{
		this.model = model;
		setPreferredSize(new Dimension(TraypopList.TRAYPOP_WIDTH, height));
		setSize(getPreferredSize());
		setLayout(null);
		setOpaque(true);
		setBackground(TraypopList.pnlBgColor);
		mouseAdapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				HotArea area = getArea(evt.getX(), evt.getY());
				if (area != null && area.action != null)
					area.action.actionPerformed(new ActionEvent(NewTraypopPanelCommon.this, ActionEvent.ACTION_PERFORMED, area.tip));
			}

			public void mouseMoved(MouseEvent evt)
			{
				HotArea area = getArea(evt.getX(), evt.getY());
				setCursor(new Cursor(area != null && area.action != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
				if (evt.getSource() == NewTraypopPanelCommon.this)
				{
					String text = getToolsTipText(evt.getX(), evt.getY());
					if (text.equals(""))
						TraypopList.hideToolTip();
					else if (isShowing())
						TraypopList.showToolTip(text, getLocationOnScreen().x + evt.getX(), getLocationOnScreen().y + evt.getY());
				}
			}

			public void mouseExited(MouseEvent evt)
			{
				TraypopList.hideToolTip();
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}

	/** Handles clicks and moves given in the view's own coordinates. */
	public MouseAdapter getMouseAdapter()
	{
		return mouseAdapter;
	}

	private HotArea getArea(int x, int y)
	{
		synchronized (areas)
		{
			for (int i = areas.size() - 1; i >= 0; i--)
				if (areas.get(i).bounds.contains(x, y))
					return areas.get(i);
		}
		return null;
	}

	/** The name of what lies at (x, y) in the view, or "". */
	public String getToolsTipText(int x, int y)
	{
		HotArea area = getArea(x, y);
		return area == null ? "" : area.tip;
	}

	public void updateView(ITraypopModel model)
	{
		if (model instanceof NewTraypopModel)
			this.model = (NewTraypopModel) model;
		repaint();
	}

	public ITraypopModel getModel()
	{
		return model;
	}

	public Container getRootPanel()
	{
		return this;
	}

	/** Runs the action of the button at this index of all buttons (tabs in order). */
	public void click(int button)
	{
		TraypopButton[] buttons = model.getTabButtons();
		if (button < 0 || button >= buttons.length || buttons[button] == null)
			return;
		if (!buttons[button].disabled && buttons[button].callback != null)
			buttons[button].callback.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, buttons[button].strName));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		synchronized (areas)
		{
			areas.clear();
			paintModel(g2);
		}
	}

	/** Draws the model and adds the areas that react to the mouse. */
	protected abstract void paintModel(Graphics2D g);

	protected void addArea(Rectangle bounds, String tip, ActionListener action)
	{
		areas.add(new HotArea(bounds, tip, action));
	}

	// ------------------------------------------------------------------ drawing helpers

	/** The title bar: icon, title, and the minimize, maximize and close marks. */
	protected void paintTitle(Graphics2D g, int height)
	{
		int width = getWidth();
		g.setColor(TraypopList.titleDefaultBgColor);
		g.fillRect(0, 0, width, height);
		int x = TraypopList.marginLeftRight;
		int iconSize = height - 8;
		if (model.imgTitle != null)
		{
			g.drawImage(model.imgTitle.getImage(), x, (height - iconSize) / 2, iconSize, iconSize, null);
			x += iconSize + 6;
		}
		int marks = 3 * 22 + TraypopList.marginLeftRight;
		g.setColor(TraypopList.titleDefaultColor);
		g.setFont(getFont().deriveFont(Font.BOLD, (float) Math.min(TraypopList.titleFontSize, height - 12)));
		drawString(g, model.strTitle, x, 0, width - x - marks, height);

		int mx = width - TraypopList.marginLeftRight - 18;
		g.setFont(getFont().deriveFont(Font.BOLD, 14f));
		if (model.showClose)
		{
			drawMark(g, "X", mx, height);
			addArea(new Rectangle(mx - 2, 0, 22, height), Controller.getInstance().getDictionary().getPhrase("generic_close"),
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(model);
						}
					});
			mx -= 22;
		}
		if (model.showMax && model.mode != 0)
		{
			drawMark(g, model.mode == 2 ? "-" : "+", mx, height);
			addArea(new Rectangle(mx - 2, 0, 22, height), "", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					model.setMode(model.getMode() == 2 ? 1 : 2);
					model.updateUI();
				}
			});
			mx -= 22;
		}
		if (model.mode != 0)
		{
			drawMark(g, "_", mx, height);
			addArea(new Rectangle(mx - 2, 0, 22, height), "", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Application.getInstance().getMainWindow().getTrayPopManager().minimizedNewTraypop();
				}
			});
		}
	}

	private void drawMark(Graphics2D g, String mark, int x, int height)
	{
		FontMetrics fm = g.getFontMetrics();
		g.drawString(mark, x + (18 - fm.stringWidth(mark)) / 2, (height + fm.getAscent() - fm.getDescent()) / 2);
	}

	/** Draws text cut to width, vertically centred in the band y..y+height. */
	protected void drawString(Graphics2D g, String text, int x, int y, int width, int height)
	{
		if (text == null || width <= 0)
			return;
		String s = text.replace("\\n", " ");
		if (s.startsWith("<html>") || s.startsWith("<HTML>"))
			s = s.replaceAll("<[^>]*>", " ").trim();
		FontMetrics fm = g.getFontMetrics();
		if (fm.stringWidth(s) > width)
		{
			while (s.length() > 0 && fm.stringWidth(s + "...") > width)
				s = s.substring(0, s.length() - 1);
			s = s + "...";
		}
		g.drawString(s, x, y + (height + fm.getAscent() - fm.getDescent()) / 2);
	}

	/** Draws the image scaled into the square at (x, y). */
	protected void drawImage(Graphics2D g, ImageIcon icon, int x, int y, int size)
	{
		if (icon == null)
			return;
		Image img = icon.getImage();
		g.drawImage(img, x, y, size, size, null);
	}

	/**
	 * Draws texts in a grid of columns inside box, one line per row; a text with an action reacts to
	 * the mouse. Returns the y below the last row.
	 */
	protected int paintTexts(Graphics2D g, String[] texts, int[] fonts, ImageIcon[] icons, ActionListener[] actions,
			int columns, Rectangle box)
	{
		if (texts == null || texts.length == 0)
			return box.y;
		int cols = Math.max(1, columns);
		int colWidth = box.width / cols;
		int y = box.y;
		int rowHeight = 0;
		for (int i = 0; i < texts.length; i++)
		{
			int col = i % cols;
			if (col == 0 && i > 0)
			{
				y += rowHeight;
				rowHeight = 0;
			}
			int size = fonts != null && i < fonts.length && fonts[i] > 0 ? fonts[i] : TraypopList.smallviewFontSize;
			int lineHeight = size + 8;
			rowHeight = Math.max(rowHeight, lineHeight);
			if (y + lineHeight > box.y + box.height)
				break;
			int x = box.x + col * colWidth;
			int textX = x;
			if (icons != null && i < icons.length && icons[i] != null)
			{
				drawImage(g, icons[i], x, y + (lineHeight - size) / 2, size);
				textX += size + 4;
			}
			g.setColor(TraypopList.bodyDefaultColor);
			g.setFont(getFont().deriveFont(Font.PLAIN, (float) size));
			drawString(g, texts[i], textX, y, x + colWidth - textX - 4, lineHeight);
			if (actions != null && i < actions.length && actions[i] != null)
				addArea(new Rectangle(x, y, colWidth, lineHeight), texts[i], actions[i]);
		}
		return y + rowHeight;
	}

	/** Draws the visible buttons in one row starting at (x, y); each is a tabButtonBgSize square. */
	protected void paintButtons(Graphics2D g, TraypopButton[] buttons, int x, int y, int width)
	{
		if (buttons == null)
			return;
		int bg = TraypopList.tabButtonBgSize;
		int icon = TraypopList.tabButtonSize;
		int gap = 6;
		for (int i = 0; i < buttons.length; i++)
		{
			TraypopButton b = buttons[i];
			if (b == null || !b.visible)
				continue;
			if (x + bg > width)
				break;
			Composite old = g.getComposite();
			if (b.disabled)
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
			g.setColor(TraypopList.titleUnselectedBgColor);
			g.fillRoundRect(x, y, bg, bg, 8, 8);
			if (b.getIcon() != null)
				drawImage(g, b.getIcon(), x + (bg - icon) / 2, y + (bg - icon) / 2, icon);
			else
			{
				g.setColor(Color.WHITE);
				g.setFont(getFont().deriveFont(Font.BOLD, 10f));
				drawString(g, b.strName, x + 2, y, bg - 4, bg);
			}
			g.setComposite(old);
			addArea(new Rectangle(x, y, bg, bg), b.strName, b.disabled ? null : b.callback);
			x += bg + gap;
		}
	}

	/** Draws the desktop-dial progress (0..100) of the model into box. */
	protected void paintProgress(Graphics2D g, Rectangle box)
	{
		if (!(model instanceof NewDesktopDialPopModel))
			return;
		int progress = Math.max(0, Math.min(100, ((NewDesktopDialPopModel) model).getCurrentProgress()));
		g.setColor(TraypopList.titleUnselectedBgColor);
		g.fillRect(box.x, box.y, box.width, box.height);
		g.setColor(TraypopList.titleDefaultColor);
		g.fillRect(box.x, box.y, box.width * progress / 100, box.height);
		g.setColor(TraypopList.titleDefaultBgColor);
		g.drawRect(box.x, box.y, box.width - 1, box.height - 1);
	}
}
