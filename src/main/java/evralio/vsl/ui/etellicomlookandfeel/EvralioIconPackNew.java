/*
 * Builds the resource table for one look-and-feel pack: getIcons creates a new UIDefaults, fills
 * it with colors, color arrays, fonts, borders and image icons under string keys, and returns that
 * table itself as the pack's map. The name and description methods return one fixed label. The
 * class has no fields, so nothing is kept between calls, and each getIcons call rebuilds every
 * entry and loads every image again from the classpath. All entries go into the same table in
 * source order, so where a key is put more than once, the last put decides what callers see.
 */
package evralio.vsl.ui.etellicomlookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;
import com.evralio.lookandfeel.tools.borders.ButtonBorder;
import com.evralio.lookandfeel.tools.borders.SpecialButtonBorder;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Adds no fields or helpers to BetaIconPack; the three overridden methods are its whole behavior,
 * and none of them reads instance state, so every instance returns equivalent results.
 */
public class EvralioIconPackNew extends BetaIconPack
{
	/**
	 * Empty body: construction only runs the superclass constructor, and no image is loaded until
	 * getIcons is called.
	 */
	public EvralioIconPackNew()
	{
	}

	/**
	 * Returns a constant that is also the description text, so a caller that shows both gets the
	 * same label twice.
	 */
	@Override
	public String getIconPackName()
	{
		return "EvralioIconPack";
	}

	/**
	 * Same text as getIconPackName, but held in a separate literal, so editing one method does not
	 * change the other.
	 */
	@Override
	public String getIconPackDescription()
	{
		return "EvralioIconPack";
	}
	
	/**
	 * UIDefaults extends Hashtable of Object to Object, which satisfies the wildcard Map return
	 * type, so the live table is handed back, not a copy. A caller may change it freely, because
	 * the next call builds a new one. The values are plain objects, not UIDefaults lazy or active
	 * values, so a get on this table returns each one exactly as stored.
	 */
	@Override
	public Map<? extends Object, ? extends Object> getIcons()
	{
		// Holds two different arrays in turn. put stores the array reference, so reassigning tmp
		// afterwards leaves Panel.background with the first array of three whites (255,255,255),
		// while lightGradiant gets the second array of three grays (245,245,245).
		Color[] tmp = null;
		// UIDefaults.put drops a key when handed null, but every value below is created with new,
		// so no put here removes an entry; a second put of the same key replaces the first.
		UIDefaults skinProperties = new UIDefaults();

		// Colors
 		tmp = new Color[] { new Color(255, 255, 255), new Color(255, 255, 255), new Color(255, 255, 255)};
		// Every position in this array holds the same blue (0,114,198), which is also used for
		// selected buttons, the toggle selection and the selected tab, so changing that accent
		// means editing each of those entries. This array has four entries while most others have
		// three; whichever index a reader takes, it gets the same color.
		skinProperties.put("ToolBar.background", new Color[] { new Color(0, 114, 198), new Color(0, 114, 198), new Color(0, 114, 198), new Color(0, 114, 198) });
		// Three equal light grays (245,245,245), the same gray as lightGradiant, the tab colors
		// and the tab content area.
		skinProperties.put("DesktopPane.background", new Color[] { new Color(245,245,245), new Color(245,245,245), new Color(245,245,245) });
		// Takes the white array assigned to tmp just above; the later reassignment of tmp does not
		// reach this entry, as explained at the declaration of tmp.
		skinProperties.put("Panel.background", tmp);
		// A new array is built here instead of writing new colors into the existing one; writing
		// into the existing array would also change Panel.background, because both keys would then
		// share it.
		tmp = new Color[] { new Color(245,245,245), new Color(245,245,245), new Color(245,245,245) };
		skinProperties.put("lightGradiant", tmp);

		
		// Java maps a font family name it cannot find to its default Dialog font, so on a system
		// without Arial these entries still give a 12-point font. Font objects are immutable, so
		// one instance is shared by Button.font and ComboBox.font.
		FontUIResource fontPlain = new FontUIResource("Arial", Font.PLAIN, 12);
		// Bold twin of fontPlain at the same 12-point size, shared by TabbedPane.font and
		// TableHeader.font.
		FontUIResource fontBold = new FontUIResource("Arial", Font.BOLD, 12);

		/***** Buttons *****/
		skinProperties.put("Button.border", new ButtonBorder(new ColorUIResource(195, 195, 195)));
		// ColorUIResource marks a value as coming from a look and feel: Swing replaces such values
		// when a look and feel is installed again, but leaves plain Color values alone. This table
		// mixes both kinds, for example Button.foreground here and Button.disabledText on the next
		// line, so the two behave differently if these entries reach a component through Swing's
		// defaults.
		skinProperties.put("Button.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("Button.disabledText", new Color(255,240,195));
		// Three equal near-white entries (250,250,250), the same as the ToggleButton and
		// TableHeader backgrounds.
		skinProperties.put("Button.background", new Color[] { new Color(250, 250, 250), new Color(250, 250, 250), new Color(250, 250, 250) });
		// The selected state uses the toolbar blue in every position, so selected buttons match
		// the toolbar and the selected tab.
		skinProperties.put("Button.backgroundSelected", new Color[] { new Color(0,114,198), new Color(0,114,198), new Color(0,114,198) });

		// Shares the fontPlain instance with ComboBox.font, so both use Arial plain 12.
		skinProperties.put("Button.font", fontPlain);
		// ToggleButton
		skinProperties.put("ToggleButton.foreground", new ColorUIResource(30, 30, 30));
		// These two keys are set as a pair: white text here over the blue (0,114,198) of
		// ToggleButton.selectionBackground three lines below.
		skinProperties.put("ToggleButton.selectionForeground", new ColorUIResource(255, 255, 255));
		// A plain Color, not a ColorUIResource, as with Button.disabledText; see the note on
		// Button.foreground for how the two kinds differ.
		skinProperties.put("ToggleButton.disabledText", new Color(200,232,255));
		skinProperties.put("ToggleButton.background", new Color[] { new Color(250, 250, 250), new Color(250, 250, 250), new Color(250, 250, 250) });
		// Same blue in every position as Button.backgroundSelected.
		skinProperties.put("ToggleButton.selectionBackground", new Color[] { new Color(0,114,198), new Color(0,114,198), new Color(0,114,198) });

		// Takes the border color (187,193,193) that both tab border keys also use, not the
		// (195,195,195) given to Button.border and the table header cells. The argument is a plain
		// Color, where those two use ColorUIResource.
		skinProperties.put("ToggleButton.border", new SpecialButtonBorder(new Color(187, 193, 193)));

		/***** TabPanel *****/
		ColorUIResource[] tabsShadowColor = new ColorUIResource[] { new ColorUIResource(245,245,245), new ColorUIResource(245,245,245), new ColorUIResource(245,245,245), new ColorUIResource(245,245,245) };


		// Selected and unselected tabs share one border color, the same value as the ToggleButton
		// border.
		skinProperties.put("TabbedPane.tabsSelectionBorder", new Color(187, 193, 193));
		skinProperties.put("TabbedPane.tabsBorder", new Color(187, 193, 193));

		// Shares the fontBold instance with TableHeader.font.
		skinProperties.put("TabbedPane.font", fontBold);
		// Dark text (30,30,30) for unselected tabs and white for the selected tab, which sits on
		// the blue of TabbedPane.tabsSelectionColor.
		skinProperties.put("TabbedPane.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("TabbedPane.selectedForeground", new ColorUIResource(255, 255, 255));
		// tabsColor is a single Color, while tabsShadowColor is the four-entry ColorUIResource
		// array built above. Both hold the gray (245,245,245), and code reading either key must
		// expect the type stored here.
		skinProperties.put("TabbedPane.tabsColor", new Color(245,245,245));
		skinProperties.put("TabbedPane.tabsShadowColor", tabsShadowColor);
		skinProperties.put("TabbedPane.tabsSelectionColor", new Color(0,114,198));
		// Three equal grays, matching DesktopPane.background and lightGradiant.
		skinProperties.put("TabbedPane.contentAreaBackground", new Color[] { new Color(245,245,245), new Color(245,245,245), new Color(245,245,245) });
		// Swing's basic tabbed pane UI reads this key as the number of pixels by which tab runs
		// overlap, so 0 keeps runs apart. The value is boxed because UIDefaults holds objects
		// only.
		skinProperties.put("TabbedPane.tabRunOverlay", new Integer(0));
		// A one-pixel black line border around the tab content area.
		skinProperties.put("TabbedPane.tabContentBorder", BorderFactory.createLineBorder(Color.black, 1));
		// Only code that looks up this exact key reads the flag; Boolean.TRUE is the shared
		// constant instance.
		skinProperties.put("TabbedPane.isTabsRightToLeft", Boolean.TRUE);

		/***** Tables *****/
		skinProperties.put("Table.foreground", new ColorUIResource(30, 30, 30));
		// A single ColorUIResource, unlike Table.rowBackground on the next line, which is an
		// array.
		skinProperties.put("Table.background", new ColorUIResource(245, 245, 245));
		// The only color array in this table whose entries differ: index 0 is (252,253,255) and
		// index 1 is (230,235,239). Every other array repeats one color in all positions.
		skinProperties.put("Table.rowBackground", new Color[] {new Color(252,253,255), new Color(230,235,239) });

		// Two equal grays (200,200,200); the white Table.selectionForeground two lines below is
		// drawn over this gray.
		skinProperties.put("Table.selectionBackground", new Color[] { new Color(200,200,200), new Color(200,200,200) });

		skinProperties.put("Table.selectionForeground", new ColorUIResource(255, 255, 255));

		// Same near-white as the button background, paired with dark text and fontBold in the next
		// two entries.
		skinProperties.put("TableHeader.background", new Color[] { new Color(250,250,250), new Color(250,250,250), new Color(250,250,250) });
		skinProperties.put("TableHeader.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("TableHeader.font", fontBold);

		// A separate ButtonBorder instance from Button.border, built with the same (195,195,195),
		// so header cells and buttons get matching borders without sharing one object.
		skinProperties.put("TableHeader.cellBorder", new ButtonBorder(new ColorUIResource(195, 195, 195)));

		/***** Combo Box*****/
		skinProperties.put("ComboBox.background", new ColorUIResource(255, 255, 255));
		// Dark text on a white combo box background; the selection pair below puts white text on
		// the light blue (170,220,255).
		skinProperties.put("ComboBox.foreground", new ColorUIResource(30, 30, 30));
		skinProperties.put("ComboBox.selectionBackground", new Color(170,220,255));
		skinProperties.put("ComboBox.selectionForeground", new ColorUIResource(255, 255, 255));
		skinProperties.put("ComboBox.font", fontPlain);
		// EmptyBorder paints nothing and only reserves one pixel of inset on each side, so the
		// combo box shows no drawn outline.
		skinProperties.put("ComboBox.border", new EmptyBorder(1, 1, 1, 1));


		// Option Pane
		skinProperties.put("OptionPane.exitIcon", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_WARNING_64.png")));
  		
		// Journal
		skinProperties.put("Skin.iconJournalOutbound", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_IMX_JOURNAL_OUTBOUND_24.png")));
		// Every image path is relative, and Class.getResource resolves a relative name against the
		// package of the runtime class, so these files are looked up under
		// evralio/vsl/ui/etellicomlookandfeel/resourcesnew; a subclass in another package would
		// search its own package instead. getResource returns null for a name it cannot find, so
		// each path must match a file on the classpath exactly.
		skinProperties.put("Skin.iconJournalInbound", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_INBOUND_24.png")));
		// ImageIcon loads its image while it is being constructed, so each of the many entries
		// below adds load time to every getIcons call.
		skinProperties.put("Skin.iconJournalMissed", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_IMX_JOURNAL_MISSED_CALL_24.png")));
		// Same file as Skin.iconVoiceMail and the first Skin.NewTraypopVM entry. Each key still
		// gets its own ImageIcon object, since every put builds a new one.
		skinProperties.put("Skin.iconJournalVM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_24.png")));

		// Skin
		skinProperties.put("Skin.headerImage", new ImageIcon(this.getClass().getResource("resourcesnew/banner.png")));

		// This transfer file is also loaded for blind and Skin.NewTraypopTransferSmall, each time
		// as a separate ImageIcon.
		skinProperties.put("Skin.call_forward", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_TRANSFER_24.png")));
		skinProperties.put("Skin.call_queued", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_QUEUEING_24.png")));
		skinProperties.put("Skin.call_hold", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_HOLD_24.png")));
		// Same file as the key super further down.
		skinProperties.put("Skin.supervised_transfer", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TXHOLD_24.png")));
		// Skin.park_call and Skin.callpark both load IMAGE_CALL_PARK_24.
		skinProperties.put("Skin.park_call", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALL_PARK_24.png")));
		skinProperties.put("Skin.disconnect_call", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_DISCONNECT_24.png")));

		skinProperties.put("Skin.help", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_HELP_24.png")));

		skinProperties.put("Skin.setup", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SETUP_24.png")));
		skinProperties.put("Skin.callpark", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALL_PARK_24.png")));
		skinProperties.put("Skin.stoprecord", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_STOP_RECORD_24.png")));
		skinProperties.put("Skin.rewind", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_REWIND_24.png")));
		skinProperties.put("Skin.forward", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_FAST_FORWARD_24.png")));
		// Skin.msgonline, Skin.lanmsg and Skin.xmppwindow all load IMAGE_TP_IM_24.
		skinProperties.put("Skin.msgonline", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_IM_24.png")));
		skinProperties.put("Skin.lanmsg", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_IM_24.png")));
		// Not the same key as Skin.addeditschedulecall24 in the startup menu group, which loads a
		// different schedule file.
		skinProperties.put("Skin.addeditschedulecall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SCHEDULE_24.png")));

		skinProperties.put("Skin.previous", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PREVIOUS_24.png")));

		// Accept and reject files are reused under several keys: IMAGE_TP_REJECT_24 also serves
		// Skin.rejectdial and Skin.reject_button, and IMAGE_TP_ACCEPT_24 also serves
		// Skin.accept_button.
		skinProperties.put("Skin.accept", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_24.png")));
		skinProperties.put("Skin.reject", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_24.png")));
		skinProperties.put("Skin.rejectdial", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_24.png")));
		// This value does not survive: Skin.journal is put again under MenuBar Icons with
		// IMAGE_CALLSJOURNAL_24, and that later put replaces this one. Removing the later put
		// would bring this value back.
		skinProperties.put("Skin.journal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_CALLS_JOURNAL_24.png")));
		// The two search keys load two different files; SearchDialog.serachIcon further down loads
		// the same file as Skin.btnSearch.
		skinProperties.put("Skin.btnSearch", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SEARCH_24.png")));
		skinProperties.put("Skin.btnSearch2", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SEARCH_24.png")));

		skinProperties.put("Skin.tovm", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_REDIRECT_24.png")));
		skinProperties.put("Skin.autoupdate", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_AUTOUPDATE_24.png")));

		skinProperties.put("Skin.reject_button", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_24.png")));
		skinProperties.put("Skin.accept_button", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_24.png")));

		//Tree
		skinProperties.put("Tree.expandedIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CLOSE_24.png")));
		// Tree.expandedIcon and Tree.collapsedIcon are the names Swing's basic tree UI looks up
		// for the open and closed node handles, so these entries affect trees where these values
		// reach Swing's defaults.
		skinProperties.put("Tree.collapsedIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_ARROW_RIGHT_24.png")));

		// User Status
		skinProperties.put("Skin.iconUserStatusOffice", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_OFFICE_24.png")));
		// Each user status key has a counterpart under an OptionPane key further down, for example
		// Skin.iconUserStatusOffice and OptionPane.officeIcon. Nothing in the code links a pair,
		// so both entries must be edited together.
		skinProperties.put("Skin.iconUserStatusONS", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_ONS_24.png")));
		skinProperties.put("Skin.iconUserStatusMeeting", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_MEETING_24.png")));
		// The break status loads IMAGE_PRESENCE_BREAK_OVERDUE_24, while OptionPane.breakIcon loads
		// IMAGE_PRESENCE_BREAK_64, so the two break entries do not use the same file stem.
		skinProperties.put("Skin.iconUserStatusBreak", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_BREAK_OVERDUE_24.png")));
		// The Other status uses the DND file, as do OptionPane.otherIcon and busy_mode, each with
		// a different numeric suffix.
		skinProperties.put("Skin.iconUserStatusOther", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_DND_24.png")));
		skinProperties.put("Skin.iconUserStatusHidden", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HIDDEN_24.png")));
		skinProperties.put("Skin.iconUserStatusHoliday", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOLIDAY_24.png")));
		skinProperties.put("Skin.iconUserStatusOut", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_GONEOUT_24.png")));
		skinProperties.put("Skin.iconUserStatusHome", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOME_24.png")));
		skinProperties.put("Skin.iconUserStatusSick", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_SICK_24.png")));
		skinProperties.put("Skin.iconUserStatusLunch", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_LUNCH_24.png")));

		// Phone State
		skinProperties.put("Skin.iconPhoneStateLoggedOut", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_LOGGEDOUT_24.png")));
		// Ringing and RingingTraypop load the same file, and so do Talking and Conferenced.
		skinProperties.put("Skin.iconPhoneStateMakingCall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_RINGBACK_24.png")));
		skinProperties.put("Skin.iconPhoneStateRinging", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_RINGING_24.png")));
		skinProperties.put("Skin.iconPhoneStateRingingTraypop", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_RINGING_24.png")));
		skinProperties.put("Skin.iconPhoneStateTalking", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_OFFHOOK_24.png")));
		skinProperties.put("Skin.iconPhoneStateConferenced", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_OFFHOOK_24.png")));

		// Directory
		skinProperties.put("Skin.iconInternal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_INTERNAL_24.png")));
		// Outlook and OutlookFav share one file; every other directory key loads its own.
		skinProperties.put("Skin.iconCompany", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_EXTERNAL_24.png")));
		skinProperties.put("Skin.iconPersonal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_24.png")));
		skinProperties.put("Skin.iconOutlook", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_OUTLOOK_24.png")));
		skinProperties.put("Skin.iconOutlookFav", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_OUTLOOK_24.png")));
		skinProperties.put("Skin.iconExternalOffline", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIRECTORY_EXTERNAL_OFFLINE_24.png")));

		// Contact
		skinProperties.put("Skin.iconContactEmergency", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
		// Each Disabled contact key loads the same file as its enabled key, so the pair shows the
		// same image unless a reader alters one. dial_pad_disabled further down is a case with a
		// separate file.
		skinProperties.put("Skin.iconContactEmergencyDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
		skinProperties.put("Skin.iconContactEmail", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_EMAIL_24.png")));
		skinProperties.put("Skin.iconContactEmailDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_EMAIL_24.png")));
		skinProperties.put("Skin.iconContactMessage", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_IM_24.png")));
		skinProperties.put("Skin.iconContactMessageDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_IM_24.png")));
		skinProperties.put("Skin.iconContactBusiness1", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_BUSINESS1_24.png")));
		skinProperties.put("Skin.iconContactBusiness1Disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_BUSINESS1_24.png")));
		skinProperties.put("Skin.iconContactBusiness2", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_BUSINESS2_24.png")));
		skinProperties.put("Skin.iconContactBusiness2Disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_BUSINESS2_24.png")));
		// Skin.iconContactMobile loads the same file as Skin.iconContactEmergency.
		skinProperties.put("Skin.iconContactMobile", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
		skinProperties.put("Skin.iconContactMobileDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
		// The Home1, Home2 and Address keys, with their Disabled forms, all load
		// IMAGE_PHONE_HOME_24.
		skinProperties.put("Skin.iconContactHome1", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
		skinProperties.put("Skin.iconContactHome1Disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
		skinProperties.put("Skin.iconContactHome2", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
		skinProperties.put("Skin.iconContactHome2Disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));

		// Also loaded for Skin.iconSortNone.
		skinProperties.put("Skin.iconContactNone", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_NONE_24.png")));
		skinProperties.put("Skin.iconContactNoneDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_NONE_24.png")));
		skinProperties.put("Skin.iconContactAddress", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
		skinProperties.put("Skin.iconContactAddressDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
		skinProperties.put("Skin.iconContactPickUp", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALLBACK_24.png")));
		skinProperties.put("Skin.iconContactPickUpDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALLBACK_24.png")));
		skinProperties.put("Skin.iconExtension", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_24.png")));
		skinProperties.put("Skin.iconExtensionDisabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PHONE_24.png")));

		// Direction
		skinProperties.put("Skin.iconDirectionIn", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_INBOUND_24.png")));
		// Direction icons reuse the journal files: Skin.iconDirectionIn matches
		// Skin.iconJournalInbound, and this key matches Skin.iconJournalOutbound.
		skinProperties.put("Skin.iconDirectionOut", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_IMX_JOURNAL_OUTBOUND_24.png")));

		// Information
		skinProperties.put("Skin.iconInformation", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_INFORMATION_24.png")));

		// Commands
		skinProperties.put("Skin.iconDeleteParticipant", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DELETE_24.png")));
		// Key strings are matched exactly on lookup, so each key must keep the spelling its
		// callers use, as written here.
		skinProperties.put("Skin.iconDelagateController", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_SET_CONTROLLER_24.png")));
		skinProperties.put("Skin.iconFaxForward", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_FORWARD_FAX_24.png")));

		// Filter
		skinProperties.put("Skin.iconSortDesending", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_NODE_DOWN_24.png")));
		// The descending and ascending keys load different node files; Skin.iconSortNone reuses
		// the none file of the contact keys.
		skinProperties.put("Skin.iconSortAsending", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_NODE_SORT_24.png")));
		skinProperties.put("Skin.iconSortNone", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_NONE_24.png")));

		// menu
		skinProperties.put("Skin.iconAnsweringMachine", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_LISTEN_24.png")));
		// Same file as Skin.iconJournalVM.
		skinProperties.put("Skin.iconVoiceMail", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_24.png")));
		skinProperties.put("Skin.iconFax", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_FAXMESSAGES_24.png")));
		// A different file from Skin.iconConferenceRoomRunning and Skin.NewTraypopConference,
		// which load IMAGE_CONFERENCE_RUNNING_32.
		skinProperties.put("Skin.iconConferenceWindow", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_RUNNING_24.png")));

		// search dialog
		skinProperties.put("SearchDialog.serachIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SEARCH_24.png")));

		//calls journal
		skinProperties.put("CallsJournal.completeIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONVERSATION_COMPLETE_24.png")));

		// Device status
		skinProperties.put("Skin.Mobile.Ringing", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_MOBILE_RINGING_24.png")));
		skinProperties.put("Skin.Mobile.Talking", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_MOBILE_TALKING_24.png")));
		skinProperties.put("Skin.VoiceMail.Live", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_RECORD_24.png")));
		// Recording and Message load the same queue file, while Live loads the record file.
		skinProperties.put("Skin.VoiceMail.Recording", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QUEUE_24.png")));
		skinProperties.put("Skin.VoiceMail.Message", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QUEUE_24.png")));
		skinProperties.put("Skin.program_phone_key", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIGITS_24.png")));
		skinProperties.put("Skin.message_online", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_IM_ONLINE_24.png")));
		skinProperties.put("Skin.message_offline", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_IM_OFFLINE_24.png")));

		// MenuBar Icons
		skinProperties.put("Skin.favoritesIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_FAVORITES_24.png")));
		// Replaces the Skin.journal value put earlier, so this IMAGE_CALLSJOURNAL_24 icon is what
		// the table returns for that key.
		skinProperties.put("Skin.journal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALLSJOURNAL_24.png")));

		// startup menu
		skinProperties.put("Skin.addeditschedulecall24", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SCHEDULECALL_24.png")));
		// Put again with the same file near the email reminder group; the second put replaces this
		// ImageIcon with a new one of the same file, so either line alone gives the same result.
		skinProperties.put("Skin.schedulecallsnooze24", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SNOOZE_24.png")));

		skinProperties.put("Skin.conference_recording", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_RECORDING_32.png")));
		// The Stopped, Deleted and Unknown room states share IMAGE_CONFERENCE_STOPPED_32.
		skinProperties.put("Skin.iconConferenceRoomStopped", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
		skinProperties.put("Skin.iconConferenceRoomStopping", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPING_32.png")));
		skinProperties.put("Skin.iconConferenceRoomStarting", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STARTING_32.png")));
		skinProperties.put("Skin.iconConferenceRoomRunning", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_RUNNING_32.png")));
		skinProperties.put("Skin.iconConferenceRoomDeleted", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
		skinProperties.put("Skin.iconConferenceRoomUnknown", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
		// Skin.iconConferenceController and Skin.iconConferenceControllerConnected load the same
		// file, so the controller shows one image whether connected or not.
		skinProperties.put("Skin.iconConferenceController", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_32.png")));
		// The plain participant key loads the DISCONNECTED file; the connected state has its own
		// key two lines down.
		skinProperties.put("Skin.iconConferenceParticipant", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_DISCONNECTED_32.png")));
		skinProperties.put("Skin.iconConferenceAuthenticating", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_AUTHENTICATING_32.png")));
		skinProperties.put("Skin.iconConferenceParticipantConnected", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONNECTED_32.png")));
		skinProperties.put("Skin.iconConferenceControllerConnected", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_32.png")));

		// Same file as Skin.iconConferenceRoomStarting.
		skinProperties.put("Skin.iconConferenceStart", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STARTING_32.png")));
		// IMAGE_TP_SEND_INVITATIONS_32 is also loaded for Skin.CallerNotice and
		// Skin.EmailReminder, while msg32 uses IMAGE_SEND_INVITATIONS_32, a different file.
		skinProperties.put("Skin.iconConferenceSend", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SEND_INVITATIONS_32.png")));

		//fax
		skinProperties.put("Skin.faxreport", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_REPORT_FAX_32.png")));

		//add
		skinProperties.put("Skin.btnAdd", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_ADD_24.png")));

		// OptionPane.questionIcon, errorIcon, warningIcon and informationIcon are the names
		// JOptionPane's basic UI looks up for its message icons. The other OptionPane keys here
		// are not among those names, so only code asking for them by their exact names uses them.
		skinProperties.put("OptionPane.questionIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_HELP_64.png")));
		skinProperties.put("OptionPane.onsIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_ONS_64.png")));
		// Shared with OptionPane.queueIcon.
		skinProperties.put("OptionPane.passwordIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SETUP_64.png")));
		skinProperties.put("OptionPane.faxIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_FAX_64.png")));
		// As written, PinIcon loads the PIN file and PinedIcon loads the UNPIN file; neither key
		// has a prefix.
		skinProperties.put("PinIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PIN_64.png")));	
		skinProperties.put("PinedIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_UNPIN_64.png")));

		skinProperties.put("OptionPane.errorIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_ERROR_64.png")));
		skinProperties.put("OptionPane.warningIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_WARNING_64.png")));
		skinProperties.put("OptionPane.successsIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_64.png")));
		// Second put of OptionPane.exitIcon, with the same file as the first one near the top, so
		// the earlier ImageIcon is replaced by a new one of the same file.
		skinProperties.put("OptionPane.exitIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_WARNING_64.png")));
		// The information icon loads the warning file, the same file as OptionPane.warningIcon and
		// OptionPane.exitIcon.
		skinProperties.put("OptionPane.informationIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_WARNING_64.png")));

		skinProperties.put("OptionPane.officeIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_OFFICE_64.png")));
		skinProperties.put("OptionPane.meetingIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_MEETING_64.png")));
		skinProperties.put("OptionPane.breakIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_BREAK_64.png")));
		skinProperties.put("OptionPane.otherIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_DND_64.png")));
		skinProperties.put("OptionPane.hiddenIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HIDDEN_64.png")));
		skinProperties.put("OptionPane.holidayIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOLIDAY_64.png")));
		skinProperties.put("OptionPane.goneOutIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_GONEOUT_64.png")));
		skinProperties.put("OptionPane.homeIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOME_64.png")));
		skinProperties.put("OptionPane.sickIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_SICK_64.png")));
		skinProperties.put("OptionPane.lunchIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_LUNCH_64.png")));
		// Uses the AGENT_PRIMARY_LOGGEDOUT stem, while Skin.iconPhoneStateLoggedOut uses
		// IMAGE_DEVICE_LOGGEDOUT_24, a different stem.
		skinProperties.put("OptionPane.loggedOutIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_AGENT_PRIMARY_LOGGEDOUT_64.png")));

		// Loads the same setup file as OptionPane.passwordIcon.
		skinProperties.put("OptionPane.queueIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SETUP_64.png")));
		skinProperties.put("OptionPane.scheduleIcon", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SCHEDULE_64.png")));

		skinProperties.put("Skin.locked", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_LOCKED_32.png")));

		skinProperties.put("Skin.xmppwindow", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_IM_24.png")));

		// call center communication history
		skinProperties.put("callhistory.internal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALL_INTERNAL_24.png")));
		// The callhistory keys are lower-case and have no Skin prefix, so lookups must use them
		// exactly as written.
		skinProperties.put("callhistory.external", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CALL_EXTERNAL_24.png")));

		skinProperties.put("PhoneGrey", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_DISCONNECT_GS_24.png")));

		// Favorites
		skinProperties.put("Star", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_24.png")));
		skinProperties.put("msg32", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SEND_INVITATIONS_32.png")));

		//History icon            
		skinProperties.put("Recurrence", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SNOOZE_24.png")));

		skinProperties.put("Disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DISABLED_24.png")));

		//Emoticon Dialog
		skinProperties.put("Emoticons", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_EMOTICON_SMILE_18.png")));

		//Default contact image
		skinProperties.put("defaultContact", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONTACT_UNKNOWN_64.png")));
	   
		skinProperties.put("overview", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_OVERVIEW_24.png")));
		
        // Second put of Skin.btnAdd, with the same file as the one under the add comment; the
        // table keeps this later ImageIcon.
        skinProperties.put("Skin.btnAdd", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_ADD_24.png")));
        
        // Same file as Star; both differ from Skin.iconConferenceController, which loads
        // IMAGE_PARTICIPANT_CONTROLLER_32.
        skinProperties.put("Skin.controller", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_24.png")));
        
        // blind and super load the same files as Skin.call_forward and Skin.supervised_transfer.
        skinProperties.put("blind", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_TRANSFER_24.png")));
        
        skinProperties.put("super", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TXHOLD_24.png")));
        
        skinProperties.put("Skin.pause", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_PAUSE_24.png")));

        // softphone_reg and softphone load the registering and registered files.
        skinProperties.put("softphone_reg", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SIP_REGISTERING_32.png")));
        skinProperties.put("softphone", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SIP_REGISTERED_32.png")));
   
        skinProperties.put("ring_group", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_RINGGROUP_32.png")));
   
        skinProperties.put("ring_active", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_RINGACTIVE_32.png")));

        // Unlike the Disabled contact keys, the disabled dial pad gets its own file.
        skinProperties.put("dial_pad", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIGITS_32.png")));
        skinProperties.put("dial_pad_disabled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DIGITS_32_DISABLED.png")));
        
        // These three keys load files ending in 16; Emoticons is the only key using a file ending
        // in 18.
        skinProperties.put("active_device", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TICK_16.png")));

        skinProperties.put("busy_mode", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PRESENCE_DND_16.png")));
        skinProperties.put("keep_connection", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONNECTED_16.png")));
        
      
        // Skin.NewTraypopAcceptNew and Skin.NewTraypopRejectNew are put again further down with
        // the same files, so those later ImageIcons replace these.
        skinProperties.put("Skin.NewTraypopAcceptNew", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_32.png")));
         skinProperties.put("Skin.NewTraypopRejectNew", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_32.png")));
         // Put again near the email reminder group with the same file; Skin.AnswerWithMessage
         // below also loads this file.
         skinProperties.put("Skin.NewTraypopAnswerWithMessage", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_EMAIL_REJECT_32.png")));
         skinProperties.put("Skin.NewTraypopMax", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_MAX_32.png")));
         skinProperties.put("Skin.NewTraypopSmall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SMALL_32.png")));
         skinProperties.put("Skin.NewTraypopMin", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_MIN_32.png")));
         skinProperties.put("Skin.NewTraypopClose", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_CLOSE_32.png")));
         // This IMAGE_VOICEMAIL_24 value does not survive: Skin.NewTraypopVM is put again a little
         // further down with IMAGE_TP_VOICEMAIL_32, and that later value replaces it, so the table
         // returns the TP file for this key.
         skinProperties.put("Skin.NewTraypopVM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_24.png")));
         skinProperties.put("Skin.NewTraypopFax", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_FAXMESSAGES_24.png")));
         skinProperties.put("Skin.NewTraypopJournal", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_CALLS_JOURNAL_24.png")));
         skinProperties.put("Skin.NewTraypopHangup", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_DISCONNECT_32.png")));
         // Also loaded for Skin.NewTraypopVMVAIPhone.
         skinProperties.put("Skin.NewTraypopAnswer", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_OFFHOOK_32.png")));
         skinProperties.put("Skin.NewTraypopToVM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_REDIRECT_32.png")));
         // Also loaded for Skin.NewTraypopForward.
         skinProperties.put("Skin.NewTraypopTransfer", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_TRANSFER_32.png")));
         skinProperties.put("Skin.NewTraypopHold", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_HOLD_32.png")));
         // Also loaded for Skin.NewTraypopVMPlay.
         skinProperties.put("Skin.NewTraypopUnhold", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_UNHOLD_32.png")));
         skinProperties.put("Skin.NewTraypopRecord", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_RECORD_32.png")));
         // IMAGE_TP_SCHEDULE_32 also serves ScheduledCall, ScheduledCallWhite and
         // EditScheduleCall, so the White key shows the same image as the plain one.
         skinProperties.put("Skin.NewTraypopScheduled", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SCHEDULE_32.png")));
         // Same file as Skin.iconConferenceRoomRunning.
         skinProperties.put("Skin.NewTraypopConference", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_CONFERENCE_RUNNING_32.png")));
         skinProperties.put("Skin.NewTraypopCollaboration", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_COLLABORATION_32.png")));
         skinProperties.put("Skin.NewTraypopChat", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_IM_32.png")));
         skinProperties.put("Skin.NewTraypopMakecall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_RINGBACK_32.png")));
         skinProperties.put("Skin.NewTraypopStopRecord", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_STOP_RECORD_32.png")));

         skinProperties.put("Skin.AnswerWithMessage", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_EMAIL_REJECT_32.png")));
         skinProperties.put("Skin.CallerNotice", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SEND_INVITATIONS_32.png")));
         // Fax32 and FaxButton32 load different files.
         skinProperties.put("Skin.NewTraypopFax32", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TITLEBAR_FAX_32.png")));
         skinProperties.put("Skin.NewTraypopFaxButton32", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_FAX_32.png")));
         skinProperties.put("Skin.NewTraypopSave", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SAVE_32.png")));
         // This put replaces the earlier Skin.NewTraypopVM value; Skin.NewTraypopTitleVM loads the
         // same file.
         skinProperties.put("Skin.NewTraypopVM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_VOICEMAIL_32.png")));

         skinProperties.put("Skin.NewTraypopVMwhite", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_ALT_24.png")));
         
         skinProperties.put("Skin.NewTraypopTitleVM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_VOICEMAIL_32.png")));
         skinProperties.put("Skin.NewTraypopVMPlay", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_UNHOLD_32.png")));
         skinProperties.put("Skin.NewTraypopVMVAIPhone", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_OFFHOOK_32.png")));
         skinProperties.put("Skin.NewTraypopVMForward", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_VM_FORWARD_32.png")));
         skinProperties.put("Skin.NewTraypopScheduledCall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SCHEDULE_32.png")));
         skinProperties.put("Skin.NewTraypopScheduledCallWhite", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SCHEDULE_32.png")));


         skinProperties.put("Skin.NewTraypopDesktopDial", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_EXPECTING_32.png")));

         // Accept and Reject load the same files as AcceptNew and RejectNew.
         skinProperties.put("Skin.NewTraypopAccept", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_32.png")));
         skinProperties.put("Skin.NewTraypopReject", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_32.png")));
         // Second put of AcceptNew and RejectNew; the table keeps these values.
         skinProperties.put("Skin.NewTraypopAcceptNew", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_ACCEPT_32.png")));
         skinProperties.put("Skin.NewTraypopRejectNew", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REJECT_32.png")));
         skinProperties.put("Skin.NewTraypopForward", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_DEVICE_TRANSFER_32.png")));

         // Same file as Skin.faxreport2.
         skinProperties.put("Skin.NewTraypopSpoolJob", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REPORT_SPOOL_32.png")));

         skinProperties.put("Skin.NewTraypopEditScheduleCall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SCHEDULE_32.png")));
         skinProperties.put("Skin.NewTraypopSnoozeScheduleCall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SNOOZE_32.png")));
         skinProperties.put("Skin.NewTraypopUpdate", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_AUTOUPDATE_32.png")));

         skinProperties.put("Skin.EmailReminder", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_SEND_INVITATIONS_32.png")));


         //tray pop emailer reminder

         skinProperties.put("Skin.EmailReminder1", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_MASK_EMAIL_32.png")));
         // Skin.EmailReminder1 above loads the same file as Skin.NewFavEmail; this Dark key loads
         // a different one.
         skinProperties.put("Skin.EmailReminderDark", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_EMAIL_24.png")));

         // Replaces the Skin.schedulecallsnooze24 entry from the startup menu group with a new
         // ImageIcon of the same file.
         skinProperties.put("Skin.schedulecallsnooze24", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_SNOOZE_24.png")));

         // Replaces the earlier Skin.NewTraypopAnswerWithMessage entry with a new ImageIcon of the
         // same file.
         skinProperties.put("Skin.NewTraypopAnswerWithMessage", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_EMAIL_REJECT_32.png")));


         skinProperties.put("Skin.faxreport2", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TP_REPORT_SPOOL_32.png")));

         skinProperties.put("Skin.NewTraypopSFGVMTITLE", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_TITLEBAR_SPEAKER_32.png")));


         // Same file as Skin.call_forward and blind.
         skinProperties.put("Skin.NewTraypopTransferSmall", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_DEVICE_TRANSFER_24.png")));

         skinProperties.put("Skin.NewFavDial", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_MASK_PHONE_32.png")));
         skinProperties.put("Skin.NewFavNumberList", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_MASK_PHONE_MORE_32.png")));
         skinProperties.put("Skin.NewFavEmail", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_MASK_EMAIL_32.png")));
         skinProperties.put("Skin.NewFavIM", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_MASK_IM_32.png")));


         // This file name lacks the IMAGE_ prefix the other files share, so any rename across the
         // folder must keep this exact name.
         skinProperties.put("Skin.UnNotify", new ImageIcon(this.getClass().getResource("resourcesnew/UNNOTIFY_32.png")));

         // The status bar keys mix files ending in 24 and 32.
         skinProperties.put("Skin.StatusBarMove", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_FOLDER_24.png")));
         skinProperties.put("Skin.StatusBarReport", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_REPORTING_32.png")));
         skinProperties.put("Skin.StatusBarInfo", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_QL_INFO_24.png")));

         // The New journal keys load files ending in 32, separate from the Skin.iconJournal keys
         // near the top, and give both inbound and outbound a missed variant.
         skinProperties.put("Skin.NewJournalInbound", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_JOURNAL_INBOUND_32.png")));
		  skinProperties.put("Skin.NewJournalOutbound", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_JOURNAL_OUTBOUND_32.png")));
		  skinProperties.put("Skin.NewJournalInboundMissed", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_JOURNAL_INBOUND_MISSED_32.png")));
		  skinProperties.put("Skin.NewJournalOutboundMissed", new ImageIcon(this.getClass().getResource("resourcesnew/IMAGE_JOURNAL_OUTBOUND_MISSED_32.png")));
         


		// The caller receives the filled table itself. UIDefaults is a Hashtable, so iterating
		// over it follows no particular order, not the order of the puts above; for a key put more
		// than once, only its last value is present.
		return skinProperties;
	}
}
