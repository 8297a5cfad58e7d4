/*
 * Gives a manual test window with fifteen buttons, each firing one fixed request. The first twelve
 * build an HM550 instant-messaging request through the controller's connection and send it with
 * SendData. The last three drive an OutlookConnector to read contacts or create an appointment,
 * then log what comes back. Each handler catches and logs its own exceptions, so a failed request
 * does not propagate into Swing's event handling.
 */
package evralio.vsl.ui;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.OutlookConnector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestFrame
    extends JFrame implements ActionListener {
  /**
   * Buttons sit in two columns at x 10 and x 120 on a null layout, with each row 40 pixels below
   * the last; btnTest15 opens the eighth row at y 290. The frame registers itself as the listener
   * of every button.
   */
  public TestFrame() {
    this.setSize(500, 500);
    btnTest1 = new JButton("room create");
    btnTest2 = new JButton("add member");
    btnTest3 = new JButton("remove member");
    btnTest4 = new JButton("leave room");
    btnTest5 = new JButton("send message");
    btnTest6 = new JButton("set room name");
    btnTest7 = new JButton("disable room");
    btnTest8 = new JButton("set typing");
    btnTest9 = new JButton("get room list");
    btnTest10 = new JButton("get member list");
    btnTest11 = new JButton("get room history");
    btnTest12 = new JButton("Observe Room");
    btnTest13 = new JButton("outlook");
    btnTest14 = new JButton("start outlook proxy");
    btnTest15 = new JButton("add appointment");
    this.getContentPane().setLayout(null);
    this.getContentPane().add(btnTest1);
    this.getContentPane().add(btnTest2);
    this.getContentPane().add(btnTest3);
    this.getContentPane().add(btnTest4);
    this.getContentPane().add(btnTest5);
    this.getContentPane().add(btnTest6);
    this.getContentPane().add(btnTest7);
    this.getContentPane().add(btnTest8);
    this.getContentPane().add(btnTest9);
    this.getContentPane().add(btnTest10);
    this.getContentPane().add(btnTest11);
    this.getContentPane().add(btnTest12);
    this.getContentPane().add(btnTest13);
    this.getContentPane().add(btnTest14);
    this.getContentPane().add(btnTest15);
    btnTest1.setBounds(10, 10, 100, 30);
    btnTest2.setBounds(120, 10, 100, 30);
    btnTest3.setBounds(10, 50, 100, 30);
    btnTest4.setBounds(120, 50, 100, 30);
    btnTest5.setBounds(10, 90, 100, 30);
    btnTest6.setBounds(120, 90, 100, 30);
    btnTest7.setBounds(10, 130, 100, 30);
    btnTest8.setBounds(120, 130, 100, 30);
    btnTest9.setBounds(10,170,100,30);
    btnTest10.setBounds(120,170,100,30);
    btnTest11.setBounds(10,210,100,30);
    btnTest12.setBounds(120, 210, 100, 30);
    btnTest13.setBounds(10,250,100,30);
    btnTest14.setBounds(120, 250, 100 ,30);
    btnTest15.setBounds(10,290,100,30);

    btnTest1.addActionListener(this);
    btnTest2.addActionListener(this);
    btnTest3.addActionListener(this);
    btnTest4.addActionListener(this);
    btnTest5.addActionListener(this);
    btnTest6.addActionListener(this);
    btnTest7.addActionListener(this);
    btnTest8.addActionListener(this);
    btnTest9.addActionListener(this);
    btnTest10.addActionListener(this);
    btnTest11.addActionListener(this);
    btnTest12.addActionListener(this);
    btnTest13.addActionListener(this);
    btnTest14.addActionListener(this);
    btnTest15.addActionListener(this);

  }

  JButton btnTest1;
  JButton btnTest2;
  JButton btnTest3;
  JButton btnTest4;
  JButton btnTest5;
  JButton btnTest6;
  JButton btnTest7;
  JButton btnTest8;
  JButton btnTest9;
  JButton btnTest10;
  JButton btnTest11;
  JButton btnTest12;
  JButton btnTest13;
  JButton btnTest14;
  JButton btnTest15;

  /**
   * Matches the event source against each button by identity. All arguments are fixed literals,
   * such as room numbers 18, 21 and 22 and member "vsl:47", so each press of a button sends
   * exactly the same request.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if(e.getSource()==btnTest1){
      try{
        // Unlike the other requests, room creation takes a JSON array written as a string rather
        // than a room number.
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_CreateRoom("[\"vsl:3\"]");
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest2){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_AddMember(21,"vsl:47");
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest3){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_RemoveMember(22,"vsl:47","talk too much");
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest4){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_LeaveRoom(22);
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest5){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SendMessage(18,"hello world111");
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest6){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SetRoomName(22,"some room");
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest7){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_DisableRoom(22);
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest8){
      try{
        // The room number is a long literal here, while the other instant-messaging calls pass int
        // literals.
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_SetTyping(22L,true);
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest9){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomList();
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest10){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomMembers(22);
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest11){
      try{
        HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_GetRoomHistory(22,-1,-1);
        Controller.getInstance().getConnection().SendData(msg);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest12){
        try{
          HM550Message msg = Controller.getInstance().getConnection().Request_InstantMessaging_ObserveRoom(18);
          Controller.getInstance().getConnection().SendData(msg);
        }catch(Exception ex){
          Controller.getInstance().getLogger().LogException(ex);
        }
    }else if(e.getSource()==btnTest13){
      try{
        // Unlike the btnTest14 handler, this one starts no proxy before connecting; all three
        // Outlook handlers pass the same fixed first argument to the connector.
        OutlookConnector connector = new OutlookConnector(5330,Controller.getInstance().getLogger());
        connector.connect();
        // The pause runs on the Swing event thread, so the window stops responding for a second
        // before contacts are read; an interruption is swallowed.
        try{Thread.sleep(1000);}catch(Exception ex){}
        JSONArray arr = connector.getContacts();
        // Logs FirstName and ID for each contact. org.json's getString throws when a key is
        // missing, which ends the loop early, and the catch below logs the exception.
        for(int i=0;i<arr.length();i++){
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "outlook", "first name:"+arr.getJSONObject(i).getString("FirstName")+",ID:"+arr.getJSONObject(i).getString("ID"));
      }
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }else if(e.getSource()==btnTest14){
      try{
        // Starts the proxy first, waits three seconds, then connects as in the handler above.
        // Exceptions in this handler are caught and logged.
        final OutlookConnector connector = new OutlookConnector(5330, Controller.getInstance().getLogger());
        connector.startProxy();
        try{Thread.sleep(3000);}catch(Exception ex){}
        connector.connect();
        try{Thread.sleep(1000);}catch(Exception ex){}
      // Contacts are read and logged exactly as in the btnTest13 handler.
      JSONArray arr = connector.getContacts();
        for(int i=0;i<arr.length();i++){
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "outlook", "first name:"+arr.getJSONObject(i).getString("FirstName")+",ID:"+arr.getJSONObject(i).getString("ID"));
      }
    }catch(Exception ex){
      Controller.getInstance().getLogger().LogException(ex);
    }

    }else if(e.getSource() == btnTest15)
    {
      try{
        OutlookConnector connector = new OutlookConnector(5330,Controller.getInstance().getLogger());
        connector.connect();
        try{Thread.sleep(1000);}catch(Exception ex){}


        // The appointment runs from now to one hour later: 3600 * 1000L is 3,600,000 milliseconds,
        // and the L keeps the addition to getTime() in long arithmetic.
        JSONObject result = connector.createAppointment(new Date(), new Date(new Date().getTime() + 3600 * 1000L), "hello world", false);
        // The connector's JSON reply is logged in full through toString.
        Controller.getInstance().getLogger().LogStandard(this.getClass(), "outlook", "result:" + result.toString());
      }catch(Exception ex)
      {
        Controller.getInstance().getLogger().LogException(ex);
      }
    }
  }
}
