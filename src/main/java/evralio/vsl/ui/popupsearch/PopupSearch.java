/*
 * Shows a single undecorated, always-on-top dialog for live contact search. Typing in txtSearch
 * drives an AutoComboBox whose ContactContentProvider starts a LiveSearchThead per query, and each
 * found contact is handed to searchCombo.addResult. Rows are drawn by ContactCellRenderer, which
 * caches one ContactInfoPanel per list index in htbRenders. The JList mouse listeners look up that
 * cache and forward pointer positions in row coordinates, so a click on a phone, e-mail or XMPP
 * value starts a call, mail or chat and hides the dialog. Enter on text that
 * TypeCasting.isPhoneNumber accepts dials that text directly.
 */
package evralio.vsl.ui.popupsearch;

import com.evralio.lookandfeel.controls.autodropdown.AutoComboBox;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class PopupSearch extends JDialog 
{
	/**
	 * Used only for the initial bounds and horizontal centring; setPos later fixes the width at
	 * 500 without reading this constant.
	 */
	public static final int POPUP_WIDTH 		= 500;
	/**
	 * Applies only until the first resize or show event, when setPos changes the size to 500 by
	 * 340.
	 */
	public static final int POPUP_HEIGHT_SMALL 	= 60;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so the search state and the
	 * panel cache persist between showings.
	 */
	private static PopupSearch inst = null;
	
	private JTextField txtSearch;
	private ExpandableAutoCompleteComboList<ContactItem> comboList;
	private AutoComboBox<ContactItem> searchCombo;
	/**
	 * Maps a list index to the panel last built for that index. The renderer fills it, and the
	 * JList mouse listeners read it to find which panel should receive a pointer event.
	 */
	private Hashtable<Integer, ContactInfoPanel> htbRenders;
	private JLabel lblHint, lblEsc;
	
	/**
	 * Builds the dialog lazily on the first call and returns the same object on every later call.
	 */
	static public PopupSearch	getInstance()
	{
		if (inst == null)
			inst = new PopupSearch();
		
		return inst;
	}
	
	/**
	 * comboList must exist before searchCombo, because the AutoComboBox constructor takes it, and
	 * the item renderer is installed only after attach().
	 */
	private PopupSearch()
	{
		super();
		// A focusable window state lets the undecorated dialog become the focused window, so
		// txtSearch can receive typing.
		setAlwaysOnTop(true);
		setUndecorated(true);
		setFocusableWindowState(true);
		setFocusable(true);
		
		htbRenders = new Hashtable<Integer, ContactInfoPanel>();
		
		lblEsc = new JLabel( Controller.getInstance().getDictionary().getPhrase("press_esc")  );
		lblEsc.setForeground(Color.gray);
		
		lblHint = new JLabel();
		lblHint.setForeground(new Color (0, 113, 198));
		
		  JPanel pblBackground = new JPanel();
		  pblBackground.setBackground(Color.white);
	      pblBackground.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
	      
	      txtSearch 		= new JTextField( );
	      pblBackground.add(txtSearch);
	      
	      ContactContentProvider ccp = new ContactContentProvider();
	      
	      // Orders contacts by lower-cased full name, so "anna" sorts before "Bert" even though
	      // 'B' precedes 'a' in plain string order.
	      Comparator<ContactItem> comparator = new Comparator<ContactItem>()
	      { 
	    	  public int compare(ContactItem obj1, ContactItem obj2)
	    	  { 
	    		  	String str1 = obj1.getContactFullName().toLowerCase();
	    		  	String str2 = obj2.getContactFullName().toLowerCase();
	    		  	return str1.compareTo(str2);
	    		} 
	      };
	      
	      // Picking an entry from the combo does nothing. Actions come only from clicks on a row's
	      // value labels or from Enter on a phone-like text.
	      AutoComboBox.ContentSelector<ContactItem> selector = new AutoComboBox.ContentSelector<ContactItem>()
	      {
				@Override
				public void contentSelected(ContactItem content) {
				}
	      };
	      
	      comboList = new ExpandableAutoCompleteComboList<>(txtSearch, selector, comparator, 
	      													  null, 10);
	      
	      // Scans the cell bounds to find the row under the pointer. The event is forwarded only
	      // if that row has a cached panel; otherwise nothing happens.
	      comboList.getJList().addMouseMotionListener(new MouseMotionAdapter()
	      {
	    	  @Override
	    	  public void mouseMoved(MouseEvent e)
	    	  {
	    		  for (int i=0; i < comboList.getListSize(); i++)
	    		  {
	    			  if (comboList.getJList().getCellBounds(i, i).contains(e.getPoint()))
	    			  {
	    				  ContactInfoPanel redner = htbRenders.get(i);
	    				  if (redner != null)
	    				  {
	    					  // Converts the pointer position to panel coordinates by subtracting
	    					  // the cell origin, the list offset and the scroll position. For
	    					  // example, a pointer at (120, 260) over a cell at y 225, with no
	    					  // offset or scroll, gives (120, 35).
	    					  int xx = (int) (e.getPoint().getX() - comboList.getJList().getCellBounds(i, i).getX() - comboList.getJList().getX());
	    					  int yy = (int) (e.getPoint().getY() - comboList.getScrollYPos()  - comboList.getJList().getCellBounds(i, i).getY() - comboList.getJList().getY());
	    					  
	    					  redner.mouseMoved(xx, yy);
	    					  
	    					  return;
	    				  }
	    			  }
	    		  }
	    	  }
	      });
	      
	      // Uses the same row lookup and coordinate conversion as mouseMoved, but hands the
	      // release to the panel, which may start an action and hide the dialog.
	      comboList.getJList().addMouseListener(new MouseAdapter()
		      {
		    	  @Override
		  		public void mouseReleased(MouseEvent e) {
		    		  for (int i=0; i < comboList.getListSize(); i++)
		    		  {
		    			  if (comboList.getJList().getCellBounds(i, i).contains(e.getPoint()))
		    			  {
		    				  ContactInfoPanel redner = htbRenders.get(i);
		    				  if (redner != null)
		    				  {
		    					  int xx = (int) (e.getPoint().getX() - comboList.getJList().getCellBounds(i, i).getX() - comboList.getJList().getX());
		    					  int yy = (int) (e.getPoint().getY() - comboList.getScrollYPos()  - comboList.getJList().getCellBounds(i, i).getY() - comboList.getJList().getY());
		    					  
		    					  redner.mouseReleased(xx, yy);
		    					  
		    					  
		    					  return;
		    				  }
		    			  }
		    		  }
		    	  }
      	});
	      
	      // Uses keyReleased, so the text already contains the typed character when the hint is
	      // refreshed.
	      KeyAdapter ka = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER)
					{
						if (TypeCasting.isPhoneNumber(txtSearch.getText()))
						{
							setVisible(false);
							// The dialog is hidden before dialling. The number is passed with the
							// same "T" prefix that the panel uses for its call values.
							Controller.getInstance().getCallManager().makecall(new PhoneNumber("T"+txtSearch.getText()), Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
						}
					}
					
					// Runs for every released key, including Enter, so the dial hint tracks
					// whether the current text looks like a phone number.
					if (TypeCasting.isPhoneNumber(txtSearch.getText()))
						lblHint.setText(Controller.getInstance().getDictionary().getPhrase("press_enter_dial"));
					else
						lblHint.setText("");
							
				}
	      };
	      
	      txtSearch.addKeyListener(ka);
	      
	      // Joins the text field, the provider ccp and comboList. The provider's startFetching and
	      // stopFetching drive the search threads behind it.
	      searchCombo 		= new AutoComboBox<>(Application.getInstance().getMainWindow(), txtSearch, ccp, null, comboList, selector, null);
	      searchCombo.attach();
	      
	      ContactCellRenderer renderer = new ContactCellRenderer(comboList);
	      searchCombo.setItemRenderer(renderer);
	      
	      // Absolute layout: every child is positioned by setPos, so a child added without bounds
	      // stays invisible until a resize or show event occurs.
	      pblBackground.setLayout(null);
	      pblBackground.add(txtSearch);
	      
	      pblBackground.add(comboList);
	      pblBackground.add(lblHint);
	      pblBackground.add(lblEsc);
	      
	      // Both events run setPos. Because setPos sets the size to 500 by 340, the dialog grows
	      // from its initial small height the first time it is shown.
	      addComponentListener(new ComponentAdapter() {
	    	    @Override
	    	    public void componentResized(ComponentEvent e) {
	    	        setPos();
	    	    }
	    	    @Override
	    	    public void componentShown(ComponentEvent e) {
	    	    	setPos();
	    	    }
	    	});
	      
	      setContentPane(pblBackground);
	      Rectangle rect=GraphicsTools.getScreenRectangle(this);
	      
	      // Centres the dialog horizontally at the top edge of the screen. On a 1920-pixel-wide
	      // screen, x = 960 - 250 = 710.
	      setBounds((int)((rect.getWidth()/2)-(POPUP_WIDTH/2)), 0, POPUP_WIDTH,POPUP_HEIGHT_SMALL);
	}
	
	/**
	 * Prefills the search field and focuses it, for example when a key typed elsewhere should
	 * start a search.
	 */
	public void setText(String txt)
	{
		   // Focus goes to the main window first and then back to this dialog and its field, so
		   // txtSearch ends up as the focus owner.
		   Application.getInstance().getMainWindow().requestFocus();
	       Application.getInstance().getMainWindow().requestFocusInWindow();
			
			
		txtSearch.setText(txt);
		requestFocusInWindow();
		requestFocus();
		txtSearch.requestFocus();
      	// Setting the selection start and end both to the text length leaves no selection and puts
      	// the caret at the end, so the next keystroke appends rather than replaces.
      	txtSearch.setSelectionStart(txtSearch.getText().length());
      	txtSearch.setSelectionEnd(txtSearch.getText().length());
      
      // For a phone-like text the list is emptied and only the dial hint remains. Any other text
      // clears the hint.
      if (TypeCasting.isPhoneNumber(txt))
      {
      	lblHint.setText(Controller.getInstance().getDictionary().getPhrase("press_enter_dial"));
      	comboList.removeAllElements();
      }
      else
      	lblHint.setText("");
	}
	
	/**
	 * Stacks the children vertically: field at y 10–40, list at 40–290, hint at 290–310 and the
	 * Esc label at 310–330, inside a dialog 340 high. At width 500 each child is 480 wide.
	 */
	private void setPos()
	{
				txtSearch.setBounds(10, 10, getWidth() -20, 30);
				comboList.setBounds(10, 40, getWidth() -20, 250);
				
				lblHint.setBounds(10, 290, getWidth() -20, 20);
				lblEsc.setBounds(10, 310, getWidth() -20, 20);
				
				// The height is fixed, so the list area never grows with the number of results.
				setSize(500, 340);
				
	}
	
    /**
     * Returns a cached ContactInfoPanel instead of the default label for each non-null value. The
     * selected row is 170 high, which fits the numbers panel at y 50–169. Other rows are 45 high,
     * which shows only the image, name, company and the separator at y 43.
     */
    private class ContactCellRenderer extends DefaultListCellRenderer 
    {
    	/**
    	 * The combo wrapper passed to each new panel so it can refresh its row later. It is
    	 * distinct from the JList parameter of the same name.
    	 */
    	private ExpandableAutoCompleteComboList<ContactItem> list;
    	
    	public ContactCellRenderer(ExpandableAutoCompleteComboList<ContactItem> list)
    	{
    		this.list = list;
    	}
    	
    	@Override
    	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
    	{
    		// The default label is returned unchanged only when the value is null.
    		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    			
    		if (value != null)
    		{
	    		// A panel is built the first time an index is drawn or when the index shows another
	    		// contact; later calls for the same contact reuse it.
	    		if (htbRenders.get(index) == null || htbRenders.get(index).ci != value)
	    		{
	    			// The check is by identity, so a different ContactItem object at the same
	    			// index builds a new panel even if its data is equal.
	    			comp = new ContactInfoPanel((ContactItem)value, index, this.list);
	    			htbRenders.put(index, (ContactInfoPanel)comp);
	    		}
	    		
	    		comp = htbRenders.get(index);
	    		
	    		// Selection comes from comboList rather than the isSelected argument, so the
	    		// expanded row always matches the combo's own selected index.
	    		if (index == comboList.getSelectedIndex()){
	    			if (comp instanceof ContactInfoPanel)
	    				((ContactInfoPanel)comp).setBorder(BorderFactory.createLineBorder(new Color(220,220,220), 1));
	    			comp.setPreferredSize(new Dimension(comboList.getWidth(), 170));
	    		}
	    		else
	    		{
	    			if (comp instanceof ContactInfoPanel)
	    				((ContactInfoPanel)comp).setBorder(null);
	    			// 45 pixels covers the 40-pixel image at y 2 and the separator at y 43, so the
	    			// numbers panel at y 50 is clipped in collapsed rows.
	    			comp.setPreferredSize(new Dimension(comboList.getWidth(), 45));
	    		}
	    		
    		}
    		
    		return comp;
    	}
    }
    
    /**
     * Draws one contact as a header, made of the image, name, company and a separator, above
     * pnlNumbers, a grid of label and value pairs. It keeps its index and clist so an image that
     * arrives late can refresh this row.
     */
    private class ContactInfoPanel extends JPanel 
    {
    	private ExpandableAutoCompleteComboList<ContactItem> clist;
    	private int index; 
    	private ContactItem ci;
		public ContactInfoPanel(ContactItem ci, int index, ExpandableAutoCompleteComboList<ContactItem> list)
		{
			this.ci = ci;
			this.index = index;
			this.clist = list;
			
			// Starts with the default contact icon scaled to 40 pixels. Only internal contacts may
			// replace it with a user image.
			imgContact		= new JLabel(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("defaultContact"), 40));
			if (this.ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
			{
					// For internal contacts the entry ID must be numeric, because Integer.parseInt
					// throws NumberFormatException otherwise.
					final UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
					if (ui != null)
					{
						if (ui.getUserImageAsyn(new J2SEImageConveter()) != null)
						{
							ImageIcon image = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
							imgContact = new JLabel(GraphicsTools.ScaleImage(image, 40));
						}
						else
						{
							/* The user image is not loaded yet, so subscribe
							  and update this row once it arrives
							  */
							Controller.getInstance().getUserManager().subscribe(new UserEventAdapter()
							{
								@Override
								public void onUserImageLoaded(UserItem user) {
									if (user.getUserID() == ui.getUserID())
									{
										if (ui.getUserImageAsyn(new J2SEImageConveter()) != null)
										{
											ImageIcon image = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
											imgContact.setIcon(GraphicsTools.ScaleImage(image, 40));
											// The panel is only a stamp painted by the renderer,
											// so the row must be redrawn for the new icon to show.
											clist.updateRow(index);
										}
									}
								}});
						}
					}
			}
			
	        lblName			= new JLabel(ci.getContactFullName());
	        lblDepartment 	= new JLabel(ci.getContactCompany());
	        
	        sep 			= new JLabel();
	        sep.setOpaque(true);
	        sep.setBackground(Color.gray);
	        
	        pnlNumbers = new JPanel();
	        pnlNumbers.setLayout(null);
	        
	        lblExtension 	= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_extension")+":");
	        valExtension 	= new JLabel(ci.getContactPhoneExtension().getDisplayNumber());
	        
	        // Internal and external contacts use different captions for the two business slots,
	        // but both fill them from getContactPhoneBusiness(0) and (1).
	        if (this.ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
	        {
	        	lblExt1			= new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal")+":");
		        lblExt2			= new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2")+":");
	        }
	        else
	        {
	        	lblExt1			= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business1")+":");
		        lblExt2			= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_business2")+":");
	        }
	        
	        valExt1			= new JLabel(ci.getContactPhoneBusiness(0).getDisplayNumber());
	        valExt2			= new JLabel(ci.getContactPhoneBusiness(1).getDisplayNumber());
		        
	        lblCompany		= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_company")+":");
	        lblAssistant	= new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant")+":");
	        valCompany		= new JLabel(ci.getContactPhoneCompany().getDisplayNumber());
	        valAssistant	= new JLabel(ci.getContactPhoneAssistant().getDisplayNumber());
		        
	        lblHome1		= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_home1")+":");
	        lblHome2		= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_home2")+":");
	        valHome1		= new JLabel(ci.getContactPhoneHome(0).getDisplayNumber());
	        valHome2		= new JLabel(ci.getContactPhoneHome(1).getDisplayNumber());
		        
	        lblMobile		= new JLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile")+":");
	        valMobile		= new JLabel(ci.getContactPhoneMobile().getDisplayNumber());
		        
	        lblEmail		= new JLabel(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email")+":");
	        lblXmpp			= new JLabel(Controller.getInstance().getDictionary().getPhrase("xmppid")+":");
	        valEmail		= new JLabel(ci.getContactEmail());
	        
	        // Internal contacts get an empty XMPP value, and the mouse handlers skip blank values,
	        // so that field cannot start a chat for them.
	        if (this.ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
	        	valXmpp		= new JLabel("");
	        else
	        	valXmpp		= new JLabel(ci.getXMPPID());
	        
	        setLayout(null);
	        
	        imgContact.setBounds(2, 2, 40, 40);
	        lblName.setBounds(45, 2, 200, 18);
	        lblDepartment.setBounds(45, 20, 200, 18);
	        sep.setBounds(1, 43, comboList.getWidth()-2, 1);
	        
	        // Four columns give two label and value pairs per line: labels at x 2 and 200, values
	        // at x 75 and 280. The second value column ends at x 380.
	        int x1 =2;
	        int w1 =70;
	        int x2 =75;
	        int w2 =100;
	        int x3 =200;
	        int w3 =70;
	        int x4 =280;
	        int w4 =100;
	        
	        // The separator and numbers panel widths are taken from comboList at construction
	        // time, so a later resize does not change them.
	        pnlNumbers.setBounds(1, 50, comboList.getWidth()-2, 119);
	        
	        lblExtension.setBounds(x1, 1, w1, 15);
	        valExtension.setBounds(x2, 1, w2, 15);
	        
	        lblExt1.setBounds(x1, 20, w1, 15);
	        valExt1.setBounds(x2, 20, w2, 15);
	        lblExt2.setBounds(x3, 20, w3, 15);
	        valExt2.setBounds(x4, 20, w4, 15);
	        
	        lblCompany.setBounds(x1, 40, w1, 15);
	        valCompany.setBounds(x2, 40, w2, 15);
	        lblAssistant.setBounds(x3, 40, w3, 15);
	        valAssistant.setBounds(x4, 40, w4, 15);
	        
	        lblHome1.setBounds(x1, 60, w1, 15);
	        valHome1.setBounds(x2, 60, w2, 15);
	        lblHome2.setBounds(x3, 60, w3, 15);
	        valHome2.setBounds(x4, 60, w4, 15);
	        
	        lblMobile.setBounds(x1, 80, w1, 15);
	        valMobile.setBounds(x2, 80, w2, 15);
	        
	        lblEmail.setBounds(x1, 100, w1, 15);
	        valEmail.setBounds(x2, 100, w2, 15);
	        lblXmpp.setBounds(x3, 100, w3, 15);
	        valXmpp.setBounds(x4, 100, w4, 15);
	        
	        
	        add(imgContact);
	        add(lblName);
	        add(lblDepartment);
	        add(sep);
	        
	        add(pnlNumbers);
	        
	        pnlNumbers.add(lblExtension);
	        pnlNumbers.add(valExtension);
	        pnlNumbers.add(lblExt1);
	        pnlNumbers.add(lblExt2);
		    pnlNumbers.add(valExt1);
		    pnlNumbers.add(valExt2);
		    pnlNumbers.add(lblCompany);
		    pnlNumbers.add(lblAssistant);
		    pnlNumbers.add(valCompany);
		    pnlNumbers.add(valAssistant);
		    pnlNumbers.add(lblHome1);
		    pnlNumbers.add(lblHome2);
		    pnlNumbers.add(valHome1);
		    pnlNumbers.add(valHome2);
		    pnlNumbers.add(lblMobile);
		    pnlNumbers.add(valMobile);
		    pnlNumbers.add(lblEmail);
		    pnlNumbers.add(lblXmpp);
		    pnlNumbers.add(valEmail);
		    pnlNumbers.add(valXmpp);
		}
		
		
		
		/**
		 * Shows a hand cursor when the point lies over a non-empty value label. For example, (100,
		 * 72) becomes (100, 22) inside pnlNumbers, which falls in valExt1's bounds x 75–175, y
		 * 20–35.
		 */
		public void mouseMoved(int x, int y)
		{
			JLabel[] lblValues =  new JLabel[] {valExtension, valExt1, valExt2, 
					valCompany, valAssistant, valHome1, valHome2, valMobile, valEmail, valXmpp};
			
			
			boolean found=false;
			for (int i=0; i < lblValues.length; i++)
			{
				// the value labels sit inside pnlNumbers, which starts at y = 50
				if (lblValues[i].getText().trim().length() > 0 &&
						lblValues[i].getBounds().contains(x, y-50))
				{
					found = true; 
					break;
				}
			}
			
			// The cursor is set on the JList, because this panel is only painted and never
			// receives events itself.
			if (found)
				comboList.getJList().setCursor(new Cursor(Cursor.HAND_CURSOR));
			else
				comboList.getJList().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		/**
		 * Acts on the first non-empty value label under the point. In a collapsed 45-pixel row, y
		 * is below 50, so y-50 is negative and nothing can match; only the expanded, selected row
		 * reacts.
		 */
		public void mouseReleased(int x, int y)
		{
			JLabel[] lblValues =  new JLabel[] {valExtension, valExt1, valExt2, 
					valCompany, valAssistant, valHome1, valHome2, valMobile, valEmail, valXmpp};
			
			
			boolean found=false;
			for (int i=0; i < lblValues.length; i++)
			{
				if (lblValues[i].getText().trim().length() > 0 &&
						lblValues[i].getBounds().contains(x, y-50))
				{
					found = true; 
					
					// For internal contacts the extension text is passed as-is through makeCall.
					// Other extensions, like every other phone value, go through makecall with a
					// "T"-prefixed PhoneNumber.
					if (lblValues[i] == valExtension )
					{
						if (ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL)
							Controller.getInstance().getCallManager().makeCall(lblValues[i].getText(), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
						else
							Controller.getInstance().getCallManager().makecall(new PhoneNumber("T"+lblValues[i].getText()), Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
					}
					else if (lblValues[i] == valExt1 || lblValues[i] == valExt2 ||
							 lblValues[i] == valCompany || lblValues[i] == valAssistant||
							 lblValues[i] == valHome1 || lblValues[i] == valHome2 ||
							 lblValues[i] == valMobile)
					{
						Controller.getInstance().getCallManager().makecall(new PhoneNumber("T"+lblValues[i].getText()), Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
					}
					else if (lblValues[i] == valEmail)
					{
						EmailSender sender = new EmailSender(); 
						sender.displayMail(ci.getContactEmail(), Versions.mac);
					}
					else if (lblValues[i] == valXmpp)
					{
						Application.getInstance().getMainWindow().addMessageSession(ci);
					}
					break;
				}
			}
			
			// The dialog is hidden only after a value was hit. A miss leaves it open and the
			// cursor unchanged.
			if (found)
			{
				comboList.getJList().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				PopupSearch.this.setVisible(false);
			}
		}
		
		/**
		 * Declared after the methods, but all are assigned in the constructor, so they are never
		 * null when the mouse handlers run.
		 */
		private JLabel imgContact, lblName, lblDepartment;
		private JLabel sep;
        private JPanel pnlNumbers;
        
        private JLabel lblExtension;
        private JLabel valExtension;
        private JLabel lblExt1, lblExt2;
        private JLabel valExt1, valExt2, valCompany;
        private JLabel lblCompany, lblAssistant, lblHome1, lblHome2;
        private JLabel valAssistant, valHome1, valHome2, valMobile;
        private JLabel lblMobile;
        private JLabel valEmail, valXmpp;
        private JLabel lblEmail, lblXmpp;
    
        
    }
    
    /**
     * Feeds search results into the combo; only one search thread delivers results at a time.
     */
    private class ContactContentProvider implements AutoComboBox.ContentProvider<ContactItem>
	{
    	/**
    	 * Set before the thread starts and read by LiveSearchThead.run, so each thread searches
    	 * the text given when it was started.
    	 */
    	public String 				txt;
    	
    	public LiveSearchThead 		thread;
    	/**
    	 * Incremented by contentGot on the search thread and read at the end of run to decide
    	 * whether to hide the dropdown.
    	 */
    	public int 					results =0;
    	
		/**
		 * The count resets after the old search has stopped, so an empty result is detected for
		 * this text only.
		 */
		public void startFetching(String text)
		{
			this.txt = text;
			// Once the previous search has its iterator, stopThread joins, so this blocks until
			// that search ends before the next one starts.
			if (thread != null && thread.isAlive())
			{
				thread.stopThread();
				thread = null;
			}
			results =0;
			thread = new LiveSearchThead(this);
			thread.start();
		}

		/**
		 * Gets content one by one
		 */
		public void contentGot(ContactItem content)
		{
			// Called from LiveSearchThead.run, so results are added from the search thread rather
			// than the event thread.
			searchCombo.addResult(content);
			results++;
		}

		/**
		 * Gets stop message
		 */
		public void stopFetching()
		{
			// Stops the running search without starting another one. If the search already has its
			// iterator, this blocks until run returns.
			if (thread != null && thread.isAlive())
			{
				thread.stopThread();
				thread = null;
			}
		}
	}
    
    /**
     * Runs one server search and streams its contacts to the provider. iterator and stopped are
     * volatile because stopThread is called from another thread.
     */
    private class LiveSearchThead extends Thread 
	{
		ContactContentProvider provider;
		volatile SearchContactIterator iterator;
		volatile boolean stopped;
		
		public LiveSearchThead(ContactContentProvider provider)
		{
			this.provider = provider;
		}
		
		public void run()
		{
			int scope = -1;
	         
	        // narrow the search scope when LDAP live search is disabled
	        if (!Controller.getInstance().getUserManager().getLocalUser().isLdapLiveSearch())
	          scope = 87;        	
			
	        // Blocks until the server returns an iterator. The iterator is published through the
	        // volatile field so stopThread can close it.
	        iterator	= Controller.getInstance().getContactManager().searchServerContact(provider.txt, scope, false, 0, 3000, false);
			// Stopped while the search call ran: nothing is read, and the next search's dropdown
			// is left as it is.
			if (stopped)
			{
				iterator.close();
				return;
			}
			ContactItem ci;
			// Ends when the results run out or when stopThread closes the iterator.
			while (iterator.hasNext())
			{
				ci			= iterator.next();
				provider.contentGot(ci);
			}
			
			// If no contact arrived for this search, the dropdown is hidden rather than left
			// showing stale entries.
			if (provider.results == 0)
				searchCombo.hideDropDown();
		}

		/**
		 * Closing the iterator ends the loop in run; join then waits for the thread to finish, and
		 * any exception from the wait is dropped. Before the search call has returned its
		 * iterator there is nothing to wait for: run closes it itself and returns.
		 */
		public void stopThread()
		{
			// stopped is set before the iterator check, so a run still inside the search call sees
			// it after the call returns and closes the iterator itself.
			stopped = true;
			if (iterator == null)
				return;
			iterator.close();
			
			try {
				join();
			}
			catch (Exception e){}
		}
	}
}
