/*
 * Decides whether a call-history item passes the list's filter. isValid first checks the call type
 * chosen by one of the constants, and applies the free-text filter only if that check passes. The
 * text is split on single spaces and every word must match the item. A word matches if it appears
 * in the contact's name or company, or in either raw phone number.
 */
package evralio.vsl.ui.callslist.model;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;

public class CallHistoryFilter
{
    private int _type;
    private String txtFilter = "";

    /**
     * Type codes chosen by the caller; any value not listed here makes checkTypeValidate reject
     * every item.
     */
    public static final int ALL = 0;// All Calls
    public static final int MISSED = 1;// Missed Calls (no talk time)
    public static final int NONMISSED = 2;
    public static final int INTERNAL = 3;
    public static final int EXTERNAL = 4;
    public static final int INBOUND = 5;
    public static final int OUTBOUND = 6;
    public static final int OPEN = 11;

    public CallHistoryFilter(int type, String txtFilter)
    {
        _type = type;
        this.txtFilter = txtFilter;
    }

    public boolean isValid(CallHistoryItem item)
    {
        boolean result = checkTypeValidate(item);

        if (result)
            result = checkParamValidate(item);

        return result;
    }

    private boolean checkTypeValidate(CallHistoryItem item)
    {
        switch (_type)
        {
            case ALL:
                return true;
            case MISSED:
                if (item.getTalkTime() == 0)
                    return true;
                return false;
            case NONMISSED:
                if (item.getTalkTime() != 0)
                    return true;
                return false;
            case INTERNAL:
                if (item.getLocale() == 0)
                    return true;
                return false;
            case EXTERNAL:
                if (item.getLocale() == 1)
                    return true;
                return false;
            case INBOUND:
                if (item.getDirection() == 0)
                    return true;
                return false;
            case OUTBOUND:
                if (item.getDirection() == 1)
                    return true;
                return false;
            // Open calls must also have zero talk time, so an open call with talk time is filtered
            // out.
            case OPEN:
                if (item.is_isOpen() && item.getTalkTime() == 0)
                    return true;
                return false;
        }
        return false;
    }

    private boolean checkParamValidate(CallHistoryItem item)
    {
        // A null or blank filter accepts everything. Consecutive spaces yield empty words, and an
        // empty word matches any item because every string contains the empty string.
        if (txtFilter == null || txtFilter.trim().length() == 0)
            return true;

        String[] params = txtFilter.split(" ");

        for (int i = 0; i < params.length; i++)
            if (!matchSingleWord(item, params[i]))
                return false;

        return true;
    }

    private boolean matchSingleWord(CallHistoryItem item, String param)
    {
        if (item.getAssociatedContact() != null)
        {
            // First name and surname are joined with no space. For Anna and Smith, the word "nasm"
            // matches, and so does "anna smith", because it is split into two words that each
            // match.
            String strName = "";
            if (item.getAssociatedContact().getContactFirstname() != null
                    && !item.getAssociatedContact().getContactFirstname().equals(""))
                strName += item.getAssociatedContact().getContactFirstname();
            if (item.getAssociatedContact().getContactSurname() != null && !item.getAssociatedContact().getContactSurname().equals(""))
                strName += item.getAssociatedContact().getContactSurname();

            if (strName.toLowerCase().contains(param.toLowerCase()))
                return true;
        }
        if (item.getAssociatedContact() != null && item.getAssociatedContact().getContactCompany().toLowerCase().contains(
                param.toLowerCase()))
            return true;

        // Number matching is a case-sensitive substring test on the raw calling and called
        // numbers; if neither contains the word, the item fails.
        PhoneNumber num1 = item.getCallingNumber();
        PhoneNumber num2 = item.getCalledNumber();

        if (!num1.getRawNumber().contains(param) && !num2.getRawNumber().contains(param))
            return false;

        return true;
    }
}
