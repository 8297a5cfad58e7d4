/*
 * Exercises the missed-call pop-up model against one TraypopList shared by all tests, created
 * before the class and disposed after it. The paint helper sizes a view to its preferred size and
 * paints it into an image before getToolsTipText is asked about a point. The mode picks the view
 * class: a new model gets the small panel, mode 2 the large tabbed one, and mode 0 the minimized
 * strip, which leaves the last active mode at 2. The last test puts two rows straight into the
 * list model and checks that removeAllTraypop empties the row container.
 */
package evralio.vsl.ui.traypop.newmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.ui.traypop.ComponentList;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.image.BufferedImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * List-style pop-ups (the missed-call pop-up of a logged-in user): what their views show in each
 * mode.
 */
public class NewTraypopModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_traypop_test").as("anna", "2580", 0);
	private static TraypopList list;

	@BeforeClass
	public static void start() throws Exception {
		list = new TraypopList(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		list.dispose();
	}

	/** Draws the view as the list would, which also lays out its clickable places. */
	private static NewTraypopPanelCommon paint(NewTraypopModel model) {
		NewTraypopPanelCommon view = (NewTraypopPanelCommon) model.getView();
		view.setSize(view.getPreferredSize());
		BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB);
		view.paint(img.getGraphics());
		return view;
	}

	@Test
	public void smallViewShowsTheMissedCountAndNamesItsButton() throws Exception {
		NewMissCallPopModel model = new NewMissCallPopModel(list);
		assertTrue(model.getView() instanceof TraypopPanelSmall);
		// The count-1 phrase may hold literal backslash-n breaks, and the small view's first text
		// line is the part before the first one.
		assertEquals(Controller.getInstance().getDictionary().getPhrase("missed_call_tray", "1").split("\\\\n")[0], model.arrSmallText[0]);
		NewTraypopPanelCommon view = paint(model);
		// The button row is taken as one tab-button height, ending 10 pixels above the bottom. A
		// point 5 pixels inside it names the view action, while a point 2 pixels above the bottom
		// at the far left gives an empty tip.
		int buttonY = view.getHeight() - TraypopList.tabButtonBgSize - 10;
		assertEquals(Controller.getInstance().getDictionary().getPhrase("right_context_menu_view"),
				view.getToolsTipText(TraypopList.marginLeftRight + 5, buttonY + 5));
		assertEquals("", view.getToolsTipText(5, view.getHeight() - 2));
	}

	@Test
	public void largeViewShowsTheTabsAndAStripKeepsTheLastActiveMode() throws Exception {
		NewMissCallPopModel model = new NewMissCallPopModel(list);
		model.setMode(2);
		NewTraypopPanelCommon large = paint(model);
		assertTrue(large instanceof TraypopPanelLarge);
		int tabsY = large.getHeight() - TraypopList.TRAYPOP_HEIGHT_TAB_TITLE - TraypopList.TRAYPOP_HEIGHT_TAB_BODY;
		assertEquals(Controller.getInstance().getDictionary().getPhrase("goto"), large.getToolsTipText(20, tabsY + 5));

		model.setMode(0);
		assertTrue(paint(model) instanceof TraypopPanelMinimized);
		assertEquals(2, NewTraypopModel.getLastActiveMode());
	}

	@Test
	public void removingAllPopupsRemovesEveryRowOfTheList() throws Exception {
		// rows are put in as addTraypop does, without showing the list; the list then places the
		// video windows of the running Application
		CoreFixture.setApplication(new Application());
		try {
			list.getModel().add(0, new NewMissCallPopModel(list));
			list.getModel().add(0, new NewMissCallPopModel(list));
			ComponentList rows = (ComponentList) list.getContentPane().getComponent(0);
			assertEquals(2, rows.getComponentCount());
			list.removeAllTraypop();
			assertEquals(0, rows.getComponentCount());
		} finally {
			CoreFixture.setApplication(null);
		}
	}
}
