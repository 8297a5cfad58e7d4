/*
 * Builds and backs a settings panel for voicemail notifications: a table driven by
 * VMNotificationTableModel, two schedule radio buttons, an outbound number field and five retry
 * fields. load fills the table model, the outbound number and the user's type-2 row from
 * tblusernotifications, and save writes them back, updating that row if it exists or inserting it.
 * checkValid rebuilds the shared warning list from the table's selections, the mobile and email
 * items passed in, the SMS provider, and whether the retry fields parse as whole numbers. The SMS
 * provider is read only in load, so checks made before load treat it as missing.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VMNofiticationConfigItem extends ConfigItem implements ConfigChangedListener
{

	/**
	 * The one panel that getComponent returns on every call; its layout is null, so every child is
	 * placed by its setBounds rectangle.
	 */
	private JPanel pnl = new JPanel();
	private VMNotificationTableModel vmNotificationTblModel = null;
	private JTable vmTableNotifications = null;

	private SFGLabel lblNotificationTimes = null;
	private JRadioButton optNotifyBusiness = null;
	private JRadioButton optNotifyTwentyFour = null;

	private SFGLabel lblNotificationFirst = null;
	private SFGLabel lblNotificationSecond = null;
	private SFGLabel lblNotificationThird = null;

	private SFGLabel lblNotificationSubsequent = null;
	private SFGLabel lblNotificationMax = null;

	private JTextField txtNotificationFirst = null;
	private JTextField txtNotificationSecond = null;
	private JTextField txtNotificationThird = null;
	private JTextField txtNotificationSubsequent = null;
	private JTextField txtNotificationMax = null;

	private JTextField txtOuboundNotifications = null;
	private SFGLabel lblMinutes = null;
	private SFGLabel lblMinutes1 = null;
	private SFGLabel lblMinutes2 = null;
	private SFGLabel lblMinutes3 = null;
	private SFGLabel lblMaximum = null;
	private SFGLabel lblNotificationNumber = null;
	private SFGLabel lblGreetingRecorded = null;

	private SFGLabel lblLocked = null;
	private JTree tree = null;
	/**
	 * Rebuilt from empty by each checkValid call and handed out as the same Vector by
	 * getSetupErrors, so callers see the latest run's warnings.
	 */
	private Vector<SetupError> errors = new Vector<SetupError>();
	/**
	 * Only the text fields of these two items are read, by checkValid and isWarning, to see
	 * whether an email address or mobile number is present.
	 */
	private ConfigItem mobile = null;
	private ConfigItem email = null;
	/**
	 * Filled from system data in load; until then it is null, which counts as no SMS provider
	 * whenever SMS is selected.
	 */
	private String strSmsProvider = null;

	public VMNofiticationConfigItem(JTree tree, String name, ConfigItem mobile, ConfigItem email)
	{
		super(name, "", ConfigSource.TBLUSERCONFIG, "notification", UIType.OTHER);
		this.tree = tree;
		this.mobile = mobile;
		this.email = email;

		lblLocked = new SFGLabel();
		lblLocked.setBounds(0, 0, 16, 16);

		// The model takes this item as a constructor argument, so it is built before the table
		// that displays it.
		vmNotificationTblModel = new VMNotificationTableModel(this);
		vmTableNotifications = new JTable();

		vmTableNotifications.getTableHeader().setResizingAllowed(false);
		vmTableNotifications.getTableHeader().setReorderingAllowed(false);
		vmTableNotifications.setModel(vmNotificationTblModel);
		vmTableNotifications.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		vmTableNotifications.setShowGrid(true);
		vmTableNotifications.setForeground(Color.black);
		// Shrinks the header font to 8 points; column 0 asks for 120 pixels, and
		// AUTO_RESIZE_ALL_COLUMNS spreads the rest of the 630-pixel viewport over the columns.
		vmTableNotifications.getTableHeader().setFont(vmTableNotifications.getTableHeader().getFont().deriveFont((float) 8));
		vmTableNotifications.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(120);

		JScrollPane spVM = new JScrollPane(vmTableNotifications);
		spVM.setBounds(0, 20, 630, 95);
		spVM.setOpaque(true);
		spVM.getViewport().setOpaque(true);

		lblNotificationTimes = new SFGLabel();
		lblNotificationTimes.setBounds(new Rectangle(17, 158, 177, 16));
		lblNotificationTimes.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_labelTimes"));

		optNotifyBusiness = new JRadioButton();
		optNotifyBusiness.setBounds(new Rectangle(17, 184, 177, 21));
		optNotifyBusiness.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_periodBusinessHours"));
		optNotifyBusiness.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));
		optNotifyBusiness.setOpaque(false);
		// The two radio buttons share no ButtonGroup; these change listeners give the mutual
		// exclusion instead, each one clearing the other when it becomes selected.
		optNotifyBusiness.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (optNotifyBusiness.isSelected())
				{
					optNotifyTwentyFour.setSelected(false);
				}
			}
		});

		optNotifyTwentyFour = new JRadioButton();
		optNotifyTwentyFour.setBounds(new Rectangle(17, 204, 175, 22));
		optNotifyTwentyFour.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));
		optNotifyTwentyFour.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_period24Hours"));
		optNotifyTwentyFour.setOpaque(false);
		// 24 hours is the starting choice; load switches to business hours only when a stored row
		// has a schedule other than 1.
		optNotifyTwentyFour.setSelected(true);
		optNotifyTwentyFour.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (optNotifyTwentyFour.isSelected())
				{
					optNotifyBusiness.setSelected(false);
				}
			}
		});

		lblNotificationNumber = new SFGLabel();
		lblNotificationNumber.setBounds(new Rectangle(400, 158, 192, 16));
		lblNotificationNumber.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_OutboundNumber"));

		txtOuboundNotifications = new LimitedTextField(50);
		txtOuboundNotifications.setBounds(new Rectangle(400, 180, 194, 25));
		txtOuboundNotifications.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
				if (e.isActionKey())
					return;
				// Any typed character outside the digits and '+' is consumed, so it never reaches
				// the field; action keys return early and are left alone.
				if ("01234567890+".indexOf(e.getKeyChar()) == -1)
				{
					e.consume();
				}
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
				// Runs on every key release, so the warning list follows the outbound number as it
				// is typed or deleted.
				checkOutbound();
			}
		});

		lblMaximum = new SFGLabel();
		lblMaximum.setBounds(new Rectangle(332, 378, 155, 14));
		lblMaximum.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_labelRetries"));
		lblMaximum.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblMinutes3 = new SFGLabel();
		lblMinutes3.setBounds(new Rectangle(332, 348, 75, 14));
		lblMinutes3.setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes3.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblMinutes2 = new SFGLabel();
		lblMinutes2.setBounds(new Rectangle(332, 318, 75, 14));
		lblMinutes2.setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes2.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblMinutes1 = new SFGLabel();
		lblMinutes1.setBounds(new Rectangle(332, 288, 75, 14));
		lblMinutes1.setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", ""));
		lblMinutes1.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblMinutes = new SFGLabel();
		lblMinutes.setBounds(new Rectangle(332, 258, 77, 16));
		lblMinutes.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));
		lblMinutes.setText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_minutes", ""));

		lblNotificationMax = new SFGLabel();
		lblNotificationMax.setBounds(new Rectangle(21, 378, 229, 14));
		lblNotificationMax.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_MaximumNotifications") + ":");
		lblNotificationMax.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblNotificationSubsequent = new SFGLabel();
		lblNotificationSubsequent.setBounds(new Rectangle(21, 348, 229, 14));
		lblNotificationSubsequent.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_timeSubsequent") + ":");
		lblNotificationSubsequent.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblNotificationThird = new SFGLabel();
		lblNotificationThird.setBounds(new Rectangle(21, 318, 229, 14));
		lblNotificationThird.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_timeThird") + ":");
		lblNotificationThird.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblNotificationSecond = new SFGLabel();
		lblNotificationSecond.setBounds(new Rectangle(21, 288, 229, 25));
		lblNotificationSecond.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_timeSecond") + ":");
		lblNotificationSecond.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));

		lblNotificationFirst = new SFGLabel();
		lblNotificationFirst.setBounds(new Rectangle(21, 258, 229, 25));
		lblNotificationFirst.setFont(UIManager.getFont("Label.font").deriveFont((float) 10));
		lblNotificationFirst.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_timeFirst") + ":");

		lblNotificationTimes = new SFGLabel();
		lblNotificationTimes.setBounds(new Rectangle(17, 158, 177, 16));
		lblNotificationTimes.setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_labelTimes") + ":");

		// Retry fields start at 5, 5, 5, 5 and a maximum of 3; load overwrites them only when the
		// user already has a type-2 notification row.
		txtNotificationFirst = new JTextField("5");
		txtNotificationFirst.setBounds(new Rectangle(254, 258, 72, 25));

		txtNotificationSecond = new JTextField("5");
		txtNotificationSecond.setBounds(new Rectangle(254, 288, 72, 25));

		txtNotificationThird = new JTextField("5");
		txtNotificationThird.setBounds(new Rectangle(254, 318, 72, 25));

		txtNotificationSubsequent = new JTextField("5");
		txtNotificationSubsequent.setBounds(new Rectangle(254, 348, 72, 25));

		txtNotificationMax = new JTextField("3");
		txtNotificationMax.setBounds(new Rectangle(254, 378, 72, 25));

		lblGreetingRecorded = new SFGLabel();
		lblGreetingRecorded.setBounds(new Rectangle(215, 418, 300, 17));
		lblGreetingRecorded.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGreetingRecorded.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Shows the not-recorded phrase from the start; nothing here changes it later.
		lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded"));

		// Absolute positioning: with no layout manager, the bounds set above decide where each
		// component sits.
		pnl.setLayout(null);
		pnl.add(lblLocked);
		pnl.add(spVM);
		pnl.add(lblNotificationTimes);
		pnl.add(optNotifyBusiness);
		pnl.add(optNotifyTwentyFour);

		pnl.add(lblNotificationNumber);
		pnl.add(txtOuboundNotifications);

		pnl.add(lblMaximum);
		pnl.add(lblMinutes3);
		pnl.add(lblMinutes2);
		pnl.add(lblMinutes1);
		pnl.add(lblMinutes);

		pnl.add(lblNotificationMax);
		pnl.add(lblNotificationSubsequent);
		pnl.add(lblNotificationThird);
		pnl.add(lblNotificationSecond);
		pnl.add(lblNotificationFirst);
		pnl.add(lblNotificationTimes);

		pnl.add(txtNotificationFirst);
		pnl.add(txtNotificationSecond);
		pnl.add(txtNotificationThird);
		pnl.add(txtNotificationSubsequent);
		pnl.add(txtNotificationMax);

	}

	// test outbound
	private void checkOutbound()
	{
		// Only revalidates while the table is enabled, so typing into the outbound field of a
		// locked panel produces no new warnings.
		if (vmTableNotifications.isEnabled())
		{
			checkValid();
		}
	}

	@Override
	public JComponent getComponent(LayoutInfo l, boolean lockedNotiVM)
	{
		// Called each time the panel is requested, so the locked or unlocked state is reapplied
		// from the flag on every call.
		vmTableNotifications.setEnabled(true);

		if (lockedNotiVM)
		{
			// The lock icon comes from the look-and-feel key Skin.locked, scaled to the 16x16
			// bounds of lblLocked.
			lblLocked.setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.locked"), 16));
			// set locking
			vmTableNotifications.setEnabled(false);
			optNotifyBusiness.setEnabled(false);
			optNotifyTwentyFour.setEnabled(false);
			txtNotificationFirst.setEnabled(false);
			txtNotificationSecond.setEnabled(false);
			txtNotificationThird.setEnabled(false);
			txtNotificationSubsequent.setEnabled(false);
			txtNotificationMax.setEnabled(false);
			// In both branches the outbound number field stays editable; locking disables only the
			// table, the schedule and the retry fields.
			txtOuboundNotifications.setEnabled(true);
		} else
		{
			lblLocked.setIcon(null);
			vmTableNotifications.setEnabled(true);
			optNotifyBusiness.setEnabled(true);
			optNotifyTwentyFour.setEnabled(true);
			txtNotificationFirst.setEnabled(true);
			txtNotificationSecond.setEnabled(true);
			txtNotificationThird.setEnabled(true);
			txtNotificationSubsequent.setEnabled(true);
			txtNotificationMax.setEnabled(true);
			txtOuboundNotifications.setEnabled(true);
		}
		return pnl;
	}

	@Override
	public void load()
	{
		// The table model loads first, because the logging loop below reads its three arrays.
		vmNotificationTblModel.load();
		String strSms = "";
		String strOutbound = "";
		String strEmail = "";
		// Iterates up to outboundArray's length, so smsArray and emailArray must hold at least
		// that many entries; each value is followed by a comma, for example two entries give
		// "a,b,".
		for (int i = 0; i < vmNotificationTblModel.outboundArray.length; i++)
		{
			strSms = strSms + vmNotificationTblModel.smsArray[i] + ",";
			strOutbound = strOutbound + vmNotificationTblModel.outboundArray[i] + ",";
			strEmail = strEmail + vmNotificationTblModel.emailArray[i] + ",";
		}
		Controller.getInstance().getLogger().LogStandard(getClass(), "load()", "outbound:" + strOutbound);
		Controller.getInstance().getLogger().LogStandard(getClass(), "load()", "sms:" + strSms);
		Controller.getInstance().getLogger().LogStandard(getClass(), "load()", "email:" + strEmail);

		try
		{
			// Read before checkValid below, which warns when SMS is selected and this value is
			// null or empty.
			strSmsProvider = Controller.getInstance().getUserManager().getUserSettings().getSystemData("sms_provider");
			String sql = "SELECT * FROM tblusers WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			if (rs.next())
			{
				// The stored column is passed through PhoneNumber.getPureNumber before it is
				// shown; if no tblusers row matches, the field keeps its current text.
				txtOuboundNotifications.setText(new PhoneNumber(rs.getString("user_message_outbound")).getPureNumber());
			}

			// Validates inside the same try, so a failure in the lookups above skips this check
			// and leaves the previous warnings in place.
			checkValid();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT * FROM tblusernotifications WHERE notification_type=2 AND notification_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID());
			if (rs.next())
			{
				txtNotificationFirst.setText(rs.getString("notification_retry_1"));
				txtNotificationSecond.setText(rs.getString("notification_retry_2"));
				txtNotificationThird.setText(rs.getString("notification_retry_3"));
				txtNotificationMax.setText(rs.getString("notification_retry_max"));
				txtNotificationSubsequent.setText(rs.getString("notification_retry_subsequent"));
				// Schedule 1 selects 24 hours; any other stored number selects business hours,
				// matching the 1 or 0 that save writes.
				if (rs.getInt("notification_schedule").intValue() == 1)
				{
					optNotifyTwentyFour.setSelected(true);
					optNotifyBusiness.setSelected(false);
				} else
				{
					optNotifyTwentyFour.setSelected(false);
					optNotifyBusiness.setSelected(true);
				}
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	// escapes text for use inside an E'...' string literal
	private static String sqlText(String text)
	{
		// Returns null for null input; otherwise each backslash is doubled and each single quote
		// doubled, for example O'Ne\il becomes O''Ne\\il.
		if (text == null)
			return null;
		return text.replace("\\", "\\\\").replace("'", "''");
	}

	// only lets a whole number into the statement
	private static String sqlInt(String text)
	{
		// Null yields the SQL word null; otherwise the text is trimmed and parsed, so " 07 "
		// becomes "7", while "", "5a" or a value beyond the int range throws
		// NumberFormatException.
		if (text == null)
			return "null";
		return String.valueOf(Integer.parseInt(text.trim()));
	}

	@Override
	public void save()
	{
		// The table model is saved first and on its own, so its settings are stored even if the
		// statements below fail.
		vmNotificationTblModel.save();

		try
		{
			// The stored value is the field text prefixed with U inside the escaped literal; load
			// reads this column back through PhoneNumber.
			String sql = "UPDATE tblusers" + " SET " + " user_message_outbound=E'U" + sqlText(txtOuboundNotifications.getText()) + "'"
					+ " WHERE user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// Looks up the row first to choose between UPDATE and INSERT, so each user keeps at
			// most one type-2 row written by this method.
			IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT * FROM tblusernotifications WHERE notification_type=2 AND notification_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID());
			String sql = "";
			if (rs.next())
			{
				// If any retry field does not parse, sqlInt throws before the statement is
				// executed, and the catch below only prints the stack trace.
				sql = "UPDATE tblusernotifications" + " SET notification_retry_1=" + sqlInt(txtNotificationFirst.getText()) + " ,notification_retry_2=" + sqlInt(txtNotificationSecond.getText())
						+ " ,notification_retry_3=" + sqlInt(txtNotificationThird.getText()) + " ,notification_retry_max=" + sqlInt(txtNotificationMax.getText()) + " ,notification_retry_subsequent="
						+ sqlInt(txtNotificationSubsequent.getText()) + " ,notification_schedule=" + (optNotifyTwentyFour.isSelected() ? "1" : "0")
						+ " WHERE notification_type=2 AND notification_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			} else
			// insert
			{
				// The INSERT names no columns, so values go by table position: sequence id, type
				// 2, user id, retries 1 to 3, subsequent, maximum, then schedule 1 for 24 hours or
				// 0 otherwise.
				sql = "INSERT INTO tblusernotifications VALUES (nextval('tblusernotifications_notification_id_seq')"
						+ ",2," + Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," + sqlInt(txtNotificationFirst.getText()) + "," + sqlInt(txtNotificationSecond.getText())
						+ "," + sqlInt(txtNotificationThird.getText()) + "," + sqlInt(txtNotificationSubsequent.getText()) + "," + sqlInt(txtNotificationMax.getText()) + ","
						+ (optNotifyTwentyFour.isSelected() ? "1" : "0") + ")";
			}
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void configChanged(ConfigItem src, String oldValue, String newValue)
	{
		// Called as a ConfigChangedListener, for example when a related item changes, and simply
		// revalidates after printing the change.
		System.out.println("configChanged:" + src + "," + oldValue + "," + newValue);
		checkValid();
	}

	// error table: Retrieve error information

	@Override
	public boolean checkValid()
	{
		// Cleared first, so the returned Vector holds only this run's warnings; every entry added
		// below is TYPE_WARNING.
		errors.clear();
		// check
		if (vmNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
		{
			errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("notierr_email")));
		}

		if (vmNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0))
		{
			errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("notierr_sms2")));
		}

		if (vmNotificationTblModel.isOutboundSelected() && (txtOuboundNotifications.getText() == null || txtOuboundNotifications.getText().length() == 0))
		{
			errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("notierr_outbound")));
		}

		try
		{
			if (vmNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0))
			{
				errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("notierr_sms1")));
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// save() writes no retry row unless every retry field holds a whole number.
		try
		{
			// The parsed results are thrown away; the calls only find out whether each field
			// parses, and one warning is added at most, however many fields fail.
			sqlInt(txtNotificationFirst.getText());
			sqlInt(txtNotificationSecond.getText());
			sqlInt(txtNotificationThird.getText());
			sqlInt(txtNotificationSubsequent.getText());
			sqlInt(txtNotificationMax.getText());
		} catch (NumberFormatException ex)
		{
			errors.add(new SetupError(SetupError.TYPE_WARNING, Controller.getInstance().getDictionary().getPhrase("invalid_number")));
		}

		// updateUI on the tree and table makes both redraw after the warning list has changed.
		tree.updateUI();
		vmTableNotifications.updateUI();
		// return true is not error ,otherwise, return false;
		if (errors.size() > 0)
		{
			return false;
		} else
		{
			return true;
		}
	}

	@Override
	public boolean isWarning()
	{
		// Uses checkValid()'s first four conditions, not its retry field check, and leaves the error
		// list untouched.
		boolean result = false;
		// Returns true as soon as any one of the four conditions holds, but keeps checking the
		// rest without recording which one matched.
		if (vmNotificationTblModel.isEmailSelected() && (email.getTextField().getText() == null || email.getTextField().getText().length() == 0))
		{
			result = true;
		}

		if (vmNotificationTblModel.isSmsSelected() && (mobile.getTextField().getText() == null || mobile.getTextField().getText().length() == 0))
		{
			result = true;
		}

		if (vmNotificationTblModel.isOutboundSelected() && (txtOuboundNotifications.getText() == null || txtOuboundNotifications.getText().length() == 0))
		{
			result = true;
		}

		try
		{
			if (vmNotificationTblModel.isSmsSelected() && (strSmsProvider == null || strSmsProvider.length() == 0))
			{
				result = true;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public Vector<SetupError> getSetupErrors()
	{
		// Returns the live field, not a copy, so its contents change on the next checkValid call.
		return errors;
	}
}
