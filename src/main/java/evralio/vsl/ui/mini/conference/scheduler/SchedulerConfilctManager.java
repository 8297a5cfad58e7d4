/*
 * Asks the server whether a conference's recurrence collides with existing bookings and collects
 * the colliding occurrences. hasConflict registers the inner adapter on the connection, sends a
 * resource query built from the recurrence model, then polls until a query result and the last
 * monitor item have both been seen or two seconds pass. The adapter callbacks and the polling loop
 * share state through the volatile _result and listFinished fields and through monitorID, which
 * the query result supplies. Afterwards the monitor is stopped and the listener removed, and the
 * collected list is returned.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.conference.ConflictItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 *  <p>多媒体会议调度管理[冲突管理]</p>
 */

public class SchedulerConfilctManager {
  private CAdapter ca;
  private ConferenceRecurrenceModel rModel;
  /**
   * Exception data handed unchanged to the query request; this class does not read it.
   */
  private byte[] Exceptions;
  private boolean isPermanent;
  /**
   * Replaced by a new Vector at the start of every hasConflict call; the caller receives that
   * instance.
   */
  private Vector<ConflictItem> confilctList=new Vector<ConflictItem>();
  private long reqID=-1;
  /**
   * 0 means no answer yet, 1 success, 2 failure; written by the adapter's result callbacks.
   */
  private volatile int _result=0;
  /**
   * Set when a monitor item arrives with last_item equal to 1.
   */
  private volatile boolean listFinished = false;
  /**
   * Reset to 0 per call and filled from the query result; monitor items with a different ID are
   * not collected.
   */
  private int monitorID=0;
  private int confID=0;
  private int partNum=0;

  public SchedulerConfilctManager(ConferenceRecurrenceModel model,byte[] Exceptions,
                               int confID,int partNum,boolean isPermanent){
	this.rModel=model;

	this.confID=confID;
	this.partNum=partNum;
	this.isPermanent=isPermanent;
    this.Exceptions=Exceptions;

    ca=new CAdapter();
  }

  public Vector<ConflictItem> hasConflict(){
	try{
      confilctList=new Vector<ConflictItem>();
      // The listener is added before the request is sent so that a quick reply is not missed.
      Controller.getInstance().getConnection().addListener(ca);
      HM550Message msg;
      listFinished=false;
      _result=0;
      monitorID=0;
      System.out.println("hasConflict:"+new Date().toString());
      // Permanent conferences send pattern 5 in place of the model's own pattern; every other
      // argument is the same.
      if(isPermanent){
         msg =Controller.getInstance().getConnection().
        	   Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
	        	 false, rModel.getTmStart(),rModel.getDtStart(),rModel.getTmEnd(),rModel.getDtEnd(),5,
	             rModel.getParam(), rModel.getParam1(), rModel.getParam2(), rModel.getParam3(),
	              this.Exceptions, confID, partNum);
        	// Kept so the adapter accepts only results belonging to this request.
        	reqID = msg.getRequestID();
            Controller.getInstance().getConnection().SendData(msg);
      }else{
    	msg =Controller.getInstance().getConnection().
          Request_Conference_ResourceManagement_QueryResourceRecurrenceExceptions(
        	false, rModel.getTmStart(),rModel.getDtStart(),rModel.getTmEnd(),rModel.getDtEnd(),rModel.getPattern(),
            rModel.getParam(), rModel.getParam1(), rModel.getParam2(), rModel.getParam3(),
             this.Exceptions, confID, partNum);
      	reqID = msg.getRequestID();
          Controller.getInstance().getConnection().SendData(msg);
       }

      Date startTime=new Date();
      long dt1=startTime.getTime();

      // wait up to 2 seconds for the query result and the complete conflict list
      while(_result==0||!listFinished){
      	Date endTime=new Date();
        long dt2=endTime.getTime();
        long dt3=dt2-dt1;
        if (dt3 >= 2000) {
          break;
        }

        Thread.sleep(200);
      }
      _result=0;

      // Sent even when no result arrived, in which case monitorID is still 0.
      msg=Controller.getInstance().getConnection().Request_Conference_ResourceManagement_StopResourceMonitor(monitorID);
      Controller.getInstance().getConnection().SendData(msg);
	}catch(Exception ex){
	  ex.printStackTrace();
	}finally{
	  try{
	    Controller.getInstance().getConnection().removeListener(ca);
	  }catch(Exception ex){
	    ex.printStackTrace();
	  }
	}
	// Empty when nothing conflicts, when the query failed, or when no items arrived in time.
	return confilctList;
  }

/**
 * Receives connection events and keeps only those matching the current reqID or monitorID.
 */
private class CAdapter extends ConferenceAdapter{

  public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(
      int monitor_id,int room_id,int recurrence_id,boolean active,int room_type,
      int owner_id,String start_date_time,int duration,int participant_resources,
      int conference_resources,int method,int conflict_status,int last_item )
  {
    if(monitor_id==monitorID){
	   System.out.println("OnEvent_Conference_ResourceManagement_ConferenceMonitorItem:"+
			              new Date().toString());

      Date startTime=new Date();
      while (_result==0) {
        if(startTime.getTime()>=new Date().getTime()-3000){
          break;
        }
        try {
          Thread.sleep(200);
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }

      // Status 1 is not recorded; any other status becomes a ConflictItem typed with that status.
      if(conflict_status!=1){
    	System.out.println("Conflict:"+room_id+","+conflict_status+" conflict with "+confID);

    	ConflictItem item=new ConflictItem();
    	item.setType(conflict_status);

        // The server's start time is expected as "yyyy-MM-dd HH:mm:ss"; if parsing fails the item
        // is still added, without a start time.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
          Date dt=sdf.parse(start_date_time);
          item.setStartTime(dt);
        }catch(Exception ex){
          ex.printStackTrace();
        }

    	confilctList.add(item);
      }
    }

    // hasConflict leaves its wait early only once this flag and a result are both set.
    if(last_item==1){
      listFinished=true;
    }
  }

  public void OnResult_Conference_ResourceManagement_QueryResource(long request_id,int result,int monitor_id)
  {
    if(request_id==reqID){
      System.out.println("OnResult_Conference_ResourceManagement_QueryResource:"+
			              new Date().toString());

      // A result of 0 counts as success: the monitor ID is kept so later monitor items can be
      // matched, and _result becomes 1.
      if(result==0){
        monitorID=monitor_id;
        _result=1;
        System.out.println("OnResult_Conference_ResourceManagement_QueryResource:"+
                monitor_id+","+result);
      }else{
        _result=2;
        System.out.println("Failed OnResult_Conference_ResourceManagement_QueryResource");
      }
    }
  }

  public void OnResult_Conference_ResourceManagement_StopResourceMonitor(long request_id,boolean successful)
  {
    // Matched against reqID, which hasConflict took from the query request; sets _result to 1 or 2
    // as the query result does.
    if(request_id==reqID){
      if(successful){
        _result=1;
        System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Monitor("+monitorID+") terminated");
      }else{
        _result=2;
        System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Failed to terminate:"+monitorID);
      }
    }
  }

}

}
