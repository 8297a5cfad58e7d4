/*
 * Shows a non-modal progress window while the collaboration client downloads, updated by repeated
 * setProgress calls that pass a byte count. Its Cancel button stops the download through the
 * collaboration manager and hides the window.
 */
package evralio.vsl.ui;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * <p>Description: implements a javax.swing dialog to be shown with collaboration
 * client download progress</p>
 */

public class CollaborationClientDownloadDialog extends JDialog implements ActionListener{
    private SFGLabel lblTitle;
    private JProgressBar bar;
    private SFGButton btnCancel;
    private SFGLabel lblSize;

    public CollaborationClientDownloadDialog(JFrame parent) {
        super(parent);
        init();
    }

    public CollaborationClientDownloadDialog(JDialog parent) {
        super(parent);
        init();
    }


    /**
     * Shared by both constructors; setSize must run before the bounds below, which are computed
     * from getWidth. With width 430, the bar is 300 pixels wide and Cancel starts at x 320.
     */
    private void init(){
        this.setSize(430, 130);
        this.setModal(false);
        GraphicsTools.centerWindow(this);
        this.setTitle(Controller.getInstance().getDictionary().getPhrase("collaboration"));
        this.lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("download_collaboration_client"));
        this.bar = new JProgressBar();
        this.bar.setMinimum(0);
        this.bar.setMaximum(100);
        this.bar.setValue(0);
        this.btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        this.btnCancel.addActionListener(this);

        this.lblSize = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("downloaded", "0 KB"));

        JDesktopPane dsp = new JDesktopPane();
        dsp.setOpaque(true);
        this.setContentPane(dsp);
        this.getContentPane().setLayout(null);
        this.getContentPane().add(lblTitle);
        this.getContentPane().add(bar);
        this.getContentPane().add(btnCancel);
        this.getContentPane().add(lblSize);

        lblTitle.setBounds(10, 0, this.getWidth() - 20, 30);
        bar.setBounds(10, 30, this.getWidth() - 130, 30);
        btnCancel.setBounds(this.getWidth() - 110, 30, 90, 30);
        lblSize.setBounds(10, 70, 200, 30);

        this.setResizable(false);

    }

    /**
     * setProgress
     *
     * @param numBytes int
     */
    public void setProgress(int numBytes){
        // The bar is not a percentage: each call adds 10, and the call after it reaches 100 resets
        // it to 0 (90, 100, 0), so it only shows activity. The label shows numBytes/1000 rounded
        // down, so 2500 bytes reads "2 KB".
        int kb = numBytes/1000;
        int current = bar.getValue();
        if(current >= 100)
            bar.setValue(0);
        else
            bar.setValue(10+current);
        lblSize.setText(Controller.getInstance().getDictionary().getPhrase("downloaded", Integer.toString(kb) + " KB"));
    }


    @Override
    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource()==btnCancel){
        	// The model is null-checked before isAutoCollaboration is read; with auto
        	// collaboration on, the downloader's client is stopped as well as the download.
        	if( ( ConferenceWindow.getInstance().getModel() != null ) && ConferenceWindow.getInstance().getModel().isAutoCollaboration())
        	{
        		Controller.getInstance().getCollaborationManager().stopDownload();
        		Controller.getInstance().getCollaborationManager().getDownloader().stopClient();
        	}
        	else
        	{
        		Controller.getInstance().getCollaborationManager().stopDownload();
        	}
            this.setVisible(false);
        }

    }

}
