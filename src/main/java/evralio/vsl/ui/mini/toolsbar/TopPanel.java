/*
 * Lays out the top strip of the mini window: the local user's office-state icon, name, return-time
 * text, an editable status note and a dial box. Clicking the icon opens an OfficeStatusMenu.
 * Clicking the note label swaps it for a text field, and losing focus or pressing Enter or Escape
 * swaps it back through changePresenceText, which saves and sends the text only if it changed. A
 * user-event subscription keeps the icon, return-time text and note in step with changes.
 * componentResized re-runs setPos because the panel places its children by absolute bounds.
 */
package evralio.vsl.ui.mini.toolsbar;

import com.evralio.lookandfeel.controls.WMTextField;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.JPanel;

public class TopPanel extends JPanel implements ComponentListener {
    private SFGLabel lblStatusIcon;
    private evralio.vsl.ui.mini.toolsbar.OfficeStatusMenu menu;
    private SFGLabel lblName, lblReturnTime, lblStatusText;
    private WMTextField txtStatusText;
    private DialBox dialBox;

    public TopPanel() {
	setOpaque(false);
	setLayout(null);
	addComponentListener(this);
	lblStatusIcon = new SFGLabel();
	lblName = new SFGLabel();
	lblReturnTime = new SFGLabel();
	lblStatusText = new SFGLabel();
	txtStatusText = new WMTextField(100);
	txtStatusText.setForeground(Color.black);
	dialBox = new DialBox();

	int userID = (int) Controller.getInstance().getUserManager()
		.getLocalUser().getUserID();
	int userPresence = Controller.getInstance().getUserManager()
		.getLocalUser().getUserPresence();
	lblStatusIcon.setIcon(GraphicsTools.getUserOfficeStateImage(userID,
		userPresence));

	lblStatusIcon.setCursor(new Cursor(Cursor.HAND_CURSOR));

	// The menu is built once here, so its item set reflects the database query at construction
	// time.
	menu = new OfficeStatusMenu();
	lblStatusIcon.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent evt) {
		// The menu opens at the release point, in lblStatusIcon coordinates.
		menu.show(lblStatusIcon, evt.getX(), evt.getY());
	    }
	});

	UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
	lblName.setText(ui.getUserFullname());
	lblName.setFont(lblName.getFont().deriveFont(16f));
	lblReturnTime.setText(GraphicsTools.getUserOfficeStatusText((int) ui
		.getUserID()));
	lblStatusText.setFont(lblStatusText.getFont().deriveFont(Font.ITALIC));
	txtStatusText.setHint("");

	// An empty note shows the click_notes phrase as a prompt, while the edit field stays empty so
	// the prompt is not saved as the note.
	if (ui.getOfficeStatusText().length() == 0) {
	    lblStatusText.setText(Controller.getInstance().getDictionary()
		    .getPhrase("click_notes"));
	    txtStatusText.setText("");
	} else {
	    lblStatusText.setText(ui.getOfficeStatusText());
	    txtStatusText.setText(ui.getOfficeStatusText());
	}
	txtStatusText.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyTyped(KeyEvent evt) {
		// Once the text reaches 100 characters, further typed keys are consumed.
		if (txtStatusText.getText().length() >= 100) {
		    evt.consume();
		}
	    }
	});
	lblStatusText.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent evt) {
		remove(lblStatusText);
		add(txtStatusText);
		// Up to 700 wide the field is 90 pixels narrower than the panel, e.g. 610 on a 700-wide
		// panel; wider panels get a fixed 230.
		if (getWidth() <= 700) {
		    txtStatusText.setBounds(80, 37, getWidth() - 90, 28);
		} else {
		    txtStatusText.setBounds(80, 37, 230, 28);
		}
		// After the swap the panel is refreshed, and focus plus select-all let the first keystroke
		// replace the whole note.
		updateUI();
		txtStatusText.requestFocus();
		txtStatusText.selectAll();
	    }
	});
	txtStatusText.addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusLost(FocusEvent evt) {
		changePresenceText();
	    }
	});
	txtStatusText.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyReleased(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER
			|| evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
		    // Escape commits the text the same way as Enter; neither restores the previous note.
		    changePresenceText();
		}
	    }
	});

	add(lblStatusIcon);
	add(lblName);
	add(lblReturnTime);
	add(lblStatusText);
	add(dialBox);

	lblName.setName("aut_lblName");
	lblReturnTime.setName("aut_lblReturnTime");
	lblStatusText.setName("aut_lblStatusText");

	// Both handlers read the local user from the user manager rather than the user passed with the
	// event.
	Controller.getInstance().getUserManager().subscribe(
		new UserEventAdapter() {

		    @Override
		    public void OnEventUserPresenceChanged(UserItem user,
			    int oldStatus, int newStatus) {
			int userID = (int) Controller.getInstance()
				.getUserManager().getLocalUser().getUserID();
			int userPresence = Controller.getInstance()
				.getUserManager().getLocalUser()
				.getUserPresence();
			lblStatusIcon.setIcon(GraphicsTools
				.getUserOfficeStateImage(userID, userPresence));
			lblReturnTime.setText(GraphicsTools
				.getUserOfficeStatusText(userID));
		    }

		    @Override
		    public void onEventUserStatTextChanged(UserItem user) {
			UserItem ui = Controller.getInstance().getUserManager()
				.getLocalUser();
			if (ui.getOfficeStatusText().length() == 0) {
			    lblStatusText.setText(Controller.getInstance()
				    .getDictionary().getPhrase("click_notes"));
			} else {
			    lblStatusText.setText(ui.getOfficeStatusText());
			}
			// The edit field is refreshed only while it is off the panel, so an edit in progress
			// is not overwritten.
			if (txtStatusText.getParent() == null) {
			    txtStatusText.setText(ui.getOfficeStatusText());
			}
		    }

		});
    }

    public void setPos() {
	// Up to 800 wide, the dial box sits on its own row below the labels; above 800 it moves beside
	// them at x 420 with the panel width minus 520, e.g. 480 on a 1000-wide panel.
	if (getWidth() <= 800) {
	    lblStatusIcon.setBounds(10, 18, 70, 70);

	    lblName.setBounds(80, 0, getWidth() - 80, 20);
	    lblReturnTime.setBounds(80, 20, getWidth() - 80, 20);
	    lblStatusText.setBounds(82, 40, getWidth() - 80, 20);
	    txtStatusText.setBounds(80, 37, getWidth() - 90, 28);
	    dialBox.setBounds(80, 60, getWidth() - 80, 40);
	    dialBox.setPos();
	} else {
	    lblStatusIcon.setBounds(10, 4, 64, 64);

	    lblName.setBounds(80, 0, 320, 20);
	    lblReturnTime.setBounds(80, 20, 320, 20);
	    lblStatusText.setBounds(82, 40, 330, 20);
	    txtStatusText.setBounds(80, 37, 330, 28);

	    dialBox.setBounds(420, 30, getWidth() - 520, 40);

	    dialBox.setPos();

	}
    }

    private void changePresenceText() {
	remove(txtStatusText);
	add(lblStatusText);
	// Above 700 wide the label gets 220 pixels here, while setPos gives it 330 on panels wider
	// than 800, so the width shown depends on which ran last.
	if (getWidth() <= 700) {
	    lblStatusText.setBounds(82, 40, getWidth() - 80, 20);
	} else {
	    lblStatusText.setBounds(82, 40, 220, 20);
	}

	// The note is saved only when it differs from the stored one; the current presence value is
	// resent unchanged alongside it.
	if (txtStatusText.getText().equals(
		Controller.getInstance().getUserManager().getLocalUser()
			.getOfficeStatusText()) == false) {
	    UserItem ui = Controller.getInstance().getUserManager()
		    .getLocalUser();
	    Controller.getInstance().getUserManager().setUserStatusText(
		    (int) Controller.getInstance().getUserManager()
			    .getLocalUser().getUserID(),
		    ui.getUserPresence(), txtStatusText.getText());

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	    // Without a stored return time, the request carries an empty return date.
	    String returnDate = "";
	    if (ui.getUserStatusReturn() != null) {
		returnDate = sdf.format(ui.getUserStatusReturn());
	    }
	    HM550Message msg = Controller
		    .getInstance()
		    .getConnection()
		    .Request_User_ChangeOfficeStatus(ui.getUserID(),
			    ui.getUserPresence(), returnDate, 2);

	    // Only sending is guarded; a failure is logged after the label swap and the status-text
	    // update have already happened.
	    try {
		Controller.getInstance().getConnection().SendData(msg);
	    } catch (Exception ex) {
		Controller.getInstance().getLogger().LogException(ex);
	    }
	}

	updateUI();
    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * Every resize recomputes all child bounds.
     */
    public void componentResized(ComponentEvent evt) {
	setPos();
    }

    public void componentShown(ComponentEvent evt) {
    }

    public String getDialText() {
	return dialBox.getText();
    }

    public void setDialText(String txt) {
	dialBox.setText(txt);
    }
}
