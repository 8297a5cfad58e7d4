package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.ui.traypop.TraypopList;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The small view (mode 1) of a list-style tray pop: title bar, picture with the small texts beside
 * it, and every button of every tab in one row at the bottom.
 */
public class TraypopPanelSmall extends NewTraypopPanelCommon
{
	public TraypopPanelSmall(NewTraypopModel model)
	{
		super(model, TraypopList.TRAYPOP_HEIGHT_SMALL);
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
		int bottom = paintTexts(g, model.arrSmallText, model.arrSmallTextFonts, model.arrSmallTextIcons,
				model.arrSmallTextAction, model.smallColumns, new Rectangle(textX, top, width - textX - margin, image + 10));
		if (showProgress)
			paintProgress(g, new Rectangle(textX, Math.max(bottom, top + image - 10), width - textX - margin, 12));

		int buttonsY = getHeight() - TraypopList.tabButtonBgSize - 10;
		g.setColor(TraypopList.seperatorColor);
		g.drawLine(margin, buttonsY - 6, width - margin, buttonsY - 6);
		paintButtons(g, model.getTabButtons(), margin, buttonsY, width - margin);
	}

}
