/*
 * Shows a non-modal dialog that forwards one voicemail entry to users picked in a selection panel,
 * with an optional recorded comment. A recipient panel and a comment-recording panel share one
 * slot, and clicking the underlined labels swaps which one is shown. Selection callbacks fill the
 * recipients text and enable Forward. Recording callbacks set the comment text, which Forward
 * later compares with a dictionary phrase to decide whether to attach a file. Forward builds and
 * sends one message per selected user. Forward, Close and window closing all release the recording
 * panel's listeners.
 */
package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.AttachmentRecordingListener;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.MyPortalUserSelectionPanel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserGroupNode;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.UserSelectionListener;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The dialog registers itself as listener on both panels, both buttons and its own window, so
 * every callback below lands in this one instance.
 */
public class VoicemailForwardDialogSFGStyle extends JDialog  implements UserSelectionListener,WindowListener, AttachmentRecordingListener, ActionListener {
	private CommentRecordingPanel recordingPnl;
	private MyPortalUserSelectionPanel recipientsPnl;
	private VoiceMailEntry entry;
	
	private SFGLabel lblTitle;
	private SFGLabel lblRecipients;
	private SFGLabel txtRecipients;
	private SFGLabel lblComment;
	private SFGLabel txtComment;
	
	private SFGButton btnForward;
	private SFGButton btnClose;
	
	/**
	 * Both panels use identical bounds, so only the one referenced here is kept in the pane; each
	 * label click removes it before adding the other.
	 */
	private JPanel currentPanel;
	
	public VoicemailForwardDialogSFGStyle(JFrame parent, VoiceMailEntry entry ){

		super(parent);
		this.entry = entry;
		init();
	}
	
	public VoicemailForwardDialogSFGStyle(JDialog parent, VoiceMailEntry entry ){
		super(parent);
		this.entry = entry;
		init();
	}
	
	private void  init(){
		
		// Declared final because the anonymous mouse handlers below capture it to swap panels.
		final JDesktopPane dsp = new JDesktopPane();
		dsp.setOpaque(true);
		
		setSize(500, 500);
		GraphicsTools.centerWindow(this);
		setModal(false);
		setTitle(Controller.getInstance().getDictionary()
				.getPhrase("transfer_directory_title_forward"));
		setResizable(false);
		setContentPane(dsp);
		// JDialog forwards setLayout and add to its content pane, so this null layout applies to
		// the desktop pane and the setBounds calls below position every child.
		setLayout(null);
		
		txtComment = new SFGLabel();
		
		recordingPnl = new CommentRecordingPanel();
		recordingPnl.setEntry(entry);
		recordingPnl.addRecordingListener(this);
		// Size comes from the 500x500 window set above: width 500-25=475 and height 500-210=290,
		// starting at y=170 below the header controls.
		recordingPnl.setBounds(10,170,getWidth()-25, getHeight()-210);
		
		recipientsPnl = new MyPortalUserSelectionPanel();
		recipientsPnl.setBounds(10,170,getWidth()-25, getHeight()-210);	
		recipientsPnl.addUserSelectionChangedListener(this);
		
		
		// The recipient panel is shown first; the recording panel is not added to the pane until
		// the comment label is clicked.
		currentPanel = recipientsPnl;
		dsp.add(recipientsPnl);
		
		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("message_forwarding"));
		lblTitle.setBounds(10, 10, 200, 30);
		lblTitle.setFont(new Font(lblTitle.getFont().getFontName(),Font.BOLD, 14));
		dsp.add(lblTitle);
		
		lblRecipients = new SFGLabel("<html><u>"+
				Controller.getInstance().getDictionary()
					.getPhrase("recipients")+"</u></html>");
		
		lblRecipients.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				
				dsp.remove(currentPanel);
				currentPanel  = recipientsPnl;
				dsp.add(currentPanel);
				
				// Refreshes the pane after the swap so the newly added panel is painted.
				dsp.updateUI();
				
				
			}
		});
		lblRecipients.setBounds(20,50,100,20);
		lblRecipients.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Goes through the dialog's add, which also places it in the desktop pane.
		add(lblRecipients);
		
		txtRecipients = new SFGLabel();
		txtRecipients.setBounds(130,50,250,40);
		txtRecipients.setVerticalAlignment(SFGLabel.TOP);
		dsp.add(txtRecipients);
		
		lblComment = new SFGLabel("<html><u>"+
				Controller.getInstance().getDictionary()
				.getPhrase("comment") +"</u></html>");
		
		lblComment.setBounds(20,100,100,20);
		
		lblComment.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				
				dsp.remove(currentPanel);
				currentPanel  = recordingPnl;
				dsp.add(currentPanel);
				
				dsp.updateUI();
				
				
			}
			
		});
		
		lblComment.setCursor(new Cursor(Cursor.HAND_CURSOR));
		dsp.add(lblComment);
		
		txtComment.setBounds(130,100,250,20);
		dsp.add(txtComment);
		
		btnForward = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("transfer_directory_forward"));
		btnForward.addActionListener(this);
		// Stays disabled until a selection callback produces a non-empty recipients text.
		btnForward.setEnabled(false);

		btnClose = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("generic_close"));
		btnClose.addActionListener(this);
		
		btnForward.setBounds(300, 130, 90, 30);
		btnClose.setBounds(400, 130, 90, 30);
		
		dsp.add(btnForward);
		dsp.add(btnClose);
		
		addWindowListener(this);
	}
	@Override
	public void itemSelectionChanged(Vector<UserGroupNode> groupList, Vector<UserItem> userList) {
		
		// Joins group department names, then user full names, with ";" added only once text
		// exists; groups "Sales" and user "Ann Lee" give "Sales;Ann Lee".
		String result = "";
		for (UserGroupNode gp: groupList){
			if (result.length()>0)
				result += ";";
			result+= gp.getDepartmentName();
		}
		
		for (UserItem ui: userList){
			if (result.length()>0)
				result += ";";
			result+= ui.getUserFullname();
		}
		
		
		// Forward is enabled whenever the joined text is non-empty, which includes a selection
		// made up only of groups.
		if (result.length()>0)
			btnForward.setEnabled(true);
		else 
			btnForward.setEnabled(false);
		
		txtRecipients.setText("<html>"+result+"</html>");
	}
	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}
	@Override
	public void windowDeiconified(WindowEvent e) {
		
	}
	@Override
	public void windowIconified(WindowEvent e) {

		
	}
	@Override
	public void windowOpened(WindowEvent e) {

		
	}
	@Override	
	public void windowActivated(WindowEvent e) {

		
	}
	@Override
	public void windowClosed(WindowEvent e) {

		
	}
	@Override
	public void windowClosing(WindowEvent e) {
		// Closing from the window frame releases the recording listeners just as the Close button
		// does.
		recordingPnl.removeListeners();
	}
	
	@Override
	public void fileRecordingStatusChanged(boolean recorded) {
		// The label text doubles as state: actionPerformed checks it against the same phrase to
		// decide whether a comment file is attached.
		if (recorded){
			txtComment.setText(
					Controller.getInstance().getDictionary()
					.getPhrase("comment_file_recorded"));
		}else{
			txtComment.setText(
					Controller.getInstance().getDictionary()
					.getPhrase("no_comment_file_recorded"));
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Both buttons share this handler, so the event source decides the action.
		if (e.getSource()==btnClose){
			recordingPnl.removeListeners();
			dispose();
		}else if (e.getSource() == btnForward){
			// forward message here
			Vector<UserItem> users = recipientsPnl.getSelectedUser();
			// Only users returned by the selection panel are iterated here; each one gets its own
			// message.
			for (UserItem ui: users){
				HM550Message msg = null;
				if (txtComment.getText().equals(Controller.getInstance().getDictionary()
						.getPhrase("comment_file_recorded"))){
					//attach the recorded wave file 
					try{
						String fileName = "";
						// A user ID of 0 takes the group mailbox path under the configured general
						// folder and the patterned group ID; either branch ends the file name in
						// ".cmt.wav", built from the patterned VMID.
						if (entry.getUserID()==0){ // Group
							String _base=Controller.getInstance()
									.getDatabase().
									getConfigurationParameter("general_folder");
							
							_base+="audio/voicemail/mailboxes/groups/";
							String _path=TypeCasting.VSLObjectIDToPatternedID(entry.getGroupID())+"/";
							String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
							fileName=_base+_path+_profile+".wav";
						}else{
							// For a user mailbox, the folder comes from the voicemail manager's
							// base path for that user plus "/messages/".
							String	_base=Controller.getInstance()
									.getDatabase().
									getConfigurationParameter("general_folder");
						String	_path=Controller.getInstance()
									.getVoiceMailManager().getBasePath(entry.getUserID())+"/messages/";
						String _profile=TypeCasting.VSLObjectIDToPatternedID(entry.getVMID())+".cmt";
						fileName=_base+_path+_profile+".wav";
						}
						
						msg = Controller.getInstance().getConnection().
								Request_Messaging_VoiceMailForward(
										entry.getVMID(),ui.getUserID(),fileName);

					}catch(Exception ex){
						Controller.getInstance().getLogger().LogException(ex);
						// A failure while building the path or request is logged and skips only
						// this recipient; the loop moves on.
						continue;
					}
				}else{
					
					 // Without a recorded comment, the request is built with an empty file name.
					 msg = Controller.getInstance().getConnection().
						Request_Messaging_VoiceMailForward(entry.getVMID(),ui.getUserID(),"");
					
				}
				
				// A send failure is logged without stopping delivery to the remaining recipients.
				try {
					Controller.getInstance().getConnection().SendData(msg);
				} catch(Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
			// Runs after every recipient has been tried, whatever failed, so the dialog always
			// closes after Forward.
			recordingPnl.removeListeners();
			dispose();
		}
		
	}
	
}
