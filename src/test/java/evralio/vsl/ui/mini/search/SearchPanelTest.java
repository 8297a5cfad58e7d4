/*
 * Checks that the mini search panel drops a result belonging to a search that is not its current
 * one. A search is started on the event thread. The test waits until the button's action command
 * is back to "search" and the tree has rows, then delivers one of those rows again from a separate
 * thread and compares the root's child count before and after.
 */
package evralio.vsl.ui.mini.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.mini.search.model.SearchResultNode;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The mini window's directory search, logged in as anna. */
public class SearchPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_search_test").as("anna", "2580", 0);

	@BeforeClass
	public static void english() throws Exception {
		((Dictionary) Controller.getInstance().getDictionary()).load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
	}

	/**
	 * Depth-first over the component tree. It returns the first match in child order, checking a
	 * child before its own children, or null when nothing matches.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void aResultFromAnEarlierSearchIsNotListed() throws Exception {
		final SearchPanel[] panel = new SearchPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new SearchPanel();
			panel[0].startSearch("ben");
		});
		// The first JTree and the first AbstractButton in that order are taken as the result tree
		// and the search button.
		final JTree tree = find(panel[0], JTree.class);
		final AbstractButton button = find(panel[0], AbstractButton.class);
		// The button's command reading "search" again, together with at least one row, is taken as
		// the search having finished.
		assertTrue(CoreFixture.await(() -> "search".equals(button.getActionCommand()) && tree.getModel().getChildCount(tree.getModel().getRoot()) > 0));
		final int listed = tree.getModel().getChildCount(tree.getModel().getRoot());
		// The first listed contact is reused as the stale result.
		final ContactItem ben = ((SearchResultNode) tree.getModel().getChild(tree.getModel().getRoot(), 0)).getItem();

		// a result still on its way from a search that is not the panel's current one
		Thread earlier = new Thread(() -> panel[0].searchResultFound(ben));
		earlier.start();
		// join ensures searchResultFound has returned before the count is read.
		earlier.join();
		final int[] now = new int[1];
		// Read inside invokeAndWait, so any row insertion already queued on the event thread runs
		// first.
		SwingUtilities.invokeAndWait(() -> now[0] = tree.getModel().getChildCount(tree.getModel().getRoot()));
		assertEquals(listed, now[0]);
	}
}
