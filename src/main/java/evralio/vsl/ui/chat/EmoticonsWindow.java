/*
 * A small draggable window showing a grid of emoticons, plus a static table that turns emoticon
 * codes in message text into HTML image tags. Clicking a cell appends that cell's text to the
 * owning ChatWindow and hides the window 100 ms later. The grid is built from one of two sources,
 * depending on Versions.V2R7_FROZEN: the parallel keys and filenames arrays, or the first code of
 * each entry in emoticonTextBlock. decodeText uses only emoticonTextBlock, whose insertion order
 * decides which code is replaced first.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class EmoticonsWindow extends JWindow {		 
	  /**
	   * Parallel to filenames: the code at index i is the label shown for the image at the same
	   * index, 23 entries each, so the two arrays must change together.
	   */
	  public static String keys [] = {
			":)", "(A)", ":@", ":^)",":$", ":|", ":S", ":'(", "(6)", "|o)" ,"8-)", ":D", "(I)", "(J)", "($)", ":(","(S)", "|-)" ,":-O", "*-)", ":P", ";)", "(Z)"
	  };
	     
	  public static String filenames [] = {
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
					"sg_EmoticonSurprise_18x18_32.png",
					"sg_EmoticonThink_18x18_32.png",
					"sg_EmoticonTongue_18x18_32.png",
					"sg_EmoticonWink_18x18_32.png",
					"sg_EmoticonZZZ_18x18_32.png"
			  };

	  /**
	   * Holds only the file names used as keys when the static block fills emoticonTextBlock.
	   */
	  class Emoticons {
			  private static final String IMAGE_EMOTICON_AMOROUSE_18 = "sg_EmoticonAmorouse_18x18_32.png";
			  private static final String IMAGE_EMOTICON_ANGEL_18 = "sg_EmoticonAngel_18x18_32.png";
			  private static final String IMAGE_EMOTICON_ANGRY_18 = "sg_EmoticonAngry_18x18_32.png";
			  private static final String IMAGE_EMOTICON_ANXIOUS_18 = "sg_EmoticonAnxious_18x18_32.png";
			  private static final String IMAGE_EMOTICON_ASHAMED_18 = "sg_EmoticonAshamed_18x18_32.png";
			  private static final String IMAGE_EMOTICON_BORED_18 = "sg_EmoticonBored_18x18_32.png";
			  private static final String IMAGE_EMOTICON_CONFUSED_18 = "sg_EmoticonConfused_18x18_32.png";
			  private static final String IMAGE_EMOTICON_CRY_18 = "sg_EmoticonCry_18x18_32.png";
			  private static final String IMAGE_EMOTICON_DEVIL_18 = "sg_EmoticonDevil_18x18_32.png";
			  private static final String IMAGE_EMOTICON_EXCITED_18 = "sg_EmoticonExcited_18x18_32.png";
			  private static final String IMAGE_EMOTICON_GOODTEMPERED_18 = "sg_EmoticonGoodTempered_18x18_32.png";
			  private static final String IMAGE_EMOTICON_HAPPY_18 = "sg_EmoticonHappy_18x18_32.png";
			  private static final String IMAGE_EMOTICON_INVINCIBLE_18 = "sg_EmoticonInvincible_18x18_32.png";
			  private static final String IMAGE_EMOTICON_JEALOUS_18 = "sg_EmoticonJealous_18x18_32.png";
			  private static final String IMAGE_EMOTICON_MONEY_18 = "sg_EmoticonMoney_18x18_32.png";
			  private static final String IMAGE_EMOTICON_SAD_18 = "sg_EmoticonSad_18x18_32.png";
			  private static final String IMAGE_EMOTICON_SILENCE_18 = "sg_EmoticonSilence_18x18_32.png";
			  private static final String IMAGE_EMOTICON_SLEEPY_18 = "sg_EmoticonSleepy_18x18_32.png";
			  private static final String IMAGE_EMOTICON_SUPRISE_18 = "sg_EmoticonSurprise_18x18_32.png";
			  private static final String IMAGE_EMOTICON_THINK_18 = "sg_EmoticonThink_18x18_32.png";
			  private static final String IMAGE_EMOTICON_TONGUE_18 = "sg_EmoticonTongue_18x18_32.png";
			  private static final String IMAGE_EMOTICON_WINK_18 = "sg_EmoticonWink_18x18_32.png";
			  private static final String IMAGE_EMOTICON_ZZZ_18 = "sg_EmoticonZZZ_18x18_32.png";
		  }
	  

	  private ChatWindow chatWindow;
	  private Cursor handCursor;


		public EmoticonsWindow(ChatWindow mainChatWindow) {
		    super(mainChatWindow);
		    this.chatWindow = mainChatWindow;
		    
		    // Only the cells use the hand cursor; the window background keeps the move cursor to
		    // show that it can be dragged.
		    handCursor = new Cursor(Cursor.HAND_CURSOR);
		    getContentPane().add(createEmoticonsPanel());
			
			setSize(320, 180);
		    setCursor(new Cursor(Cursor.MOVE_CURSOR));
		    setBackground(ChatUtils.chatBackgroundColor);
		        
		    // the window is dragged by the mouse
		    addMouseMotionListener(new MouseMotionListener() {
		        // Last pointer position on screen. Each drag adds the distance moved since this
		        // point to the window location, then resets it.
		        private int mx;
		        private int my;

		        public void mouseMoved(final MouseEvent event) {
		            mx = event.getXOnScreen();
		            my = event.getYOnScreen();
		        }

		        public void mouseDragged(final MouseEvent event) {
		            Point p = getLocation();
		            p.x += event.getXOnScreen() - mx;
		            p.y += event.getYOnScreen() - my;
		            mx = event.getXOnScreen();
		            my = event.getYOnScreen();
		            setLocation(p);
		        }
		    });
		}
		
	  private JPanel createEmoticonsPanel() {
		 EmoticonsMouseEvent emoticonsMouseEvent = new EmoticonsMouseEvent();
	      EmptyBorder border = new EmptyBorder(0, 3, 0, 3);
	      // A 4 by 6 grid has 24 cells, so the 23 emoticons leave one cell empty.
	      JPanel panel = new JPanel(new GridLayout(4, 6));
	      panel.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.LIGHT_GRAY, 1), new EmptyBorder(5, 5, 5, 5)));
	      
	      ImageIcon icon = null;
	      // In this branch each cell shows keys[i] with the image filenames[i], and the method
	      // returns before the map below is read.
	      if(Versions.V2R7_FROZEN){
	    	  //v2r7
		      for (int i = 0; i < keys.length; i++) {
		        String key = keys[i];
		        String file = filenames[i];
		        JLabel label = new JLabel(key);
		        
		        icon = loadEmoticonImage(file);
		        if(icon != null)
		        	label.setIcon(icon);
		        label.setIconTextGap(7);
		        label.setCursor(handCursor);
		        label.setOpaque(true);
		        label.setBorder(border);
		        label.addMouseListener(emoticonsMouseEvent);

		        panel.add(label);
		      }
		      
	    	  return panel;
	      }
	      
	      if(emoticonTextBlock == null)
	    	  return panel;
	      
	      LinkedHashMap<String,String> icons = emoticonTextBlock.getEmoticons();
	      // From here on this local set hides the static keys array.
	      Set<String> keys = icons.keySet();
	      for(String keyCode: keys) {
	        // The map goes from image file to its first registered code, so cells show ":-)" and
	        // "(a)" rather than the array labels ":)" and "(A)".
	        String key = icons.get(keyCode);
	        String file = keyCode;
	        JLabel label = new JLabel(key);
	        
	        icon = loadEmoticonImage(file);
	        if(icon != null)
	        	label.setIcon(icon);
	        label.setIconTextGap(7);
	        label.setCursor(handCursor);
	        label.setOpaque(true);
	        label.setBorder(border);
	        label.addMouseListener(emoticonsMouseEvent);

	        panel.add(label);
	      }
		      
	      return panel;
	    }

	  
	    /**
	     * Falls back to the first emoticon image if the default one cannot be built, and still
	     * returns null if that also fails.
	     */
	    public ImageIcon loadDefaultEmoticon(){
	    	ImageIcon img = null;
			try {
				img = new ImageIcon(EmoticonsWindow.class.getResource("/evralio/vsl/resources/emoticon.png"));
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "loadDefaultEmoticon", "Cannot lod image: emoticon.png");
				img = loadEmoticonImage("sg_EmoticonAmorouse_18x18_32.png");
			}
			return img;
	    }
	    /**
	     * Returns null when the image cannot be built; callers check for null and leave the cell
	     * as text only.
	     */
	    public ImageIcon loadEmoticonImage(String image){
	    	ImageIcon img = null;
			try {
				img = new ImageIcon(EmoticonsWindow.class.getResource("/evralio/vsl/resources/emoticons/" + image));
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "loadEmoticonImage", "Cannot lod image: " + image);
			}
			return img;
	    }
			
	  /**
	   * One shared listener for every cell. It colors the cell under the pointer and, on click,
	   * sends that cell's label text to the chat window.
	   */
	  public class EmoticonsMouseEvent implements MouseListener {
	        public void mouseClicked(final MouseEvent e) {
	            if (e.getSource() instanceof JLabel) {
	                ((JLabel) e.getSource()).setBackground(Color.GRAY);
	                chatWindow.appendText(((JLabel) e.getSource()).getText());
	                
	    		    // A daemon timer, so it cannot keep the JVM alive. The task cancels the timer
	    		    // after its single run, ending the timer's thread. The 100 ms delay keeps the
	    		    // gray click highlight visible before the window hides.
	    		    final Timer timer = new Timer(true);
	    		    timer.schedule(new TimerTask() {
	    				@Override
	    				public void run( ) {
	    					timer.cancel();
	    					hideWindow();
	    				}
	    		    }, 100);
	            }
	        }

	        public void mousePressed(final MouseEvent e) {
	        }

	        public void mouseEntered(final MouseEvent e) {
	            if (e.getSource() instanceof JLabel) {
	                ((JLabel) e.getSource()).setBackground(Color.LIGHT_GRAY);
	            }
	        }

	        public void mouseExited(final MouseEvent e) {
	        	if (e.getSource() instanceof JLabel) {
	                ((JLabel) e.getSource()).setBackground(null);
	            }
	        }

            public void mouseReleased(final MouseEvent e) {
	        }
	    }

	  /**
	   * Places the window so its bottom edge sits at the point's y and its right edge at x plus
	   * width. For a point at (500, 400), width 30 and a 320 by 180 window, the location is (210,
	   * 220).
	   */
	  protected void setLocationRelativeToPoint(final Point locationOnScreen, final int width) {
	        this.setLocation(locationOnScreen.x - this.getWidth() + width, locationOnScreen.y - this.getHeight());
	  }

	  protected void hideWindow() {
	        if (this.isVisible()) {
	            this.setVisible(false);
	        }
	  }
	  
	    /**
	     * Filled once in the static block below and never replaced. Entries are kept in
	     * registration order, and decode follows that order.
	     */
	    private static EmoticonText emoticonTextBlock = new EmoticonText();
	    static{
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_AMOROUSE_18, ":-)", ":)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_ANGEL_18, "(a)", "(A)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_ANGRY_18, ":-@", ":@");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_ANXIOUS_18, ":^");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_ASHAMED_18, ":-$", ":$");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_BORED_18, ":-|", ":|");
	    	// Codes are tried in the order listed for each image; the first code found in the text
	    	// is turned into a tag before the next code is searched.
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_CONFUSED_18, ":-S", ":-s", ":s", ":S");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_CRY_18, ":'(");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_DEVIL_18, "(6)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_EXCITED_18, "|o", "|O");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_GOODTEMPERED_18, "8-)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_HAPPY_18, ":-d", ":d", ":-D", ":D");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_INVINCIBLE_18, "(i)", "(I)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_JEALOUS_18, "(j)", "(J)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_MONEY_18, "($)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_SAD_18, ":(", ":-(");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_SILENCE_18, "(s)", "(S)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_SLEEPY_18, "|-)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_SUPRISE_18, ":-o", ":o", ":-O", ":O");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_THINK_18, "*-)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_TONGUE_18, ":p", ":-p", ":P", ":-P");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_WINK_18, ";-)", ";)");
	    	emoticonTextBlock.addEmoticon(Emoticons.IMAGE_EMOTICON_ZZZ_18, "(z)", "(Z)");
	    	
	    }
	    /**
	     * Replaces every registered code in the text with an image tag followed by a non-breaking
	     * space; text with no codes comes back unchanged. The text must not be null.
	     */
	    public static String decodeText(String text){
	    	return emoticonTextBlock.decode(text);
	    }
	    static class EmoticonText {
	    	LinkedHashMap<String,String[]> emoticons;
	    	public EmoticonText(){
	    		emoticons = new LinkedHashMap<String, String[]>();
	    	}
	    	/**
	    	 * Ignores an empty image name or an empty code list. Registering the same image again
	    	 * replaces its codes but keeps its first position in the order.
	    	 */
	    	private void addEmoticon(String image, String...codes){
	    		if(image == null || image.length() <= 0 
	    				|| codes == null || codes.length <= 0)
	    			return;
	    		emoticons.put(image, codes);
	    	}
	    	private String decode(String text){
	    		Set<String> icons = emoticons.keySet();
	  	      	for(String image: icons) {
	  	      		String[] codeList = emoticons.get(image);
	  	      		if(codeList != null)
	  	      			for(String code: codeList){
		  	      			// The cheap contains check skips the regex pass for codes that do not
		  	      			// occur in the text.
		  	      			if(text.contains(code)){
		  	      				URL src = EmoticonsWindow.class.getResource("/evralio/vsl/resources/emoticons/" + image);
		  	      				// Entities and the image tags put in for earlier codes are matched whole and kept, so
		  	      				// no code is found inside them.
		  	      				String img = "<img src=\"" + src + "\" alt=\"" + code + "\"></img>&nbsp;";
		  	      				text = Pattern.compile(Pattern.quote(code) + "|&\\w+;|<img [^>]*></img>").matcher(text)
		  	      						.replaceAll(m -> Matcher.quoteReplacement(m.group().equals(code) ? img : m.group()));
		  	      			}
	  	      			}
	  	      	}
	    		return text;
	    	}
	    	/**
	    	 * Builds a new map from each image file to its first code, in registration order, for
	    	 * the grid labels.
	    	 */
	    	private LinkedHashMap<String,String> getEmoticons(){
	    		LinkedHashMap<String,String> result = new LinkedHashMap<String,String>();
	    		Set<String> icons = emoticons.keySet();
	  	      	for(String image: icons) {
	  	      		result.put(image, emoticons.get(image)[0]);
	  	      	}
	  	      	return result;
	    	}
	    }
}
