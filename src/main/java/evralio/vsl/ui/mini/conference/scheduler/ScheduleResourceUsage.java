/*
 * Holds one conference's room booking for the scheduler grid: room, owner, time span, duration and
 * resource counts, plus the screen rectangle it was drawn in. setBounds records that rectangle and
 * hit tests a point against it. Equality and hashing use only the room ID. The conference and
 * owner names are looked up on first request and then cached in their fields.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.awt.Rectangle;
import java.util.Date;

/**
 * <p>多媒体会议调度管理[冲突管理的每一项]</p>
 */

public class ScheduleResourceUsage {
  private int room_type;
  private boolean active;
  private int duration;
  private int participant_resources;
  private int conference_resources;
  private Date startDate;
  private Date endDate;
  private int roomID;
  private int ownerID;

  private String conferenceName="";
  private String ownerName="";

  public boolean isActive() {
	return active;
}

public void setActive(boolean active) {
	this.active = active;
}

public int getConference_resources() {
    return conference_resources;
  }

  public void setConference_resources(int conference_resources) {
    this.conference_resources = conference_resources;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getParticipant_resources() {
    return participant_resources;
  }

  public void setParticipant_resources(int participant_resources) {
    this.participant_resources = participant_resources;
  }

  public int getRoom_type() {
    return room_type;
  }

  public void setRoom_type(int room_type) {
    this.room_type = room_type;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public int getRoomID() {
    return roomID;
  }

  public void setRoomID(int roomID) {
    this.roomID = roomID;
  }

  /**
   * Two usages with the same roomID are equal whatever their dates, owner or type, so collection
   * lookups and removals match by room alone.
   */
  public boolean equals(Object o){
    if (o instanceof ScheduleResourceUsage) {
      ScheduleResourceUsage s = (ScheduleResourceUsage) o;
      if (s.getRoomID() == this.roomID) {
        return true;
      } else {
        return false;
      }
    }else{
      return false;
    }
  }

  /**
   * Agrees with equals, since both depend only on roomID.
   */
  public int hashCode(){
	return roomID;
  }

  public ScheduleResourceUsage() {
  }

public int getOwnerID() {
	return ownerID;
}

public void setOwnerID(int ownerID) {
	this.ownerID = ownerID;
}

/**
 * Bounds start at -1 until setBounds is called; a Rectangle with negative width or height contains
 * no point, so hit on a non-type-2 usage is false until then.
 */
public int x=-1;
public int y=-1;
public int width=-1;
public int height=-1;

public void setBounds(int x,int y,int width ,int height){
	this.x=x;
	this.y=y;
	this.width=width;
	this.height=height;
}

public boolean hit(int x,int y){
	Rectangle r=new Rectangle(this.x,this.y,this.width,this.height);


	// For room type 2 only the vertical band counts: any x hits when y lies strictly inside, e.g.
	// y=10, height=20 accepts y from 11 to 29.
	if(room_type!=2){
		return r.contains(x,y);
	}else{
	    if (y > this.y && y < this.y + this.height) {
	      return true;
	    } else {
	      return false;
	    }
	}
}

public String getConferenceName()
{
  // An empty name means it has not been loaded yet; after an exception it stays empty and the next
  // call queries again.
  if(conferenceName.length()==0){
      String sql=
        "SELECT * FROM tblconferencerooms WHERE cr_id="+roomID;
      try {
        IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
        if(rs.next()){
        	conferenceName = rs.getString("cr_name");
        }else{
        	conferenceName=Controller.getInstance().getDictionary().
                getPhrase("conference_room_edit_untitled");
        }
      }catch(Exception ex){
        ex.printStackTrace();
      }
  }

  return conferenceName;
}

public String getOwnerName()
{
  // Same lazy caching for the owner's full name, looked up by ownerID.
  if(ownerName.length()==0){
    ownerName=Controller.getInstance().getUserManager().getUser(ownerID).getUserFullname();
  }

  return ownerName;
}

}
