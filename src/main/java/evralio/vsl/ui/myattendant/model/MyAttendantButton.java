/*
 * Paints one attendant button for the contact in its data model, on top of the base button
 * painting. An internal contact is resolved to a user and gets a presence icon, badges on the
 * right edge for voicemail and LAN notes, and one or two lines of name text. Any other contact
 * gets a source icon, which an external picture can replace, plus its phone number and name. Text
 * is drawn into a translucent offscreen image sized to the free width and then copied at x+30, so
 * text that is too long is cut at that image's edge.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MyAttendantButton extends ButtonModel<MyAttendantButtonModel> {

    @Override
    public void paint( Graphics g, int mouseStatus ) {
        // The base painting runs before the null check, so an empty slot still shows its plain
        // button background.
        ContactItem item = dataModel.getContact();
        super.paint(g, mouseStatus);
        if (item == null) {
            return;
        }
        // contact source 0: internal user
        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            // Internal contacts carry the user ID as their entry ID; a non-numeric ID throws
            // NumberFormatException here.
            UserItem user = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
            if (user != null) {
                int stringHeight = (int) g.getFontMetrics().getStringBounds(user.getUserFullname(), g).getHeight();
                ImageIcon icon = GraphicsTools.getUserAbsoluteStateImage(user);
                // The top offset centres the icon around the button's middle, using the icon width
                // as its height.
                g.drawImage(icon.getImage(), x + 2, y + height / 2 - icon.getIconWidth() / 2,
                            Application.getInstance().getMainWindow());

                g.setColor(Color.black);
                boolean hasMessage = false;
                // Only the fourth count in the returned array decides the voicemail badge, which
                // is drawn 30 px in from the right edge near the bottom.
                int[] nums = Controller.getInstance().getVoiceMailManager().getVmNum((int) user.getUserID(), false);
                if (nums[3] > 0) {
                    hasMessage = true;
                    ImageIcon vmIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconAnsweringMachine"), 16);
                    g.drawImage(vmIcon.getImage(), x + width - 30, y + height - 25, Application.getInstance().getMainWindow());
                }
                Vector<LanMessage> vctMsg = Controller.getInstance().getLanManager().getLanNotes().get((int) user.getUserID());
                // Any stored LAN note for this user adds a second badge in the top right corner.
                if (vctMsg != null && vctMsg.size() > 0) {
                    hasMessage = true;
                    ImageIcon vmIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconContactMessage"), 16);
                    g.drawImage(vmIcon.getImage(), x + width - 30, y + 5, Application.getInstance().getMainWindow());
                }


                // Badges take another 30 px, so the text space is width-60 with a badge and
                // width-30 without. For example, width 120 with a voicemail badge gives a text
                // image 60 px wide. Buttons that are too narrow, or have zero height, skip the
                // text.
                if (width > (hasMessage ? 60 : 30) && height > 0) {
                    BufferedImage bimage = null;
                    if (hasMessage) {
                        bimage = new BufferedImage(width - 60, height, BufferedImage.TYPE_INT_RGB);
                    } else {
                        bimage = new BufferedImage(width - 30, height, BufferedImage.TYPE_INT_RGB);
                    }
                    // The first opaque image only supplies a graphics context for reading the
                    // device configuration. It is replaced by a translucent compatible image so
                    // the button background shows through around the text.
                    Graphics2D gTemp = (Graphics2D) bimage.getGraphics();
                    //Get Image best for this System
                    if (hasMessage) {
                        bimage = gTemp.getDeviceConfiguration().createCompatibleImage(width - 60, height, Transparency.TRANSLUCENT);
                    } else {
                        bimage = gTemp.getDeviceConfiguration().createCompatibleImage(width - 30, height, Transparency.TRANSLUCENT);
                    }
                    gTemp.dispose();

                    gTemp = bimage.createGraphics();
                    gTemp.setColor(Color.black);
                    gTemp.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 12));
                    // When both names are set, the first name sits at mid-height and the surname
                    // one line below. Otherwise the full name is drawn half a line lower than
                    // mid-height.
                    if (user.getUserFirstname().length() > 0 && user.getUserSurname().length() > 0) {
                        gTemp.drawString(user.getUserFirstname(), 0, height / 2);
                        gTemp.drawString(user.getUserSurname(), 0, height / 2 + stringHeight);
                    } else {
                        gTemp.drawString(user.getUserFullname(), 0, height / 2 + stringHeight / 2);
                    }
                    g.drawImage(bimage, x + 30, y, null);
                }
            }
        } else {
            ImageIcon icon = (ImageIcon) UIManager.getIcon("Skin.iconCompany");
            if (item.getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL) {
                icon = (ImageIcon) UIManager.getIcon("Skin.iconPersonal");
            } else if (item.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK) {
                icon = (ImageIcon) UIManager.getIcon("Skin.iconOutlook");
            } else if (item.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE) {
                icon = (ImageIcon) UIManager.getIcon("Skin.iconExternalOffline");
            }
            
            ImageIcon extIcon = (ImageIcon) Controller.getInstance().getExternalImageManager().getIcon(item, new J2SEImageConveter());
            if (extIcon != null) {
                icon = GraphicsTools.ScaleImage(extIcon, 24);
            }
            
            // A missing number or name becomes an empty string, so the branches below can simply
            // test lengths.
            String phone = item.getDialNum() != null ? item.getDialNum().getDisplayNumber() : "";
            String name = item.getContactFullName() != null ? item.getContactFullName() : "";

            int stringHeight = (int) g.getFontMetrics().getStringBounds(name, g).getHeight();
            g.drawImage(icon.getImage(), x + 2, y + height / 2 - icon.getIconWidth() / 2, Application.getInstance().getMainWindow());

            g.setColor(Color.black);
            // Here 40 px is reserved for the icon area, the same budget that fixStringLen measures
            // against.
            if (width > 40 && height > 0) {
                BufferedImage bimage = new BufferedImage(width - 40, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D gTemp = (Graphics2D) bimage.getGraphics();
                //Get Image best for this System
                bimage = gTemp.getDeviceConfiguration().createCompatibleImage(width - 40, height, Transparency.TRANSLUCENT);
                gTemp.dispose();

                gTemp = bimage.createGraphics();
                gTemp.setColor(Color.black);
                gTemp.setFont(new Font(g.getFont().getFontName(), Font.PLAIN, 12));

                name = fixStringLen(g, gTemp.getFont(), name);
                // When both exist, the phone number goes on the upper line and the name below; a
                // lone value is drawn at mid-height.
                if (name.length() > 0 && phone.length() > 0) {
                    gTemp.drawString(phone, 0, height / 2);
                    gTemp.drawString(name, 0, height / 2 + stringHeight);
                } else if (name.length() > 0) {
                    gTemp.drawString(name, 0, height / 2);
                } else if (phone.length() > 0) {
                    gTemp.drawString(phone, 0, height / 2);
                }
                g.drawImage(bimage, x + 30, y, null);
            }
        }
    }

    /**
     * Removes two characters at a time until the text fits in width-40 pixels in the given font,
     * then appends a dot if anything was cut. For example, width 100 gives a 60 px budget, and a
     * name measuring 80 px loses two characters per pass until it fits. Null or empty text gives
     * an empty string.
     */
    private String fixStringLen( Graphics g, Font font, String text ) {
        if (text != null && text.length() > 0) {
            boolean trim = false;
            while (true) {
                // The length test ends the loop when even an empty string exceeds the budget, as
                // happens when width is under 40.
                if (SwingUtilities.computeStringWidth(g.getFontMetrics(font), text) > width - 40 && text.length() > 0) {
                    text = text.substring(0, Math.max(0, text.length() - 2));
                    trim = true;
                } else {
                    if (trim) {
                        text += ".";
                    }
                    break;
                }
            }
            return text;
        } else {
            return "";
        }
    }
}
