/*
 * Builds an overview tray popup with the counts of voicemails, faxes and open calls. Each category
 * is a title label plus a value label. Only categories with a count above zero are shown, stacked
 * in rows 30 px apart. setButtonPos remembers the panel, so setNums and updateData can re-run the
 * layout after counts change. Clicking any row restores the main window and opens the matching
 * view.
 */
package evralio.vsl.ui.traypop.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class OverViewTraypopModel extends TraypopModel implements MouseListener{
	/**
	 * These are parallel arrays in the order voicemail, fax, calls. setButtonPos adds them to the
	 * panel pairwise by index.
	 */
	private SFGLabel lblTitles[];
	private SFGLabel lblValues[];
	private SFGLabel lblVoicemails, lblFaxes, lblCalls;
	private SFGLabel valVoicemails, valFaxes, valCalls;
	private int numVm = 0;
	private int numFax = 0;
	private int numCalls = 0;
	/**
	 * The panel last passed to setButtonPos. It is null until then, and in that case the layout is
	 * skipped.
	 */
	private TrayPopPanel pnl;

	public static boolean OverViewShown = false;
	
	
	public OverViewTraypopModel() {
		strTitle = Controller.getInstance().getDictionary().getPhrase("navigation_overview");
		strHeader = Controller.getInstance().getDictionary().getPhrase("navigation_overview");
		headerIcon = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("overview"),24);
		
		  lblVoicemails = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_voicemail"));
		  lblFaxes = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
		  lblCalls = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("callsjournal_opencalls"));

		  
		  lblVoicemails.setIcon(UIManager.getIcon("Skin.iconContactMessage"));
		  lblFaxes.setIcon(UIManager.getIcon("Skin.iconFax"));
		  lblCalls.setIcon(UIManager.getIcon("Skin.journal"));
		  
		  lblVoicemails.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  lblFaxes.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  lblCalls.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  
		  lblTitles = new SFGLabel[]{lblVoicemails, lblFaxes, lblCalls};
		  
		  
		  valVoicemails = new SFGLabel();
		  valFaxes = new SFGLabel();
		  valCalls = new SFGLabel();

		  valVoicemails.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  valFaxes.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  valCalls.setCursor(new Cursor(Cursor.HAND_CURSOR));
		  lblValues = new SFGLabel[]{valVoicemails, valFaxes, valCalls};
		  lblVoicemails.addMouseListener(this);
		  lblFaxes.addMouseListener(this);
		  lblCalls.addMouseListener(this);
		  valVoicemails.addMouseListener(this);
		  valFaxes.addMouseListener(this);
		  valCalls.addMouseListener(this);
	}

	/**
	 * A value of -1 keeps the current count. For example, setNums(3, -1, 0) sets voicemails to 3,
	 * keeps faxes and sets calls to 0, which hides the calls row.
	 */
	public void setNums(int newVm, int newFax, int openCalls){
		if (newVm!=-1) numVm = newVm;
		if (newFax!=-1) numFax = newFax;
		if (openCalls!=-1) numCalls = openCalls;
		valVoicemails.setText(Integer.toString(numVm));
		valFaxes.setText(Integer.toString(numFax));
		valCalls.setText(Integer.toString(numCalls));
		setButtonPos(pnl);

		updateUI();
	}

	
	public void updateData() {
		
	  // All three counts are fetched fresh from the managers, unlike setNums, which can update
	  // them selectively.
	  numCalls = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
	  numVm =  Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(), true)[3];
	  numFax = Controller.getInstance().getFaxManager().getFaxCount()[0];
	
		valVoicemails.setText(Integer.toString(numVm));
		valFaxes.setText(Integer.toString(numFax));
		valCalls.setText(Integer.toString(numCalls));
		setButtonPos(pnl);
		updateUI();
	}
	

	/**
	 * The data is ignored, and this calls the superclass updateData, not this class's override.
	 */
	public void updateData(Object data) {
		super.updateData();
	}
	
	/**
	 * This runs on every refresh, so containsComp stops the labels from being added to the panel a
	 * second time.
	 */
	public void setButtonPos(TrayPopPanel pnl) {
		this.pnl = pnl;
		if (pnl!=null){	
			
			pnl.setLayout(null);
			pnl.getLblIcon().setVisible(false);
			pnl.getLblHeading().setBounds(10,5,POP_WIDTH-50, 25);
		  
		  for (int i=0;i<3;i++){
			if (!containsComp(pnl, lblTitles[i]))
		      pnl.add(lblTitles[i]);
			if (!containsComp(pnl, lblValues[i]))
			  pnl.add(lblValues[i]);
		  }

		// num counts the rows placed so far, and each visible row goes at y=60+num*30. With 0
		// voicemails, 2 faxes and 5 calls, faxes land at y 60 and calls at y 90.
		int num = 0;
			  if (numVm>0){
				 lblVoicemails.setVisible(true);
				 lblVoicemails.setBounds(20, 60+num*30, 180, 20);
				 valVoicemails.setVisible(true);
				 valVoicemails.setBounds(210, 60+num*30, 50, 20);
				 num++;
			  } else {
				 lblVoicemails.setVisible(false);
				 valVoicemails.setVisible(false);
			  }
				  
			  if (numFax>0){
				 lblFaxes.setVisible(true);				 
				 lblFaxes.setBounds(20, 60+num*30, 180, 20);
				 valFaxes.setVisible(true);
				 valFaxes.setBounds(210, 60+num*30, 50, 20);
				 num++;
			  } else {
				 lblFaxes.setVisible(false);
				 valFaxes.setVisible(false);
			  }
		
			  if (numCalls>0){
				 lblCalls.setVisible(true);
				 lblCalls.setBounds(20, 60+num*30, 180, 20);
				 valCalls.setVisible(true);
				 valCalls.setBounds(210, 60+num*30, 50, 20);
				 num++;
			  } else {
				 lblCalls.setVisible(false);
				 valCalls.setVisible(false);
			  }
			 
		}
	}

	
	/**
	 * Checks the panel's direct children by identity, not by equality.
	 */
	private boolean containsComp(TrayPopPanel parent, Component child){
		boolean result = false;
		for(Component c : parent.getComponents())
			if (c==child) return true;
		return result;
	}

	/**
	 * Acts only when the main window is a MyPortalMainWindow. It first restores the window from
	 * minimized, then chooses the view from whichever title or value label was clicked.
	 */
	public void mouseClicked(MouseEvent evt) {
		if(Application.getInstance().getMainWindow() instanceof MyPortalMainWindow){
			MyPortalMainWindow mw = (MyPortalMainWindow)Application.getInstance().getMainWindow();
			mw.setState(Frame.NORMAL);
			if (evt.getSource()==lblVoicemails||evt.getSource()==valVoicemails)
				mw.showNewVoiceMail();
			else if (evt.getSource()==lblFaxes||evt.getSource()==valFaxes)
				mw.showNewFax();
			else if (evt.getSource()==lblCalls||evt.getSource()==valCalls)
				mw.showNewCallsJournal();
		}
	}

	
	/**
	 * Only clicks matter, so the remaining MouseListener methods are empty.
	 */
	@Override
	public void mouseEntered(MouseEvent evt) {}

	
	@Override
	public void mouseExited(MouseEvent evt) {}

	
	@Override
	public void mousePressed(MouseEvent evt) {}

	
	@Override
	public void mouseReleased(MouseEvent evt) {}

	
	/**
	 * The overview has no single backing entry.
	 */
	public Object getEntry() {
		return null;
	}

}
