/*
 * Builds a strip of twelve function-key buttons labelled F1 to F12 that pass their action commands
 * to the main window's key listener, and places them by hand across the panel's width whenever it
 * is resized or shown. load reads a per-user mapping from the database that assigns each of twelve
 * functions to an F-key. It then gives each mapped button that function's icon and tooltip and
 * marks every other button as not mapped. It also subscribes to call-state events, so the key
 * holding the record function switches between a record look and a stop look as calls change. The
 * static icons and functionNames arrays are parallel: index i in both describes function i of the
 * mapping.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class KeyButtonBar extends JPanel
{
	private SFGButton btnF1 = new SFGButton();
	private SFGButton btnF2 = new SFGButton();
	private SFGButton btnF3 = new SFGButton();
	private SFGButton btnF4 = new SFGButton();
	private SFGButton btnF5 = new SFGButton();
	private SFGButton btnF6 = new SFGButton();
	private SFGButton btnF7 = new SFGButton();
	private SFGButton btnF8 = new SFGButton();
	private SFGButton btnF9 = new SFGButton();
	private SFGButton btnF10 = new SFGButton();
	private SFGButton btnF11 = new SFGButton();
	private SFGButton btnF12 = new SFGButton();
	/**
	 * Buttons in key order, so index k is the button for F(k+1); load addresses a 1-based key n as
	 * btnArray[n - 1].
	 */
	private SFGButton[] btnArray = { btnF1, btnF2, btnF3, btnF4, btnF5, btnF6, btnF7, btnF8, btnF9, btnF10, btnF11,
			btnF12 };
	/**
	 * Order matters: entry i must describe the same function as functionNames[i] and mapping entry
	 * i.
	 */
	private static ImageIcon[] icons = { (ImageIcon) UIManager.getIcon("Skin.help"),
			(ImageIcon) UIManager.getIcon("Skin.setup"), (ImageIcon) UIManager.getIcon("Skin.iconPersonal"),
			(ImageIcon) UIManager.getIcon("Skin.iconCompany"),
			(ImageIcon) UIManager.getIcon("SearchDialog.serachIcon"),
			(ImageIcon) UIManager.getIcon("Skin.iconPhoneStateTalking"),
			(ImageIcon) UIManager.getIcon("Skin.call_hold"), (ImageIcon) UIManager.getIcon("Skin.call_forward"),
			(ImageIcon) UIManager.getIcon("Skin.callpark"), (ImageIcon) UIManager.getIcon("Skin.iconContactMessage"),
			(ImageIcon) UIManager.getIcon("Skin.iconPhoneStateMakingCall"),
			(ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live") };
	/**
	 * Filled once when the class loads, so the Controller and its dictionary must be ready before
	 * first use; the record lookups later compare against a fresh getPhrase of the same key.
	 */
	private static String[] functionNames = { Controller.getInstance().getDictionary()
			.getPhrase("toolbar_users_button_help"), Controller.getInstance().getDictionary()
			.getPhrase("toolbar_users_button_setup"), Controller.getInstance().getDictionary()
			.getPhrase("int_dir"), Controller.getInstance().getDictionary().getPhrase("ext_dir"),
			Controller.getInstance().getDictionary().getPhrase("components_directories_search"),
			Controller.getInstance().getDictionary().getPhrase("ans_rel"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"),
			Controller.getInstance().getDictionary().getPhrase("b_trans"),
			Controller.getInstance().getDictionary().getPhrase("park"),
			Controller.getInstance().getDictionary().getPhrase("msg_ctr"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record") };

	public KeyButtonBar()
	{
		btnF1.setText("F1");
		btnF2.setText("F2");
		btnF3.setText("F3");
		btnF4.setText("F4");
		btnF5.setText("F5");
		btnF6.setText("F6");
		btnF7.setText("F7");
		btnF8.setText("F8");
		btnF9.setText("F9");
		btnF10.setText("F10");
		btnF11.setText("F11");
		btnF12.setText("F12");
		// Only a preference; with the null layout set below, real bounds come from the resize
		// handler.
		btnF1.setPreferredSize(new Dimension(90, 45));
		btnF2.setPreferredSize(new Dimension(90, 45));
		btnF3.setPreferredSize(new Dimension(90, 45));
		btnF4.setPreferredSize(new Dimension(90, 45));
		btnF5.setPreferredSize(new Dimension(90, 45));
		btnF6.setPreferredSize(new Dimension(90, 45));
		btnF7.setPreferredSize(new Dimension(90, 45));
		btnF8.setPreferredSize(new Dimension(90, 45));
		btnF9.setPreferredSize(new Dimension(90, 45));
		btnF10.setPreferredSize(new Dimension(90, 45));
		btnF12.setPreferredSize(new Dimension(90, 45));
		btnF1.setActionCommand("F1");
		btnF2.setActionCommand("F2");
		btnF3.setActionCommand("F3");
		btnF4.setActionCommand("F4");
		btnF5.setActionCommand("F5");
		btnF6.setActionCommand("F6");
		btnF7.setActionCommand("F7");
		btnF8.setActionCommand("F8");
		btnF9.setActionCommand("F9");
		btnF10.setActionCommand("F10");
		btnF11.setActionCommand("F11");
		btnF12.setActionCommand("F12");
		this.add(btnF1);
		this.add(btnF2);
		this.add(btnF3);
		this.add(btnF4);
		this.add(btnF5);
		this.add(btnF6);
		this.add(btnF7);
		this.add(btnF8);
		this.add(btnF9);
		this.add(btnF10);
		this.add(btnF11);
		this.add(btnF12);
		// With no layout manager, nothing sizes the buttons except the setBounds calls in the
		// component listener.
		this.setLayout(null);
		this.setSize(500, 65);
		this.setPreferredSize(new Dimension(500, 65));
		// The main window must already exist when this bar is built; each button forwards its "Fn"
		// action command to the window's key listener.
		MainWindow mainWindow = Application.getInstance().getMainWindow();
		btnF1.addActionListener(mainWindow.getKeyListener());
		btnF2.addActionListener(mainWindow.getKeyListener());
		btnF3.addActionListener(mainWindow.getKeyListener());
		btnF4.addActionListener(mainWindow.getKeyListener());
		btnF5.addActionListener(mainWindow.getKeyListener());
		btnF6.addActionListener(mainWindow.getKeyListener());
		btnF7.addActionListener(mainWindow.getKeyListener());
		btnF8.addActionListener(mainWindow.getKeyListener());
		btnF9.addActionListener(mainWindow.getKeyListener());
		btnF10.addActionListener(mainWindow.getKeyListener());
		btnF11.addActionListener(mainWindow.getKeyListener());
		btnF12.addActionListener(mainWindow.getKeyListener());
		this.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{
				int widthTotal = KeyButtonBar.this.getWidth();
				// Worked example: width 500 gives (500 - 20) / 12 = 40.0, so button i sits at x =
				// 10 + 40i and is 38 wide, leaving a 2-pixel gap and a 10-pixel margin on each
				// side; keeping width as a double and truncating each x keeps rounding error from
				// piling up across twelve buttons.
				double width = (widthTotal - 20) / 12.0d;
				for (int i = 0; i < KeyButtonBar.this.btnArray.length; i++)
				{
					KeyButtonBar.this.btnArray[i].setBounds((int) (10 + i * width), 10, (int) (width - 2.0d), 45);
				}
			}

			public void componentShown(ComponentEvent evt)
			{
				int widthTotal = KeyButtonBar.this.getWidth();
				// Integer division here: at width 1000 each slot is 81, so the last button ends at
				// 10 + 11 * 81 + 79 = 980 rather than near 990 as in the resize path.
				int width = (widthTotal - 20) / 12;
				for (int i = 0; i < KeyButtonBar.this.btnArray.length; i++)
				{
					KeyButtonBar.this.btnArray[i].setBounds(10 + i * width, 10, width - 2, 45);
				}
			}
		});
		// Runs last so every button already exists, is added and has its listener before icons and
		// tooltips are set.
		load();
	}

	/**
	 * Applies the stored key mapping to the buttons and subscribes to call events; any failure
	 * part way leaves the buttons as far as they got.
	 */
	public void load()
	{
		try
		{
			Vector<Integer> vctMaping = new Vector();
			// Fewer than twelve entries or a non-numeric one throws here, and the catch at the end
			// then skips all later steps, the call subscription included.
			Vector<String> keyMapping = Controller.getInstance().getDatabase()
					.getUserConfigVector(
							(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), 124,
							">>>>");
			// entry i holds the 1-based F-key assigned to function i, 0 if none
			for (int n = 0; n < 12; n++)
			{
				vctMaping.add(Integer.valueOf(Integer.parseInt(keyMapping.get(n))));
			}
			// First marks every button as not mapped, each tooltip naming that button's own key.
			for (int i = 0; i < this.btnArray.length; i++)
			{
				int n = vctMaping.get(i).intValue();
				this.btnArray[i].setIcon(UIManager.getIcon("Disabled"));
				this.btnArray[i].setToolTipText("<HTML>" +
						Controller.getInstance().getDictionary().getPhrase("not_mapped") + "<br>" + "F" + (i + 1) +
						"</HTML>");
			}
			// A value outside 1 to 12 other than 0 throws here, because n - 1 is used directly as
			// the button index.
			for (int i = 0; i < this.btnArray.length; i++)
			{
				int n = vctMaping.get(i).intValue();
				if (n != 0)
				{
					this.btnArray[(n - 1)].setIcon(UIManager.getIcon("Disabled"));
					this.btnArray[(n - 1)].setToolTipText("<HTML>" +
							Controller.getInstance().getDictionary().getPhrase("not_mapped") + "<br>" + "F" + n +
							"</HTML>");
				}
			}
			// Example: entry 6 holding 3 puts icons[6] on btnArray[2] with a tooltip ending in F3;
			// if two functions name the same key, the higher index wins because it is written
			// last.
			for (int i = 0; i < 12; i++)
			{
				if (vctMaping.get(i).intValue() <= 0)
				{
					continue;
				}
				int n = vctMaping.get(i).intValue();
				this.btnArray[(n - 1)].setIcon(icons[i]);
				this.btnArray[(n - 1)].setToolTipText("<html>" + functionNames[i] + "<br>" + "F" + n + "</html>");
			}
			// When the system setting is "1", the button holding the record function is found and
			// disabled; nothing happens if record is unmapped.
			if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled")
					.equals("1"))
			{
				SFGButton btnRecord = null;
				for (int i = 0; i < 12; i++)
				{
					// The record function is found by comparing phrase text, so the first function
					// in index order whose phrase equals the record phrase is taken.
					if ((vctMaping.get(i).intValue() > 0) && (functionNames[i].equals(Controller.getInstance()
							.getDictionary().getPhrase("toolbar_users_button_record"))))
					{
						int n = vctMaping.get(i).intValue();
						btnRecord = this.btnArray[(n - 1)];
						break;
					}
				}
				if (btnRecord != null)
				{
					btnRecord.setEnabled(false);
				}
			}
			// Only the call-state callback does anything; the others are empty and transfer
			// requests are answered with false.
			Controller.getInstance().getCallManager().subscribe(new ICallManager()
			{
				public void OnEventNewCall(CallEntry call)
				{
				}

				public boolean RequestProceedCallTransfer(long connection_id)
				{
					return false;
				}

				public void OnEventCallInformationChanged(CallEntry call)
				{
				}

				public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat)
				{
					try
					{
						int n;
						SFGButton btnRecord = null;
						Vector<Integer> vctMaping = new Vector();
						
						// Rereads the mapping on every event, so the button chosen reflects the
						// stored mapping at that moment rather than at load time.
						Vector<String> keyMapping = Controller.getInstance().getDatabase()
								.getUserConfigVector(
										(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
										124, ">>>>");
						for (n = 0; n < 12; n++)
						{
							vctMaping.add(Integer.valueOf(Integer.parseInt(keyMapping.get(n))));
						}
						for (n = 0; n < 12; n++)
						{
							if ((vctMaping.get(n).intValue() > 0)
									&& (KeyButtonBar.functionNames[n].equals(Controller.getInstance()
											.getDictionary().getPhrase("toolbar_users_button_record"))))
							{
								int i = vctMaping.get(n).intValue();
								btnRecord = KeyButtonBar.this.btnArray[(i - 1)];
								break;
							}
						}
						int keyIndex = 0;
						// keyIndex is the 1-based key of the record function and stays 0 when it
						// is unmapped.
						for (n = 0; n < 12; n++)
						{
							if ((vctMaping.get(n).intValue() > 0)
									&& (KeyButtonBar.functionNames[n].equals(Controller.getInstance()
											.getDictionary().getPhrase("toolbar_users_button_record"))))
							{
								keyIndex = vctMaping.get(n).intValue();
								break;
							}
						}
						// A call in state 3 restores the record look; otherwise a call whose
						// recording has started shows the stop look; any other case restores the
						// record look again.
						if ((call != null) && (call.getCallState() == 3))
						{
							if (btnRecord != null)
							{
								int num = -1;
								for (n = 0; n < 12; n++)
								{
									if ((vctMaping.get(n).intValue() > 0)
											&& (KeyButtonBar.functionNames[n]
													.equals(Controller.getInstance().getDictionary()
															.getPhrase("toolbar_users_button_record"))))
									{
										num = n;
										break;
									}
								}
								// num is the index of the record function in functionNames, found
								// as btnRecord was; with the record phrase last in that array it
								// is 11 whenever the record key is mapped.
								if (num > 0)
								{
									// Puts the key label back in place of the stop text and uses
									// the live-voicemail icon scaled to 24 pixels.
									btnRecord.setText("F" + keyIndex);
									btnRecord.setIcon(GraphicsTools
											.ScaleImage((ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live"), 24));
									btnRecord.setToolTipText("<html>" +
											Controller.getInstance().getDictionary()
													.getPhrase("toolbar_users_button_record") + "<br>" + "F" + keyIndex
											+ "</html>");
								}
							}
						}
						else if ((call != null) && (call.isRecordingStarted()))
						{
							if (btnRecord != null)
							{
								// While recording, the label becomes the stop phrase, but the
								// tooltip still names the key, e.g. F12.
								btnRecord.setText(Controller.getInstance().getDictionary()
										.getPhrase("windows_traypop_voicemail_stop"));
								btnRecord.setIcon(GraphicsTools
										.ScaleImage((ImageIcon) UIManager.getIcon("Skin.stoprecord"), 24));
								btnRecord.setToolTipText("<html>" +
										Controller.getInstance().getDictionary()
												.getPhrase("windows_traypop_voicemail_stop") + "<br>" + "F" + keyIndex
										+ "</html>");
							}
						}
						else if (btnRecord != null)
						{
							int num = -1;
							for (n = 0; n < 12; n++)
							{
								if ((vctMaping.get(n).intValue() > 0)
										&& (KeyButtonBar.functionNames[n]
												.equals(Controller.getInstance().getDictionary()
														.getPhrase("toolbar_users_button_record"))))
								{
									num = n;
									break;
								}
							}
							if (num > 0)
							{
								btnRecord.setText("F" + keyIndex);
								btnRecord.setIcon(GraphicsTools
										.ScaleImage((ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live"), 24));
								btnRecord.setToolTipText("<html>" +
										Controller.getInstance().getDictionary()
												.getPhrase("toolbar_users_button_record") + "<br>" + "F" + keyIndex
										+ "</html>");
							}
						}
					}
					catch (Exception ex)
					{
						// Logged here so a bad mapping entry does not escape into the call
						// manager's event delivery.
						Controller.getInstance().getLogger().LogException(ex);
					}
				}

				public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed)
				{
				}

				public void OnEventOperationModeChanged(int mode)
				{
				}

				public void OnEventCallConnectionIDChanged(CallEntry call)
				{
				}
			});
			if (Versions.mac)
			{
				SFGButton btnHelp = null;
				for (int i = 0; i < 12; i++)
				{
					if ((vctMaping.get(i).intValue() > 0) && (functionNames[i].equals(Controller.getInstance()
							.getDictionary().getPhrase("toolbar_users_button_help"))))
					{
						int n = vctMaping.get(i).intValue();
						btnHelp = this.btnArray[(n - 1)];
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Catches parse errors, short mapping vectors and out-of-range keys alike, logs them
			// and returns without rethrowing.
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}
