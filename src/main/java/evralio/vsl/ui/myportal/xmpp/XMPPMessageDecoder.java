/*
 * Turns chat text into HTML for display and back. decodeText swaps emoticon codes for image tags
 * that point at PNG files under basePath, and encodeText turns those tags back into codes. The
 * decodeMessages overloads build HTML from a channel's messages, and decodePlainMessages gives the
 * same text without markup. The HTML versions escape message text with escapeHtml before
 * decodeText runs, so decodeText has to skip the entities that escaping produces. keys and
 * filenames are parallel arrays: index i of keys is drawn with filenames[i], so both must keep the
 * same length and order.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMPPMessageDecoder
{
    /**
     * Codes are tried in array order, so when several could match at the same spot, the earlier
     * entry is substituted first.
     */
    public static String[] keys =
    {
        ":)",
        "(A)",
        ":@",
        ":^)",
        ":$",
        ":|",
        ":S",
        ":'(",
        "(6)",
        "|o)",
        "8-)",
        ":D",
        "(I)",
        "(J)",
        "($)",
        ":(",
        "(S)",
        "|-)",
        ":)",
        ":-O",
        "*-)",
        ":P",
        ";)",
        "(Z)"
    };
    public static String[] filenames =
    {
        "sg_EmoticonAmorouse_18x18_32.png",
        "sg_EmoticonAngel_18x18_32.png",
        "sg_EmoticonAngry_18x18_32.png",
        "sg_EmoticonAnxious_18x18_32.png",
        "sg_EmoticonAshamed_18x18_32.png",
        "sg_EmoticonBored_18x18_32.png",
        "sg_EmoticonConfused_18x18_32.png",
        "sg_EmoticonCry_18x18_32.png",
        "sg_EmoticonDevil_18x18_32.png",
        "sg_EmoticonExcited_18x18_32.png",
        "sg_EmoticonGoodTempered_18x18_32.png",
        "sg_EmoticonHappy_18x18_32.png",
        "sg_EmoticonInvincible_18x18_32.png",
        "sg_EmoticonJealous_18x18_32.png",
        "sg_EmoticonMoney_18x18_32.png",
        "sg_EmoticonSad_18x18_32.png",
        "sg_EmoticonSilence_18x18_32.png",
        "sg_EmoticonSleepy_18x18_32.png",
        "sg_EmoticonSmile_18x18_32.png",
        "sg_EmoticonSurprise_18x18_32.png",
        "sg_EmoticonThink_18x18_32.png",
        "sg_EmoticonTongue_18x18_32.png",
        "sg_EmoticonWink_18x18_32.png",
        "sg_EmoticonZZZ_18x18_32.png"
    };
    
    /**
     * Set once by the static block below; decodeText writes this prefix into image tags, and
     * encodeText only recognizes tags with the same prefix.
     */
    public static String basePath = "";
    
    static
        {
        if(Versions.mac)
            {
            basePath = "file:///Library/emoticons/";
            }
        else basePath = "file:///" + Tools.getRunningPath().replace("\\", "/") + "/emoticons/";
        }
    
    
    public XMPPMessageDecoder()
        {
        }

    // Returns {"1" or "0" for whether any emoticon was replaced, the resulting text}
    public static String[] decodeText(String buf)
    {
        boolean contains = false;
        for(int i = 0; i < keys.length; i++)
            {
            if(buf.contains(keys[i]))
                {
                // Each code becomes an image tag followed by a non-breaking space. Entities and the
                // image tags inserted for earlier keys are matched whole and kept, so no code is
                // found inside them.
                String key = keys[i], img = "<img src=\"" + basePath + filenames[i] + "\"></img>&nbsp;";
                // Example: text ">)" is escaped to "&gt;)", which contains ";)". The alternation
                // matches "&gt;" whole at the "&" and keeps it, so the ";" is consumed and no
                // image is inserted there.
                buf = Pattern.compile("&\\w+;|<img [^>]*></img>|" + Pattern.quote(key)).matcher(buf)
                        .replaceAll(m -> Matcher.quoteReplacement(m.group().equals(key) ? img : m.group()));
                contains = true;
                }
            }
        if(buf.contains(":)"))
            {
            buf = buf.replace(":)", "<img src=\"" + basePath + "sg_EmoticonAmorouse_18x18_32.png" + "\"></img>&nbsp;");
            contains = true;
            }
       return (new String[]{contains ? "1" : "0", buf});
    }
    
    
    
    /**
     * Only the opening "<img src=...>" tag is replaced with its code; the "</img>&nbsp;" that
     * decodeText added after it is left in the text. Returns the same {"1"/"0", text} pair as
     * decodeText.
     */
    public static String[] encodeText(String buf)
        {
        boolean contains = false;
        for(int i = 0; i < keys.length; i++)
            {
            if(buf.contains("<img src=\"" + basePath + filenames[i] + "\">"))
                {
                buf = buf.replace("<img src=\"" + basePath + filenames[i] + "\">", keys[i]);
                contains = true;
                }
            }
       return (new String[]{contains ? "1" : "0", buf});
        }
    
    
    /**
     * Builds one HTML page from every message in the channel, in list order. Messages without a
     * participant are black, the local user's are red, and everyone else's are blue.
     */
    public static String decodeMessages(XMPPChannel channel)
    {
        String html = "<HTML><body style=\"margin:0px\">";
        for(int i = 0; i < channel.getMessages().size(); i++)
            {
            XMPPMessage msg = channel.getMessages().get(i);
            String tag = "<div";
            if(msg.getParticipant() == null)
                tag += " style=\"color:black;font-family:Arial;font-size:9px;\" >";
            else if(msg.getParticipant().isInternalUser()
                    && msg.getParticipant().getInternalUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
                tag += " style=\"color:red;font-family:Arial;font-size:9px;\" >";
            else tag += " style=\"color:blue;font-family:Arial;font-size:9px;\" >";
            // The first message always gets its full toString text. A later message from the same
            // participant ID as the one before it gets getStringNoTime. Any other later message
            // with a participant is preceded by a spacer line break.
            if(i == 0)  tag += escapeHtml(msg.toString());
            else if(msg.getParticipant() != null && i != 0)
                {
                if(msg.getParticipant() != null && channel.getMessages().get(i - 1).getParticipant() != null
                        && msg.getParticipant().getParticipantID().equals(channel.getMessages().get(i - 1).getParticipant().getParticipantID()))
                    {
                    tag += escapeHtml(msg.getStringNoTime());
                    }
                else if(msg.getDate().getTime() - channel.getMessages().get(i - 1).getDate().getTime() > 60000)
                    {
                        tag = "&nbsp;&nbsp;<br>" + tag;
                    tag += escapeHtml(msg.toString());
                    }
                else
                    {
                    tag = "&nbsp;&nbsp;<br>" + tag;
                    tag += escapeHtml(msg.toString());
                    }
                }
            else tag += escapeHtml(msg.toString());
            tag += "</div>";
            html += tag;
            }
        
        html += "";
        html += "</HTML>";
        
        // Emoticon substitution runs over the whole page after escaping, so only codes typed in
        // message text become images.
        String[] result = decodeText(html);
        return result[1];
        }
    
    /**
     * Renders only msg, but looks it up in the channel to find the message before it, so that
     * consecutive messages from one participant can drop the time prefix.
     */
    public static String decodeMessages(XMPPChannel channel, XMPPMessage msg)
        {
        String html = "<HTML> <body style='margin:0px'>";

            String tag = "<div ";

            if(msg.getParticipant() == null)
                tag += " style=\"color:black;font-family:Arial;font-size:9px;\" >";
            else if(msg.getParticipant().isInternalUser() 
                        && msg.getParticipant().getInternalUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
                tag += " style=\"color:red;font-family:Arial;font-size:9px;\" >";
            else tag += " style=\"color:blue;font-family:Arial;font-size:9px;\" >";

            XMPPMessage lastMessage = null;
            for(int i = 0; i < channel.getMessages().size(); i++)
                {
                // The match is by reference (==), so msg must be the same object held in the
                // channel list; otherwise lastMessage stays null and the full text is used.
                if(channel.getMessages().get(i) == msg && i > 0)
                    {
                    lastMessage = channel.getMessages().get(i - 1);
                    }
                }

            if(msg.getParticipant() == null)
                {
                // Newlines become <br> only after escaping; if the order were reversed, the
                // inserted tags would be escaped too.
                tag += escapeHtml(msg.toString()).replace("\n", "<br>");
                }
            else if(msg.getParticipant() != null && lastMessage != null && lastMessage.getParticipant() != null
                        && msg.getParticipant().getParticipantID().equals(lastMessage.getParticipant().getParticipantID()))
                {
                tag += escapeHtml(msg.getStringNoTime()).replace("\n", "<br>");
                }
            else if(lastMessage != null && msg.getDate().getTime() - lastMessage.getDate().getTime() > 60000)
                {
                tag += escapeHtml(msg.toString()).replace("\n", "<br>");
                }
            else tag += escapeHtml(msg.toString()).replace("\n", "<br>");

         html += tag;

        html += "<" + "/div>";
        html += "<" + "/body>";
        // Closing tags are written as concatenations; the output ends with CRLF after the page.
        html += "<" + "/HTML>\r\n";

        String[] result = decodeText(html);
        return result[1];
        }
    
    /**
     * Uses the same text choice as the single-message decodeMessages: getStringNoTime when the
     * previous message has the same participant ID, otherwise toString. The result has no HTML and
     * no emoticon substitution.
     */
    public static String decodePlainMessages(XMPPChannel channel, XMPPMessage msg)
        {
        String text = "";
        XMPPMessage lastMessage = null;
        for(int i = 0; i < channel.getMessages().size(); i++)
            {
            if(channel.getMessages().get(i) == msg && i > 0)
                {
                lastMessage = channel.getMessages().get(i - 1);
                }
            }

        if(msg.getParticipant() == null)
            {
            text += msg.toString();
            }
        else if(msg.getParticipant() != null && lastMessage != null && lastMessage.getParticipant() != null
                    && msg.getParticipant().getParticipantID().equals(lastMessage.getParticipant().getParticipantID()))
            {
            text += msg.getStringNoTime();
            }
        else if(lastMessage != null && msg.getDate().getTime() - lastMessage.getDate().getTime() > 60000)
            {
            text += msg.toString();
            }
        else text += msg.toString();

        return text;
        }
    
    private static String escapeHtml(String s)
        {
        if(s == null)
            return null;
        // "&" is replaced first. For example, "<" becomes "&lt;"; if "&" were handled afterwards,
        // that would turn into "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    
    /**
     * Checks the raw text for any code in keys, with no entity skipping. For example, "&gt;)"
     * counts because it contains ";)".
     */
    public static boolean containsImoticons(String text)
        {
        for(int i = 0; i < keys.length; i++)
            {
            if(text.contains(keys[i]))
                {
                return true;
                }
            }
        return false;
        }
}
