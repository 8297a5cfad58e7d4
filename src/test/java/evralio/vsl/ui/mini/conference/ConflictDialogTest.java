/*
 * Opens a ConflictDialog on the event thread over a ConferenceModel whose conflict list is
 * replaced by a Vector the test supplies. A depth-first walk of the content pane finds the
 * dialog's table, and the tests check sorting and the table's scrollable height. The model is
 * built from the Controller singleton's logger, connection, dictionary and user manager after an
 * English dictionary has been installed on the Controller.
 */
package evralio.vsl.ui.mini.conference;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The mini window's list of a conference's resource conflicts. */
public class ConflictDialogTest {

	/**
	 * Only the type and start time are set; every other field keeps the ConflictItem default.
	 */
	private static ConflictItem item(int type, long start) {
		ConflictItem i = new ConflictItem();
		i.setType(type);
		i.setStartTime(new Date(start));
		return i;
	}

	/**
	 * Returns the first CustomTable found depth first in child order, or null.
	 */
	private static CustomTable table(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof CustomTable) return (CustomTable) child;
			if (child instanceof Container) {
				CustomTable t = table((Container) child);
				if (t != null) return t;
			}
		}
		return null;
	}

	private static ConferenceModel conference(final Vector<ConflictItem> conflicts) throws Exception {
		Controller c = Controller.getInstance();
		Dictionary d = new Dictionary();
		d.load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		c.setDictionary(d);
		// The subclass returns the same Vector instance on every call, so a reordering done
		// through the table model shows up in the test's list.
		return new ConferenceModel(c.getLogger(), c.getConnection(), c.getDictionary(), c.getUserManager()) {
			public Vector<ConflictItem> getConflictList() {
				return conflicts;
			}
		};
	}

	@Test
	public void sortingTheFirstColumnOrdersByStartTime() throws Exception {
		// no room left at nine, too many participants at ten
		ConflictItem nine = item(4, 1700000000000L);
		// Starts 3,600,000 ms, one hour, after the other item and is added first, so a sort by
		// start time must swap the two.
		ConflictItem ten = item(2, 1700003600000L);
		final Vector<ConflictItem> conflicts = new Vector<ConflictItem>();
		conflicts.add(ten);
		conflicts.add(nine);
		final ConferenceModel conf = conference(conflicts);
		SwingUtilities.invokeAndWait(() -> {
			ConflictDialog dlg = new ConflictDialog(null, null, conf, false);
			((SortableTableModel) table(dlg.getContentPane()).getModel()).sortColumn(0, false);
			dlg.dispose();
		});
		// assertSame compares instances: after sortColumn(0, false) the earlier item is first in
		// the Vector itself, so the sort reorders the model's own list.
		assertSame(nine, conflicts.get(0));
	}

	@Test
	public void theLastOfTenConflictsCanBeScrolledTo() throws Exception {
		final Vector<ConflictItem> conflicts = new Vector<ConflictItem>();
		// Ten items one hour apart, in increasing start-time order.
		for (int i = 0; i < 10; i++) conflicts.add(item(2, 1700000000000L + i * 3600000L));
		final ConferenceModel conf = conference(conflicts);
		final double[] lastRowEnd = new double[1];
		final int[] tableHeight = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			ConflictDialog dlg = new ConflictDialog(null, null, conf, false);
			CustomTable t = table(dlg.getContentPane());
			// Bottom edge of the tenth row, index 9, with intercell spacing included.
			lastRowEnd[0] = t.getCellRect(9, 0, true).getMaxY();
			// the height the scroll pane gives the table to scroll through
			tableHeight[0] = t.getPreferredSize().height;
			dlg.dispose();
		});
		// The message shows both numbers on failure. The last row must end within the preferred
		// height the scroll pane scrolls through, or it could not be scrolled into view.
		assertTrue(lastRowEnd[0] + " > " + tableHeight[0], lastRowEnd[0] <= tableHeight[0]);
	}
}
