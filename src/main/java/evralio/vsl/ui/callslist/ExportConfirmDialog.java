/*
 * Modal dialog shown after a successful journal export. It shows the success text and the file
 * path as an underlined blue label. Clicking the label asks the operating system to open the file,
 * using open on macOS and explorer otherwise, and OK closes the dialog.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ExportConfirmDialog extends JDialog 
	implements MouseListener, ActionListener{

	private File file;
	private JLabel lblLink;
	private String text;
	private JButton btnOK;
	
	public ExportConfirmDialog(File file, String text){
		super();
		
		this.file = file;
		this.text = text;
		setTitle(Controller.getInstance().getDictionary().getPhrase("export"));
		String strFileName = file.getAbsolutePath();
		// Long paths are cut to their first 104 characters plus "...", so a 120-character path is
		// shown as 107 characters.
		if (strFileName.length() > 108){
			strFileName = strFileName.substring(0, 104) + "...";
		}
		lblLink = new JLabel("<HTML>" + Controller.getInstance().getDictionary().getPhrase("file_exported_successful") + "<BR>" +
					"<BR>" + this.text + "<BR><BR><U>" + strFileName + "</U></HTML>");
		lblLink.setHorizontalAlignment(SwingConstants.CENTER);
		lblLink.setVerticalAlignment(SwingConstants.CENTER);
		lblLink.setOpaque(false);
		lblLink.setForeground(Color.blue);
		lblLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		btnOK = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
		getContentPane().setBackground(((Color[])UIManager.get("DesktopPane.background"))[2]);
		// Uses a null layout with a fixed 300×220 size; setSize comes before the label's bounds,
		// so the label width is 300-20=280.
		getContentPane().setLayout(null);
		getContentPane().add(lblLink);
		getContentPane().add(btnOK);
		setSize(300, 220);
		lblLink.setBounds(10, 0, this.getWidth() - 20, 130);
		btnOK.setBounds(170, 130, 100, 30);
		lblLink.addMouseListener(this);
		btnOK.addActionListener(this);
		// Being modal, the caller's setVisible(true) blocks until OK disposes the dialog.
		setModal(true);
		setResizable(false);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		if (evt.getSource() == lblLink){
			if (Versions.mac){
				String cmd = "open";
		        String p1 = file.getAbsolutePath(); 
		        try{
		            // Passing a String array makes the path a single argument even if it contains
		            // spaces; a failure to launch is only logged.
		            Runtime.getRuntime().exec(new String[]{ cmd , p1}); 
		        }catch (Exception ex){
		        	Controller.getInstance().getLogger().LogException(ex);
		        }
			}else{
				String cmd = "explorer"; 
		        String p1 = file.getAbsolutePath(); 
		        try{
		            Runtime.getRuntime().exec(new String[]{ cmd , p1});
		        }catch (Exception ex){
		        	Controller.getInstance().getLogger().LogException(ex);
		        }
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
		
	}

	@Override
	public void mouseExited(MouseEvent evt) {
		
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Only OK is registered, and disposing releases the modal block on the caller.
		if (evt.getSource() == btnOK){
			dispose();
		}
	}
	
}
