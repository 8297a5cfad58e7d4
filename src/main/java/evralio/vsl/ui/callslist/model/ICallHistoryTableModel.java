/*
 * Contract for call-history table models that keep a grouping mode and a filter mode with its
 * text.
 */
package evralio.vsl.ui.callslist.model;

public interface ICallHistoryTableModel
{
    public void setGroupMode(int type);

    public int getGroupMode();

    public String getFilterParams();

    public int getFilterMode();

    public void setFilterMode(int id, String params);
}
