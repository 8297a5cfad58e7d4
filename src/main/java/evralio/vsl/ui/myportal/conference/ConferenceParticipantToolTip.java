/*
 * Draws a fixed-size tooltip card for one conference participant in an undecorated dialog.
 * `setItem` stores the conference and participant models and repaints. `paint` draws everything by
 * hand: a look-and-feel gradient, the participant and conference names, company, photo, phone,
 * email, and an ID/PIN pair whose ID depends on the conference's state and type. `paint`
 * dereferences both models, so `setItem` must run before the dialog is shown.
 */
package evralio.vsl.ui.myportal.conference;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class ConferenceParticipantToolTip extends JDialog 
{
	private ConferenceParticipantModel cpm;
	private ConferenceModel cfModel;
	

    /**
     * This is the drawn area; the window is one pixel larger in each direction so the border drawn
     * at x `tipWidth` and y `tipHeight` still falls inside it.
     */
    private final int tipWidth = 280;
    private final int tipHeight = 160;

    /**
     * Each paint reassigns this to the current participant's image or the default contact icon.
     */
    private ImageIcon default_image = (ImageIcon)UIManager.getIcon("defaultContact");
	
	public ConferenceParticipantToolTip(JFrame parent) 
	{
		super(parent);
		this.setSize(tipWidth + 1, tipHeight + 1);
		this.setUndecorated(true);
		// Always-on-top, non-modal and non-focusable, so showing the tip does not take focus from
		// the frame beneath it.
		this.setAlwaysOnTop(true);
		this.setModal(false);
		this.setFocusable(false);
		this.setFocusableWindowState(false);
	}
	
	public ConferenceParticipantToolTip(JDialog parent) 
	{
		// This variant sets only the size and undecorated state and keeps the dialog defaults
		// otherwise.
		super(parent);
		this.setSize(tipWidth + 1, tipHeight + 1);
		this.setUndecorated(true);
	}
	
	public void setItem(ConferenceModel cfModel, ConferenceParticipantModel cpm)
	{
		this.cpm = cpm;
		this.cfModel = cfModel;
        this.repaint();
	}
    
   public void paint(Graphics g) 
   {
        // The gradient is drawn only when the look and feel stores the panel background as a Color
        // array; exactly three stops use the three-colour overload, any other length the
        // four-colour one.
        if (UIManager.get("Panel.background")instanceof Color[] )
        {
            BufferedImage mask = null;
            Color[] colors = (Color[]) UIManager.get("Panel.background");
            if (colors.length == 3) 
            {
                GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, tipWidth, tipHeight, .5f, 0, colors[0], colors[1],colors[2], mask);
            }
            else
            {
                GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0, 0, tipWidth, tipHeight, .5f, 0, colors[0], colors[1],colors[2], colors[3], mask);
            }
        
        }
        
        //Paint participant name and conference name

        Shape oldClip = g.getClip();
        g.setColor(Color.black);
        g.setFont(UIManager.getFont("Label.font").deriveFont(12.0f).deriveFont(Font.BOLD));
        // Each name is clipped to its own half of the top 20-pixel band so a long name cannot
        // spill into the other.
        g.setClip(new Rectangle(0, 0, tipWidth/2, 20));        
        g.drawString(cpm.getPartName(), 10, 20);
        
        g.setClip(new Rectangle(tipWidth/2, 0, tipWidth/2, 20));
        
        int width = (int) g.getFontMetrics().getStringBounds(cfModel.getConferenceName(),g).getWidth();               
        // This right-aligns the conference name 10 px from the edge but never left of x 145; a 100
        // px name starts at 170, while a 200 px name gives 70 and is pushed to 145.
        int x = tipWidth - width - 10;
        if(x < tipWidth/2 + 5)
            x = tipWidth/2 + 5;
            
        g.drawString(cfModel.getConferenceName(), x, 20);
        
        g.setClip(oldClip);
        if(cpm.getContactItem() != null)
        {
            // The company sits in the second 20-pixel band and is drawn only when a contact item
            // exists.
            g.setClip(new Rectangle(0, 20, tipWidth, 20));
            g.setFont(UIManager.getFont("Label.font").deriveFont(12.0f).deriveFont(Font.PLAIN));
            g.drawString(cpm.getContactItem().getContactCompany(), 10, 40);       
        }
        
        g.setClip(oldClip);   
       
        // Internal contacts show their user's stored picture, falling back to the default contact
        // icon when the user has none.
        if (cpm.getContactItem()!= null && cpm.getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
        {
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(cpm.getContactItem().getEntryID()));
				default_image = (ImageIcon)ui.getUserImage(new J2SEImageConveter());
				if (default_image == null)
                    default_image = (ImageIcon)UIManager.getIcon("defaultContact");
        }
        else
            default_image = (ImageIcon)UIManager.getIcon("defaultContact");
        
    	ImageIcon image = GraphicsTools.ScaleImage(default_image, 80);    

    	// The photo sits at the left from y 45, beside the text column that starts at x 90.
    	g.drawImage(image.getImage(), 5, 45 , this);
	
        oldClip = g.getClip();
        // The text column is clipped to x 90 through 260 so long values stop 20 px short of the
        // right edge.
        g.setClip(new Rectangle(90, 45 , tipWidth - 110, tipWidth - 45));
        
        String strNum = cpm.getDialNum().getDisplayNumber(); 
        
        Font oldFont = g.getFont();
        // Only the phone line uses 10 pt; the font is restored for the lines below.
        g.setFont(oldFont.deriveFont(10.0f));
        g.drawString(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number") + " : " + strNum, 90, 60);
        
        g.setFont(oldFont);
        g.drawString(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email") + " : " + cpm.getEmail(), 90, 80);
        // The ID shown depends on state: the remote ID when it is positive and the conference is
        // not active; otherwise for type 4 the customer ID, or the first participant's ID when
        // that is zero or less; otherwise this participant's own ID. The PIN is always this
        // participant's.
        if(cfModel.getRemoteID()>0 && !cfModel.isActived())
        {
            int id = cfModel.getRemoteID();
            
            g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_participant_id_code") + " : " + id, 90, 100);
            g.drawString(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password") + " : " + cpm.getPin(), 90, 120);
        }
        else
            if(cfModel.getConferenceType() == 4)
            {
                int id = cfModel.getCustomerID();
                
                if(id <= 0)
                    id = cfModel.getParticipants().get(0).getPartID();
                
                g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_participant_id_code") + " : " + id, 90, 100);
                g.drawString(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password") + " : " + cpm.getPin(), 90, 120);
            }            
            else
            {
                g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_participant_id_code") + " : " + cpm.getPartID(), 90, 100);
                g.drawString(Controller.getInstance().getDictionary().getPhrase("windows_login_label_password") + " : " + cpm.getPin(), 90, 120);
            }

        g.setClip(oldClip);
        // The outline is drawn last so it sits on top of the gradient.
        g.drawRect(0, 0, tipWidth, tipHeight);
    }  
}
