/*
 * Builds the data of a tray pop for one voicemail entry. The constructor sets the title icon, two
 * tabs of buttons and an AudioPlayer for the entry, then updateData derives the title, the small,
 * top and bottom texts and the buttons' enabled state from the entry and its associated contact.
 * The button callbacks call playVM, stopPlay, the voicemail manager, the mail sender or the chat
 * window. The player reports back through playerStatusChanged, which swaps the play icon, enables
 * or disables stop and repaints. dispose removes this listener before stopping playback.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.myportal.voicemail.AudioPlayer;
import evralio.vsl.ui.myportal.voicemail.IPlayerEventListener;
import evralio.vsl.ui.myportal.voicemail.VMPlayer;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * List-style tray pop for a new voicemail: who left it, when and how long, with a "voicemail" tab
 * (play / pause on the PC speakers, stop, play through the phone) and a "share" tab (e-mail, chat).
 * Follows its AudioPlayer so the play button shows pause while playing.
 */
public class NewVoiceMailTraypopModel extends NewTraypopModel implements IPlayerEventListener
{
	/**
	 * Can be replaced by updateData(Object); the button callbacks read it through
	 * NewVoiceMailTraypopModel.this at click time, so they act on whichever entry is current then.
	 */
	private VoiceMailEntry entry;
	private AudioPlayer player;

	/**
	 * Kept as fields so playerStatusChanged can swap between the same two icons on button 0.
	 */
	private ImageIcon imgPlay = (ImageIcon) UIManager.getIcon("Tree.collapsedIcon");
	private ImageIcon imgPause = (ImageIcon) UIManager.getIcon("Skin.pause");

	public NewVoiceMailTraypopModel(TraypopList list, VoiceMailEntry entry)
	{
		super(list);
		this.entry = entry;
		// Mode 1 opens the pop in the small view.
		mode = 1;
		priority = 200;

		imgTitle = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.NewTraypopTitleVM"), 32);
		showMax = true;
		showClose = true;
		// Placeholder only; updateData, through updateContactImage, replaces it before the first
		// paint.
		imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
		smallColumns = 1;
		topColumnMax = 1;
		bottomColumnMax = 1;

		// Tab 0 holds the voicemail buttons and tab 1 the share buttons. playerStatusChanged and
		// updateData address them by these fixed indices, so reordering tabs or buttons breaks
		// both.
		tabs = new TraypopTab[2];
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("sfgvm");
		tabs[0].buttons = new TraypopButton[3];
		for (int i = 0; i < tabs[0].buttons.length; i++)
			tabs[0].buttons[i] = new TraypopButton();
		tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("play_through_speaker");
		tabs[0].buttons[0].setIcon(imgPlay);
		tabs[0].buttons[0].callback = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				playVM();
			}
		};
		tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop");
		tabs[0].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.stoprecord"));
		// Starts disabled because nothing plays yet; playerStatusChanged enables it once the
		// player reports playing or paused.
		tabs[0].buttons[1].disabled = true;
		tabs[0].buttons[1].callback = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				stopPlay();
			}
		};
		tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone");
		tabs[0].buttons[2].setIcon((ImageIcon) UIManager.getIcon("Skin.VoiceMail.PlayPhone"));
		tabs[0].buttons[2].callback = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Controller.getInstance().getVoiceMailManager().playVoicemailViaPhone(NewVoiceMailTraypopModel.this.entry);
			}
		};

		tabs[1] = new TraypopTab();
		tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("share");
		tabs[1].buttons = new TraypopButton[2];
		for (int i = 0; i < tabs[1].buttons.length; i++)
			tabs[1].buttons[i] = new TraypopButton();
		tabs[1].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
		tabs[1].buttons[0].setIcon((ImageIcon) UIManager.getIcon("Skin.iconContactMessage"));
		tabs[1].buttons[0].callback = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ContactItem ci = NewVoiceMailTraypopModel.this.entry.getAssociatedContact();
				// With no contact, or a contact without an address, the mail window opens with an
				// empty recipient.
				String mail = ci != null && ci.getContactEmail() != null ? ci.getContactEmail() : "";
				new EmailSender().displayMail(mail, Versions.mac);
			}
		};
		tabs[1].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("lanmessage_title");
		tabs[1].buttons[1].setIcon((ImageIcon) UIManager.getIcon("Skin.lanmsg"));
		tabs[1].buttons[1].callback = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				ContactItem ci = NewVoiceMailTraypopModel.this.entry.getAssociatedContact();
				// Repeats the test that updateData uses to disable this button, so a click does
				// nothing unless a chat session is possible.
				if (ci != null && (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || ci.getXMPPID().length() > 0))
					Application.getInstance().getMainWindow().addMessageSession(ci);
			}
		};

		// Created once, for the entry passed to the constructor and its user id. Registering this
		// model as listener is what drives the play and stop buttons.
		player = new AudioPlayer(entry, entry.getUserID());
		player.addIPlayerEventListener(this);

		// Fills texts and button states before the first paint.
		updateData();
	}

	public Object getEntry()
	{
		return entry;
	}

	/**
	 * Plays the message on the PC speakers, or pauses / continues it while it plays. On a Mac the
	 * message is handed to the system player.
	 */
	public void playVM()
	{
		// On a Mac the AudioPlayer is never used, so no status changes arrive. This is why
		// updateData hides the stop button there.
		if (Versions.mac)
		{
			new VMPlayer(entry.getVMID(), entry.getUserID()).playVM();
			return;
		}
		// Toggles with each click. With status PLAYING the click pauses, with PAUSED it continues,
		// and with any other status it starts playing. Three clicks therefore give play, pause,
		// continue.
		switch (player.getStatus())
		{
		case AudioPlayer.STATUS_PLAYING:
			player.pause();
			break;
		case AudioPlayer.STATUS_PAUSED:
			player.continuePlay();
			break;
		default:
			player.play();
			break;
		}
	}

	/** Stops the playback, if any. */
	public void stopPlay()
	{
		// Only a playing or paused player is stopped; in any other status the call does nothing.
		if (player != null && (player.getStatus() == AudioPlayer.STATUS_PLAYING || player.getStatus() == AudioPlayer.STATUS_PAUSED))
			player.stopPlay();
	}

	/** The player changed status: play shows pause while playing, stop works while it plays or pauses. */
	public void playerStatusChanged(int status)
	{
		// Guards against a status report arriving when no tabs are set.
		if (tabs == null)
			return;
		tabs[0].buttons[0].setIcon(status == AudioPlayer.STATUS_PLAYING ? imgPause : imgPlay);
		// Example: with status PAUSED the button shows the play icon and stop stays enabled; with
		// any status other than playing or paused, stop is disabled.
		tabs[0].buttons[1].disabled = !(status == AudioPlayer.STATUS_PLAYING || status == AudioPlayer.STATUS_PAUSED);
		updateUI();
	}

	public void dispose()
	{
		// The listener goes first, so a status report from the stop below no longer reaches this
		// model.
		player.removeIPlayerEventListener(this);
		stopPlay();
		super.dispose();
	}

	public void updateData()
	{
		updateContactImage();
		ContactItem ci = entry.getAssociatedContact();
		// With no calling number, the number shown everywhere is empty.
		String number = entry.getCallingNumber() == null ? "" : entry.getCallingNumber().getDisplayNumber();
		// A contact name that is null or only blanks, such as "  ", falls back to the number.
		if (ci != null && ci.getContactFullName() != null && ci.getContactFullName().trim().length() > 0)
			strTitle = ci.getContactFullName();
		else
			strTitle = number;

		String date = Controller.getInstance().getDictionary().getDateTimeString(entry.getDate());
		String duration = entry.getDuration() + " s";
		// The number is passed as an argument to the phrase, so the dictionary places it within
		// the text.
		arrSmallText = new String[] { Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom", number), date, duration };
		arrSmallTextFonts = new int[] { TraypopList.smallviewFontSize, TraypopList.smallviewFontSize, TraypopList.smallviewFontSize };
		// Empty arrays rather than null: the small texts get no click actions and no icons.
		arrSmallTextAction = new ActionListener[0];
		arrSmallTextIcons = new ImageIcon[0];

		// Without a contact, the second top line is an empty company.
		strTopMax = new String[] { strTitle, ci == null ? "" : ci.getContactCompany() };
		arrTopTextFonts = new int[] { TraypopList.bigviewTopFont1, TraypopList.bigviewTopFont2 };
		strBottomMax = new String[] { number, date, duration };
		arrBottomTextFonts = new int[] { TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont, TraypopList.bigviewBottomFont };

		// chat only with an internal user (or an XMPP contact)
		tabs[1].buttons[1].disabled = !(ci != null && (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || ci.getXMPPID().length() > 0));
		// playing through the phone makes no sense while the user's calls go to voicemail
		UserItem local = Controller.getInstance().getUserManager().getLocalUser();
		// When the forwarded number is null, the phone button stays enabled.
		tabs[0].buttons[2].disabled = local.getForwardedNum() != null && CallManager.isVoicemailNumber(local.getForwardedNum());
		tabs[0].buttons[0].visible = true;
		// Stop is hidden on a Mac because playVM hands playback to VMPlayer there, which the stop
		// button cannot reach.
		tabs[0].buttons[1].visible = !Versions.mac;
	}

	/** Takes a new state of the voicemail (a VoiceMailEntry). */
	public void updateData(Object obj)
	{
		// Null also fails the instanceof test, so it is rejected with IllegalArgumentException.
		if (!(obj instanceof VoiceMailEntry))
			throw new IllegalArgumentException("obj is not a voicemail entry");
		entry = (VoiceMailEntry) obj;
		updateData();
	}

	/** The voicemail's contact became known: title, company and picture follow it. */
	public void setContact(ContactItem item)
	{
		// A contact already on the entry is kept rather than replaced; updateData runs in every
		// case, even for a null item.
		if (item != null && entry.getAssociatedContact() == null)
			entry.setAssociatedContact(item);
		updateData();
	}

	private void updateContactImage()
	{
		ContactItem ci = entry.getAssociatedContact();
		// Cleared first, so any path that finds no user image falls through to the default picture
		// below.
		imgMain = null;
		// Only internal contacts with a non-empty entry id are looked up, and the entry id is read
		// as a numeric user id.
		if (ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ci.getEntryID() != null && ci.getEntryID().length() > 0)
		{
			try
			{
				// A non-numeric entry id throws NumberFormatException, which is logged; the
				// default picture is then used.
				UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
				if (ui != null)
					imgMain = (ImageIcon) ui.getUserImageAsyn(new J2SEImageConveter());
			}
			catch (NumberFormatException ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		if (imgMain == null)
			imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
	}
}
