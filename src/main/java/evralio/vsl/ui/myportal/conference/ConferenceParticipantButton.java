/*
 * Shows a conference participant as a borderless, unfilled button whose icon tracks that
 * participant's state. The constructor sets the icon once, and `updateView` re-reads the model to
 * set it again. A controller gets the controller icon whatever its status. Otherwise the model's
 * numeric status picks the icon, and internal contacts with status 0 show their user's presence
 * image.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ConferenceParticipantButton extends SFGButton
{
  /**
   * Only the constructor assigns this; every icon refresh reads its current state.
   */
  ConferenceParticipantModel _model;

  public ConferenceParticipantButton(ConferenceParticipantModel model)
  {
      super();
      _model = model;
      this.setContentAreaFilled(false);
      this.setBorder(new EmptyBorder(2,2,2,2));
      this.setFocusPainted(false);
      setIconStatus();
  }
  
  public ConferenceParticipantModel getParticipantModel()
  {
      return _model;
  }

  private void setIconStatus()
  {
      ContactItem ci = _model.getContactItem();
      
      // This is checked before the status switch, so a controller never gets a status-based icon.
      if(_model.isController())
      {
          setIcon(UIManager.getIcon("Skin.iconConferenceController"));        
      }
      else
      {
          switch(_model.getStatus())
          {
              // Only internal contacts are looked up as users; their entry ID is parsed as an
              // integer user ID, so a non-numeric ID throws NumberFormatException here.
              case 0:          //Invitation not handled

                  if(ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
                  {
                                  //Contact is a system user
                      UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
                      setIcon(GraphicsTools.getUserAbsoluteStateImage(ui));
                  }
                  else
                  {
                      setIcon(UIManager.getIcon("Skin.iconConferenceParticipant"));        
                  }

                  break;

              case 1:              //Call is dialing to participant phone
                  if(_model.isOutBound())
                      setIcon(UIManager.getIcon("Skin.iconDirectionOut"));
                  else
                      setIcon(UIManager.getIcon("Skin.iconDirectionIn"));
                  
                  break;              
              case 3:              //Participant connected
                  
                  // The connected case checks the component's own name rather than the model, so
                  // the controller-connected icon appears only when `setName("--CONTROLLER--")`
                  // was called on this button.
                  if(getName() != null && getName().equals("--CONTROLLER--"))
                  {
                      setIcon(UIManager.getIcon("Skin.iconConferenceControllerConnected"));
                  }
                  else
                  {
                      setIcon(UIManager.getIcon("Skin.iconConferenceParticipantConnected"));
                  }
                  break;
              case 4:              //Participant authenticating
                  
                  setIcon(UIManager.getIcon("Skin.iconConferenceAuthenticating"));
                  break;
                  
              // Status 2 and any value not listed above fall back to the plain participant icon.
              default:
                  setIcon( UIManager.getIcon("Skin.iconConferenceParticipant"));    
          }
      }

  }
  
  public void paintComponent(Graphics g) 
  {
      super.paintComponent(g);    

  }  
  /**
   * The icon does not follow the model by itself, so call this after the participant's state
   * changes.
   */
  public void updateView()
  {
      setIconStatus();      
  }
  
}
