package evralio.vsl.backend.conference;

import java.util.Date;

/**
 * One exception of a recurring conference: the occurrence that started at oldDate is either
 * deleted or moved to startDate (same length). Stored in tblconferenceexceptions.
 */
public class RecurrenceException {

    private int exceptionID = 0;
    private Date oldDate;
    private Date startDate;
    private boolean delete = true;
    private boolean shouldRemovedFromDB = false;

    public RecurrenceException() {
    }

    public RecurrenceException(int exceptionID, Date oldDate, Date startDate, boolean delete) {
        this.exceptionID = exceptionID;
        this.oldDate = oldDate;
        this.startDate = startDate;
        this.delete = delete;
    }

    public int getExceptionID() {
        return exceptionID;
    }

    public void setExceptionID(int exceptionID) {
        this.exceptionID = exceptionID;
    }

    public Date getOldDate() {
        return oldDate;
    }

    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Set when the user removed the exception (or a pattern change voids it); the row is deleted
     * when the conference is saved, and the calculator ignores it from then on.
     */
    public boolean isShouldRemovedFromDB() {
        return shouldRemovedFromDB;
    }

    public void setShouldRemovedFromDB(boolean shouldRemovedFromDB) {
        this.shouldRemovedFromDB = shouldRemovedFromDB;
    }

    public RecurrenceException clone() {
        RecurrenceException e = new RecurrenceException(exceptionID, oldDate, startDate, delete);
        e.shouldRemovedFromDB = shouldRemovedFromDB;
        return e;
    }
}
