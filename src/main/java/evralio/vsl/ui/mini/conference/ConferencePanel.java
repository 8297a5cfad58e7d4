/*
 * Stacks four conference screens at the same bounds in a null layout and shows one of them at a
 * time. showAddParticipant and showAddEditConference push the current panel onto viewStack so that
 * goBack can return to it. showList, showAdhoc, showActiveConf and showConference switch the view
 * without touching the stack. isEditing and the participant panel's save-now flag both depend on
 * whether the editor is on that stack. Resizes and setBounds stretch every child to fill the
 * panel.
 */
package evralio.vsl.ui.mini.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.mini.conference.conferenceeditor.ConferenceAddEditPanel;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JPanel;

public class ConferencePanel extends JPanel implements ComponentListener {

	private ConferenceListPanel listPanel;
	private ConferenceViewPanel viewConfPanel;
	private AddParticipantPanel addPartPanel;
	private ConferenceAddEditPanel addEditConfPanel;
	
	private JPanel currentPanel;
	/**
	 * History of panels to return to. Only goBack removes entries.
	 */
	private Vector<JPanel> viewStack = new Vector<JPanel>();
	
	public ConferencePanel()
	{
		super();
		setOpaque(false);
		setLayout(new BorderLayout());
		
		listPanel = new ConferenceListPanel();
		// The view panel starts with the current adhoc conference, which may be null.
		viewConfPanel = new ConferenceViewPanel(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
		addPartPanel = new AddParticipantPanel(null);
		addEditConfPanel = new ConferenceAddEditPanel(Controller.getInstance()
		        .getConferenceManagerNew().getDefaultConferenceModel());
		
		addComponentListener(this);
		
		listPanel.setVisible(false);
		viewConfPanel.setVisible(false);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(false);
		
		// Replaces the BorderLayout set above, so child positions come only from setPos.
		setLayout(null);
		this.add(listPanel);
		this.add(viewConfPanel);
		this.add(addPartPanel);
		this.add(addEditConfPanel);
		
		showList();
	}
	
	public void showList()
	{
		currentPanel = listPanel;
		listPanel.setVisible(true);
		viewConfPanel.setVisible(false);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(false);
		updateUI();
	}
	
	public void showAdhoc()
	{
		currentPanel = viewConfPanel;
		listPanel.setVisible(false);
		viewConfPanel.setVisible(true);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(false);
		// With no current adhoc conference, the manager's default adhoc model is typed TYPE_ADHOC
		// and shown instead.
		if(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc() == null)
		{
			ConferenceModel conf = Controller.getInstance().getConferenceManagerNew().getDefaultAdhocConferenceModel();
			conf.setConferenceType(ConferenceModel.TYPE_ADHOC);
			viewConfPanel.setConferenceModel(conf);
		}
		else
			viewConfPanel.setConferenceModel(Controller.getInstance().getConferenceManagerNew().getCurrentAdhoc());
		viewConfPanel.setPos();
		updateUI();
	}
	
	public void showAddParticipant(ConferenceModel confModel)
	{
		viewStack.add(currentPanel);
		currentPanel = addPartPanel;
		// The editor lies somewhere below in the stack when participants are added from it. In
		// that case setSaveNow is false, and otherwise it is true.
		if(viewStack.contains(addEditConfPanel))
			addPartPanel.setSaveNow(false);
		else
			addPartPanel.setSaveNow(true);
		listPanel.setVisible(false);
		viewConfPanel.setVisible(false);
		addPartPanel.setVisible(true);
		addEditConfPanel.setVisible(false);
		// The panel is reset before the new model is set.
		addPartPanel.reset();
		addPartPanel.setConferenceModel(confModel);
		updateUI();
	}
	
	public void showAddEditConference(ConferenceModel model)
	{
		viewStack.add(currentPanel);
		currentPanel = addEditConfPanel;
		listPanel.setVisible(false);
		viewConfPanel.setVisible(false);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(true);
		addEditConfPanel.setConferenceModel(model);
		updateUI();
	}
	
	public void goBack()
	{
		// With an empty stack the current view stays. For example, list, then edit, then add
		// participant leaves [list, edit]. goBack then shows edit, and a second goBack shows list.
		if(viewStack.size() > 0)
		{
			currentPanel = viewStack.get(viewStack.size() - 1);
			viewStack.remove(viewStack.size() - 1);
			listPanel.setVisible(false);
			viewConfPanel.setVisible(false);
			addPartPanel.setVisible(false);
			addEditConfPanel.setVisible(false);
			currentPanel.setVisible(true);
			updateUI();
		}
	}
	
	public void showActiveConf() {
		currentPanel = viewConfPanel;
		listPanel.setVisible(false);
		viewConfPanel.setVisible(true);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(false);
		ConferenceModel activeConf = Controller.getInstance().getConferenceManagerNew().getActiveConference();
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"showActiveConf","Active conf is:"+activeConf);
		viewConfPanel.setConferenceModel(activeConf);
		viewConfPanel.setPos();
		viewConfPanel.updateUI();
		updateUI();
	}

	public void showConference(ConferenceModel cfModel)
	{
		currentPanel = viewConfPanel;
		listPanel.setVisible(false);
		viewConfPanel.setVisible(true);
		addPartPanel.setVisible(false);
		addEditConfPanel.setVisible(false);
		viewConfPanel.setConferenceModel(cfModel);
		viewConfPanel.setPos();
		updateUI();
	}

        @Override
	public void componentHidden(ComponentEvent e)
	{

	}

        @Override
	public void componentMoved(ComponentEvent e)
	{

	}

        @Override
	public void componentResized(ComponentEvent e)
	{
		setPos();
	}

        @Override
	public void componentShown(ComponentEvent e)
	{
		setPos();
	}
	
    @Override
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
		setPos();
	}
	
	/**
	 * Every child gets the panel's full area, and visibility decides which one is seen.
	 */
	private void setPos()
	{
		listPanel.setBounds(0, 0, getWidth(), getHeight());
		viewConfPanel.setBounds(0, 0, getWidth(), getHeight());
		addPartPanel.setBounds(0, 0, getWidth(), getHeight());
		addEditConfPanel.setBounds(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * True only while a panel has been opened on top of the editor. Showing the editor itself does
	 * not count, because the current panel is not on the stack.
	 */
	public boolean isEditing()
	{
		if(viewStack.contains(addEditConfPanel))
			return true;
		return false;
	}
	
	public void setDisabled(boolean disable)
	{
	    // Only the list screen is affected. The other screens are left as they are.
	    if (listPanel != null)
	    {
	        listPanel.setDisabled(disable);
	    }
	}
}
