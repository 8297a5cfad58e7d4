/*
 * Draws one job that is still being sent as a tree row: recipient, date and a status progress bar,
 * plus phone, pages, group and a remove button when selected. The constructor builds the labels
 * and the button with absolute positioning, then calls updateStatus. The cell renderer also calls
 * updateStatus on every later repaint, to copy the node's current data in and re-run setPos for
 * the selected or collapsed layout. The tree only paints this panel, so the mouse adapter replays
 * hover and clicks: it maps tree coordinates to the row, toggles button hover, shows a tooltip and
 * fires the button's listeners, which delete the job.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.TreeToolTipDialog;
import evralio.vsl.ui.mini.fax.model.SendingItemNode;
import evralio.vsl.ui.mini.fax.model.SendingRootNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

public class SendingItemRenender extends JPanel implements ActionListener {

	private JTree tree;
	
	public static final int padding = 6;
	
	private boolean sel;
	private SendingItemNode itemNode;
	
	/**
	 * Base colour of the selection outline; focusHighLight is the alpha of its innermost ring and
	 * rd is its corner radius.
	 */
	private Color focusColor = new Color(20,150,160);
	private int focusHighLight = 250;
	private int rd = 10;
	
	private SFGLabel lblName;
	private SFGLabel lblTime;
	private SFGLabel lblPhone;
	private SFGLabel lblPages;
	private SFGLabel lblGroup;
	private SFGLabel lblValGroup;

	private SFGLabel lblStatus;
	private JProgressBar pgStatus;

	private ColorBorderButton btnRemove;
	
	/**
	 * The layout, hover and click code all loop over this one array; it holds only the remove
	 * button.
	 */
	private ColorBorderButton[] buttons = new ColorBorderButton[1];
	
	private MouseAdapter mouseAdp;
	
	public SendingItemRenender(JTree tree, SendingItemNode itemNode, 
            boolean sel, boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.itemNode = itemNode;
		this.sel = sel;
		
		lblName = new SFGLabel();
		lblTime = new SFGLabel();
		lblPhone = new SFGLabel();
		lblPages = new SFGLabel();
		lblGroup = new SFGLabel();
		lblValGroup = new SFGLabel();
		lblStatus = new SFGLabel();
		pgStatus = new JProgressBar();
		
		btnRemove = new ColorBorderButton();
		buttons[0] = btnRemove;

		lblTime.setHorizontalAlignment(SFGLabel.RIGHT);
		lblPages.setHorizontalAlignment(SFGLabel.RIGHT);
		lblValGroup.setHorizontalAlignment(SFGLabel.RIGHT);
		
		// With no layout manager, setPos places each child by absolute bounds. Since the panel is
		// not opaque, only the selection outline and the children are drawn.
		setOpaque(false);
		setLayout(null);
		add(lblName);
		add(lblTime);
		add(lblPhone);
		add(lblPages);
		add(lblGroup);
		add(lblValGroup);
		add(lblStatus);
		add(pgStatus);
		for(ColorBorderButton btn:buttons){
			add(btn);
			btn.addActionListener(this);
		}
		
		updateStatus(tree, itemNode, sel, expanded, hasFocus);

		mouseAdp = new MouseAdapter() {

			private TreeToolTipDialog dlg = new TreeToolTipDialog();
			private ColorBorderButton btnOld;
			@Override
			public void mouseMoved(MouseEvent evt) {
				// Hover is tracked only while the row is selected, because the buttons are visible
				// only then.
				if(SendingItemRenender.this.sel){
					int x = 0;
					int y = 0;
					SendingRootNode root = (SendingRootNode) SendingItemRenender.this.tree.getModel().getRoot();
					// Moves tree coordinates into this row by counting 40 pixels for each earlier
					// child of the root; x needs no shift. Example: the child at index 2 gets an
					// offset of 80, so a move at tree y 150 is tested as 70, the top edge of the
					// buttons.
					y += root.getIndex(SendingItemRenender.this.itemNode)*40;
					for(int i = 0; i<buttons.length;i++){
						if(buttons[i].getBounds().contains(evt.getX()-x, evt.getY()-y)){
							for(int j = 0; j<buttons.length;j++){
								if(i==j){
									// Hover state changes only on transitions, and each change
									// passes the node through the model's valueForPathChanged so
									// the row can be redrawn with its new hover look.
									if(!buttons[j].getMouseIn()){
										buttons[j].setMouseIn(true);
										TreePath treePath = new TreePath(new Object[] {root,SendingItemRenender.this.itemNode });
										SendingItemRenender.this.tree.getModel().valueForPathChanged(
												treePath, SendingItemRenender.this.itemNode);
									}
								}else{
									if(buttons[j].getMouseIn()){
										buttons[j].setMouseIn(false);
										TreePath treePath = new TreePath(new Object[] {root,SendingItemRenender.this.itemNode });
										SendingItemRenender.this.tree.getModel().valueForPathChanged(
												treePath, SendingItemRenender.this.itemNode);
									}
								}
							}
						}else{
							if(buttons[i].getMouseIn()){
								buttons[i].setMouseIn(false);
								TreePath treePath = new TreePath(new Object[] {root,SendingItemRenender.this.itemNode });
								SendingItemRenender.this.tree.getModel().valueForPathChanged(
										treePath, SendingItemRenender.this.itemNode);
							}
						}
					}
					boolean in = false;
					for(int i=0;i<buttons.length;i++){
						if(buttons[i].getMouseIn()){
							in = true;
							// Entering a new button only records it and hides any open tooltip.
							// The tooltip shows on a later move over the same button, at the
							// pointer's screen position, unless the dialog already reports it
							// should show.
							if(btnOld!=buttons[i]){
								btnOld = buttons[i];
								dlg.hideToolTip();
							}else if(!dlg.isShouldShow()){
								int screenX = GraphicsTools.getScreenX(SendingItemRenender.this.tree, evt.getX());
								int screenY = GraphicsTools.getScreenY(SendingItemRenender.this.tree, evt.getY());
								dlg.setLocation(screenX, screenY);
								dlg.showToolTip(buttons[i].getToolTipText(),screenX, screenY);
							}
							break;
						}
					}
					if(!in){
						dlg.hideToolTip();
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent evt) {
				if(evt.getButton()!=MouseEvent.BUTTON1){
					return;
				}
				if(SendingItemRenender.this.sel){
					int x = 0;
					int y = 0;
					SendingRootNode root = (SendingRootNode) SendingItemRenender.this.tree.getModel().getRoot();
					y += root.getIndex(SendingItemRenender.this.itemNode)*40;
					for(int i = 0; i<buttons.length;i++){
						// Uses the same row offset as mouseMoved. A hit on an enabled button calls
						// each of its listeners directly with a new ActionEvent, because a
						// renderer component is only painted and never receives the click itself.
						if(buttons[i].getBounds().contains(evt.getX()-x, evt.getY()-y)){
							if(buttons[i].isEnabled()){
								for(final ActionListener listener:buttons[i].getActionListeners()){
		    						listener.actionPerformed(new ActionEvent(buttons[i], 0, ""));
		    					}
							}
						}
					}
					dlg.hideToolTip();
				}
			}
		};
	}

	/**
	 * Texts are recomputed from the node's item on each call, since the tree renderer reuses this
	 * panel. Branches that set no text leave the value from an earlier call.
	 */
	public void updateStatus(JTree tree, SendingItemNode itemNode, 
            boolean sel, boolean expanded, boolean hasFocus) {
		this.tree = tree;
		this.sel = sel;
		this.itemNode = itemNode;
		
		// A multi-destination job shows a localized phrase. Otherwise the first document's contact
		// name is used, unless there is no contact, its source is unknown or the name is blank; in
		// those cases the recipient address's display number is shown.
		if(itemNode.getItem().isMultiDest()){
			lblName.setText(Controller.getInstance().getDictionary().getPhrase("spooling_multiple_recipients"));
		}else if(itemNode.getItem().get_documents()!=null &&
				itemNode.getItem().get_documents().size()>0){
			SpoolDocument doc = (SpoolDocument)itemNode.getItem().get_documents().get(0);
			if(doc.get_spoolRecipientContact()==null ||
					(doc.get_spoolRecipientContact()!=null &&
							(doc.get_spoolRecipientContact().getContactSource()==ContactItem.ContactSources.SOURCE_UNKNOWN ||  
									doc.get_spoolRecipientContact().getContactFullName().trim().equals("")	))){
				lblName.setText(doc.get_spoolRecipientAddress().getDisplayNumber());
			}else{
				lblName.setText(doc.get_spoolRecipientContact().getContactFullName());	
			}
		} 

		lblTime.setText(Controller.getInstance().getDictionary().getDateTimeString(this.itemNode.getItem().getJobDate()));
		lblStatus.setText(Controller.getInstance().getDictionary().getPhrase("service_status")+":");
		btnRemove.setIcon(UIManager.getIcon("Skin.remove"));
		btnRemove.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
		pgStatus.setValue(itemNode.getItem().getCompletePercent());
		// The detail labels are filled only when the row is selected; otherwise setPos hides them,
		// so their old values never show.
		if(sel){
			if(itemNode.getItem().isMultiDest()){
				lblPhone.setText("");
			}else if(itemNode.getItem().get_documents()!=null &&
					itemNode.getItem().get_documents().size()>0){
				SpoolDocument doc = (SpoolDocument)itemNode.getItem().get_documents().get(0);
				ContactItem ci = doc.get_spoolRecipientContact();
				if(ci!=null){
					// Prefers the contact's first available phone and falls back to the recipient
					// address number.
					if(ci.getFirstAvailablePhone()!=null){
						lblPhone.setText(ci.getFirstAvailablePhone().getDisplayNumber());	
					}else{
						lblPhone.setText(doc.get_spoolRecipientAddress().getDisplayNumber());
					}
				}else{
					lblPhone.setText(doc.get_spoolRecipientAddress().getDisplayNumber());	
				}
			} 
			lblPages.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_pages")+" : "+itemNode.getItem().getPages());
			lblGroup.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_group")+":");
			if(itemNode.getItem().get_jobGroupName()!=null &&
					itemNode.getItem().get_jobGroupName().length()!=0 ){
				lblValGroup.setText(itemNode.getItem().get_jobGroupName());
			}else if(itemNode.getItem().get_documents()!=null &&
					itemNode.getItem().get_documents().size()>0){
				// With no group name and at least one document, the first recipient's
				// number is shown instead.
				lblValGroup.setText(((SpoolDocument)itemNode.getItem().get_documents().get(0)).get_spoolRecipientAddress().getDisplayNumber());
			}else{
				lblValGroup.setText("");
			}
		}
		setPos(sel, expanded, hasFocus);
	}
	
	/**
	 * Selected: four 15-pixel lines at y 5, 20, 35 and 50, labels at x 10, and a 140-wide right
	 * column starting 180 pixels from the tree's right edge. The 45-pixel buttons start at x 65
	 * and y 70, ending at 115 inside the 120-high row. Collapsed: two lines (name with time,
	 * status with progress), the column 170 from the edge, and the buttons hidden.
	 */
	private void setPos(boolean sel, boolean expanded, boolean focus){
		if(sel){
			lblName.setVisible(true);
			lblTime.setVisible(true);
			lblPhone.setVisible(true);
			lblPages.setVisible(true);
			lblGroup.setVisible(true);
			lblValGroup.setVisible(true);
			lblStatus.setVisible(true);
			pgStatus.setVisible(true);
			
			lblName.setBounds(10,5,tree.getWidth() - 200, 15);
			lblTime.setBounds(tree.getWidth() - 180, 5, 140, 15);
			lblPhone.setBounds(10,20,80, 15);
			lblPages.setBounds(tree.getWidth() - 180, 20, 140, 15);
			lblGroup.setBounds(10,35,80, 15);
			lblValGroup.setBounds(tree.getWidth() - 180, 35, 140, 15);
			lblStatus.setBounds(10,50,80, 15);
			pgStatus.setBounds(tree.getWidth() - 180, 50, 140, 15);
			
			for(int i = 0; i<buttons.length;i++){
				buttons[i].setRd(3);
				buttons[i].setBounds(65+45*i,70,45, 45);
				buttons[i].setVisible(true);
			}
		}else{
			lblName.setVisible(true);
			lblTime.setVisible(true);
			lblPhone.setVisible(false);
			lblPages.setVisible(false);
			lblGroup.setVisible(false);
			lblValGroup.setVisible(false);
			lblStatus.setVisible(true);
			pgStatus.setVisible(true);
			
			lblName.setBounds(10,5,tree.getWidth() - 200, 15);
			lblTime.setBounds(tree.getWidth() - 170, 5, 140, 15);
			lblStatus.setBounds(10,20,80, 15);
			pgStatus.setBounds(tree.getWidth() - 170, 20, 140, 15);
			for(int i = 0; i<buttons.length;i++){
				buttons[i].setRd(3);
				buttons[i].setBounds(65+45*i,70,45, 45);
				buttons[i].setVisible(false);
			}
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// When selected, six rounded outlines are drawn from inset 6 out to inset 1, fading as
		// they go: alpha falls by 250/6 = 41 per ring, from 250 to 45. The right margin is 17
		// pixels beside a visible vertical scroll bar, 2 without one, and 15 when the tree's
		// grandparent is not a JScrollPane.
		if(sel){
			Graphics2D g2d = (Graphics2D)g;
			Color[] colArr = new Color[6];
			int width = 15;
			if(tree.getParent().getParent() instanceof JScrollPane){
				JScrollPane sp = ((JScrollPane)(tree.getParent().getParent()));
				if(sp.getVerticalScrollBar().isVisible()){
					width = 17;
				}else{
					width = 2;
				}
			}
			for(int i = 0; i<colArr.length;i++){
				colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), 
						focusHighLight - (i*(focusHighLight/6)) );
				g2d.setColor(colArr[i]);
				GeneralPath border = getBorder(6-i,6-i,this.getWidth()-width-12+(i*2),this.getHeight()-12+(i*2),rd);
	    		g2d.draw(border);
			}
		}
		super.paintComponent(g);
	}
	
	/**
	 * Right and bottom edges sit at width-1 and height-1 so the stroke stays inside the given
	 * size; each corner is a cubic curve of radius rd.
	 */
	private GeneralPath getBorder(int x, int y, int width, int height, int rd){
		GeneralPath borderPath = new GeneralPath();
		borderPath.moveTo(x ,y+rd);
		borderPath.curveTo(x, y+this.rd, x, y, x+this.rd, y);
		borderPath.lineTo(x+width-1-rd,y);
		borderPath.curveTo(x+width-1-rd, y,x+width-1, y, x+width-1, y+rd);
		borderPath.lineTo(x+width-1, y+height-1-rd);
		borderPath.curveTo(x+width-1, y+height-1-rd, x+width-1, y+height-1, x+width-rd-1, y+height-1);
		borderPath.lineTo(x+rd, y+height-1);
		borderPath.curveTo(x+rd, y+height-1, x, y+height-1, x, y+height-rd-1);
		borderPath.lineTo(x, y+this.rd);
		borderPath.closePath();
		return borderPath;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The remove button asks the fax manager to delete this row's job.
		if(evt.getSource()==btnRemove){
			Controller.getInstance().getFaxManager().deleteJob(itemNode.getItem());
		}
	}
	
	/**
	 * The adapter expects tree coordinates, so it acts only once it is registered as a listener on
	 * the tree that shows this row.
	 */
	public MouseAdapter getMourseAdapter(){
		return mouseAdp;
	}

}
