/*
 * Undecorated, non-modal progress window behind IProgress: onProgress logs each value and shows it
 * on a 0-100 bar, and onFinished disposes the window, then shows an export link dialog on success
 * or an error box otherwise.
 */
package evralio.vsl.ui.tools;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.callslist.ExportConfirmDialog;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements IProgress
{
    private JProgressBar jpb = new JProgressBar();
    private final int cWidth = 400, cHeight = 60;

    public ProgressDialog(JFrame parent)
    {
        super(parent);
        setModal(false);
        setUndecorated(true);

        setSize(cWidth, cHeight);
        GraphicsTools.centerWindow(this);

        // With a null layout the setBounds call below decides the bar's size, so the bar fills the
        // whole 400x60 window.
        this.getContentPane().setLayout(null);

        this.getContentPane().add(jpb);
        jpb.setBounds(0, 0, cWidth, cHeight);
        jpb.setMinimum(0);
        jpb.setMaximum(100);
        jpb.setStringPainted(true);
    }

    public void onProgress(int progress)
    {
        Controller.getInstance().getLogger().LogStandard(this.getClass(),
            "onProgress", "progress:" + progress);
        // The bar's model clamps values outside 0-100, but the text below still shows the raw
        // number, for example 120 shows as a full bar labelled 120%.
        jpb.setValue(progress);
        jpb.setString(progress + "%");
    }

    public void onFinished(int status, String msg)
    {
        this.dispose();

        // status 0 means the export completed successfully
        if (status == 0)
        {
            // On success msg is used as a file path, and a null or empty msg means nothing is
            // shown at all.
            if (msg != null && msg.length() > 0)
            {
                ExportConfirmDialog dlg = new ExportConfirmDialog(
                    new File(msg),
                    Controller.getInstance().getDictionary().getPhrase(
                        "directory_exported_successful_link"));
                GraphicsTools.centerWindow(dlg);
                dlg.setVisible(true);

            }
        }
        else
        {
            // The message is the generic_error phrase, a colon and msg, so a null msg prints as
            // the word null.
            JOptionPane.showMessageDialog(Application.getInstance()
                .getMainWindow(),
                Controller.getInstance().getDictionary()
                    .getPhrase("generic_error")
                    + ":" + msg, Controller.getInstance().getDictionary().getPhrase(
                    "generic_error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
