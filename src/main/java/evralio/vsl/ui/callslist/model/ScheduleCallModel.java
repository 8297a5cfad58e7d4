/*
 * Supplies the table of scheduled calls, one row per call, with time, surname, first name,
 * company, number and notes. The constructor reads the column titles from the dictionary,
 * registers the model with the schedule-call manager and loads the rows. Each add, remove or
 * update notice and each filter change rebuilds the row list from the manager through reload,
 * keeping only calls that match the filter, and then tells the table the data changed. Sorting
 * reorders that same list in place with the inner comparator, so a later reload returns the rows
 * to the manager's order.
 */
package evralio.vsl.ui.callslist.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ScheduleCallModel extends DefaultTableModel implements SortableTableModel, IScheduledCall
{
    /**
     * Hides the superclass's own data vector. Rows are ScheduleCallItem objects and are read only
     * through the overridden accessors below.
     */
    private Vector<ScheduleCallItem> dataVector = new Vector<ScheduleCallItem>();
    private String _columnHeaders[];

    /**
     * The pattern is the short date format and the time format from the dictionary joined by a
     * space, and it is fixed when the model is created.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " "
            + Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));

    private String strFilter = "";

    public ScheduleCallModel()
    {
        // Headers
        String a_columnHeaders[] = {
                Controller.getInstance().getDictionary().getPhrase("schedule_time"),
                Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
                Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
                Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
                Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"),
                Controller.getInstance().getDictionary().getPhrase("setup_profile_MyNotes")};
        _columnHeaders = a_columnHeaders;

        // Because the model registers before the first load, any change the manager reports
        // afterwards triggers a reload of this model.
        Controller.getInstance().getScheduleCallManager().addScheduledCallListener(this);

        reload();
    }

    public int getColumnCount()
    {
        // The null checks here and in getRowCount cover calls that arrive while the
        // DefaultTableModel constructor runs, before this class's fields are assigned.
        if (_columnHeaders == null)
            return 0;

        return _columnHeaders.length;
    }

    public String getColumnName(int col)
    {
        if (_columnHeaders == null)
            return "";

        return _columnHeaders[col];
    }

    /**
     * Returns the ScheduleCallItem list rather than vectors of cell values, so callers get the
     * calls themselves in row order.
     */
    public Vector getDataVector()
    {
        return dataVector;
    }

    public int getRowCount()
    {
        if (dataVector == null)
            return 0;

        return dataVector.size();
    }

    public Object getValueAt(int row, int col)
    {
        // Row indexes map directly onto dataVector, so they follow the current filter and sort
        // order.
        ScheduleCallItem sci = dataVector.get(row);

        switch (col)
        {
            case 0:
                return sdf.format(sci.getScheduleTime());
            case 1:
                if (sci.getContactItem() != null)
                    return sci.getContactItem().getContactSurname();
                else
                    return "";
            case 2:
                if (sci.getContactItem() != null)
                    return sci.getContactItem().getContactFirstname();
                else
                    return "";
            case 3:
                if (sci.getContactItem() != null)
                    return sci.getContactItem().getContactCompany();
                else
                    return "";
            // The call's own number is shown only when its canonical form is non-empty. Otherwise
            // the contact's number at the stored phone index is shown, and a call with neither
            // shows an empty cell.
            case 4:
                if (sci.getPhoneNumber() != null && sci.getPhoneNumber().getCanonicalNumber().length() > 0)
                    return sci.getPhoneNumber().getDisplayNumber();
                else if (sci.getContactItem() != null)
                    return sci.getContactItem().getPhoneNumByIndex(sci.getPhoneIndex()).getDisplayNumber();
                else
                    return "";
            case 5:
                return sci.getNotes();
        }

        return "";
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    // implements sortable table model interface
    public void sortColumn(int index, boolean descOrder)
    {
        // Sorting changes only the order of the loaded rows; which rows pass the filter is
        // unaffected.
        Collections.sort(dataVector, new ScheduleCallComparator(index, descOrder));
        fireTableDataChanged();
    }

    public void callAdded(ScheduleCallItem item)
    {
        Controller.getInstance().getLogger().LogStandard(getClass(), "callAdded", "callAdded started");
        reload();
        fireTableDataChanged();
        Controller.getInstance().getLogger().LogStandard(getClass(), "callAdded", "callAdded finished " + dataVector.size() + " calls loaded");
    }

    public void callRemoved(ScheduleCallItem item)
    {
        reload();
        fireTableDataChanged();
    }

    public void callUpdated(ScheduleCallItem item)
    {
        reload();
        fireTableDataChanged();
    }

    public void callOnTime(ScheduleCallItem item)
    {
    }

    public void todayCallsUpdated()
    {

    }

    public void setFilter(String filter)
    {
        strFilter = filter;
        reload();
        fireTableDataChanged();
    }

    public String getFilter()
    {
        return strFilter;
    }

    /**
     * Clears the rows and refills them from the manager's current list in that list's order,
     * applying the filter held in strFilter.
     */
    private void reload()
    {
        dataVector.clear();
        Vector<ScheduleCallItem> vct = Controller.getInstance().getScheduleCallManager().getScheduleCalls();

        for (int i = 0; i < vct.size(); i++)
            if (match(vct.get(i), strFilter))
                dataVector.add(vct.get(i));
    }

    private boolean match(ScheduleCallItem item, String param)
    {
        // Unlike the call-history filter, the whole string is treated as one term here. An empty
        // or null filter accepts every call.
        if (param == null || param.equals(""))
            return true;

        if (item.getContactItem() != null)
        {
            // Names are joined without a space and compared case-insensitively, so the filter
            // "nasm" matches Anna Smith.
            String strName = "";
            if (item.getContactItem().getContactFirstname() != null && !item.getContactItem().getContactFirstname().equals(""))
                strName += item.getContactItem().getContactFirstname();
            if (item.getContactItem().getContactSurname() != null && !item.getContactItem().getContactSurname().equals(""))
                strName += item.getContactItem().getContactSurname();

            if (strName.toLowerCase().contains(param.toLowerCase()))
                return true;
        }
        if (item.getContactItem() != null
                && item.getContactItem().getContactCompany().toLowerCase().contains(param.toLowerCase()))
            return true;

        // Numbers are compared with PhoneNumber.matches, against the call's own number and against
        // a number built from the associated destination. A call fails only when the name, the
        // company and both numbers all miss.
        PhoneNumber num1 = item.getPhoneNumber();
        PhoneNumber num2 = new PhoneNumber(item.getAssociatedDest());

        if (!PhoneNumber.matches(num1, new PhoneNumber(param)) && !PhoneNumber.matches(num2, new PhoneNumber(param)))
            return false;

        return true;
    }

    /**
     * Orders rows by the column index passed to sortColumn, using the same column numbering as
     * getValueAt.
     */
    private class ScheduleCallComparator implements Comparator<ScheduleCallItem>
    {
        private int index;
        private boolean descOrder;

        public ScheduleCallComparator(int index, boolean descOrder)
        {
            this.index = index;
            this.descOrder = descOrder;
        }

        public int compare(ScheduleCallItem obj1, ScheduleCallItem obj2)
        {
            int result = 0;
            String fName1 = "";
            String fName2 = "";
            String sName1 = "";
            String sName2 = "";
            String cName1 = "";
            String cName2 = "";
            String phone1 = "";
            String phone2 = "";

            switch (index)
            {
                case 0:
                    result = obj1.getScheduleTime().compareTo(obj2.getScheduleTime());
                    break;
                case 2:
                    // first name
                    fName1 = obj1.getContactItem() == null ? "" : obj1.getContactItem().getContactFirstname();
                    fName2 = obj2.getContactItem() == null ? "" : obj2.getContactItem().getContactFirstname();
                    // String columns use plain compareTo, which is case-sensitive: "Baker" sorts
                    // before "adams" because uppercase letters have lower codes.
                    result = fName1.compareTo(fName2);
                    break;
                case 1:
                    // surname
                    sName1 = obj1.getContactItem() == null ? "" : obj1.getContactItem().getContactSurname();
                    sName2 = obj2.getContactItem() == null ? "" : obj2.getContactItem().getContactSurname();
                    result = sName1.compareTo(sName2);
                    break;
                case 3:
                    // company
                    cName1 = obj1.getContactItem() == null ? "" : obj1.getContactItem().getContactCompany();
                    cName2 = obj2.getContactItem() == null ? "" : obj2.getContactItem().getContactCompany();
                    result = cName1.compareTo(cName2);
                    break;
                case 4:
                    // The number shown in the phone column is used: the call's own number when its
                    // canonical form is non-empty, otherwise the contact's number at the phone index.
                    phone1 = displayPhone(obj1);
                    phone2 = displayPhone(obj2);
                    result = phone1.compareTo(phone2);
                    break;
                case 5:
                    result = obj1.getNotes().compareTo(obj2.getNotes());
            }

            // Descending order negates the result. An index with no case leaves the result at 0,
            // so Collections.sort, being stable, keeps the existing order.
            if (descOrder)
                return -1 * result;

            return result;
        }

        private String displayPhone(ScheduleCallItem sci)
        {
            if (sci.getPhoneNumber() != null && sci.getPhoneNumber().getCanonicalNumber().length() > 0)
                return sci.getPhoneNumber().getDisplayNumber();
            else if (sci.getContactItem() != null)
                return sci.getContactItem().getPhoneNumByIndex(sci.getPhoneIndex()).getDisplayNumber();
            else
                return "";
        }
    }
}
