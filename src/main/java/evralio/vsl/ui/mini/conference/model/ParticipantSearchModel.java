package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Participant search model
 */
public class ParticipantSearchModel extends DefaultTableModel implements ISearchListener{
    /**
     * Rows are ContactItem search results, one column, appended as the search reports them.
     */
    private Vector<ContactItem> dataVector = new Vector<ContactItem>();

    public ParticipantSearchModel() {
    }

    /**
     * @return column count
     */
    public int getColumnCount() {
        return 1;
    }

    /**
     * Get the column name
     * @param col int
     * @return String
     */
    public String getColumnName(int col) {
        return "";
    }

    /**
     * Get data vector contain ContactItem
     * @return Vector
     */
    public Vector getDataVector() {

        return dataVector;

    }

    /**
     * Get row count
     * @return int
     */
    public int getRowCount() {
        if (dataVector != null) {
            return dataVector.size();
        }
        return 0;

    }

    /**
     * Get value at
     * @param row int
     * @param col int
     * @return Object - ContactItem
     */
    public Object getValueAt(int row, int col) {
        if (dataVector != null) {
            // The column index is ignored and the ContactItem itself is the cell value.
            return dataVector.get(row);
        }
        return "";
    }

    /**
     * Check if cell editable
     * @param row int
     * @param col int
     * @return boolean
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Search result found - add a result to the table
     * @param ci ContactItem
     */
    public void searchResultFound(final ContactItem ci) {
        // Drops contacts with no phone, or whose first phone's display number is blank after
        // trimming.
        if (ci.getFirstAvailablePhone() != null
            && ci.getFirstAvailablePhone().getDisplayNumber().trim().length() > 0) {
            // The row joins the table on the event thread, where the table reads it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dataVector.add(ci);
                    // Notifies only the appended row. With 3 rows already present, the new row is
                    // index 3, so rows 3 to 3 are reported as inserted.
                    fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
                }
            });
        }
    }

    /**
     * Search finished
     */
    public void searchFinished() {
    }
}
