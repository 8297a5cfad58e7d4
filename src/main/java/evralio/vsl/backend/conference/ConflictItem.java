package evralio.vsl.backend.conference;

import java.util.Date;

/**
 * One resource conflict reported by the server's resource monitor for a planned conference: the
 * start of the clashing occurrence and the monitor's conflict status (2 and 3 = participant
 * channels exceeded, 4 = no conference room left; 1, no conflict, never becomes an item).
 */
public class ConflictItem {

    private int type;
    private Date startTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
