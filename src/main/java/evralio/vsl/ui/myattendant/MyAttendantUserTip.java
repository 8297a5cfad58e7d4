/*
 * Shows a borderless, always-on-top, non-focusable popup that describes one contact. setContact
 * stores the contact in the shared item field and sizes the window, and the inner ContentPane's
 * paint reads the same field to draw the whole card. Internal contacts that resolve to a user get
 * a detailed card: name, extension, department, forwarding target, photo, status, office status
 * text, voicemail counts, fax boxes and LAN notes. Other contacts get a compact name and company
 * card with a source icon. Moving the mouse out of the popup hides it.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.lookandfeel.tools.GradiantPainter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.UserFaxBox;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MyAttendantUserTip extends JDialog implements MouseListener
{
    /**
     * Base size of the internal card in pixels. The height grows by 20 per fax box, and setContact
     * adds one pixel to each dimension so the outline drawn from 0 to width and 0 to height at the
     * end of paint fits inside the window.
     */
    private final int          tipWidthInternal  = 280;
    private final int          tipHeightInternal = 200;
    /**
     * Compact card size, used for non-internal contacts and for internal contacts whose entry ID
     * matches no user.
     */
    private final int          tipWidthExternal  = 280;
    private final int          tipHeightExternal = 60;
    /**
     * Contact shown by the popup, shared between setContact and ContentPane.paint; when it is
     * null, paint returns right after painting the child components.
     */
    private ContactItem        item;

    MyAttendantUserTip()
    {
        // The popup is owned by the main window and is undecorated, non-modal and unable to take
        // focus, so showing it does not take keyboard focus from the window underneath.
        super(Application.getInstance()
                .getMainWindow());
        this.setUndecorated(true);
        this.setAlwaysOnTop(true);
        this.setModal(false);
        this.setFocusable(false);
        this.setFocusableWindowState(false);
        this.setContentPane(new ContentPane());
        this.addMouseListener(this);
    }

    /**
     * Sizes the popup for the given contact, then repaints. For an internal contact whose entry ID
     * resolves to a user, the height is 200 plus 20 per fax box of that user; for example, three
     * boxes give 260, so the window becomes 281 by 261. The entry ID goes through
     * Integer.parseInt, so a non-numeric ID on an internal contact throws NumberFormatException
     * here.
     */
    public void setContact(ContactItem item)
    {
        this.item = item;
        if (item != null && item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
        {
            UserItem ui = Controller.getInstance()
                    .getUserManager()
                    .getUser(Integer.parseInt(item.getEntryID()));
            if(ui !=null)
            {
                // Fax boxes are looked up by user ID in the fax manager's map; a missing entry
                // counts as zero boxes.
                Vector<UserFaxBox> boxes = Controller
                        .getInstance().getFaxManager().getUserFaxBoxes()
                        .get((int) ui.getUserID());
                int boxesNum = 0;
                if (boxes != null)
                {
                    boxesNum = boxes.size();
                }
    
                int height = tipHeightInternal + boxesNum * 20;
                int width = tipWidthInternal;
    
                this.setSize(width + 1, height + 1);
            }
            else
            {
                // An internal source with no matching user falls back to the compact size.
                this.setSize(tipWidthExternal + 1, tipHeightExternal + 1);    
            }
        }
        else
        {
            this.setSize(tipWidthExternal + 1, tipHeightExternal + 1);
        }
        repaint();
    }

    /**
     * Panel whose paint draws the whole tip from the outer item field. It recomputes the width and
     * height that setContact used, so the gradient background and the final outline match the
     * window size.
     */
    private class ContentPane extends JPanel
    {
        public void paint(Graphics g)
        {
            super.paintComponents(g);
            int height = 0;
            int width = 0;

            if (item == null)
            {
                return;
            }

            // A contact counts as internal only when its source is internal and its entry ID
            // resolves to a user; any other contact takes the compact branch further down.
            UserItem tipUser = item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL ? Controller
                    .getInstance().getUserManager()
                    .getUser(Integer.parseInt(item.getEntryID())) : null;
            boolean internal = tipUser != null;

            if (internal)
            {

                UserItem ui = Controller.getInstance().getUserManager()
                        .getUser(Integer.parseInt(item.getEntryID()));

                // Fax boxes are counted again at paint time, so the drawn height follows the
                // current box count rather than the one seen by setContact.
                Vector<UserFaxBox> boxes = Controller
                        .getInstance().getFaxManager().getUserFaxBoxes()
                        .get((int) ui.getUserID());
                int boxesNum = 0;
                if (boxes != null)
                {
                    boxesNum = boxes.size();
                }

                height = tipHeightInternal + boxesNum * 20;
                width = tipWidthInternal;
            }
            else
            {
                height = tipHeightExternal;
                width = tipWidthExternal;
            }

            // The background gradient is drawn only when the look and feel stores Panel.background
            // as a color array. A three-color array uses the three-stop painter, and any other
            // length passes the first four entries.
            if (UIManager.get("Panel.background") instanceof Color[])
            {
                BufferedImage mask = null;

                Color[] colors = (Color[]) UIManager
                        .get("Panel.background");
                if(colors.length == 3)
                { 
                    GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0,
                            0, width, height, 0.5f, 0, colors[0], colors[1],
                            colors[2], mask);
                }
                else
                {
                    GradiantPainter.paintVerticalGradient2D((Graphics2D) g, 0,
                            0, width, height, 0.5f, 0, colors[0], colors[1],
                            colors[2], colors[3], mask);
                    
                }
            }
            g.setColor(Color.black);
            Font oldFont = g.getFont();
            Font boldFont = new Font(oldFont.getFamily(), Font.BOLD, 12);
            g.setFont(boldFont);
            if (internal)
            {
                // The current clip is saved so each label can be clipped to its own cell and the
                // full clip restored afterwards.
                Shape clip = g.getClip();
               
                // The bold name is clipped to the first 160 pixels so a long name cannot run into
                // the extension drawn at x 160.
                g.setClip(0, 0, 160, 25);
                g.drawString(item.getContactFullName()!=null?item.getContactFullName():"", 10, 20);                
                g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 12));
                String extension = item.getContactPhoneExtension().getDisplayNumber();
                
                g.setClip(160, 0, 200, 30);
                g.drawString(extension, 160, 20);
                // The department line is clipped to a 20-pixel band from y 20 and drawn in
                // 10-point type under the name; an empty department draws nothing.
                g.setClip(10, 20, 200, 20);
                String group="";
                UserItem ui = Controller.getInstance().getUserManager()
                .getUser(Integer.parseInt(item.getEntryID()));
                
                if(ui!=null)
                {
                    group = ui.getDepartmentName();                    
                    if (group.length() > 0)
                    {
                        g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 10));
                        g.drawString(group, 10, 35);                        
                    }
                }

                g.setClip(clip);                
                g.setFont(oldFont);
                g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 10));
                // Drawing origin for the lower part of the card. Elements sit at fixed offsets
                // from it; for example, the forward icon is at (100, 20) and the photo at (10,
                // 45).
                int drawPosX = 10;
                int drawPosY = 10;
                //
                //Forwarded phone info
                //
                if(ui != null && ui.getForwardedNum()!=null && ui.getForwardedNum().getCanonicalNumber().length()>0)
                {  
                    g.setColor(Color.black);
                    
                       ImageIcon img = (ImageIcon)UIManager.getIcon("Skin.call_forward");
                       g.drawImage(img.getImage(), drawPosX+90, drawPosY+10, this);
                            // The forwarding target is labelled in this order: the voicemail
                            // phrase when the forwarded number equals the user's voicemail number;
                            // else the full name of the user owning that device; else the number
                            // tagged as mobile or home when it matches those contacts; else the
                            // raw canonical number. All of these are drawn at (140, 40).
                            if(ui.getUserContactVoiceMail()!=null && ui.getUserContactVoiceMail().getPureNumber().equals(ui.getForwardedNum().getPureNumber()))
                            {
                                g.drawString(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"),drawPosX+130 , drawPosY+30);                                
                            }
                            else
                            {
                                UserItem fui = Controller.getInstance().getUserManager().getUserByDevice(ui.getForwardedNum().getCanonicalNumber());
                                if(fui!=null)
                                {
                                    g.drawString(fui.getUserFullname()  , drawPosX+130 , drawPosY+30);
                                }
                                else
                                {
                                    if(ui.getUserContactMobile().getDisplayNumber().length()>0 && PhoneNumber.matches(ui.getForwardedNum(), ui.getUserContactMobile()))
                                    {
                                        g.drawString(ui.getForwardedNum() + "(" + Controller.getInstance().getDictionary().getPhrase("table_headings_mobile") + ")", drawPosX+130, drawPosY+30);
                                    }
                                    else if(ui.getUserContactHome().getDisplayNumber().length()>0  && PhoneNumber.matches(ui.getForwardedNum(), ui.getUserContactHome()))
                                    {
                                        g.drawString(ui.getForwardedNum() + "(" + Controller.getInstance().getDictionary().getPhrase("toolbar_status_home") + ")", drawPosX+130, drawPosY+30);
                                       
                                    }
                                    else
                                    {
                                        g.drawString(ui.getForwardedNum().getCanonicalNumber(), drawPosX+130 , drawPosY+30);
                                    }                                   
                                }
                            }
                     
                }
                
                ImageIcon iconUser = null;
                if (item != null)
                {
                    // The user is fetched again for the photo; when getUserImageAsyn gives null,
                    // the skin's defaultContact icon is used instead.
                    ui = Controller.getInstance().getUserManager().getUser(
                            Integer.parseInt(item.getEntryID()));
                    iconUser = (ImageIcon) ui
                            .getUserImageAsyn(new J2SEImageConveter());
                }
                if (iconUser == null)
                {
                    iconUser = (ImageIcon) UIManager.getIcon("defaultContact");
                }

                // The photo is scaled to 64 pixels and drawn at (10, 45), and the 16-pixel state
                // icon sits at its right edge, at (75, 45).
                iconUser = GraphicsTools.ScaleImage(iconUser, 64);
                g.drawImage(iconUser.getImage(), drawPosX,
                        drawPosY + 35, this);

                ImageIcon iconStatus = GraphicsTools.ScaleImage(
                        GraphicsTools.getUserAbsoluteStateImage(ui), 16);
                g.drawImage(iconStatus.getImage(), drawPosX + 65,
                        drawPosY + 35, this);

                g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 12));
                // The text column restarts at y 45 and grows downward. Each wrapped line adds its
                // ascent before drawing and its descent plus leading after, so the later blocks
                // stack below however many lines were produced.
                drawPosY = 45;
                if (ui != null
                        && GraphicsTools.getUserOfficeStatusText((int) ui
                                .getUserID()).length() > 0)
                {
                    String str = GraphicsTools
                            .getUserOfficeStatusText((int) ui.getUserID());

                    AttributedString as = new AttributedString(str);
                    as.addAttribute(TextAttribute.FONT, g.getFont());

                    int paragraphStart = as.getIterator().getBeginIndex();
                    int paragraphEnd = as.getIterator().getEndIndex();

                    Graphics2D g2d = (Graphics2D) g;
                    FontRenderContext frc = g2d.getFontRenderContext();

                    // LineBreakMeasurer splits the status text into lines at most 180 pixels wide,
                    // measured with the current 12-point font and this graphics' render context.
                    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
                            as.getIterator(), frc);
                    lineMeasurer.setPosition(paragraphStart);

                    float maxLineWidth = 180;

                    while (lineMeasurer.getPosition() < paragraphEnd)
                    {
                        TextLayout layout = lineMeasurer
                                .nextLayout(maxLineWidth);
                        drawPosY += layout.getAscent();
                        float drawPosXLen;

                        // Left-to-right lines start at x 100. Right-to-left lines are
                        // right-aligned to x 280 by subtracting their advance; for example, a
                        // 60-pixel line starts at 220.
                        if (layout.isLeftToRight())
                        {
                            drawPosXLen = drawPosX+90;
                        }
                        else
                        {
                            drawPosXLen = drawPosX + 90 + maxLineWidth
                                    - layout.getAdvance();
                        }

                        layout.draw(g2d, drawPosXLen, drawPosY);
                        drawPosY += layout.getDescent() + layout.getLeading();

                    }
                }
                
                // Office status notes are wrapped the same way, but in italic 12-point Label.font
                // and 150 pixels wide, so right-to-left lines align to x 250.
                String strNotes = ui.getOfficeStatusText();
                if(strNotes!=null && strNotes.length()>0)
                {
                    AttributedString as = new AttributedString(strNotes);                
    
                    int paragraphStart = as.getIterator().getBeginIndex();
                    int paragraphEnd = as.getIterator().getEndIndex();
    
                    Graphics2D g2d = (Graphics2D) g;
                    Font font = UIManager.getFont("Label.font");
                    Font newFont = font.deriveFont(12.0f).deriveFont(Font.ITALIC);
                    as.addAttribute(TextAttribute.FONT, newFont);
                    FontRenderContext frc = g2d.getFontMetrics(newFont).getFontRenderContext();
                    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(
                            as.getIterator(), frc);
                    lineMeasurer.setPosition(paragraphStart);
    
                    float maxLineWidth = 150;
    
                    while (lineMeasurer.getPosition() < paragraphEnd)
                    {
                        TextLayout layout = lineMeasurer
                                .nextLayout(maxLineWidth);
                        drawPosY += layout.getAscent();
                        float drawPosXLen;
    
                        if (layout.isLeftToRight())
                        {
                            drawPosXLen = drawPosX+90;
                        }
                        else
                        {
                            drawPosXLen = drawPosX + 90 + maxLineWidth
                                    - layout.getAdvance();
                        }
    
                        layout.draw(g2d, drawPosXLen, drawPosY);
                        drawPosY += layout.getDescent() + layout.getLeading();
    
                    }
                }
                
                g.setFont(new Font(oldFont.getFamily(), Font.PLAIN, 12));
                drawPosY += 10;
                ImageIcon iconVoiceMail = (ImageIcon) UIManager
                        .getIcon("Skin.iconAnsweringMachine");
                iconVoiceMail = GraphicsTools.ScaleImage(iconVoiceMail, 16);
                // The counts are read at indexes 0, 1 and 2 for the normal, private and urgent
                // rows drawn below. The rows are 15 pixels apart, and each count sits in a
                // 50-pixel cell at x 210.
                int vmCount[] = Controller
                        .getInstance()
                        .getVoiceMailManager()
                        .getVmNum(
                                Integer.parseInt(item.getEntryID()),
                                true);                
                g.drawImage(iconVoiceMail.getImage(), drawPosX + 65,
                        drawPosY, this);

                // Each label is clipped to 110 pixels from x 100 so a long phrase cannot overlap
                // the count column.
                g.setClip(drawPosX + 90, drawPosY, 110, 20);
                g.drawString(Controller.getInstance().getDictionary()
                        .getPhrase("voicemail_priority_normal"),
                        drawPosX + 90, drawPosY + 15);

                g.setClip(drawPosX + 200, drawPosY, 50, 20);
                g.drawString(Integer.toString(vmCount[0]), drawPosX + 200,
                        drawPosY + 15);

                drawPosY += 15;

                g.setClip(drawPosX + 90, drawPosY, 110, 20);
                g.drawString(Controller.getInstance().getDictionary()
                        .getPhrase("voicemail_priority_private"),
                        drawPosX + 90, drawPosY + 15);

                g.setClip(drawPosX + 200, drawPosY, 50, 20);
                g.drawString(Integer.toString(vmCount[1]), drawPosX + 200,
                        drawPosY + 15);

                drawPosY += 15;

                g.setClip(drawPosX + 90, drawPosY, 110, 20);
                g.drawString(Controller.getInstance().getDictionary()
                        .getPhrase("voicemail_priority_urgent"),
                        drawPosX + 90, drawPosY + 15);

                g.setClip(drawPosX + 200, drawPosY, 50, 20);
                g.drawString(Integer.toString(vmCount[2]), drawPosX + 200,
                        drawPosY + 15);

                drawPosY += 15;

                Vector<UserFaxBox> boxes = Controller
                        .getInstance().getFaxManager().getUserFaxBoxes()
                        .get((int) ui.getUserID());
                // Each fax box adds a 20-pixel row with its group name and fax count, which
                // matches the 20 pixels per box reserved in the window height.
                if (boxes != null && boxes.size() > 0)
                {
                    g.setClip(drawPosX + 65, drawPosY + 5, 50, 50);
                    ImageIcon iconFax = (ImageIcon) UIManager
                            .getIcon("Skin.iconFax");
                    iconFax = GraphicsTools.ScaleImage(iconFax, 16);
                    g.drawImage(iconFax.getImage(), drawPosX + 65,
                            drawPosY + 5, this);
                    int index = 0;
                    for (UserFaxBox box : boxes)
                    {
                        index++;
                        g.setClip(drawPosX + 90, drawPosY + (index - 1) * 20,
                                100, 20);
                        g.drawString(box.getFaxGpName(), drawPosX + 90,
                                drawPosY + index * 20);
                        g.setClip(drawPosX + 200, drawPosY + (index - 1) * 20,
                                50, 20);
                        g.drawString(Integer.toString(box.getNumFax()),
                                drawPosX + 200, drawPosY + index * 20);
                    }
                }

                Vector<LanMessage> lanNotes = Controller
                        .getInstance().getLanManager().getLanNotes()
                        .get((int) ui.getUserID());
                // A null fax list is replaced by an empty one so the LAN notes row can be offset
                // by boxes.size() * 20; with two boxes, it sits 40 pixels lower.
                if (boxes == null)
                {
                    boxes = new Vector<UserFaxBox>();
                }
                if (lanNotes != null && lanNotes.size() > 0)
                {

                    g.setClip(drawPosX + 65, drawPosY + boxes.size() * 20, 30,
                            30);
                    ImageIcon iconNotes = (ImageIcon) UIManager
                            .getIcon("Skin.iconContactMessage");
                    iconNotes = GraphicsTools.ScaleImage(iconNotes, 16);
                    g.drawImage(iconNotes.getImage(), drawPosX + 65,
                            drawPosY + 5 + boxes.size() * 20, this);
                    g.setClip(drawPosX + 90, drawPosY + boxes.size() * 20,
                            110, 30);
                    g.drawString(Controller.getInstance().getDictionary()
                            .getPhrase("notes_to_operator"), drawPosX + 90,
                            drawPosY + 15 + boxes.size() * 20);

                    g.setClip(drawPosX + 200, drawPosY + boxes.size() * 20, 50,
                            30);
                    g.drawString(Integer.toString(lanNotes.size()), drawPosX
                            + 200, drawPosY + 15 + boxes.size() * 20);
                }
                // Restoring the saved clip lets the outline at the end of paint cover the whole
                // card.
                g.setClip(clip);
            }
            else
            {
                // The source icon defaults to the company icon and is swapped by contact source.
                // An icon from the external image manager, scaled to 24 pixels, overrides any of
                // them.
                ImageIcon icon = (ImageIcon) UIManager
                        .getIcon("Skin.iconCompany");
                if (item.getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL)
                {
                    icon = (ImageIcon) UIManager.getIcon("Skin.iconPersonal");
                }
                else if (item.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK)
                {
                    icon = (ImageIcon) UIManager.getIcon("Skin.iconOutlook");
                }
                else if (item.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE)
                {
                    icon = (ImageIcon) UIManager
                            .getIcon("Skin.iconExternalOffline");
                }
                ImageIcon extIcon = (ImageIcon) Controller.getInstance()
                .getExternalImageManager().getIcon(item, new J2SEImageConveter());
				if (extIcon != null)
				{
					icon = GraphicsTools.ScaleImage(extIcon, 24);
				}

                String name = item.getContactFullName()!=null?item.getContactFullName():"";
                String company = item.getContactCompany()!=null?item.getContactCompany():"";

                g.drawImage(icon.getImage(), 2,
                        getHeight() / 2 - icon.getIconWidth() / 2, this);

                // The company text is trimmed and shortened to fit 240 pixels in the plain font
                // before it is laid out.
                company = fixStringLen(g, oldFont, company.trim());

                // With both fields present, the bold name goes at y 27 and the plain company at y
                // 42. A single field is drawn alone at y 33, near the middle of the 60-pixel card.
                if (name.length() > 0 && company.length() > 0)
                {
                    g.drawString(name, 30, 27);
                    g.setFont(oldFont);
                    g.drawString(company, 29, 42);

                }
                else if (name.length() > 0)
                {
                    g.drawString(name, 30, 33);
                }
                else if (company.length() > 0)
                {
                    g.setFont(oldFont);
                    g.drawString(company, 30, 33);
                }
            }
            // The outline spans 0 to width and 0 to height inclusive, which is why the window is
            // one pixel larger than these sizes.
            g.drawRect(0, 0, width, height);
        }
    }

    public void mouseClicked(MouseEvent evt)
    {

    }

    public void mouseEntered(MouseEvent evt)
    {

    }

    public void mousePressed(MouseEvent evt)
    {

    }

    public void mouseReleased(MouseEvent evt)
    {

    }

    /**
     * Leaving the popup hides it rather than disposing it.
     */
    public void mouseExited(MouseEvent evt)
    {
        setVisible(false);
    }

    /**
     * Shortens str until its width in the given font is at most 240 pixels, dropping two
     * characters per pass, and appends one period if anything was removed. Null or empty input
     * returns an empty string. For example, a 250-pixel-wide string loses its last two characters
     * and is measured again; once it fits, it gets a trailing period.
     */
    private String fixStringLen(Graphics g, Font font, String str)
    {
        String ret = "";
        if (str == null || str.length() <= 0)
        {
            return "";
        }

        boolean trim = false;
        while (true)
        {
            if (SwingUtilities.computeStringWidth(g.getFontMetrics(font), str) > 240)
            {
                str = str.substring(0, str.length() - 2);
                trim = true;
            }
            else
            {
                break;
            }
        }
        if(trim)
        {
            ret = str + ".";
        }
        else 
        {
            ret = str;
        }
        return ret ;
    }    
}
