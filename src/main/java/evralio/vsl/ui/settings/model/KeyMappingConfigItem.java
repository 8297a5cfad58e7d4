/*
 * Lets the user assign a function key and a numpad key to each of twelve client actions and stores
 * the choices as one 24-entry user setting. Each action row owns two combo boxes whose selected
 * index is the stored value, with index 0 meaning no key. load and save convert between those
 * indexes and the setting, and a reset button reapplies the default tables. checkValid and isError
 * run the same duplicate-key check, and getSetupErrors returns the messages from whichever of them
 * ran last.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class KeyMappingConfigItem extends ConfigItem
{
	private Vector<String> mappingVect;
	/**
	 * Built once when the class is loaded, so the Controller dictionary must be ready before the
	 * class is first used; the row order here must match icons and the two default tables.
	 */
	private static String[] functionNames = new String[] {	Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_help"), Controller.getInstance()
												.getDictionary().getPhrase("settings"),
										Controller.getInstance().getDictionary().getPhrase("components_internal_directory"),
										Controller.getInstance().getDictionary().getPhrase("components_company_directory"),
										Controller.getInstance().getDictionary().getPhrase("components_directories_search"),
										Controller.getInstance().getDictionary().getPhrase("answer_release_call"),
										Controller.getInstance().getDictionary().getPhrase("hold_unhold"),
										Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"),
										Controller.getInstance().getDictionary().getPhrase("park"),
										Controller.getInstance().getDictionary().getPhrase("attendant_message_cente"),
										Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"),
										Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record") };
	/**
	 * The position in this array is the value stored for a row, so reordering it changes the
	 * meaning of saved settings.
	 */
	private static String[] functionKeys = new String[] {"", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12" };
	/**
	 * As with functionKeys, the stored value is the position in this array, and position 0 means
	 * no numpad key.
	 */
	private static String[] padKeys = new String[] {"",	"NUM 0", "NUM 1", "NUM 2", "NUM 3", "NUM 4", "NUM 5", "NUM 6", "NUM 7", "NUM 8", "NUM 9", "NUM /", "NUM -",
								"NUM +", "NUM DEL", "NUM *" };
	/**
	 * Entry i is the functionKeys position preselected for row i: help gets 1 (F1) and record gets
	 * 12 (F12).
	 */
	private static int[] defaultFunctionkeys = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
	/**
	 * Positions into padKeys: row 6 (hold) gets 12, NUM -; row 7 (transfer) gets 13, NUM +; row 9
	 * gets 11, NUM /; row 10 (dial) gets 15, NUM *; 0 leaves a row without a numpad key.
	 */
	private static int[] defaultPadkeys = new int[] { 0, 0, 0, 0, 0, 0, 12, 13, 0, 11, 15, 0 };

	ImageIcon[] icons;

	private JComboBox<String>[] cboFunctionKeys;
	private JComboBox<String>[] cboPadKeys;
	private ColorBorderButton btnReset;
	/**
	 * Keeps the reset listener from being attached more than once, since every getComponent call
	 * reuses btnReset.
	 */
	private boolean resetListenerAdded = false;
	/**
	 * Filled by checkValid or isError and returned as is by getSetupErrors.
	 */
	private Vector<SetupError> errors = new Vector<SetupError>();

	public KeyMappingConfigItem()
	{
		super(	"keymapping",
				Controller.getInstance().getDictionary().getPhrase("key_mapping"),
				ConfigSource.OTHER,
				"",
				UIType.OTHER);
		mappingVect = new Vector<String>();

		icons = new ImageIcon[] {	(ImageIcon) UIManager.getIcon("Skin.help"),
									(ImageIcon) UIManager.getIcon("Skin.setup"),
									(ImageIcon) UIManager.getIcon("Skin.iconPersonal"),
									(ImageIcon) UIManager.getIcon("Skin.iconCompany"),
									(ImageIcon) UIManager.getIcon("SearchDialog.serachIcon"),
									(ImageIcon) UIManager.getIcon("Skin.iconPhoneStateTalking"),
									(ImageIcon) UIManager.getIcon("Skin.call_hold"),
									(ImageIcon) UIManager.getIcon("Skin.call_forward"),
									(ImageIcon) UIManager.getIcon("Skin.callpark"),
									(ImageIcon) UIManager.getIcon("Skin.iconContactMessage"),
									(ImageIcon) UIManager.getIcon("Skin.iconPhoneStateMakingCall"),
									(ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live") };

		// Both arrays get one combo box per action row.
		cboFunctionKeys = new JComboBox[functionNames.length];
		cboPadKeys = new JComboBox[functionNames.length];

		for(int i = 0; i < functionNames.length; i++)
		{
			cboFunctionKeys[i] = new JComboBox<String>(functionKeys);
			cboPadKeys[i] = new JComboBox<String>(padKeys);
		}

		btnReset = new ColorBorderButton(Controller.getInstance().getDictionary()
				.getPhrase("setup_personalDetails_ResetPassword"));
		btnReset.setRd(3);
	}

	public void save()
	{
		try
		{
			int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			mappingVect = new Vector<String>();
			// Entries 0 to 11 hold the function-key indexes of rows 0 to 11, and entries 12 to 23
			// the numpad indexes; load expects exactly this layout.
			for(int i = 0; i < 12; i++)
				mappingVect.add(Integer.toString(cboFunctionKeys[i].getSelectedIndex()));
			for(int i = 12; i < 24; i++)
				mappingVect.add(Integer.toString(cboPadKeys[i - 12].getSelectedIndex()));

			Controller.getInstance().getDatabase().setUserConfig(userID, 124, mappingVect);
		}
		catch(Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	@Override
	public void load()
	{
		try
		{
			int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			mappingVect = Controller.getInstance().getDatabase().getUserConfigVector(userID, 124, ">>>>");

			// Any count other than 24, including an empty setting, falls back to the defaults.
			if(mappingVect.size() == 0 || mappingVect.size() != 24)
			{
				for(int i = 0; i < defaultFunctionkeys.length; i++)
					cboFunctionKeys[i].setSelectedIndex(defaultFunctionkeys[i]);
				for(int i = 0; i < defaultPadkeys.length; i++)
					cboPadKeys[i].setSelectedIndex(defaultPadkeys[i]);
			} else if(mappingVect.size() == 24)
			{
				// A value that is not a number, or lies outside the combo box's range, throws; the
				// exception is logged and the rows read so far stay applied.
				for(int i = 0; i < 12; i++)
					cboFunctionKeys[i].setSelectedIndex(Integer.parseInt(mappingVect.get(i)));
				for(int i = 12; i < 24; i++)
					cboPadKeys[i - 12].setSelectedIndex(Integer.parseInt(mappingVect.get(i)));
			}
			// The function key of the first entry (help) cannot be changed
			cboFunctionKeys[0].setEnabled(false);
		}
		catch(Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * A new panel is built on each call, but the same combo boxes and button are placed in it, so
	 * selections survive between calls.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{
		JPanel pnl = new JPanel();
		pnl.setLayout(null);

		SFGLabel lblFunctionKeys = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("function_keys"));
		SFGLabel lblPadKeys = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("numpad_keys"));

		lblFunctionKeys.setBounds(270, 0, 100, 20);
		lblPadKeys.setBounds(400, 0, 100, 20);

		pnl.add(lblFunctionKeys);
		pnl.add(lblPadKeys);

		for(int i = 0; i < functionNames.length; i++)
		{
			// row
			final SFGLabel lblName = new SFGLabel(functionNames[i]);
			// Rows are 30 pixels apart starting at y 30, so the twelfth row sits at y 360.
			lblName.setBounds(10, 30 + (i * 30), 250, 20);
			lblName.setIcon(icons[i]);

			cboFunctionKeys[i].setBounds(270, 30 + (i * 30), 50, 20);
			cboPadKeys[i].setBounds(400, 30 + (i * 30), 80, 20);

			pnl.add(lblName);
			pnl.add(cboFunctionKeys[i]);
			pnl.add(cboPadKeys[i]);
		}
		btnReset.setBounds(500, 30, 90, 40);
		if(!resetListenerAdded)
		btnReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				for(int i = 0; i < defaultFunctionkeys.length; i++)
					cboFunctionKeys[i].setSelectedIndex(defaultFunctionkeys[i]);
				for(int i = 0; i < defaultPadkeys.length; i++)
					cboPadKeys[i].setSelectedIndex(defaultPadkeys[i]);
			}
		});
		resetListenerAdded = true;

		pnl.add(btnReset);

		return pnl;

	}

	/**
	 * Check if there are not two keys mapped to the same functionKey
	 * 
	 * @return true if no key is assigned twice
	 */
	public boolean checkValid()
	{
		errors.clear();

		// One counter per functionKeys position. Index 0 is skipped below, so several rows may
		// have no key. For example, two rows on F3 make values[3] equal 2 and add one error naming
		// F3.
		int[] values = new int[13];

		// check functionkeys
		for(int i = 0; i < cboFunctionKeys.length; i++)
			values[cboFunctionKeys[i].getSelectedIndex()]++;
		for(int i = 1; i < values.length; i++)
			if(values[i] > 1)
				errors.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary()
						.getPhrase("assigned_to_different_function", functionKeys[i])));

		// check padkeys
		values = new int[padKeys.length];
		for(int i = 0; i < cboPadKeys.length; i++)
			values[cboPadKeys[i].getSelectedIndex()]++;
		for(int i = 1; i < values.length; i++)
			if(values[i] > 1)
				errors.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary()
						.getPhrase("assigned_to_different_function", padKeys[i])));

		// Returns false when any duplicate was found.
		if(errors.size() > 0)
			return false;
		else
			return true;
	}

	@Override
	public boolean isError()
	{
		// Runs the same check as checkValid with the result inverted: true means at least one key
		// is assigned twice.
		errors.clear();

		int[] values = new int[13];

		// check functionkeys
		for(int i = 0; i < cboFunctionKeys.length; i++)
			values[cboFunctionKeys[i].getSelectedIndex()]++;
		for(int i = 1; i < values.length; i++)
			if(values[i] > 1)
				errors.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary()
						.getPhrase("assigned_to_different_function", functionKeys[i])));

		// check padkeys
		values = new int[padKeys.length];
		for(int i = 0; i < cboPadKeys.length; i++)
			values[cboPadKeys[i].getSelectedIndex()]++;
		for(int i = 1; i < values.length; i++)
			if(values[i] > 1)
				errors.add(new SetupError(SetupError.TYPE_ERROR, Controller.getInstance().getDictionary()
						.getPhrase("assigned_to_different_function", padKeys[i])));

		if(errors.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public Vector<SetupError> getSetupErrors()
	{
		return errors;
	}
}
