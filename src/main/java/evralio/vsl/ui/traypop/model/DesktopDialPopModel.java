/*
 * Shows a tray popup that counts down before dialing a number requested from the desktop. The
 * constructor builds the header with the number, a timestamp and two buttons (dial and close). It
 * then starts a CountingThread, which fills a progress bar over the timeout and dials when time
 * runs out, and starts an asynchronous contact lookup by phone number whose result arrives in
 * searchFound. The dial button and the countdown share the thread's finished flag under the
 * thread's lock, so only one of them places the call. The close button sets the flag so the
 * countdown does not dial. updateData replaces the number and repeats the lookup without
 * restarting the countdown.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class DesktopDialPopModel extends TraypopModel implements
        AsynSearchable {

    /**
     * This is the number to dial. updateData can replace it while the countdown is running.
     */
    private String number;

    /**
     * The countdown thread advances this progress bar. setButtonPos adds it to the panel only
     * once.
     */
    private JProgressBar jpb;

    /**
     * Each instance keeps its own dialTimeout, so a newer popup does not change an older popup's
     * running countdown.
     */
    private int timeout = 3000;

    /**
     * This thread's monitor and its finished flag decide whether the manual dial or the automatic
     * dial places the call.
     */
    private CountingThread countingThread;

    /**
     * The contact stays null until searchFound delivers a match. getEntry returns it.
     */
    private ContactItem ci;

    public DesktopDialPopModel(String number, int dialTimeout) {
        super();
        this.number = number;

        timeout = dialTimeout;

        strHeader = "<html>"
                + Controller.getInstance().getDictionary().getPhrase(
                        "desktop_dial")
                + "<br>"
                + this.number
                + "<html>";

        // The timestamp is taken when the popup is created. updateData refreshes it.
        strDate = sdFormater.format(new Date());

        headerIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager
                .getIcon("Skin.iconPhoneStateTalking"), 24);

        for (int i = 0; i < 2; i++) {
            TraypopButtonModel btnModel = new TraypopButtonModel();
            buttons.add(btnModel);
        }

        buttons.get(0).setText(
                Controller.getInstance().getDictionary().getPhrase(
                        "toolbar_users_button_dial"));
        buttons.get(1).setText(
                Controller.getInstance().getDictionary().getPhrase(
                        "generic_close"));

        buttons.get(0).setVisible(true);
        buttons.get(1).setVisible(true);

        buttons.get(0).setIcon(
                GraphicsTools.ScaleImage(
                        (ImageIcon) UIManager.getIcon("Skin.accept"), 24));
        buttons.get(1).setIcon(
                GraphicsTools.ScaleImage(
                        (ImageIcon) UIManager.getIcon("Skin.rejectdial"), 24));
        buttons.get(0).setEnabled(true);
        buttons.get(1).setEnabled(true);

        // The 0 to 100 range matches the ten steps of 10 that CountingThread sets.
        jpb = new JProgressBar(0, 100);
        // The countdown starts as soon as the model is constructed, not when a view is attached.
        countingThread = new CountingThread();
        countingThread.start();

        Controller.getInstance().getContactManager().findContactByPhoneAsyn(
                number, this, this);

        buttons.get(0).setActionCallBack(new Btn1Action());
        buttons.get(1).setActionCallBack(new Btn2Action());
    }

    private class Btn1Action implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The check and the stop happen under the thread's monitor, the same lock the
            // countdown takes before auto-dialing. If the countdown has already set finished,
            // whether it dialed or the popup was closed, the click does nothing, so the number is
            // never dialed twice.
            synchronized (countingThread) {
                if (countingThread.finished) {
                    return;
                }
                countingThread.stopThread();
            }

            Controller.getInstance().getCallManager().makeCall(number, true,
                    Application.getInstance().getMainWindow(),
                    Application.getInstance().getMainWindow());
            Application.getInstance().getMainWindow().getTrayPopManager()
                    .removeTraypop(DesktopDialPopModel.this);
        }
    }

    private class Btn2Action implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The flag is set without the lock. The volatile field makes the change visible to the
            // countdown, which checks it at each step and again under the lock before dialing.
            countingThread.finished = true;
            Application.getInstance().getMainWindow().getTrayPopManager()
                    .removeTraypop(DesktopDialPopModel.this);

        }
    }

    private class CountingThread extends Thread {
        private volatile boolean finished = false;

        public void run() {
            int i;
            // There are ten steps, each sleeping timeout / 10 ms with integer division. With the
            // default 3000, each step sleeps 300 ms and the bar reads 10, 20 … 100, reaching 100
            // before the last sleep. An interrupted sleep is printed and the loop simply
            // continues.
            for (i = 0; i < 10; i++) {
                if (finished) {
                    return;
                }
                jpb.setValue(10 * (i + 1));
                try {
                    Thread.sleep(timeout / 10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            boolean dial;
            // Reading and setting finished together under the lock makes the auto-dial decision
            // atomic against Btn1Action.
            synchronized (this) {
                dial = !finished;
                finished = true;
            }
            // The number field is read only at this point, so a number changed by updateData
            // before the countdown ends is the one dialed.
            if (dial) {
                Controller.getInstance().getCallManager().makeCall(number,
                        true, Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                Application.getInstance().getMainWindow().getTrayPopManager()
                        .removeTraypop(DesktopDialPopModel.this);
            }

        }

        /**
         * The flag is set without taking the lock itself. Btn1Action calls this while already
         * holding the thread's monitor.
         */
        public void stopThread() {
            this.finished = true;
        }
    }

    /**
     * setButtonPos can run more than once for the same panel, so the progress bar is added only if
     * it is not already one of the panel's children. Buttons start at x 80 and step by (POP_WIDTH
     * - 80) / 4. For a width of 280, the step is 50, giving x 80 and 130.
     */
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 35);
        pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 10, 15);
        pnl.getLblIcon().setBounds(10, 50, 60, 60);
        pnl.getLblContactName().setBounds(80, 50, POP_WIDTH - 80, 15);
        pnl.getLblContactCompany().setBounds(80, 70, POP_WIDTH - 80, 15);
        jpb.setBounds(80, 90, POP_WIDTH - 90, 15);
        boolean found = false;
        try {
            for (int i = 0; i < pnl.getComponentCount(); i++) {
                if (pnl.getComponent(i) == jpb) // avoid adding more than one
                { // jprogressBar on pnl !
                    found = true;
                    break;
                }
            }
            if (!found) {
                pnl.add(jpb);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int place = (POP_WIDTH - 80) / 4;
        int start = 80;

        for (int i = 0; i < buttons.size(); i++) {

            ((ColorBorderButton) pnl.getButtons().get(i)).setBounds(
                    start + place * i, 106, 44, 44);
        }
        super.setButtonPos(pnl);
    }

    /**
     * The key and the search text are ignored. The found contact is both kept for getEntry and
     * shown through setContact.
     */
    public void searchFound(Object key, String searchData, ContactItem ci) {
        this.ci = ci;
        setContact(ci);
    }

    public Object getEntry() {
        return ci;
    }

    /**
     * The data must be a String, or an IllegalArgumentException is thrown. Null data fails with a
     * NullPointerException instead, because building the message calls getClass on it.
     */
    public void updateData(Object data) {
        if (!(data instanceof String)) {
            throw new IllegalArgumentException(
                    "Data is not string:" + data.getClass().getCanonicalName());
        }
        this.number = (String) data;
        strHeader = "<html>"
                + Controller.getInstance().getDictionary().getPhrase(
                        "desktop_dial")
                + "<br>"
                + this.number
                + "<html>";
        // The header and timestamp are rebuilt and a new lookup starts, but the running countdown
        // keeps its progress.
        strDate = sdFormater.format(new Date());
        Controller.getInstance().getContactManager().findContactByPhoneAsyn(
                number, this, this);

    }

}
