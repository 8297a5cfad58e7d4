/*
 * Gives the selected spool jobs a popup menu that acts as its own action listener. Remove asks for
 * confirmation and then deletes each job through the fax manager; details opens the job details
 * dialog for the first job.
 */
package evralio.vsl.ui.myportal.fax;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.SpoolJob;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Popup menu for spool jobs: remove and show details
 */
public class SpoolMenu extends JPopupMenu implements ActionListener {

    private JMenuItem menuCancle;
    private JMenuItem menuDetial;
    private SpoolJob[] jobs;

    /**
     * Constructor
     * 
     * @param jobs
     *            selected jobs
     */
    public SpoolMenu(SpoolJob[] jobs) {

        this.jobs = jobs;
        menuCancle = new JMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("generic_remove"));
        menuDetial = new JMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("conference_active_properties"));
        add(menuCancle);
        add(menuDetial);
        menuCancle.addActionListener(this);
        menuDetial.addActionListener(this);
        // Details is enabled only for exactly one job; with zero or several jobs it is disabled,
        // which keeps jobs[0] valid in actionPerformed.
        if (jobs.length == 1) {
            menuDetial.setEnabled(true);
        }else {
            menuDetial.setEnabled(false);
        }
        
        
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == menuCancle) {
            int returnVal = JOptionPane.showConfirmDialog(this, 
                    Controller.getInstance().getDictionary()
                            .getPhrase("fax_deletemsg", ""), 
                    Controller.getInstance().getDictionary()
                            .getPhrase("fax_deltitle"),JOptionPane.OK_CANCEL_OPTION);
            // Only OK deletes; Cancel or closing the confirmation leaves every job in place. Jobs
            // are deleted one at a time, in array order.
            if (returnVal == JOptionPane.OK_OPTION) {

                for (int i = 0; i < jobs.length; i++) {
                    Controller.getInstance().getFaxManager().deleteJob(
                            jobs[i]);
                }
            }
        } else if (e.getSource() == menuDetial) {
            // The details dialog is modal, so setVisible blocks here until it is closed.
            SpoolJobDetailsDialog dlg = new SpoolJobDetailsDialog(Application
                    .getInstance().getMainWindow(), jobs[0]);
            dlg.setVisible(true);
        }

    }

}
