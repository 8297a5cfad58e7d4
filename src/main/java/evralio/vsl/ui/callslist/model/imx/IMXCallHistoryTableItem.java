/*
 * Wraps one CallHistoryItem as a row of the call history table. getColumn maps each column index
 * to the value shown in that cell. compareTo orders rows by the column and direction fixed in the
 * constructor. Because these rows sit in the TreeSet of IMXCallHistoryTableGroup, compareTo also
 * decides which rows count as duplicates there. Ties fall back to the pick-up, group or forwarding
 * description from getCallParamInfo, then to the call ID.
 */
package evralio.vsl.ui.callslist.model.imx;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.TalkTime;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;

import java.text.SimpleDateFormat;

public class IMXCallHistoryTableItem
    implements IItemNode<CallHistoryItem> {

    private CallHistoryItem dataItem;
    /**
     * Column used by compareTo. 1 and 2 sort by start time, 11 sorts by call attribute, and any
     * other value compares the getColumn strings.
     */
    private int             sortingCol = 0;
    /**
     * When true, compareTo negates its final result.
     */
    private boolean         desc;

    public IMXCallHistoryTableItem(CallHistoryItem dataItem, int sortingCol, boolean desc) {
        this.dataItem    = dataItem;
        this.sortingCol  = sortingCol;
        this.desc        = desc;
    }

    @Override
    public Object getColumn(int column) {

        switch(column) {

            case 0:
                // Column 0 returns an Integer status code. Outbound calls give 0 with zero talk
                // time and 1 otherwise. Inbound calls give 2 when a voicemail ID exists, then 3
                // for zero talk time, else 4. The voicemail check comes first, so an inbound call
                // with a voicemail and zero talk time gives 2. Any other direction returns the
                // direction as a string.
                if(dataItem.getDirection() == 1) { // from user (outbound call)

                if(dataItem.getTalkTime() == 0) {
                    return 0;
                }

                return 1;
                }
                else if(dataItem.getDirection() == 0) { // for user (inbound call)

                if(dataItem.getVmID() > 0) {
                    return 2;
                }

                if(dataItem.getTalkTime() == 0) {
                    return 3;
                }

                return 4;
                }
                else {
                return Integer.toString(dataItem.getDirection());
                }

            case 1:
                {
                // The pattern comes from the dictionary, and a new SimpleDateFormat is built on
                // every call. Columns 1 and 2 both format the start time, as date and as time.
                String format = Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE");
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                return sdf.format(dataItem.getStartTime());
                }

            case 2:
                {
                String format = Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME");
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                return sdf.format(dataItem.getStartTime());
                }

            case 3:
                // Inbound calls show the calling number; every other direction shows the called
                // number. A null number is replaced by the display form of an empty PhoneNumber.
                if(dataItem.getDirection() == 0) {
                return (dataItem.getCallingNumber() == null)?(new PhoneNumber("").getDisplayNumber()):(dataItem.getCallingNumber().getDisplayNumber());
                }
                else {
                return (dataItem.getCalledNumber() == null)?(new PhoneNumber("").getDisplayNumber()):(dataItem.getCalledNumber().getDisplayNumber());
                }

            case 4:
                // Columns 4 and 6 return "" when there is no contact or the field is null.
                if(dataItem.getAssociatedContact() != null) {
                return (dataItem.getAssociatedContact().getContactSurname() == null)?(""):(dataItem.getAssociatedContact().getContactSurname());
                }
                else {
                return "";
                }

            case 5:
                // The first name is shown only for a contact whose source is known. Otherwise a
                // call to the voicemail number shows the voicemail phrase, and anything else shows
                // "".
                if((dataItem.getAssociatedContact() != null) &&
                  (dataItem.getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) ) {
                return (dataItem.getAssociatedContact().getContactFirstname() == null)?(""):(dataItem.getAssociatedContact().getContactFirstname());
                }
                else {
                    if(CallManager.isVoicemailNumber(dataItem.getCalledNumber())) {
                    return Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail");
                    }
                    else {
                return "";
                    }
                }

            case 6:
                if(dataItem.getAssociatedContact() != null) {
                return (dataItem.getAssociatedContact().getContactCompany() == null)?(""):(dataItem.getAssociatedContact().getContactCompany());
                }
                else {
                return "";
                }

            // Columns 7 to 10 return strings. They give the direction, the formatted talk time,
            // "1"/"0" for the open flag, and "0" only when the locale is 0.
            case 7:
                return Integer.toString(dataItem.getDirection());

            case 8:
                return (new TalkTime(dataItem.getTalkTime())).toString();

            case 9:
                return (dataItem.is_isOpen())?("1"):("0");

            case 10:
                return (dataItem.getLocale() == 0)?("0"):("1");

            // Columns 11 and 12 return the whole CallHistoryItem. compareTo sorts column 11 by
            // call attribute, while sorting on 12 compares the item's toString() values.
            case 11: return dataItem;

            case 12: return dataItem;

            // Unknown columns give "". Such rows compare equal here and fall through to the
            // tie-breakers.
            default: return "";
        }
    }

    @Override
    public CallHistoryItem getDataItem() {
        return dataItem;
    }

    /**
     * Builds the pick-up / group call / forwarding description used as a secondary sort key.
     */
    private String getCallParamInfo(CallHistoryItem chItem) {

        // Stays "" unless the call attribute is 2, 4 or 3. Each text is a dictionary phrase plus
        // ":" plus a name. The name is the parameter contact's full name when present and
        // non-empty, otherwise the raw call parameter.
        String result = "";

        // For attribute 2 with a non-empty parameter, the phrase is "pick_up_by" when the local
        // user's extension matches the called or calling number, else "pick_up_from".
        if (chItem.getCallAttribute() == 2) {
            if (chItem.getCallParam().length() > 0) {
                if((chItem.getCallParamContact() != null) &&
                   (chItem.getCallParamContact().getContactFullName().length() > 0))  {

                    if ((chItem.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) ||
                        (chItem.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) )  {

                        result = Controller.getInstance().getDictionary().getPhrase("pick_up_by") + ":" + chItem.getCallParamContact().getContactFullName();
                    }
                    else {
                        result = Controller.getInstance().getDictionary().getPhrase("pick_up_from") + ":" + chItem.getCallParamContact().getContactFullName();
                    }
                }
                else {
                    if ((chItem.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) ||
                        (chItem.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) )  {

                        result = Controller.getInstance().getDictionary().getPhrase("pick_up_by") + ":" + chItem.getCallParam();
                    }
                    else {
                        result = Controller.getInstance().getDictionary().getPhrase("pick_up_from") + ":" + chItem.getCallParam();
                    }
                }
            }
        }

        // Attribute 4 gives "answered_by" with a name, or "missed_group_call" when the parameter
        // is empty. It is the only branch that yields text for an empty parameter. For example,
        // parameter "201" with no contact gives phrase("answered_by") + ":201".
        if (chItem.getCallAttribute() == 4) {
            if (chItem.getCallParam().length() > 0) {
                if((chItem.getCallParamContact() != null) &&
                   (chItem.getCallParamContact().getContactFullName().length() > 0))  {

                    result = Controller.getInstance().getDictionary().getPhrase("answered_by") + ":" + chItem.getCallParamContact().getContactFullName();
                }
                else {
                    result = Controller.getInstance().getDictionary().getPhrase("answered_by") + ":" + chItem.getCallParam();
                }
            }
            else {
                result = Controller.getInstance().getDictionary().getPhrase("missed_group_call");
            }
        }

        // Attribute 3 gives "forwarded_to" when the local extension is on either end, else
        // "forwarded_from". An empty parameter leaves "".
        if (chItem.getCallAttribute() == 3) {

            if ((chItem.getCalledNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) ||
                (chItem.getCallingNumber().getPureNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getPureNumber())) )  {

                if (chItem.getCallParam().length() > 0) {
                    if((chItem.getCallParamContact() != null) &&
                       (chItem.getCallParamContact().getContactFullName().length() > 0))  {

                        result = Controller.getInstance().getDictionary().getPhrase("forwarded_to") + ":" + chItem.getCallParamContact().getContactFullName();
                    }
                    else {
                        result = Controller.getInstance().getDictionary().getPhrase("forwarded_to") + ":" + chItem.getCallParam();
                    }
                }
            }
            else {
                if (chItem.getCallParam().length() > 0) {
                    if((chItem.getCallParamContact() != null) &&
                       (chItem.getCallParamContact().getContactFullName().length() > 0))  {

                        result = Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + chItem.getCallParamContact().getContactFullName();
                    }
                    else {
                        result = Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + chItem.getCallParam();
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int compareTo(IItemNode<CallHistoryItem> o) {

        int result = 0;

        if((sortingCol == 1) || (sortingCol == 2)) {

            // The operands are swapped, so later calls sort first. For example, A at 10:00 against
            // B at 11:00 gives a positive result, placing A after B. Equal start times fall back
            // to ascending call ID.
            result = (o.getDataItem().getStartTime().compareTo(dataItem.getStartTime()));
            if(result == 0)
            result = (new Long(dataItem.getCallID())).compareTo(new Long(o.getDataItem().getCallID()));
        }
        else
        if(sortingCol == 11) {

            // The call attributes are boxed and compared numerically, with ties broken by call ID.
            Integer n1 = (Integer) dataItem.getCallAttribute();
            Integer n2 = (Integer) o.getDataItem().getCallAttribute();

            result = n1.compareTo(n2);

            if(result == 0)
            result = (new Long(dataItem.getCallID())).compareTo(new Long(o.getDataItem().getCallID()));
        }
        else {

            // These compare as text, so numeric cells such as the column 0 codes sort
            // lexicographically. Equal cells fall back to the getCallParamInfo text, then to the
            // call ID, so only rows with the same call ID can end at 0.
            String val1 = getColumn(sortingCol).toString();
            String val2 = o.getColumn(sortingCol).toString();

            result = val1.compareTo(val2);

            if(result == 0) {

                   String str1 = getCallParamInfo(dataItem);
                   String str2 = getCallParamInfo(o.getDataItem());

                   result = str1.compareTo(str2);

                   if(result == 0)
                result = (new Long(dataItem.getCallID())).compareTo(new Long(o.getDataItem().getCallID()));
            }
        }

        // The negation also reverses the tie-breakers, so call ID order flips too in descending
        // mode.
        if(desc) result*=-1;

        return result;
    }
}
