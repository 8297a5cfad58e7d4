/*
 * Builds and drives the settings panel for one voicemail profile of the local user, chosen by a
 * status number, where each of eleven keypad slots (digits 0 to 9 plus one slot stored with no
 * digit) gets an action, a target number and a note. load reads the profile and its per-digit rows
 * from the database, checks whether the greeting audio file exists on the server, and pushes both
 * into the controls. save does the reverse: it inserts or updates the profile row, inserts or
 * updates each slot row, and writes a change record for every slot it writes. The action, target
 * and notes arrays carry data between the database and the controls, while the isError flags set
 * by the two target listeners feed isError and checkValid. validateAction and checkProfile decide
 * whether the active checkbox may be used, based on the recorded greeting and the chosen actions.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.PromptRecorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * A configuration item for a VM Profile in the setup mailbox.
 */
public class VMProfileConfigItem extends ConfigItem
{
	/**
	 * Absolute-layout panel holding every control; getComponent hands out this same instance each
	 * time.
	 */
	private JPanel pnl = new JPanel();

	// data of the profile. 
	private int status = 0;
	/**
	 * Cached profile flags; load fills them from the database, save from the checkboxes, and
	 * checkProfile puts isActive back into the checkbox.
	 */
	private boolean isActive = false;
	private boolean isSkipGreeting = false;
	/**
	 * Whether profile-<status>.wav exists on the server, set only by load; it gates the active
	 * checkbox in load, checkProfile and validateAction.
	 */
	private boolean isRecorded = false;
	/**
	 * Per-slot data, where index 0 to 9 is the keypad digit and index 10 is the row stored with an
	 * empty digit; action holds the combo index in the item order set by fillProfileActions.
	 */
	private int[] action = new int[11];
	/**
	 * Entries start as null and are overwritten only for slots that have a row, so a slot with no
	 * row keeps whatever it held before across load calls.
	 */
	private String[] target = new String[11];
	private String[] notes = new String[11];
	
	// error vector; filled up when checkValid is called.
	private Vector<SetupError> errors = new Vector<SetupError>();

	/**
	 * Lookup string for stored digit characters, where a character's position is its slot: "7"
	 * maps to 7 and a single space maps to 10.
	 */
	private static final String digits = "0123456789 ";

	// ui controls
	private SFGLabel lblDigit00 = null;
	private SFGLabel lblDigit01 = null;
	private SFGLabel lblDigit02 = null;
	private SFGLabel lblDigit03 = null;
	private SFGLabel lblDigit04 = null;
	private SFGLabel lblDigit05 = null;
	private SFGLabel lblDigit06 = null;
	private SFGLabel lblDigit07 = null;
	private SFGLabel lblDigit08 = null;
	private SFGLabel lblDigit09 = null;
	private SFGLabel lblDigit10 = null;
	private JComboBox<String> cboAction0 = null;
	private JComboBox<String> cboAction1 = null;
	private JComboBox<String> cboAction2 = null;
	private JComboBox<String> cboAction3 = null;
	private JComboBox<String> cboAction4 = null;
	private JComboBox<String> cboAction5 = null;
	private JComboBox<String> cboAction6 = null;
	private JComboBox<String> cboAction7 = null;
	private JComboBox<String> cboAction8 = null;
	private JComboBox<String> cboAction9 = null;
	private JComboBox<String> cboAction10 = null;
	private SFGLabel lblProfileDigitTitle = null;
	private SFGLabel lblProfileActionTitle = null;
	private SFGLabel lblProfileTargetTitle = null;
	private SFGLabel lblProfileNotesTitle = null;
	private ColorBorderButton btnRecordProfile = null;
	private LimitedTextField txtProfileTarget0 = null;
	private LimitedTextField txtProfileTarget1 = null;
	private LimitedTextField txtProfileTarget2 = null;
	private LimitedTextField txtProfileTarget3 = null;
	private LimitedTextField txtProfileTarget4 = null;
	private LimitedTextField txtProfileTarget5 = null;
	private LimitedTextField txtProfileTarget6 = null;
	private LimitedTextField txtProfileTarget7 = null;
	private LimitedTextField txtProfileTarget8 = null;
	private LimitedTextField txtProfileTarget9 = null;
	private LimitedTextField txtProfileTarget10 = null;
	/**
	 * Target fields in slot order; both listeners search it by identity to find which isError
	 * entry belongs to a field.
	 */
	private LimitedTextField[] targets;
	private LimitedTextField txtProfileNotes0 = null;
	private LimitedTextField txtProfileNotes1 = null;
	private LimitedTextField txtProfileNotes2 = null;
	private LimitedTextField txtProfileNotes3 = null;
	private LimitedTextField txtProfileNotes4 = null;
	private LimitedTextField txtProfileNotes5 = null;
	private LimitedTextField txtProfileNotes6 = null;
	private LimitedTextField txtProfileNotes7 = null;
	private LimitedTextField txtProfileNotes8 = null;
	private LimitedTextField txtProfileNotes9 = null;
	private LimitedTextField txtProfileNotes10 = null;

	private JCheckBox chkProfileActive = null;

	private JCheckBox chkProfileSkipDynamic = null;
	private SFGLabel lblGreetingRecorded = null;
	/**
	 * One flag per target field, true while a transfer target is empty or fails the phone-number
	 * check; read by isError and checkValid.
	 */
	private boolean[] isError = new boolean[11];
	/**
	 * Tree showing this item; it is refreshed after every load, target keystroke, action change
	 * and checkValid.
	 */
	private JTree tree;
	
	/**
	 * Latest recorder dialog, replaced on each click of the record button and polled by the reload
	 * thread started there.
	 */
	private PromptRecorder recorder;

	/**
	 * Creates every control once at fixed pixel positions but reads no data, so load must be
	 * called before the fields show anything.
	 */
	public VMProfileConfigItem(JTree tree, String name, int status)
	{
		super(name, "", ConfigItem.ConfigSource.OTHER, name, ConfigItem.UIType.OTHER);
		// The status selects the header caption below, the database rows used by load and save,
		// the greeting file name and the block of change-record property numbers.
		this.status = status;
		this.tree = tree;
		// With a null layout, each control's setBounds alone places it; rows are 28 pixels apart
		// from y=52, so slot 10 sits at 52 + 10 * 28 = 332.
		pnl.setLayout(null);
		SFGLabel lblIcon = new SFGLabel();
		// Status codes 0 to 8 each get a localized caption and a skin icon; any other code leaves
		// the header label blank.
		switch (status)
		{
			case 0:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_busy"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
				break;
			case 1:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_noAnswer"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconPhoneStateRinging"));
				break;
			case 2:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_meeting"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusMeeting"));
				break;
			case 3:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_sick"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusSick"));
				break;
			case 4:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_break"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusBreak"));
				break;
			case 5:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_goneOut"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusOut"));
				break;
			case 6:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_holiday"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusHoliday"));
				break;
			case 7:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_lunch"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusLunch"));
				break;
			case 8:
				lblIcon.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_status_home"));
				lblIcon.setIcon(UIManager.getIcon("Skin.iconUserStatusHome"));
				break;
			default:
				break;
		}
		// Header label spans the full width above the column titles at y=30.
		lblIcon.setFont(UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.BOLD));
		lblIcon.setBounds(0, 0, 500, 30);
		pnl.add(lblIcon);

		lblProfileNotesTitle = new SFGLabel();
		lblProfileNotesTitle.setBounds(new Rectangle(430, 30, 123, 17));
		lblProfileNotesTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_MyNotes"));
		lblProfileNotesTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblProfileTargetTitle = new SFGLabel();
		lblProfileTargetTitle.setBounds(new Rectangle(275, 30, 123, 17));
		lblProfileTargetTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Targets"));
		lblProfileTargetTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblProfileActionTitle = new SFGLabel();
		lblProfileActionTitle.setBounds(new Rectangle(54, 30, 123, 17));
		lblProfileActionTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Actions"));
		lblProfileActionTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblProfileDigitTitle = new SFGLabel();
		lblProfileDigitTitle.setBounds(new Rectangle(15, 30, 35, 17));
		lblProfileDigitTitle.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		lblProfileDigitTitle.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Digit"));
		// Digit labels sit in column x=12 beside the action combos (x=54), targets (x=275) and
		// notes (x=430) of the same row.
		lblDigit00 = new SFGLabel();
		lblDigit00.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit00.setBounds(new Rectangle(12, 52, 35, 25));
		lblDigit00.setDisplayedMnemonic(0);
		lblDigit00.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit00.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitZero"));
		lblDigit01 = new SFGLabel();
		lblDigit01.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit01.setBounds(new Rectangle(12, 80, 35, 25));
		lblDigit01.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit01.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitOne"));
		lblDigit01.setDisplayedMnemonic(0);
		lblDigit02 = new SFGLabel();
		lblDigit02.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit02.setBounds(new Rectangle(12, 108, 35, 25));
		lblDigit02.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit02.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitTwo"));
		lblDigit02.setDisplayedMnemonic(0);
		lblDigit03 = new SFGLabel();
		lblDigit03.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit03.setBounds(new Rectangle(12, 136, 35, 25));
		lblDigit03.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit03.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitThree"));
		lblDigit03.setDisplayedMnemonic(0);
		lblDigit04 = new SFGLabel();
		lblDigit04.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit04.setBounds(new Rectangle(12, 164, 35, 25));
		lblDigit04.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit04.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitFour"));
		lblDigit04.setDisplayedMnemonic(0);
		lblDigit05 = new SFGLabel();
		lblDigit05.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit05.setBounds(new Rectangle(12, 192, 35, 25));
		lblDigit05.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit05.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitFive"));
		lblDigit05.setDisplayedMnemonic(0);
		lblDigit06 = new SFGLabel();
		lblDigit06.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit06.setBounds(new Rectangle(12, 220, 35, 25));
		lblDigit06.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit06.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitSix"));
		lblDigit06.setDisplayedMnemonic(0);
		lblDigit07 = new SFGLabel();
		lblDigit07.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit07.setBounds(new Rectangle(12, 248, 35, 25));
		lblDigit07.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit07.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitSeven"));
		lblDigit07.setDisplayedMnemonic(0);
		lblDigit08 = new SFGLabel();
		lblDigit08.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit08.setBounds(new Rectangle(12, 276, 35, 25));
		lblDigit08.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit08.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitEight"));
		lblDigit08.setDisplayedMnemonic(0);
		lblDigit09 = new SFGLabel();
		lblDigit09.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit09.setBounds(new Rectangle(12, 304, 35, 25));
		lblDigit09.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigit09.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_DigitNine"));
		lblDigit09.setDisplayedMnemonic(0);
		lblDigit10 = new SFGLabel();
		lblDigit10.setBorder(new BevelBorder(BevelBorder.RAISED));
		lblDigit10.setBounds(new Rectangle(12, 332, 35, 25));
		lblDigit10.setHorizontalAlignment(SwingConstants.CENTER);
		// Slot 10 has no key, so its label shows the generic "none" phrase.
		lblDigit10.setText(Controller.getInstance().getDictionary().getPhrase("generic_none"));
		lblDigit10.setDisplayedMnemonic(0);

		//targets.
		txtProfileTarget0 = new LimitedTextField(50);
		txtProfileTarget1 = new LimitedTextField(50);
		txtProfileTarget2 = new LimitedTextField(50);
		txtProfileTarget3 = new LimitedTextField(50);
		txtProfileTarget4 = new LimitedTextField(50);
		txtProfileTarget5 = new LimitedTextField(50);
		txtProfileTarget6 = new LimitedTextField(50);
		txtProfileTarget7 = new LimitedTextField(50);
		txtProfileTarget8 = new LimitedTextField(50);
		txtProfileTarget9 = new LimitedTextField(50);
		txtProfileTarget10 = new LimitedTextField(50);
		// Index i of this array must be slot i, because the listeners turn a field's position here
		// into its isError index.
		targets = new LimitedTextField[] {txtProfileTarget0, txtProfileTarget1, txtProfileTarget2, txtProfileTarget3, 
				txtProfileTarget4, txtProfileTarget5, txtProfileTarget6, txtProfileTarget7, 
				txtProfileTarget8, txtProfileTarget9, txtProfileTarget10};
		
		// drop downs
		cboAction0 = new JComboBox<String>();
		cboAction1 = new JComboBox<String>();
		cboAction2 = new JComboBox<String>();
		cboAction3 = new JComboBox<String>();
		cboAction4 = new JComboBox<String>();
		cboAction5 = new JComboBox<String>();
		cboAction6 = new JComboBox<String>();
		cboAction7 = new JComboBox<String>();
		cboAction8 = new JComboBox<String>();
		cboAction9 = new JComboBox<String>();
		cboAction10 = new JComboBox<String>();
		
		//notes
		txtProfileNotes0 = new LimitedTextField(50);
		txtProfileNotes1 = new LimitedTextField(50);
		txtProfileNotes2 = new LimitedTextField(50);
		txtProfileNotes3 = new LimitedTextField(50);
		txtProfileNotes4 = new LimitedTextField(50);
		txtProfileNotes5 = new LimitedTextField(50);
		txtProfileNotes6 = new LimitedTextField(50);
		txtProfileNotes7 = new LimitedTextField(50);
		txtProfileNotes8 = new LimitedTextField(50);
		txtProfileNotes9 = new LimitedTextField(50);
		txtProfileNotes10 = new LimitedTextField(50);
		
		// Target fields start disabled; only choosing the transfer action in the matching combo
		// enables them, and each key release revalidates the number.
		txtProfileTarget0.setBounds(new Rectangle(275, 52, 150, 25));
		txtProfileTarget0.setEnabled(false);
		txtProfileTarget0.addKeyListener(new TargetKeyAdapter(txtProfileTarget0));
		txtProfileTarget1.setBounds(new Rectangle(275, 80, 150, 25));
		txtProfileTarget1.setEnabled(false);
		txtProfileTarget1.addKeyListener(new TargetKeyAdapter(txtProfileTarget1));
		txtProfileTarget2.setBounds(new Rectangle(275, 108, 150, 25));
		txtProfileTarget2.setEnabled(false);
		txtProfileTarget2.addKeyListener(new TargetKeyAdapter(txtProfileTarget2));
		txtProfileTarget3.setBounds(new Rectangle(275, 136, 150, 25));
		txtProfileTarget3.setEnabled(false);
		txtProfileTarget3.addKeyListener(new TargetKeyAdapter(txtProfileTarget3));
		txtProfileTarget4.setBounds(new Rectangle(275, 164, 150, 25));
		txtProfileTarget4.setEnabled(false);
		txtProfileTarget4.addKeyListener(new TargetKeyAdapter(txtProfileTarget4));
		txtProfileTarget5.setBounds(new Rectangle(275, 192, 150, 25));
		txtProfileTarget5.setEnabled(false);
		txtProfileTarget5.addKeyListener(new TargetKeyAdapter(txtProfileTarget5));
		txtProfileTarget6.setBounds(new Rectangle(275, 220, 150, 25));
		txtProfileTarget6.setEnabled(false);
		txtProfileTarget6.addKeyListener(new TargetKeyAdapter(txtProfileTarget6));
		txtProfileTarget7.setBounds(new Rectangle(275, 248, 150, 25));
		txtProfileTarget7.setEnabled(false);
		txtProfileTarget7.addKeyListener(new TargetKeyAdapter(txtProfileTarget7));
		txtProfileTarget8.setBounds(new Rectangle(275, 276, 150, 25));
		txtProfileTarget8.setEnabled(false);
		txtProfileTarget8.addKeyListener(new TargetKeyAdapter(txtProfileTarget8));
		txtProfileTarget9.setBounds(new Rectangle(275, 304, 150, 25));
		txtProfileTarget9.setEnabled(false);
		txtProfileTarget9.addKeyListener(new TargetKeyAdapter(txtProfileTarget9));
		txtProfileTarget10.setBounds(new Rectangle(275, 332, 150, 25));
		txtProfileTarget10.setEnabled(false);
		txtProfileTarget10.addKeyListener(new TargetKeyAdapter(txtProfileTarget10));

		cboAction0.setBounds(new Rectangle(54, 52, 211, 25));
		cboAction0.setBackground(Color.white);
		// The combo is filled before its listener is attached, so adding the three items during
		// construction does not run ActionComboListener.
		fillProfileActions(cboAction0);
		cboAction0.addActionListener(new ActionComboListener(cboAction0, txtProfileTarget0));
		cboAction1.setBounds(new Rectangle(54, 80, 211, 25));
		cboAction1.setBackground(Color.white);
		fillProfileActions(cboAction1);
		cboAction1.addActionListener(new ActionComboListener(cboAction1, txtProfileTarget1));
		cboAction2.setBounds(new Rectangle(54, 108, 211, 25));
		cboAction2.setBackground(Color.white);
		fillProfileActions(cboAction2);
		cboAction2.addActionListener(new ActionComboListener(cboAction2, txtProfileTarget2));
		cboAction3.setBounds(new Rectangle(54, 136, 211, 25));
		cboAction3.setBackground(Color.white);
		fillProfileActions(cboAction3);
		cboAction3.addActionListener(new ActionComboListener(cboAction3, txtProfileTarget3));
		cboAction4.setBounds(new Rectangle(54, 164, 211, 25));
		cboAction4.setBackground(Color.white);
		fillProfileActions(cboAction4);
		cboAction4.addActionListener(new ActionComboListener(cboAction4, txtProfileTarget4));
		cboAction5.setBounds(new Rectangle(54, 192, 211, 25));
		cboAction5.setBackground(Color.white);
		fillProfileActions(cboAction5);
		cboAction5.addActionListener(new ActionComboListener(cboAction5, txtProfileTarget5));
		cboAction6.setBounds(new Rectangle(54, 220, 211, 25));
		cboAction6.setBackground(Color.white);
		fillProfileActions(cboAction6);
		cboAction6.addActionListener(new ActionComboListener(cboAction6, txtProfileTarget6));
		cboAction7.setBounds(new Rectangle(54, 248, 211, 25));
		cboAction7.setBackground(Color.white);
		fillProfileActions(cboAction7);
		cboAction7.addActionListener(new ActionComboListener(cboAction7, txtProfileTarget7));
		cboAction8.setBounds(new Rectangle(54, 276, 211, 25));
		cboAction8.setBackground(Color.white);
		fillProfileActions(cboAction8);
		cboAction8.addActionListener(new ActionComboListener(cboAction8, txtProfileTarget8));
		cboAction9.setBounds(new Rectangle(54, 304, 211, 25));
		cboAction9.setBackground(Color.white);
		fillProfileActions(cboAction9);
		cboAction9.addActionListener(new ActionComboListener(cboAction9, txtProfileTarget9));
		cboAction10.setBounds(new Rectangle(54, 332, 211, 25));
		cboAction10.setBackground(Color.white);
		fillProfileActions(cboAction10);
		cboAction10.addActionListener(new ActionComboListener(cboAction10, txtProfileTarget10));

		// Notes fields have no listeners and take no part in validation.
		txtProfileNotes0.setBounds(new Rectangle(430, 52, 150, 25));
		txtProfileNotes1.setBounds(new Rectangle(430, 80, 150, 25));
		txtProfileNotes2.setBounds(new Rectangle(430, 108, 150, 25));
		txtProfileNotes3.setBounds(new Rectangle(430, 136, 150, 25));
		txtProfileNotes4.setBounds(new Rectangle(430, 164, 150, 25));
		txtProfileNotes5.setBounds(new Rectangle(430, 192, 150, 25));
		txtProfileNotes6.setBounds(new Rectangle(430, 220, 150, 25));
		txtProfileNotes7.setBounds(new Rectangle(430, 248, 150, 25));
		txtProfileNotes8.setBounds(new Rectangle(430, 276, 150, 25));
		txtProfileNotes9.setBounds(new Rectangle(430, 304, 150, 25));
		txtProfileNotes10.setBounds(new Rectangle(430, 332, 150, 25));
		
		// The active checkbox is enabled and disabled from load, checkProfile and validateAction
		// according to the greeting and actions.
		chkProfileActive = new JCheckBox();
		chkProfileActive.setBounds(new Rectangle(15, 394, 118, 16));
		chkProfileActive.setMnemonic(0);
		chkProfileActive.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		chkProfileActive.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Active"));
		chkProfileActive.setOpaque(false);
		chkProfileSkipDynamic = new JCheckBox();
		chkProfileSkipDynamic.setBounds(new Rectangle(15, 411, 256, 18));
		chkProfileSkipDynamic.setFont(UIManager.getFont("Label.font").deriveFont(10f));
		chkProfileSkipDynamic.setMnemonic(0);
		chkProfileSkipDynamic
				.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_skipDynamic"));
		chkProfileSkipDynamic.setOpaque(false);
		// Greeting status caption, replaced by load and checkProfile with the recorded text in
		// black or the not-recorded text in red.
		lblGreetingRecorded = new SFGLabel();
		lblGreetingRecorded.setBounds(new Rectangle(215, 398, 300, 17));
		lblGreetingRecorded.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGreetingRecorded.setFont(new java.awt.Font("Dialog", 0, 12));
		lblGreetingRecorded
				.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded"));
		btnRecordProfile = new ColorBorderButton(Controller.getInstance().getDictionary()
				.getPhrase("toolbar_users_button_record"));
		btnRecordProfile.setBounds(new Rectangle(522, 391, 100, 42));
		// Opens the prompt recorder and arranges a reload once it closes, so a newly recorded
		// greeting updates isRecorded and the caption.
		btnRecordProfile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The recorder receives status + 2 and this item; the dialog reference is kept in
				// the field so the thread below can poll it.
				recorder = new PromptRecorder(Application.getInstance().getMainWindow().getSetupWindow(), Controller
						.getInstance(), status + 2, VMProfileConfigItem.this);
				// reload once the recorder dialog has been closed
				new Thread()
				{
					// Checks once a second until the dialog is hidden, ignoring any exception from
					// sleep, then calls load on this background thread rather than on the Swing
					// event thread.
					public void run()
					{
						while (recorder.isVisible())
							try
							{
								Thread.sleep(1000);
							}
							catch (Exception e)
							{}
						
						load();
					}
				}.start();
			}
		});

		pnl.add(lblProfileNotesTitle);
		pnl.add(lblProfileTargetTitle);
		pnl.add(lblProfileActionTitle);
		pnl.add(lblProfileDigitTitle);
		pnl.add(lblDigit00);
		pnl.add(lblDigit01);
		pnl.add(lblDigit02);
		pnl.add(lblDigit03);
		pnl.add(lblDigit04);
		pnl.add(lblDigit05);
		pnl.add(lblDigit06);
		pnl.add(lblDigit07);
		pnl.add(lblDigit08);
		pnl.add(lblDigit09);
		pnl.add(lblDigit10);
		pnl.add(cboAction0);
		pnl.add(cboAction1);
		pnl.add(cboAction2);
		pnl.add(cboAction3);
		pnl.add(cboAction4);
		pnl.add(cboAction5);
		pnl.add(cboAction6);
		pnl.add(cboAction7);
		pnl.add(cboAction8);
		pnl.add(cboAction9);
		pnl.add(cboAction10);
		pnl.add(txtProfileTarget0);
		pnl.add(txtProfileTarget1);
		pnl.add(txtProfileTarget2);
		pnl.add(txtProfileTarget3);
		pnl.add(txtProfileTarget4);
		pnl.add(txtProfileTarget5);
		pnl.add(txtProfileTarget6);
		pnl.add(txtProfileTarget7);
		pnl.add(txtProfileTarget8);
		pnl.add(txtProfileTarget9);
		pnl.add(txtProfileTarget10);
		pnl.add(txtProfileNotes0);
		pnl.add(txtProfileNotes1);
		pnl.add(txtProfileNotes2);
		pnl.add(txtProfileNotes3);
		pnl.add(txtProfileNotes4);
		pnl.add(txtProfileNotes5);
		pnl.add(txtProfileNotes6);
		pnl.add(txtProfileNotes7);
		pnl.add(txtProfileNotes8);
		pnl.add(txtProfileNotes9);
		pnl.add(txtProfileNotes10);
		pnl.add(chkProfileActive);
		pnl.add(chkProfileSkipDynamic);
		pnl.add(lblGreetingRecorded);
		pnl.add(btnRecordProfile);
	}

	/**
	 * Returns the shared panel; when locked, the combos, notes, checkboxes and record button are
	 * disabled. Target fields are left alone, and an unlocked call re-enables nothing.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{
		if (locked)
		{
			cboAction0.setEnabled(false);
			cboAction1.setEnabled(false);
			cboAction2.setEnabled(false);
			cboAction3.setEnabled(false);
			cboAction4.setEnabled(false);
			cboAction5.setEnabled(false);
			cboAction6.setEnabled(false);
			cboAction7.setEnabled(false);
			cboAction8.setEnabled(false);
			cboAction9.setEnabled(false);
			cboAction10.setEnabled(false);
			txtProfileNotes0.setEnabled(false);
			txtProfileNotes1.setEnabled(false);
			txtProfileNotes2.setEnabled(false);
			txtProfileNotes3.setEnabled(false);
			txtProfileNotes4.setEnabled(false);
			txtProfileNotes5.setEnabled(false);
			txtProfileNotes6.setEnabled(false);
			txtProfileNotes7.setEnabled(false);
			txtProfileNotes8.setEnabled(false);
			txtProfileNotes9.setEnabled(false);
			txtProfileNotes10.setEnabled(false);
			chkProfileActive.setEnabled(false);
			chkProfileSkipDynamic.setEnabled(false);
			btnRecordProfile.setEnabled(false);
		}
		return pnl;
	}

	/**
	 * Reads the profile and its slot rows into the arrays, checks for the greeting file, then
	 * copies everything into the controls. Any database or file error is printed and the controls
	 * are still filled from whatever the arrays hold.
	 */
	public void load()
	{
		try
		{
			// Joining the profile to its action rows gives one row per stored digit, each
			// repeating the profile flags; a profile with no action rows yields no rows and leaves
			// the cached flags unchanged.
			String sql = "SELECT * FROM tblvoicemailprofiles,tblvoicemailprofileactions " + "WHERE  vmp_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND  vmp_status = "
					+ status + " AND vmp_id=vmpa_vmp_id";

			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			while (rs.next())
			{
				// Every row carries the same profile values, so the flags are simply rewritten on
				// each pass.
				isActive = rs.getInt("vmp_active") == 1;
				isSkipGreeting = rs.getInt("vmp_skip_dynamic_greeting") == 1;
				
				// Maps the stored character to its slot, e.g. "3" to 3 and " " to 10; an unknown
				// string gives -1 and is skipped by the range check below.
				int digit = digits.indexOf(rs.getString("vmpa_digit"));
				// An empty digit is forced to slot 10 after the lookup, overriding whatever
				// indexOf returned.
				if (rs.getString("vmpa_digit").length() == 0)
					digit = 10;//space

				if (digit >= 0 && digit < action.length)
				{
					action[digit] = rs.getInt("vmpa_action");
					// Null target and notes columns become empty strings.
					target[digit] = TypeCasting.nullToEmpty(rs.getString("vmpa_action_params"));
					notes[digit] = TypeCasting.nullToEmpty(rs.getString("vmpa_notes"));
				}
			}

			// Greeting path uses the patterned form of the local user's ID, and the file is
			// profile-<status>.wav, e.g. profile-3.wav for status 3.
			String path = "audio/voicemail/mailboxes/"
					+ TypeCasting.VSLObjectIDToPatternedID(Controller.getInstance().getUserManager().getLocalUser()
							.getUserID()) + "/greetings/";

			ServerFileInputStream sfis = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller
					.getInstance().getConnection(), 0L, (int) Controller.getInstance().getUserManager().getLocalUser()
					.getUserID(), path + "profile-" + status + ".wav");

			// Only existence is checked; the stream is closed right after logging the result.
			if (sfis.exists())
				isRecorded = true;
			else isRecorded = false; 

			Controller.getInstance().getLogger().LogStandard(this.getClass(), "load", "isRecorded:" + isRecorded); 
			sfis.close();

		} 
		catch (Exception ex)
		{ 
			ex.printStackTrace();
		}

		// Targets are filled before the combos are selected, because each setSelectedIndex fires
		// that row's ActionComboListener, which validates the text already in the target field.
		txtProfileTarget0.setText(target[0]);
		txtProfileTarget1.setText(target[1]);
		txtProfileTarget2.setText(target[2]);
		txtProfileTarget3.setText(target[3]);
		txtProfileTarget4.setText(target[4]);
		txtProfileTarget5.setText(target[5]);
		txtProfileTarget6.setText(target[6]);
		txtProfileTarget7.setText(target[7]);
		txtProfileTarget8.setText(target[8]);
		txtProfileTarget9.setText(target[9]);
		txtProfileTarget10.setText(target[10]);

		txtProfileNotes0.setText(notes[0]);
		txtProfileNotes1.setText(notes[1]);
		txtProfileNotes2.setText(notes[2]);
		txtProfileNotes3.setText(notes[3]);
		txtProfileNotes4.setText(notes[4]);
		txtProfileNotes5.setText(notes[5]);
		txtProfileNotes6.setText(notes[6]);
		txtProfileNotes7.setText(notes[7]);
		txtProfileNotes8.setText(notes[8]);
		txtProfileNotes9.setText(notes[9]);
		txtProfileNotes10.setText(notes[10]);

		// Each action must be 0, 1 or 2, the combo's three items; setSelectedIndex throws
		// IllegalArgumentException otherwise, and these calls are outside the try.
		cboAction0.setSelectedIndex(action[0]);
		cboAction1.setSelectedIndex(action[1]);
		cboAction2.setSelectedIndex(action[2]);
		cboAction3.setSelectedIndex(action[3]);
		cboAction4.setSelectedIndex(action[4]);
		cboAction5.setSelectedIndex(action[5]);
		cboAction6.setSelectedIndex(action[6]);
		cboAction7.setSelectedIndex(action[7]);
		cboAction8.setSelectedIndex(action[8]);
		cboAction9.setSelectedIndex(action[9]);
		cboAction10.setSelectedIndex(action[10]);
 
		chkProfileActive.setSelected(isActive);
		chkProfileSkipDynamic.setSelected(isSkipGreeting);
		
		// numSel becomes true when at least one slot has an action other than index 0.
		boolean numSel = false; 
		JComboBox[] arr= {cboAction0,cboAction1,cboAction2,cboAction3,cboAction4,cboAction5,cboAction6,cboAction7,cboAction8,cboAction9,cboAction10};
		
		for (int i =0;i < arr.length;i++)
		{
			if (arr[i].getSelectedIndex()!=0)
			{
				numSel = true;
				break;
			}
		}
		
		// A recorded greeting enables the active checkbox only when some action is chosen; without
		// one, the checkbox keeps the state the combo listeners left it in. A missing greeting
		// disables it and shows the red not-recorded caption.
		if (isRecorded)
		{ 
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Recorded"));
			lblGreetingRecorded.setForeground(new java.awt.Color(0, 0, 0));
			
			if (numSel)
				chkProfileActive.setEnabled(true);
		} 
		else
		{ 
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded"));
			lblGreetingRecorded.setForeground(new java.awt.Color(255, 120, 120));
			chkProfileActive.setEnabled(false);
		}

		// Redraws the tree so the freshly loaded error flags show.
		tree.updateUI();
		
	}
	
	/**
	 * Copies the controls into the arrays and flags, then writes them: the profile row is inserted
	 * or updated, then each of the 11 slots is inserted or, if its stored values differ, updated.
	 * Any exception is printed and skips the remaining steps.
	 */
	public void save()
	{
		target[0]=txtProfileTarget0.getText();
		target[1]=txtProfileTarget1.getText();
		target[2]=txtProfileTarget2.getText();
		target[3]=txtProfileTarget3.getText();
		target[4]=txtProfileTarget4.getText();
		target[5]=txtProfileTarget5.getText();
		target[6]=txtProfileTarget6.getText();
		target[7]=txtProfileTarget7.getText();
		target[8]=txtProfileTarget8.getText();
		target[9]=txtProfileTarget9.getText();
		target[10]=txtProfileTarget10.getText();
		
		notes[0]=txtProfileNotes0.getText();
		notes[1]=txtProfileNotes1.getText();
		notes[2]=txtProfileNotes2.getText();
		notes[3]=txtProfileNotes3.getText();
		notes[4]=txtProfileNotes4.getText();
		notes[5]=txtProfileNotes5.getText();
		notes[6]=txtProfileNotes6.getText();
		notes[7]=txtProfileNotes7.getText();
		notes[8]=txtProfileNotes8.getText();
		notes[9]=txtProfileNotes9.getText();
		notes[10]=txtProfileNotes10.getText();

						action[0]=cboAction0.getSelectedIndex();
						action[1]=cboAction1.getSelectedIndex();
						action[2]=cboAction2.getSelectedIndex();
						action[3]=cboAction3.getSelectedIndex();
						action[4]=cboAction4.getSelectedIndex();
						action[5]=cboAction5.getSelectedIndex();
						action[6]=cboAction6.getSelectedIndex();
						action[7]=cboAction7.getSelectedIndex();
						action[8]=cboAction8.getSelectedIndex();
						action[9]=cboAction9.getSelectedIndex();
		action[10]=cboAction10.getSelectedIndex();

		isActive = chkProfileActive.isSelected();
		isSkipGreeting = chkProfileSkipDynamic.isSelected();
	
		try
		{
			// Finds the existing profile for this user and status; only the first returned row is
			// used.
			String SQL = "SELECT * from tblvoicemailprofiles WHERE vmp_status = " + status + " AND vmp_user_id = "
					+ Controller.getInstance().getUserManager().getLocalUser().getUserID();

			IResultSet oRS = Controller.getInstance().getDatabase().getRS(SQL);

			long _vmp_id=0;
			// With no profile yet, a new ID is taken from the sequence and an insert is built;
			// otherwise the existing vmp_id is kept and an update is built. Both forms write
			// vmp_notes as an empty string.
			if (!oRS.next())
			{
				// no record yet.
				_vmp_id = Controller.getInstance().getDatabase().getNextSequenceValue("tblvoicemailprofiles_vmp_id_seq");
				
				SQL = "INSERT INTO tblvoicemailprofiles " +
						"(vmp_id, " +
						"vmp_user_id, " +
						"vmp_status, " +
						"vmp_active, " +
						"vmp_skip_dynamic_greeting, " +
						"vmp_notes) " +
						"VALUES (" +
						_vmp_id + ", " +
						Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", " +
						status + ", " +
						(isActive?1:0) + ", " +
						(isSkipGreeting?1:0) + ", " +
						"'" + "" + "')"; 

			}
			else
			{
				_vmp_id = oRS.getLong("vmp_id");
				
				// attempt update
				SQL = "UPDATE tblvoicemailprofiles SET " +
						"vmp_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", " +
						"vmp_status = " + status + ", " +
						"vmp_active = " + (isActive?1:0) + ", " +
						"vmp_skip_dynamic_greeting = " + (isSkipGreeting?1:0) + ", " +
						"vmp_notes = '' " +
						"WHERE vmp_id = "+  _vmp_id;
				
			}

			// The profile row is written before the slot rows, which point to it through
			// vmpa_vmp_id.
			Controller.getInstance().getDatabase().execute(SQL);
			
			String sql = "SELECT * FROM tblvoicemailprofileactions WHERE vmpa_vmp_id=" + _vmp_id;
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			// Stored slot rows keyed by slot, each holding action, params and notes as strings so
			// they can be compared with the arrays.
			Hashtable<Integer, String[]> mapTemp = new Hashtable<Integer, String[]>();

			while (rs.next())
			{
				String t1 = rs.getInt("vmpa_action").toString();
				String t2 = rs.getString("vmpa_action_params");
				String t3 = rs.getString("vmpa_notes");
				// an empty digit (no key) maps to index 10
				int idx = 10; 
				// A digit column that cannot be read as a number, such as an empty one, falls back
				// to slot 10.
				try{idx = rs.getInt("vmpa_digit");}catch(Exception e){}
				
				mapTemp.put(idx, new String[]
				{ t1, t2, t3 });
			}
			
			// Slots 0 to 9 use their own character as the digit string; slot 10 uses an empty
			// string, which load reads back as slot 10.
			for (int x = 0; x< 11;x++)
			{
				String digit = "";
				if (x >= 0 && x < 10)
				{
					//0..9
					digit += "0123456789 ".charAt(x);
				}

				// An existing slot is rewritten only if one of its three values changed.
				if (mapTemp.get(x) != null) // update
				{
					String t1 = mapTemp.get(x)[0];
					String t2 = mapTemp.get(x)[1];
					String t3 = mapTemp.get(x)[2];

					// Values are compared as strings, so a stored action "2" equals action[x] ==
					// 2, and a target "" equals an empty field.
					if (!t1.equals(Integer.toString(action[x]))
							|| !t2.equals(target[x]) || !t3.equals(notes[x]))
					{
						// Text values pass through Tools.toDBString inside E'' literals, and the
						// row is matched by profile ID and digit string.
						sql = "UPDATE tblvoicemailprofileactions SET "
								+ "vmpa_action=" + action[x] + ","
								+ "vmpa_action_params=E'" + Tools.toDBString(target[x])
								+ "'," + "vmpa_notes=E'" + Tools.toDBString(notes[x]) + "' "
								+ "WHERE vmpa_vmp_id=" + _vmp_id
								+ " AND vmpa_digit='" + digit + "'";
						Controller.getInstance().getDatabase().execute(sql);
						
						// Property number is 200 + status * 11 + slot, giving each status its own
						// block of 11: status 2, digit 5 gives 200 + 22 + 5 = 227, and statuses 0
						// to 8 span 200 to 298. Values are written as action|target|notes.
						writeChangeRecord((200 + (status * 11) + x), t1 + "|" + t2 + "|" + t3, action[x] + "|" + target[x] + "|" + notes[x]);
					}
				}
				else
				// insert
				{
					// Every slot without a stored row is inserted, including slots left at no
					// action, so after one save each profile has all 11 rows.
					sql = "INSERT INTO tblvoicemailprofileactions "
							+ "(vmpa_vmp_id, vmpa_digit, vmpa_action, vmpa_action_params, vmpa_notes) "
							+ "VALUES ("
							+ _vmp_id
							+ ", '"
							+ digit + "', " + action[x] + ", "
							+ "E'" + Tools.toDBString(target[x]) + "', " + "E'"
							+ Tools.toDBString(notes[x]) + "')";

					Controller.getInstance().getDatabase().execute(sql);
					// An inserted slot is recorded with an empty old value.
					writeChangeRecord((200 + (status * 11) + x), "", action[x] + "|" + target[x] + "|" + notes[x]);
				}
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Inserts one audit row with the current local time, the local user's ID as target ID, and the
	 * given property number and values; the SQL is logged at debug level, and a failing insert is
	 * logged rather than thrown, so save carries on.
	 */
	private void writeChangeRecord(int sc_property, String oldValue, String newValue)
	{
		// Timestamp is formatted like 2024-01-31 14:05:09, in 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String sql = "INSERT INTO tblsensitivitychanges "
				+ "(sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) "
				+ "VALUES(nextval('tblsensitivitychanges_sc_id_seq'),E'"
				+ sdf.format(new Date())
				+ "',3,0,"
				+ Controller.getInstance().getUserManager().getLocalUser().getUserID() + ","
				+ sc_property + "," + "E'" + Tools.toDBString(oldValue)
				+ "'," + "E'" + Tools.toDBString(newValue) + "')";

		Controller.getInstance().getLogger().LogDebug(this.getClass(), "writeChangeRecord", "SQL:" + sql);

		try
		{
			Controller.getInstance().getDatabase().execute(sql);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Revalidates a target field on every key release: empty text or a failed phone-number check
	 * turns it red and flags its slot, anything else turns it white and clears the flag. It then
	 * refreshes the tree and reruns validateAction.
	 */
	private class TargetKeyAdapter extends KeyAdapter
	{
		private JTextField txtTarget;

		TargetKeyAdapter(JTextField txtTarget)
		{
			this.txtTarget = txtTarget;
		}

		public void keyReleased(KeyEvent e)
		{
			// Empty text is checked first, so an empty field is flagged regardless of what
			// isPhoneNumber would return.
			if (txtTarget.getText().length() == 0 || !TypeCasting.isPhoneNumber(txtTarget.getText()))
			{
				txtTarget.setBackground(new Color(255, 120, 120));
				// The slot is found by identity in targets; a field that is not in the array sets
				// no flag.
				for (int i = 0; i < targets.length; i++)
					if (txtTarget == targets[i])
					{
						isError[i] = true;
						break;
					}

			}
			else
			{
				txtTarget.setBackground(new Color(255, 255, 255));
				for (int i = 0; i < targets.length; i++)
					if (txtTarget == targets[i])
					{
						isError[i] = false;
						break;
					}
			}
			// validateAction follows the flag update so the active checkbox reflects the new text,
			// since a transfer counts only with a non-empty target.
			tree.updateUI();
			validateAction(); 
		}
	}

	/**
	 * Forcibly reset status of the greetings and action based on the recordings. 
	 */
	public void checkProfile(boolean reload)
	{
		//validate recording. 
		if (reload)
			load();
		
		// Applies the same enabling rule as load; in addition, a recorded greeting with some
		// action puts the checkbox back to the cached isActive value.
		boolean numSel = false; 
		JComboBox[] arr= {cboAction0,cboAction1,cboAction2,cboAction3,cboAction4,cboAction5,cboAction6,cboAction7,cboAction8,cboAction9,cboAction10};
		
		for (int i =0;i < arr.length;i++)
		{
			if (arr[i].getSelectedIndex()!=0)
			{
				numSel = true;
				break;
			}
		}
		
		// A missing greeting disables the checkbox here, and validateAction below then also
		// unchecks it.
		if (isRecorded)
		{ 
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_Recorded"));
			lblGreetingRecorded.setForeground(new java.awt.Color(0, 0, 0));
			
			if (numSel)
			{ 
				chkProfileActive.setEnabled(true);
				chkProfileActive.setSelected(isActive);
			}
		}
		else
		{ 
			lblGreetingRecorded.setText(Controller.getInstance().getDictionary().getPhrase("setup_profile_NotRecorded"));
			lblGreetingRecorded.setForeground(new java.awt.Color(255, 120, 120));
			chkProfileActive.setEnabled(false);
		} 
		
		// Runs last, so its stricter per-row rules can still disable and clear the checkbox that
		// was just enabled.
		validateAction();
	}
	
	/**
	 * Enables the active checkbox only when a greeting is recorded and some digit has a usable action.
	 */
	private void validateAction()
	{		
		// Starts from disabled and lets matching rows re-enable it; numSel is computed the same
		// way as in load and checkProfile.
		boolean numSel = false;		
		chkProfileActive.setEnabled(false);
		
		JComboBox[] arr= {cboAction0,cboAction1,cboAction2,cboAction3,cboAction4,cboAction5,cboAction6,cboAction7,cboAction8,cboAction9,cboAction10};
		
		for (int i =0;i < arr.length;i++)
		{
			if (arr[i].getSelectedIndex()!=0)
			{
				numSel = true;
				break;
			}
		}
		
		// A row matches with action index 1, or with index 2 and non-empty target text, even if
		// that text failed the phone-number check. Each match sets the state again from
		// isRecorded, so a later match overwrites an earlier one.
		if (cboAction0.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction0.getSelectedIndex()==2 && txtProfileTarget0.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction1.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction1.getSelectedIndex()==2 && txtProfileTarget1.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction2.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction2.getSelectedIndex()==2 && txtProfileTarget2.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction3.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction3.getSelectedIndex()==2 && txtProfileTarget3.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction4.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction4.getSelectedIndex()==2 && txtProfileTarget4.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction5.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction5.getSelectedIndex()==2 && txtProfileTarget5.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction6.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction6.getSelectedIndex()==2 && txtProfileTarget6.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction7.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction7.getSelectedIndex()==2 && txtProfileTarget7.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded);
		
		if (cboAction8.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction8.getSelectedIndex()==2 && txtProfileTarget8.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction9.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction9.getSelectedIndex()==2 && txtProfileTarget9.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction10.getSelectedIndex()==1)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		if (cboAction10.getSelectedIndex()==2 && txtProfileTarget10.getText().length()>0)
			chkProfileActive.setEnabled(isRecorded&&numSel);
		
		// An unusable checkbox is also unchecked, so save stores the profile as inactive.
		if (!chkProfileActive.isEnabled())
			chkProfileActive.setSelected(false);
	}

	/**
	 * Reacts to an action change for one row. Transfer (index 2) enables the target field and
	 * validates its text the same way the key listener does; any other action disables the field,
	 * turns it white and clears its flag, so leftover text is never reported as an error.
	 */
	private class ActionComboListener implements ActionListener
	{
		private JComboBox<String> combo;
		private JTextField txtTarget;

		public ActionComboListener(JComboBox<String> combo, JTextField txtTarget)
		{
			this.combo = combo;
			this.txtTarget = txtTarget;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Index 2 is the transfer item added by fillProfileActions.
			if (combo.getSelectedIndex() == 2)
			{
				txtTarget.setEnabled(true);
				if (txtTarget.getText().length() == 0 || !TypeCasting.isPhoneNumber(txtTarget.getText()))
				{
					txtTarget.setBackground(new Color(255, 120, 120));
					for (int i = 0; i < targets.length; i++)
						if (txtTarget == targets[i])
						{
							isError[i] = true;
							break;
						}

				}
				else
				{
					txtTarget.setBackground(new Color(255, 255, 255));
					for (int i = 0; i < targets.length; i++)
						if (txtTarget == targets[i])
						{
							isError[i] = false;
							break;
						}
				}
		}
		else
		{
				// The target text is kept as it is, and save still writes it for this slot.
				txtTarget.setEnabled(false);
				txtTarget.setBackground(new Color(255, 255, 255));
				for (int i = 0; i < targets.length; i++)
					if (txtTarget == targets[i])
					{
						isError[i] = false;
						break;
					}
			}
			tree.updateUI();
			validateAction();
		}
	}

	/**
	 * Items are added in the order that stored action numbers use: 0 no action, 1 the
	 * record-button phrase, 2 transfer. load and save store the index directly, so reordering
	 * these lines changes the meaning of saved rows.
	 */
	private void fillProfileActions(JComboBox<String> cbo)
	{
		cbo.removeAllItems();
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("setup_profile_action_noAction"));
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
		cbo.addItem(Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"));
	}
	
	/**
	 * Returns true when error is present in setup.
	 * 
	 * @return true if any target field is in error
	 */
	@Override
	public boolean isError()
	{
		// Returns true at the first flagged slot; the flags change only through the two listeners.
		for (int i = 0; i < isError.length; i++)
			if (isError[i]){
				return true;
			}
		return false;
	}
	
	@Override
	public boolean checkValid()
	{
		// Rebuilds the error list from scratch with one error per flagged slot, whose message
		// comes from the profile_transfer_err phrase with the slot index, e.g. "4" for slot 4.
		errors.clear();
		for (int i = 0; i < isError.length; i++)
			if (isError[i])
				errors.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary().getPhrase(
						"profile_transfer_err", Integer.toString(i))));
		
		tree.updateUI();
		// Returns false when at least one error was added; an item with no flags returns true with
		// an empty list.
		if (errors.size() > 0)
			return false;
		
		return true;
	}
	
	public Vector<SetupError> getSetupErrors()
	{
		// Returns the live vector itself, which the next checkValid clears and refills.
		return errors;
	}
}
