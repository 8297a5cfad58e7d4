/*
 * Paints the large view of a NewTraypopModel from top to bottom: title bar, picture with the top
 * texts beside it, the bottom texts, an optional progress bar, and a tab strip anchored to the
 * panel's bottom edge. Each tab title is registered as a click area that selects its tab and
 * repaints. The selected tab's buttons are painted in the tab body below the titles.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.ui.traypop.TraypopList;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The large view (mode 2) of a list-style tray pop: title bar, picture with the top texts beside
 * it, the bottom texts, and at the bottom the tab titles with the buttons of the selected tab.
 */
public class TraypopPanelLarge extends NewTraypopPanelCommon
{
	public TraypopPanelLarge(NewTraypopModel model)
	{
		// The panel has the fixed height TRAYPOP_HEIGHT_MAX, which the bottom-anchored tab strip
		// relies on.
		super(model, TraypopList.TRAYPOP_HEIGHT_MAX);
	}

	protected void paintModel(Graphics2D g)
	{
		int width = getWidth();
		int margin = TraypopList.marginLeftRight;
		paintTitle(g, TITLE_HEIGHT);

		int image = TraypopList.smallImageSize;
		int top = TITLE_HEIGHT + 10;
		drawImage(g, model.imgMain, margin, top, image);
		int textX = margin + image + 10;
		paintTexts(g, model.strTopMax, model.arrTopTextFonts, model.arrTopTextIcons, model.arrTopTextAction,
				model.topColumnMax, new Rectangle(textX, top, width - textX - margin, image + 10));

		// Measured up from the bottom, so the tabs stay in place however much text lies above
		// them.
		int tabsY = getHeight() - TraypopList.TRAYPOP_HEIGHT_TAB_TITLE - TraypopList.TRAYPOP_HEIGHT_TAB_BODY;
		int bottomTop = top + image + 20;
		// paintTexts returns the y where the texts ended, and the progress bar is placed from it.
		int bottom = paintTexts(g, model.strBottomMax, model.arrBottomTextFonts, model.arrBottomTextIcons,
				model.arrBottomTextAction, model.bottomColumnMax, new Rectangle(margin, bottomTop, width - 2 * margin,
						tabsY - bottomTop - 20));
		if (showProgress)
			paintProgress(g, new Rectangle(margin, Math.min(bottom + 4, tabsY - 16), width - 2 * margin, 12));

		paintTabs(g, tabsY);
	}


	private void paintTabs(Graphics2D g, int y)
	{
		int width = getWidth();
		TraypopTab[] tabs = model.tabs;
		if (tabs == null || tabs.length == 0)
			return;
		// Integer division: with width 301 and two tabs, each tab is 150 wide and the last pixel
		// column of the title row gets no tab.
		int tabWidth = width / tabs.length;
		TraypopTab selected = model.getSelectedTab();
		for (int i = 0; i < tabs.length; i++)
		{
			boolean isSelected = tabs[i] == selected;
			g.setColor(isSelected ? TraypopList.tabSelectedColor : TraypopList.titleUnselectedBgColor);
			g.fillRect(i * tabWidth, y, tabWidth, TraypopList.TRAYPOP_HEIGHT_TAB_TITLE);
			g.setColor(isSelected ? TraypopList.tabSelectedTitleColor : TraypopList.titleDefaultColor);
			g.setFont(getFont().deriveFont(isSelected ? Font.BOLD : Font.PLAIN, (float) TraypopList.tabTitleFontSize - 4));
			drawString(g, tabs[i].strName, i * tabWidth + 6, y, tabWidth - 12, TraypopList.TRAYPOP_HEIGHT_TAB_TITLE);
			// A final copy of i, so each listener selects its own tab rather than the loop's last
			// value.
			final int index = i;
			addArea(new Rectangle(i * tabWidth, y, tabWidth, TraypopList.TRAYPOP_HEIGHT_TAB_TITLE), tabs[i].strName,
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							model.selectTab(index);
							model.updateUI();
						}
					});
		}
		int bodyY = y + TraypopList.TRAYPOP_HEIGHT_TAB_TITLE;
		g.setColor(TraypopList.tabSelectedColor);
		g.fillRect(0, bodyY, width, TraypopList.TRAYPOP_HEIGHT_TAB_BODY);
		// Buttons are centred vertically in the tab body, from the left margin to the right
		// margin.
		if (selected != null)
			paintButtons(g, selected.buttons, TraypopList.marginLeftRight,
					bodyY + (TraypopList.TRAYPOP_HEIGHT_TAB_BODY - TraypopList.tabButtonBgSize) / 2, width - TraypopList.marginLeftRight);
	}
}
