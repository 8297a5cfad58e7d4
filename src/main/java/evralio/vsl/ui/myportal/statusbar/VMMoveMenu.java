/*
 * Popup menu that moves the given voicemail entries to another state: inbox, played, saved,
 * deleted, plus a permanent item. The constructor builds items with phrases from the dictionary
 * and disables the item matching the first entry's status. A click on an item starts a background
 * thread that passes the entries to the voicemail manager's moveEntry with a status code from 0 to
 * 3.
 */
package evralio.vsl.ui.myportal.statusbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class VMMoveMenu extends JPopupMenu implements ActionListener
{

	private JMenuItem _inbox = null;
	private JMenuItem _played = null;
	private JMenuItem _saved = null;
	private JMenuItem _deleted = null;
	private JMenuItem _permanent = null;
	/**
	 * Entries to move; read later by the worker thread started in actionPerformed.
	 */
	private VoiceMailEntry[] entrys;

	/**
	 * This method should create a JPopupMenu which contains the possible values to
	 * transfer an Entry to
	 */
	public VMMoveMenu(VoiceMailEntry[] entrys)
	{
		this.entrys = entrys;
		_inbox = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"));
		_played = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"));
		_saved = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"));
		_deleted = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted"));
		_permanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_permanent"));

		this.add(_inbox);
		this.add(_played);
		this.add(_saved);
		this.add(_deleted);
		this.addSeparator();
		this.add(_permanent);

		_inbox.addActionListener(this);
		_played.addActionListener(this);
		_saved.addActionListener(this);
		_deleted.addActionListener(this);
		_permanent.addActionListener(this);

		//Now disable the current status.
		switch(entrys[0].getStatus())
		{
			case 0:
			{
				_inbox.setEnabled(false);
				_permanent.setEnabled(false);
				break;
			}
			case 1:
			{
				_played.setEnabled(false);
				_permanent.setEnabled(false);
				break;
			}
			case 2:
			{
				_saved.setEnabled(false);
				_permanent.setEnabled(false);
				break;
			}
			case 3:
			{
				_deleted.setEnabled(false);
				_permanent.setEnabled(true);
				break;
			}
		}
	}


	/**
	 * One of the "menu item" was clicked. Call the backend and change the status
	 * of this message.
	 * @param e
	 */
	public void actionPerformed(final ActionEvent e)
	{

		// The moves run on a new thread so the backend calls do not block the Swing event thread;
		// e is final so the anonymous class can read it. Each branch returns after its loop, so
		// one click triggers one kind of move.
		new java.lang.Thread()
		{
			public void run()
			{

				//Check which of the menu items was clicked
				if (e.getSource() == _inbox)
				{
					for (int x=0; x<entrys.length; x++)
					{
						// Null slots in the array are skipped.
						if (entrys[x] == null)
						{
							continue;
						}
						else
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 0);
						}
					}
					return;
				}

				if (e.getSource() == _played)
				{
					for (int x=0; x<entrys.length; x++)
					{
						if (entrys[x] == null)
						{
							continue;
						}
						else
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 1);
						}
					}
					return;
				}

				if (e.getSource() == _saved)
				{
					for (int x=0; x<entrys.length; x++)
					{
						if (entrys[x] == null)
						{
							continue;
						}
						else
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 2);
						}
					}
					return;
				}

				if (e.getSource() == _deleted)
				{
					for (int x=0; x<entrys.length; x++)
					{
						if (entrys[x] == null)
						{
							continue;
						}
						else
						{
							Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 3);
						}
					}
					return;
				}

				if (e.getSource() == _permanent)
				{
					for (int x=0; x<entrys.length; x++)
					{
						Controller.getInstance().getVoiceMailManager().moveEntry(entrys[x], 3);
					}
					return;
				}
			}
		}
		.start();
	}
}
