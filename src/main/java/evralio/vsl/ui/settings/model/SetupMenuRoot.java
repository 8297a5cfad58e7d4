/*
 * Builds the fixed tree of settings pages behind a JTree: this root holds Modules, each Module
 * holds SubModules, and each SubModule holds its ConfigItems plus the renderer that draws that
 * page. The constructor runs the init methods in a set order, and later ones reuse contact items
 * stored in fields by initPersonalDtialis, so that method has to run first. checkValid clears and
 * rechecks every item's setup errors and also flags hotkeys that share a value. save writes every
 * page and then copies the stored password into the client settings when auto login is on. reload
 * re-reads every page and hands its renderer the current profile, while the TreeNode methods
 * expose the modules list as the root's children.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.settings.model.attendant.MyAttendantBackupConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantDIDConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantGroupConfigItem;
import evralio.vsl.ui.settings.model.attendant.MyAttendantMessageTemplateConfigItem;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.renderers.DefaultConfigPageRenender;
import evralio.vsl.ui.settings.view.renderers.HotkeyConfigPageRenderer;
import evralio.vsl.ui.settings.view.renderers.MiscRenender;
import evralio.vsl.ui.settings.view.renderers.MyPictureRenderer;
import evralio.vsl.ui.settings.view.renderers.NotificationConfigRenderer;
import evralio.vsl.ui.settings.view.renderers.PersonalDetailsRenderer;
import evralio.vsl.ui.settings.view.renderers.SkninRenderer;
import evralio.vsl.ui.settings.view.renderers.VMRecordingRenderer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * Root node given to a JTree: it never reports itself as a leaf, has no parent, and its children
 * are exactly the Module objects in modules, in the order the init methods appended them.
 */
public class SetupMenuRoot implements TreeNode {

    /**
     * Top-level pages in tree order. getChildAt and getIndex index straight into this list, so the
     * order of the modules.add calls in the init methods is the order shown in the tree.
     */
    private Vector<Module> modules = new Vector <Module>();

    /**
     * Contact items kept as fields rather than locals because later init methods pass these same
     * objects to forward and notification items. They stay null until initPersonalDtialis has run.
     */
    private ConfigItem mobile;
    private ConfigItem external1;
    /**
     * Also used as a change source: initVoicemail registers the voicemail, fax and missed-call
     * notification items as listeners on this item.
     */
    private ConfigItem email;
    /**
     * Handed to every renderer through setData. Replacing it with setProfile alone does not reach
     * the renderers; reload passes it on.
     */
    private Profile profile;
    private ConfigItem external2;
    private ConfigItem home;
    private ConfigItem assistant;
    /**
     * The hotkey items are fields so checkValid can compare them after the pages have been built.
     */
    private HotkeyConfigItem hkAnswer;
    private HotkeyConfigItem hkThansfer;
    private HotkeyConfigItem hkShowPop;
    private HotkeyConfigItem hkOverPop;
    private HotkeyConfigItem hkDesktopDialingClip;
    /**
     * Only added to the hot keys page when Versions.mac is false, but it is always constructed.
     */
    private DesktopDialConfigItem hkDesktopDialingDll;
    /**
     * Hot keys page, created in initMypreference.
     */
    private SubModule hotKeys;
    /**
     * Passed into the items that take the tree in their constructors, so it must be set before any
     * init method runs, which the constructor does first.
     */
    private JTree tree;
	/**
	 * Created only when Versions.V2R7_FROZEN is true; otherwise it stays null and is never added
	 * to a page.
	 */
	private XMPPConfigItem xmpp;

    /**
     * Builds the whole tree eagerly, so every dictionary lookup and item construction happens
     * here. tree and profile are stored first because the init methods pass both on to items and
     * renderers.
     */
    public SetupMenuRoot(JTree tree, Profile profile){
        try{
            this.tree=tree;
            this.profile=profile;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Must come first: it fills mobile, external1, external2, home, assistant and email, which
        // initCallManagement passes to the forward items and initVoicemail passes to the
        // notification items. Moved later, those arguments would be null.
        initPersonalDtialis();
        initMypreference();
        initCallManagement();
        initVoicemail();
        initVoicemailProfile();
        initSensitiviity();
        // The attendant module is appended last and only when the logintype client setting equals
        // 3, so the number of modules is five or six depending on that setting.
        if (Application.getInstance().getClientSettings().getInt("logintype")==3){
            initAttendant();
        }
    }

    /**
     * Only stores the profile. Renderers keep the one from their last setData call until reload
     * runs and passes this new one to each of them.
     */
    public void setProfile(Profile profile){
        this.profile=profile;
    }

    /**
     * Returns false if any SubModule fails its own check or if two of the four compared hotkeys
     * hold the same value other than "0". It does not stop at the first failure, so every page
     * gets its setup errors filled in for display.
     */
    public boolean checkValid(){
        boolean result = true;
        for(Module module:modules){
            for(SubModule sub:module.getSubModules()){
                for(ConfigItem item:sub.getConfigItems()){
                    // Errors are cleared before each page checks itself, so messages from an
                    // earlier call do not linger. The duplicate-hotkey errors below are added
                    // after this clearing, so each call starts from an empty list for them too.
                    item.getSetupErrors().clear();
                }
                // A failing page only turns result to false; the loops continue so later pages are
                // still checked.
                if (!sub.checkValid())
                    result = false;
            }
        }

        // The four hotkey items compared against one another; each pair is checked once.
        HotkeyConfigItem[] hotKeys = new HotkeyConfigItem[]{ hkAnswer,
                hkThansfer,
                hkShowPop,
                hkDesktopDialingClip };
        // With four entries and j starting at i+1, the pairs are (0,1), (0,2), (0,3), (1,2), (1,3)
        // and (2,3), six comparisons in all.
        for (int i=0; i<hotKeys.length; i++)
            for (int j=i+1; j<hotKeys.length; j++){
                // save is called on both items before getValue is read, so the comparison sees
                // whatever value save leaves in each item. As a side effect checkValid calls save
                // on these items, the first one up to three times per call.
                hotKeys[i].save();
                hotKeys[j].save();
                // A value of "0" never counts as a clash, so two items both holding "0" pass; only
                // equal values other than "0" raise an error.
                if (!hotKeys[i].getValue().equals("0") &&
                    !hotKeys[j].getValue().equals("0") &&
                    hotKeys[i].getValue().equals(hotKeys[j].getValue()))
                {
                    // The error goes only on hotkeys[i], the earlier item in array order. For
                    // example, if hkAnswer and hkShowPop hold the same value, hkAnswer gets the
                    // message and hkShowPop does not.
                    hotKeys[i].getSetupErrors().add(
                            new SetupError(SetupError.TYPE_ERROR,
                                    Controller.getInstance().getDictionary().getPhrase("duplicated_hotkey")
                            )
                    );
                    result = false;
                    // The break leaves only the inner j loop, so each item gets at most one
                    // duplicate error per call while the outer loop goes on. If all four share one
                    // value, items 0, 1 and 2 each get one error (at j = 1, 2 and 3) and item 3
                    // gets none.
                    break;
                }
            }

        return result;
    }

    /**
     * Saves every page in module order and does not call checkValid itself. Because the personal
     * details module comes first, a password edited there is already saved when the security page
     * triggers the sync below.
     */
    public void save(){
        for(Module module:modules){
            for(SubModule sub:module.getSubModules()){
                sub.save();
                // sync password to inifile
                try{
                    // Only the security and access page built in initSensitiviity holds an item
                    // named autologin, so the sync runs once per save, right after that page has
                    // saved and only when the item's value is "1".
                    if (sub.getItemByName("autologin")!=null && sub.getItemByName("autologin").getValue().equals("1")){
                        ClientSettings cs = Controller.getInstance().getClientSettings();
                        // The password is read back from the user's tblusers row instead of being
                        // taken from the page, so the client settings get the value just written
                        // by the personal details page.
                        String strSql = "Select user_password from tblusers where user_id="+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
                        IResultSet rs = Controller.getInstance().getDatabase().getRS(strSql);
                        // When no row comes back the client settings are left unchanged.
                        if (rs.next()){
                            cs.setPassword("password", rs.getString("user_password"));
                            cs.save();
                }
            }

                }catch(Exception ex){
                    // Any exception during the sync is logged, and the loop goes on to the next
                    // SubModule, so a failed sync does not stop the remaining pages from saving.
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }
    }

    /**
     * Builds the personal details module with two pages: the detail fields and the picture. Most
     * items are bound to tblusers columns, while the visibility checkboxes use TBLUSERCONFIG keys.
     */
    private void initPersonalDtialis(){

        Module personalDetails = new Module("personal detials",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Title"));

        SubModule myPersonalDetails = new SubModule(personalDetails,"my personal details",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_MyPersonalDetails"));
        // The login name uses its own LoginNameConfigItem type, unlike the plain ConfigItem fields
        // below it.
        LoginNameConfigItem loginName = new LoginNameConfigItem("username",Controller.getInstance().getDictionary().getPhrase("windows_login_label_username"), ConfigItem.ConfigSource.TBLUSERS,"user_login", ConfigItem.UIType.TEXT);
        ConfigItem extension = new ConfigItem("extension",Controller.getInstance().getDictionary().getPhrase("table_headings_extension"), ConfigItem.ConfigSource.TBLUSERS,"user_extension", ConfigItem.UIType.READONLY);
        ConfigItem password = new ConfigItem("password",Controller.getInstance().getDictionary().getPhrase("conference_participant_pin"), ConfigItem.ConfigSource.TBLUSERS,"user_password", ConfigItem.UIType.PASSWORD);
        ConfigItem firstname = new ConfigItem("firstname",Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), ConfigItem.ConfigSource.TBLUSERS,"user_firstname", ConfigItem.UIType.TEXT);
        ConfigItem lastname = new ConfigItem("lastname",Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"), ConfigItem.ConfigSource.TBLUSERS,"user_surname", ConfigItem.UIType.TEXT);
        ConfigItem voicemail = new ConfigItem("voicemail",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactVoiceMail"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_voicemail", ConfigItem.UIType.READONLY);
        // These six contact items are assigned to fields rather than locals because
        // initCallManagement and initVoicemail need the same objects later.
        mobile = new ConfigItem("mobile",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactMobile"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_mobile", ConfigItem.UIType.TEXT);
        external1 = new ConfigItem("external1",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactExternal1"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_external", ConfigItem.UIType.TEXT);
        external2 = new ConfigItem("external2",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactExternal2"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_external2", ConfigItem.UIType.TEXT);
        home = new ConfigItem("home",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactHome"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_home", ConfigItem.UIType.TEXT);
        ConfigItem fax = new ConfigItem("fax",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactFax"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_fax", ConfigItem.UIType.READONLY);
        assistant = new ConfigItem("assistant",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactAssistant"), ConfigItem.ConfigSource.TBLUSERS,"user_contact_assistant", ConfigItem.UIType.TEXT);
        email = new ConfigItem("email",Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_email"), ConfigItem.ConfigSource.TBLUSERS,"user_email", ConfigItem.UIType.TEXT);
        // Stays null unless Versions.V2R7_FROZEN is true; it is added below under the same test,
        // so null is never put into the list.
        DomainConfigItem xmppDomain = null;
        if (Versions.V2R7_FROZEN) {
			xmpp = new XMPPConfigItem(this.tree, "xmpp",Controller.getInstance().getDictionary().getPhrase("xmppid"), ConfigItem.ConfigSource.TBLUSERS,"~user_xmpp_nickname", ConfigItem.UIType.TEXT);
			xmppDomain = new DomainConfigItem("xmppDomain");
        }

        // Each visibility checkbox is a separate item with its own TBLUSERCONFIG key string,
        // passed to ConfigItem exactly as written.
        ConfigItem mobilevisibility = new ConfigItem("mobilevisibility",Controller.getInstance().getDictionary().getPhrase("visibility"), ConfigItem.ConfigSource.TBLUSERCONFIG,"3:1", ConfigItem.UIType.CHECKBOX);
        ConfigItem external1visibility = new ConfigItem("external1visibility",Controller.getInstance().getDictionary().getPhrase("visibility"), ConfigItem.ConfigSource.TBLUSERCONFIG,"3:3", ConfigItem.UIType.CHECKBOX);
        ConfigItem external2visibility = new ConfigItem("external2visibility",Controller.getInstance().getDictionary().getPhrase("visibility"), ConfigItem.ConfigSource.TBLUSERCONFIG,"3:4", ConfigItem.UIType.CHECKBOX);
        ConfigItem homevisibility = new ConfigItem("homevisibility",Controller.getInstance().getDictionary().getPhrase("visibility"), ConfigItem.ConfigSource.TBLUSERCONFIG,"3:2", ConfigItem.UIType.CHECKBOX);

        // Items are appended in this order and the renderer gets the list in this order through
        // setData below.
        myPersonalDetails.getConfigItems().add(loginName);
        myPersonalDetails.getConfigItems().add(extension);
        myPersonalDetails.getConfigItems().add(password);
        myPersonalDetails.getConfigItems().add(firstname);
        myPersonalDetails.getConfigItems().add(lastname);
        myPersonalDetails.getConfigItems().add(voicemail);
        myPersonalDetails.getConfigItems().add(mobile);
        myPersonalDetails.getConfigItems().add(external1);
        myPersonalDetails.getConfigItems().add(external2);
        myPersonalDetails.getConfigItems().add(home);
        myPersonalDetails.getConfigItems().add(fax);
        myPersonalDetails.getConfigItems().add(assistant);
        myPersonalDetails.getConfigItems().add(email);
        if (Versions.V2R7_FROZEN) {
			myPersonalDetails.getConfigItems().add(xmpp);
			myPersonalDetails.getConfigItems().add(xmppDomain);
        }

        myPersonalDetails.getConfigItems().add(mobilevisibility);
        myPersonalDetails.getConfigItems().add(external1visibility);
        myPersonalDetails.getConfigItems().add(external2visibility);
        myPersonalDetails.getConfigItems().add(homevisibility);

        // setData is called with the finished item list and the current profile before the
        // renderer is attached to the page.
        PersonalDetailsRenderer detailRenderer = new PersonalDetailsRenderer();
        detailRenderer.setData(myPersonalDetails, profile);
        myPersonalDetails.setRenderer(detailRenderer);

        SubModule myPicture = new SubModule(personalDetails,"my picture",Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_MyPicture"));
        // The picture page holds a single ImageConfigItem built from its name alone.
        ConfigItem userimage = new ImageConfigItem("userimage");
        myPicture.getConfigItems().add(userimage);

        MyPictureRenderer imgRenderer = new MyPictureRenderer();
        imgRenderer.setData(myPicture, profile);
        myPicture.setRenderer(imgRenderer);


        // Details come before picture in the module's page list.
        personalDetails.getSubModules().add(myPersonalDetails);
        personalDetails.getSubModules().add(myPicture);

        modules.add(personalDetails);
    }

    /**
     * Builds the my preferences module with up to seven pages: appearence, presence,
     * notifications, outlook, hot keys, misc, and collaboration when Controller.systemType is 9.
     * Several items are included or left out according to the client settings, the platform and
     * Versions flags.
     */
    private void initMypreference(){

        Module myPreferences = new Module("my preferences",Controller.getInstance().getDictionary().getPhrase("my_preferences"));

        SubModule appearence = new SubModule(myPreferences,"appearence",Controller.getInstance().getDictionary().getPhrase("appearance"));
        SkinConfigItem skin = new SkinConfigItem();
        // Language is a combo bound to TBLUSERCONFIG key "2".
        ConfigItem language = new ConfigItem("language",Controller.getInstance().getDictionary().getPhrase("setup_preferences_language"), ConfigItem.ConfigSource.TBLUSERCONFIG,"2", ConfigItem.UIType.COMBO);

        ConfigItem layout = new LayoutConfigItem("layout");
        ConfigItem favSortItem = new ConfigItem("fav_sorting", Controller.getInstance()
                .getDictionary().getPhrase("sort_favorite"),
                ConfigItem.ConfigSource.TBLUSERCONFIG,"126",  ConfigItem.UIType.COMBO);
        ConfigItem favItem = new ConfigItem("favsetting",
                Controller.getInstance().getDictionary().getPhrase("components_favorites"),
                ConfigItem.ConfigSource.TBLUSERCONFIG,"127",  ConfigItem.UIType.COMBO);
        // Unlike the TBLUSERCONFIG items around it, this checkbox uses ConfigSource.INIFILE with
        // key favshowrecent.
        ConfigItem favRecentItem = new ConfigItem("favshowrecent",
                Controller.getInstance().getDictionary().getPhrase("show_recent_contacts"),
                ConfigItem.ConfigSource.INIFILE,
                "favshowrecent",  ConfigItem.UIType.CHECKBOX);

        // The key string begins with "!", passed to ConfigItem as written; several other items
        // below use the same form.
        ConfigItem legacyTraypop = new ConfigItem("use_legacy_traypop",
                Controller.getInstance().getDictionary().getPhrase("use_legacy_traypop"),
                ConfigItem.ConfigSource.TBLUSERCONFIG,
                "!170",
                ConfigItem.UIType.CHECKBOX);

        appearence.getConfigItems().add(skin);
        appearence.getConfigItems().add(language);
        // Layout and the three favourites items are added only when logintype equals 0, and layout
        // is further left out in Versions.MODE_MINI. For any other logintype the page has skin,
        // language and, with newFeatures, the traypop checkbox.
        if (Application.getInstance().getClientSettings().getInt("logintype")==0){
            if (Versions.mode != Versions.MODE_MINI){
                appearence.getConfigItems().add(layout);
                }
            appearence.getConfigItems().add(favSortItem);
            appearence.getConfigItems().add(favItem);
            appearence.getConfigItems().add(favRecentItem);
        }
        // Shown only when Versions.newFeatures is true; the item is constructed either way.
        if (Versions.newFeatures) {
            appearence.getConfigItems().add(legacyTraypop);
        }

        /* Renderer */
        SkninRenderer appearanceRenderer = new SkninRenderer();
        // The appearance page uses SkninRenderer rather than the default page renderer.
        appearanceRenderer.setData(appearence, profile);
        appearence.setRenderer(appearanceRenderer);

        /* group */
        SubModule presence = new SubModule(myPreferences,"presence",Controller.getInstance().getDictionary().getPhrase("presence"));
        ConfigItem userInterationVisibility = new ConfigItem("userInterationVisibility",Controller.getInstance().getDictionary().getPhrase("show_users_away"), ConfigItem.ConfigSource.TBLUSERCONFIG,"129", ConfigItem.UIType.CHECKBOX);
        // The presence page pairs a plain checkbox with a UserPresenceConfigItem built from a name
        // and a label.
        UserPresenceConfigItem presenceItem = new UserPresenceConfigItem("presence",Controller.getInstance().getDictionary().getPhrase("set_myself_as"));

        presence.getConfigItems().add(userInterationVisibility);
        presence.getConfigItems().add(presenceItem);

        // The default renderer is set up from a LayoutInfo whose four values differ from page to
        // page.
        DefaultConfigPageRenender presenceRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 20, 10, 30));
        presenceRenderer.setData(presence, profile);
        presence.setRenderer(presenceRenderer);

        SubModule notifications = new SubModule(myPreferences,"notifications",Controller.getInstance().getDictionary().getPhrase("setup_preferences_notifications"));
        // Each traypop and screenpop option is a checkbox with its own TBLUSERCONFIG key, except
        // the missed-call traypop and fast transfer, which use INIFILE.
        ConfigItem inboundTraypop = new ConfigItem("inboundtraypop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_inbound"), ConfigItem.ConfigSource.TBLUSERCONFIG,"107", ConfigItem.UIType.CHECKBOX);
        ConfigItem outboundTraypop = new ConfigItem("outboundtraypop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_outbound"), ConfigItem.ConfigSource.TBLUSERCONFIG,"109", ConfigItem.UIType.CHECKBOX);
        ConfigItem closeTermination = new ConfigItem("colsetermination",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_close_termination"), ConfigItem.ConfigSource.TBLUSERCONFIG,"106", ConfigItem.UIType.CHECKBOX);

        ConfigItem vmTraypop = new ConfigItem("vmtraypop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_voicemail"), ConfigItem.ConfigSource.TBLUSERCONFIG,"111", ConfigItem.UIType.CHECKBOX);
        ConfigItem faxTraypop = new ConfigItem("faxtraypop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_fax"), ConfigItem.ConfigSource.TBLUSERCONFIG,"122", ConfigItem.UIType.CHECKBOX);
        ConfigItem presenceTraypop = new ConfigItem("presencetraypop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_traypop_status"), ConfigItem.ConfigSource.TBLUSERCONFIG,"110", ConfigItem.UIType.CHECKBOX);

        ConfigItem vmScreenpop = new ConfigItem("vmscreenpop",Controller.getInstance().getDictionary().getPhrase("screenpop_voicemail"), ConfigItem.ConfigSource.TBLUSERCONFIG,"105", ConfigItem.UIType.CHECKBOX);
        ConfigItem faxScreenpop = new ConfigItem("faxscreenpop",Controller.getInstance().getDictionary().getPhrase("screenpop_fax"), ConfigItem.ConfigSource.TBLUSERCONFIG,"121", ConfigItem.UIType.CHECKBOX);
        ConfigItem inboundScreenpop = new ConfigItem("inboundscreenpop",Controller.getInstance().getDictionary().getPhrase("setup_preferences_screenpop"), ConfigItem.ConfigSource.TBLUSERCONFIG,"104", ConfigItem.UIType.CHECKBOX);
        ConfigItem misscallTraypop = new ConfigItem("misscalltraypop",Controller.getInstance().getDictionary().getPhrase("miss_call_traypop"), ConfigItem.ConfigSource.INIFILE,"misscall_traypop", ConfigItem.UIType.CHECKBOX);
        ConfigItem summaryPopup= new ConfigItem("summarypopup",Controller.getInstance().getDictionary().getPhrase("show_overview_popup"), ConfigItem.ConfigSource.TBLUSERCONFIG,"123", ConfigItem.UIType.CHECKBOX);
        ConfigItem fastTransfer = new ConfigItem("fasttransfer",Controller.getInstance().getDictionary().getPhrase("fast_transfer"), ConfigItem.ConfigSource.INIFILE,"fasttransfer", ConfigItem.UIType.CHECKBOX);

        notifications.getConfigItems().add(inboundTraypop);
        notifications.getConfigItems().add(outboundTraypop);
        notifications.getConfigItems().add(closeTermination);
        notifications.getConfigItems().add(vmTraypop);
        notifications.getConfigItems().add(faxTraypop);
        notifications.getConfigItems().add(presenceTraypop);
        notifications.getConfigItems().add(vmScreenpop);
        // The fax screenpop and overview popup appear only when the main window is a
        // MyPortalMainWindow. The test is made twice so inboundScreenpop keeps its place between
        // them.
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
            notifications.getConfigItems().add(faxScreenpop);
        }
        notifications.getConfigItems().add(inboundScreenpop);
        if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
            notifications.getConfigItems().add(summaryPopup);
        }
        // Same logintype test as the attendant module in the constructor: these two items appear
        // only when logintype equals 3.
        if (Application.getInstance().getClientSettings().getInt("logintype")==3){
            notifications.getConfigItems().add(misscallTraypop);
            notifications.getConfigItems().add(fastTransfer);
        }

        /* renderer */
        DefaultConfigPageRenender notiRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 20, 10, 30));
        notiRenderer.setData(notifications, profile);
        notifications.setRenderer(notiRenderer);

        SubModule outlook = new SubModule(myPreferences,"outlook",Controller.getInstance().getDictionary().getPhrase("outlook_connectivity"));
        // On mac the page is labelled as address book and calendar and holds three items.
        // Elsewhere it holds four, adding busy_status, and the calendar-autogenerate item is a
        // combo rather than a checkbox.
        if (Versions.mac){
            outlook = new SubModule(myPreferences,"outlook",Controller.getInstance().getDictionary().getPhrase("address_book_ical"));
            ConfigItem outlookContact = new ConfigItem("outlookcontact",Controller.getInstance().getDictionary().getPhrase("import_address_book"), ConfigItem.ConfigSource.INIFILE,"importoutlook", ConfigItem.UIType.CHECKBOX);
            ConfigItem createCalendarForOutlook = new ConfigItem("outlookcalendar",Controller.getInstance().getDictionary().getPhrase("calendar_autogenerate"), ConfigItem.ConfigSource.TBLUSERCONFIG,"101", ConfigItem.UIType.CHECKBOX);
            // The label is prefixed with five &nbsp; entities, which render as spaces where the
            // label is shown as HTML.
            ConfigItem calendar = new ConfigItem("calendar","&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + Controller.getInstance().getDictionary().getPhrase("calendar_intergration"), ConfigItem.ConfigSource.TBLUSERS,"user_calendar_integration", ConfigItem.UIType.COMBO);
            outlook.getConfigItems().add(outlookContact);
            outlook.getConfigItems().add(createCalendarForOutlook);
            outlook.getConfigItems().add(calendar);

            /* renderer */
            DefaultConfigPageRenender outlookRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 25, 10, 30));
            outlookRenderer.setData(outlook, profile);
            outlook.setRenderer(outlookRenderer);

        }else{
            outlook = new SubModule(myPreferences,"outlook",Controller.getInstance().getDictionary().getPhrase("outlook_connectivity"));
            ConfigItem outlookContact = new ConfigItem("outlookcontact",Controller.getInstance().getDictionary().getPhrase("setup_preferences_outlook_import_contacts"), ConfigItem.ConfigSource.INIFILE,"importoutlook", ConfigItem.UIType.CHECKBOX);
            ConfigItem createCalendarForOutlook = new ConfigItem("outlookcalendar",Controller.getInstance().getDictionary().getPhrase("calendar_autogenerate"), ConfigItem.ConfigSource.TBLUSERCONFIG,"101", ConfigItem.UIType.COMBO);
            ConfigItem calendar = new ConfigItem("calendar",Controller.getInstance().getDictionary().getPhrase("calendar_intergration"), ConfigItem.ConfigSource.TBLUSERS,"user_calendar_integration", ConfigItem.UIType.COMBO);
            ConfigItem busyStatus = new ConfigItem("busy_status", Controller.getInstance().getDictionary().getPhrase("read_busy"), ConfigItem.ConfigSource.TBLUSERCONFIG,"175", ConfigItem.UIType.CHECKBOX);
            outlook.getConfigItems().add(outlookContact);
            outlook.getConfigItems().add(createCalendarForOutlook);
            outlook.getConfigItems().add(calendar);
            outlook.getConfigItems().add(busyStatus);


            /* renderer */
            DefaultConfigPageRenender outlookRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 25, 10, 50));
            outlookRenderer.setData(outlook, profile);
            outlook.setRenderer(outlookRenderer);
        }

        // Assigned to the field so the page object is kept after this method ends.
        hotKeys = new SubModule(myPreferences,"hot keys",Controller.getInstance().getDictionary().getPhrase("hot_keys"));
        // Each HotkeyConfigItem takes a name, label, source and TBLUSERCONFIG key; no UI type is
        // passed, unlike plain ConfigItem.
        hkAnswer = new HotkeyConfigItem("hkanswer",Controller.getInstance().getDictionary().getPhrase("answer_release_call"), ConfigItem.ConfigSource.TBLUSERCONFIG,"112");
        hkThansfer = new HotkeyConfigItem("hktransfer",Controller.getInstance().getDictionary().getPhrase("redirect_transfer_call"), ConfigItem.ConfigSource.TBLUSERCONFIG,"113");
        hkShowPop = new HotkeyConfigItem("hkshowpop",Controller.getInstance().getDictionary().getPhrase("display_call_traypop"), ConfigItem.ConfigSource.TBLUSERCONFIG,"114");
        hkOverPop = new HotkeyConfigItem("overshowpop",Controller.getInstance().getDictionary().getPhrase("display_overview_traypop"), ConfigItem.ConfigSource.TBLUSERCONFIG,"1141");
        hkDesktopDialingClip = new HotkeyConfigItem("hkdesktopdial",Controller.getInstance().getDictionary().getPhrase("via_clipboard"), ConfigItem.ConfigSource.TBLUSERCONFIG,"125");
        // DesktopDialConfigItem takes only a name, a label and the string desktopdial, with no
        // config source argument.
        hkDesktopDialingDll = new DesktopDialConfigItem("hkdesktopdial",Controller.getInstance().getDictionary().getPhrase("desktop_dial"), "desktopdial");
        // The timeout is entered as free text.
        ConfigItem hkDesktopDialingTimeout = new ConfigItem("desktop_dial_timeout",Controller.getInstance().getDictionary().getPhrase("desktop_dial_timeout"), ConfigItem.ConfigSource.TBLUSERCONFIG,"160", ConfigItem.UIType.TEXT);
        hotKeys.getConfigItems().add(hkAnswer);
        hotKeys.getConfigItems().add(hkThansfer);
        hotKeys.getConfigItems().add(hkShowPop);
        hotKeys.getConfigItems().add(hkOverPop);
        hotKeys.getConfigItems().add(hkDesktopDialingClip);
        // The desktop dial item is left off the page on mac, so mac users see one fewer hotkey
        // row.
        if (!Versions.mac){
                    hotKeys.getConfigItems().add(hkDesktopDialingDll);
        }
        hotKeys.getConfigItems().add(hkDesktopDialingTimeout);

        // The hot keys page has its own renderer type.
        HotkeyConfigPageRenderer hotkeyRenderer = new HotkeyConfigPageRenderer();
        hotkeyRenderer.setData(hotKeys, profile);
        hotKeys.setRenderer(hotkeyRenderer);


        // The misc page holds general items; live search and answer-with-message are added only
        // when newFeatures is true.
        SubModule misc = new SubModule(myPreferences,"misc",Controller.getInstance().getDictionary().getPhrase("setup_preferences_misc"));
        ConfigItem autoBackOffice = new ConfigItem("autobackoffice",Controller.getInstance().getDictionary().getPhrase("setup_preferences_auto_office"), ConfigItem.ConfigSource.TBLUSERS,"user_autoback_office", ConfigItem.UIType.CHECKBOX);
        ConfigItem transferMode = new ConfigItem("transfermode",Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer"), ConfigItem.ConfigSource.TBLUSERCONFIG,"100", ConfigItem.UIType.COMBO);

        // Call history uses its own item type built from a name alone.
        CallHistroyConfigItem callhistory = new CallHistroyConfigItem("callhistory");

        ConfigItem enableExport = new ConfigItem("exportjournalenable",Controller.getInstance().getDictionary().getPhrase("enable_export"), ConfigItem.ConfigSource.INIFILE,"exportjournalenable", ConfigItem.UIType.CHECKBOX);
        // The export path uses the FILE UI type and is stored under INIFILE key exportjournalpath,
        // next to the enable checkbox.
        ConfigItem exportPath = new ConfigItem("exportPath",Controller.getInstance().getDictionary().getPhrase("export_path"), ConfigItem.ConfigSource.INIFILE,"exportjournalpath", ConfigItem.UIType.FILE);

        // Server address is an INIFILE text field.
        ConfigItem serverAddr = new ConfigItem("serveraddress", Controller.getInstance().getDictionary().getPhrase("setup_preferences_server"), ConfigItem.ConfigSource.INIFILE,"server", ConfigItem.UIType.TEXT);
        ConfigItem disableLiveSearch = new ConfigItem("enable_live_search", Controller.getInstance().getDictionary().getPhrase("enable_live_search"), ConfigItem.ConfigSource.TBLUSERCONFIG,"!150", ConfigItem.UIType.CHECKBOX);
        ConfigItem ldapLiveSearch = new ConfigItem("ldap_live_search", Controller.getInstance().getDictionary().getPhrase("ldap_live_search"), ConfigItem.ConfigSource.TBLUSERCONFIG,"151", ConfigItem.UIType.CHECKBOX);
        // Answer-with-message is a free text field stored under TBLUSERCONFIG key 152.
        ConfigItem callerNoticeBody = new ConfigItem(
            "answer_with_message", Controller.getInstance().getDictionary().getPhrase("answer_with_message"),
            ConfigItem.ConfigSource.TBLUSERCONFIG,
            "152",
            ConfigItem.UIType.TEXT
        );

        misc.getConfigItems().add(autoBackOffice);
        misc.getConfigItems().add(transferMode);
        misc.getConfigItems().add(callhistory);

        misc.getConfigItems().add(enableExport);
        misc.getConfigItems().add(exportPath);

        misc.getConfigItems().add(serverAddr);
        if (Versions.newFeatures) {
            misc.getConfigItems().add(disableLiveSearch);
            misc.getConfigItems().add(ldapLiveSearch);
            misc.getConfigItems().add(callerNoticeBody);

        }
        /* renderer */
        MiscRenender miscRenderer = new MiscRenender();
        miscRenderer.setData(misc, profile);
        misc.setRenderer(miscRenderer);

        SubModule collaboration = new SubModule(myPreferences,"collaboration",Controller.getInstance().getDictionary().getPhrase("collaboration"));
        // This label is a literal string, not a dictionary phrase, so it is not translated.
        ConfigItem chrome = new ConfigItem("chrome", "Chrome", ConfigItem.ConfigSource.INIFILE,"chrome_path", ConfigItem.UIType.TEXT);
        collaboration.getConfigItems().add(chrome);

        /* renderer */
        DefaultConfigPageRenender collRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 20, 10, 30));
        collRenderer.setData(collaboration, profile);
        collaboration.setRenderer(collRenderer);


        myPreferences.getSubModules().add(appearence);
        myPreferences.getSubModules().add(presence);
        myPreferences.getSubModules().add(notifications);
        myPreferences.getSubModules().add(outlook);
        myPreferences.getSubModules().add(hotKeys);
        myPreferences.getSubModules().add(misc);

        // The collaboration page is always built, but it is added only when Controller.systemType
        // equals 9.
        if(Controller.systemType == 9)
            myPreferences.getSubModules().add(collaboration);

        modules.add(myPreferences);
    }
    /**
     * Builds the call rules module with a forwarding page and a rules engine page.
     */
    private void initCallManagement(){

        Module callManagement = new Module("call management",Controller.getInstance().getDictionary().getPhrase("call_rules"));
        // forward destination
        SubModule forwardDestination = new SubModule(callManagement,"forward destination",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Title"));

        // Each forward item receives the tree and the five contact ConfigItem objects themselves,
        // not their values, so it works with the same objects the personal details page edits. The
        // seven items differ only in name, label and tblusers column.
        CallForwardConfigItem forwardMeeting = new CallForwardConfigItem(this.tree, "forwardmeeting",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Meeting"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_1", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardSick = new CallForwardConfigItem(this.tree,"forwardsick",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Sick"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_2", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardBreak = new CallForwardConfigItem(this.tree,"forwardbreak",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Break"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_3", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardOutOfOffice = new CallForwardConfigItem(this.tree,"forwardoutofoffice",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_GoneOut"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_4", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardHoliday = new CallForwardConfigItem(this.tree,"forwardholiday",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Holiday"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_5", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardLunch = new CallForwardConfigItem(this.tree,"forwardlunch",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Lunch"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_6", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);
        CallForwardConfigItem forwardHome = new CallForwardConfigItem(this.tree,"forwardhome",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_Home"), ConfigItem.ConfigSource.TBLUSERS,"user_forward_status_7", ConfigItem.UIType.COMBO,mobile,external1, external2,assistant,home);

        forwardDestination.getConfigItems().add(forwardMeeting);
        forwardDestination.getConfigItems().add(forwardSick);
        forwardDestination.getConfigItems().add(forwardBreak);
        forwardDestination.getConfigItems().add(forwardOutOfOffice);
        forwardDestination.getConfigItems().add(forwardHoliday);
        forwardDestination.getConfigItems().add(forwardLunch);
        forwardDestination.getConfigItems().add(forwardHome);
        /* Renderer */
        DefaultConfigPageRenender forwardRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 25, 40, 65));
        forwardRenderer.setData(forwardDestination, profile);
        forwardDestination.setRenderer(forwardRenderer);



        SubModule rulesEngine = new SubModule(callManagement,"rules engine",Controller.getInstance().getDictionary().getPhrase("setup_forwarding_rules_engine"));
        // The rules engine page holds a single RulesEngineConfigItem built with no arguments.
        RulesEngineConfigItem rulesItem = new RulesEngineConfigItem();
        rulesEngine.getConfigItems().add(rulesItem);
        /*rules renderer*/
        DefaultConfigPageRenender rulesRenderer = new DefaultConfigPageRenender(new LayoutInfo(600, 500, 20, 50));
        rulesRenderer.setData(rulesEngine, profile);
        rulesEngine.setRenderer(rulesRenderer);

        callManagement.getSubModules().add(forwardDestination);
        callManagement.getSubModules().add(rulesEngine);

        modules.add(callManagement);
    }
    /**
     * Builds the module named voicemail, labelled with the communications phrase. Pages are SIP
     * device settings when SIP is supported, then recording, voicemail notification, fax
     * notification, and missed-call notification when newFeatures is true.
     */
    private void initVoicemail(){
        Module voicemail = new Module("voicemail",Controller.getInstance().getDictionary().getPhrase("communications"));

        // The SIP manager is checked for null before isSIPSupported is called, so a missing
        // manager just leaves out the SIP page instead of throwing.
        if (Application.getInstance().getSIPManager()!=null
                && Application.getInstance().getSIPManager().isSIPSupported()){
                    SubModule subSIP = new SubModule(voicemail, "sub sip", Controller.getInstance()
                        .getDictionary().getPhrase("sip_device_settings"));
                    // Every SIP item is an INIFILE combo whose key is mostly the item name itself.
                    ConfigItem enableSIP = new ConfigItem("enableSIP",
                            Controller.getInstance().getDictionary().getPhrase("enable_sip"),
                            ConfigItem.ConfigSource.INIFILE,
                            "enableSIP",
                            ConfigItem.UIType.COMBO);

                    ConfigItem microphoneDev = new ConfigItem("microphoneDev",
                            Controller.getInstance().getDictionary().getPhrase("microphone_dev"),
                            ConfigItem.ConfigSource.INIFILE,
                            "microphone_dev_id",
                            ConfigItem.UIType.COMBO);

                    ConfigItem talkingDev = new ConfigItem("talkingDev",
                            Controller.getInstance().getDictionary().getPhrase("speaker_dev"),
                            ConfigItem.ConfigSource.INIFILE,
                            "talking_dev_id",
                            ConfigItem.UIType.COMBO);

                    ConfigItem alertingDev = new ConfigItem("alertingDev",
                            Controller.getInstance().getDictionary().getPhrase("ringing_dev"),
                            ConfigItem.ConfigSource.INIFILE,
                            "alerting_dev_id",
                            ConfigItem.UIType.COMBO);
                    ConfigItem videoForMakecall = new ConfigItem("videoForMakecall",
                            Controller.getInstance().getDictionary().getPhrase("dial_video"),
                            ConfigItem.ConfigSource.INIFILE,
                            "videoForMakecall",
                            ConfigItem.UIType.COMBO);

                    ConfigItem videoForAnswercall = new ConfigItem("videoForAnswercall",
                            Controller.getInstance().getDictionary().getPhrase("answer_video"),
                            ConfigItem.ConfigSource.INIFILE,
                            "videoForAnswercall",
                            ConfigItem.UIType.COMBO);
                    ConfigItem stunSettings = new ConfigItem("stunSettings",
                            Controller.getInstance().getDictionary().getPhrase("stun_settings"),
                            ConfigItem.ConfigSource.INIFILE,
                            "stunSettings",
                            ConfigItem.UIType.COMBO);

                    subSIP.getConfigItems().add(enableSIP);
                    subSIP.getConfigItems().add(microphoneDev);
                    subSIP.getConfigItems().add(talkingDev);
                    subSIP.getConfigItems().add(alertingDev);
                    // The two video items are left out on mac, so the mac SIP page has five items
                    // and others have seven.
                    if (!Versions.mac){
                        subSIP.getConfigItems().add(videoForMakecall);
                        subSIP.getConfigItems().add(videoForAnswercall);
                    }
                    subSIP.getConfigItems().add(stunSettings);

                    // Renderer
                    DefaultConfigPageRenender defaultRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 25, 40, 60));
                    defaultRenderer.setData(subSIP, profile);
                    subSIP.setRenderer(defaultRenderer);

                    voicemail.getSubModules().add(subSIP);

        }

        SubModule voicemailRecording = new SubModule(voicemail,"voicemail recording",Controller.getInstance().getDictionary().getPhrase("voicemail_settings"));
        // One combo per status, each with its own TBLUSERCONFIG key string passed as written.
        ConfigItem recordingOffice = new ConfigItem("recordingoffice",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_office"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@0", ConfigItem.UIType.COMBO);
        ConfigItem recordingMeeting = new ConfigItem("recordingmeeting",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_meeting"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@1", ConfigItem.UIType.COMBO);
        ConfigItem recordingSick = new ConfigItem("recordingsick",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_sick"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@2", ConfigItem.UIType.COMBO);
        ConfigItem recordingBreak = new ConfigItem("recordingbreak",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_break"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@3", ConfigItem.UIType.COMBO);
        ConfigItem recordingGoout = new ConfigItem("recordinggoout",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_goneout"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@4", ConfigItem.UIType.COMBO);
        ConfigItem recordingHoliday = new ConfigItem("recordingholiday",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_holiday"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@5", ConfigItem.UIType.COMBO);
        ConfigItem recordingLunch = new ConfigItem("recordinglunch",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_lunch"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@6", ConfigItem.UIType.COMBO);
        ConfigItem recordingHome = new ConfigItem("recordinghome",Controller.getInstance().getDictionary().getPhrase("record_voicemail_when_home"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34004@7", ConfigItem.UIType.COMBO);
        ConfigItem vmlanguage = new ConfigItem("vmlanguage",Controller.getInstance().getDictionary().getPhrase("setup_preferences_voicemail_language"), ConfigItem.ConfigSource.TBLUSERCONFIG,"34000", ConfigItem.UIType.COMBO);

        voicemailRecording.getConfigItems().add(recordingOffice);
        voicemailRecording.getConfigItems().add(recordingMeeting);
        voicemailRecording.getConfigItems().add(recordingSick);
        voicemailRecording.getConfigItems().add(recordingBreak);
        voicemailRecording.getConfigItems().add(recordingGoout);
        voicemailRecording.getConfigItems().add(recordingHoliday);
        voicemailRecording.getConfigItems().add(recordingLunch);
        voicemailRecording.getConfigItems().add(recordingHome);
        voicemailRecording.getConfigItems().add(vmlanguage);

        // The recording page uses VMRecordingRenderer rather than the default renderer.
        VMRecordingRenderer vmrecordingRenderer = new VMRecordingRenderer();
        vmrecordingRenderer.setData(voicemailRecording, profile);
        voicemailRecording.setRenderer(vmrecordingRenderer);

        SubModule vmnotifications = new SubModule(voicemail,"vmnotifications",Controller.getInstance().getDictionary().getPhrase("vmnotification"));
        // The voicemail notification item receives the mobile and email items, and the listener
        // setup below keeps it informed of their changes.
        VMNofiticationConfigItem vmnotifiItem = new VMNofiticationConfigItem(this.tree,"notification",mobile,email);
        vmnotifications.getConfigItems().add(vmnotifiItem);

        NotificationConfigRenderer vmNotifiRenderer = new NotificationConfigRenderer();
        vmNotifiRenderer.setData(vmnotifications, profile);
        vmnotifications.setRenderer(vmNotifiRenderer);

        SubModule faxnotifications = new SubModule(voicemail,"faxnotifications",Controller.getInstance().getDictionary().getPhrase("faxnotification"));
        // The fax notification item takes the same two contact items as the voicemail one.
        FaxNotificationConfigItem faxnotifiItem = new FaxNotificationConfigItem(this.tree, "faxnotification",mobile,email);
        faxnotifications.getConfigItems().add(faxnotifiItem);

        NotificationConfigRenderer faxNotifiRenderer = new NotificationConfigRenderer();
        faxNotifiRenderer.setData(faxnotifications, profile);
        faxnotifications.setRenderer(faxNotifiRenderer);

        SubModule misscall_notifications = new SubModule(voicemail, "misscall_notifications",
                Controller.getInstance().getDictionary().getPhrase("misscall_notification")
        );
        // The missed-call item takes only email and is registered only on email below.
        MissCallNotificationConfigItem misscallNotifiItem = new MissCallNotificationConfigItem(
                this.tree,
                "misscall_notification",
                email
        );
        misscall_notifications.getConfigItems().add(misscallNotifiItem);

        NotificationConfigRenderer misscallNotifiRenderer = new NotificationConfigRenderer();
        misscallNotifiRenderer.setData(misscall_notifications, profile);
        misscall_notifications.setRenderer(misscallNotifiRenderer);

        // These registrations make edits to the email and mobile items reach the notification
        // items. The missed-call item is registered even when its page is not added.
        email.addChangeListener(vmnotifiItem);
        mobile.addChangeListener(vmnotifiItem);

        email.addChangeListener(faxnotifiItem);
        mobile.addChangeListener(faxnotifiItem);

        email.addChangeListener(misscallNotifiItem);

        // Firing with the current value as both old and new right after registration gives every
        // listener the present values at once instead of only after the first edit. It must come
        // after all addChangeListener calls so that each listener is already registered.
        email.fireChangedEvent(email.getValue(), email.getValue());
        mobile.fireChangedEvent(mobile.getValue(), mobile.getValue());

        // Recording and the two notification pages follow the SIP page, which was added first when
        // present.
        voicemail.getSubModules().add(voicemailRecording);
        voicemail.getSubModules().add(vmnotifications);
        voicemail.getSubModules().add(faxnotifications);
        if (Versions.newFeatures) {
            voicemail.getSubModules().add(misscall_notifications);
        }

        modules.add(voicemail);
    }
    /**
     * Builds one page per voicemail profile. Each page holds a VMProfileConfigItem whose index
     * runs 0 to 8 in the order busy, noanswer, meeting, sick, break, goneout, holiday, lunch and
     * home.
     */
    private void initVoicemailProfile(){
        Module voicemailProfile = new Module("voicemail profile",Controller.getInstance().getDictionary().getPhrase("setup_profile_Title"));


        SubModule busy = new SubModule(voicemailProfile,"busy",Controller.getInstance().getDictionary().getPhrase("voicemail_prompt_recording_busy"));
        SubModule noanswer = new SubModule(voicemailProfile,"noanswer",Controller.getInstance().getDictionary().getPhrase("voicemail_prompt_recording_noAnswer"));
        SubModule meeting = new SubModule(voicemailProfile,"meeting",Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"));
        SubModule sick = new SubModule(voicemailProfile,"sick",Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"));
        SubModule br = new SubModule(voicemailProfile,"break",Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"));
        SubModule goneout = new SubModule(voicemailProfile,"goneout",Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"));
        SubModule holiday = new SubModule(voicemailProfile,"holiday",Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"));
        SubModule lunch = new SubModule(voicemailProfile,"lunch",Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"));
        SubModule home = new SubModule(voicemailProfile,"home",Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"));



        // The third argument is the profile index for this page; busy uses 0.
        VMProfileConfigItem busyItem = new VMProfileConfigItem(this.tree, "busyitem",0);
        busy.getConfigItems().add(busyItem);
        // On these pages setRenderer comes before setData, the reverse of the other modules;
        // setData still receives a page that already holds its item.
        DefaultConfigPageRenender busyRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        busy.setRenderer(busyRenderer);
        busyRenderer.setData(busy, profile);

        VMProfileConfigItem noAnswerItem = new VMProfileConfigItem(this.tree, "noansweritem",1);
        noanswer.getConfigItems().add(noAnswerItem);
        DefaultConfigPageRenender noAnswerRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        noanswer.setRenderer(noAnswerRenderer);
        noAnswerRenderer.setData(noanswer, profile);

        // Meeting uses index 2, after busy 0 and noanswer 1.
        VMProfileConfigItem meetingItem = new VMProfileConfigItem(this.tree, "meetingitem",2);
        meeting.getConfigItems().add(meetingItem);
        DefaultConfigPageRenender meetingRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        meeting.setRenderer(meetingRenderer);
        meetingRenderer.setData(meeting, profile);


        VMProfileConfigItem sickItem = new VMProfileConfigItem(this.tree, "sickitem",3);
        sick.getConfigItems().add(sickItem);
        DefaultConfigPageRenender sickRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        sick.setRenderer(sickRenderer);
        sickRenderer.setData(sick, profile);


        VMProfileConfigItem breakItem = new VMProfileConfigItem(this.tree, "breakitem",4);
        br.getConfigItems().add(breakItem);
        DefaultConfigPageRenender breakRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        br.setRenderer(breakRenderer);
        breakRenderer.setData(br, profile);


        VMProfileConfigItem goneoutItem = new VMProfileConfigItem(this.tree, "goneoutitem",5);
        goneout.getConfigItems().add(goneoutItem);
        DefaultConfigPageRenender goneoutRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        goneout.setRenderer(goneoutRenderer);
        goneoutRenderer.setData(goneout, profile);


        VMProfileConfigItem holidayItem = new VMProfileConfigItem(this.tree, "holidayitem",6);
        holiday.getConfigItems().add(holidayItem);
        DefaultConfigPageRenender holidayRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        holiday.setRenderer(holidayRenderer);
        holidayRenderer.setData(holiday, profile);


        VMProfileConfigItem lunchItem = new VMProfileConfigItem(this.tree, "lunchitem",7);
        lunch.getConfigItems().add(lunchItem);
        DefaultConfigPageRenender lunchRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        lunch.setRenderer(lunchRenderer);
        lunchRenderer.setData(lunch, profile);


        // Home is the last index, 8.
        VMProfileConfigItem homeItem = new VMProfileConfigItem(this.tree, "homeitem",8);
        home.getConfigItems().add(homeItem);
        DefaultConfigPageRenender homeRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 600, 40, 50));
        home.setRenderer(homeRenderer);
        homeRenderer.setData(home, profile);


        // Pages are added in index order, so tree position matches the index given to each item.
        voicemailProfile.getSubModules().add(busy);
        voicemailProfile.getSubModules().add(noanswer);
        voicemailProfile.getSubModules().add(meeting);
        voicemailProfile.getSubModules().add(sick);
        voicemailProfile.getSubModules().add(br);
        voicemailProfile.getSubModules().add(goneout);
        voicemailProfile.getSubModules().add(holiday);
        voicemailProfile.getSubModules().add(lunch);
        voicemailProfile.getSubModules().add(home);

        modules.add(voicemailProfile);
    }

    /**
     * Builds the sensitivity module with security, presence visibility and voicemail presence
     * pages.
     */
    private void initSensitiviity(){
        Module sensitivity = new Module("sensitivity",Controller.getInstance().getDictionary().getPhrase("sensitivity"));
        SubModule securityAndAccess = new SubModule(sensitivity,"security and access",Controller.getInstance().getDictionary().getPhrase("setup_preferences_security"));
        ConfigItem accessVM = new ConfigItem("accessvm",Controller.getInstance().getDictionary().getPhrase("setup_preferences_voicemail_access"), ConfigItem.ConfigSource.TBLUSERS,"user_access_messages", ConfigItem.UIType.CHECKBOX);
        ConfigItem bypassVM = new ConfigItem("bypasspassvm",Controller.getInstance().getDictionary().getPhrase("setup_preferences_voicemail_password"), ConfigItem.ConfigSource.TBLUSERS,"user_autologon", ConfigItem.UIType.CHECKBOX);
        // This item's name, autologin, is what save looks up to decide whether to copy the
        // password into the client settings. The label phrase is looked up with Versions.app_name
        // as an extra argument.
        ConfigItem autoLogin = new ConfigItem("autologin",Controller.getInstance().getDictionary().getPhrase("setup_preferences_save_password",Versions.app_name), ConfigItem.ConfigSource.INIFILE,"savepassword", ConfigItem.UIType.CHECKBOX);

        ConfigItem callDetails = new ConfigItem("allow_user_call_detail",Controller.getInstance().getDictionary().getPhrase("allow_user_call_detail"), ConfigItem.ConfigSource.TBLUSERCONFIG,"35008", ConfigItem.UIType.CHECKBOX);

        // The security page holds access, auto login and call detail items in that order.
        securityAndAccess.getConfigItems().add(accessVM);
        securityAndAccess.getConfigItems().add(autoLogin);
        securityAndAccess.getConfigItems().add(callDetails);

        /*security renderer*/
        DefaultConfigPageRenender securityRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 30, 40, 60));
        securityRenderer.setData(securityAndAccess, profile);
        securityAndAccess.setRenderer(securityRenderer);

        SubModule presenceVisibility = new SubModule(sensitivity,"presence visibility",Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_user_title"));
        // Presence visibility holds one list item built from a name alone.
        VMPresenceListConfigItem vmpresenceItem = new VMPresenceListConfigItem("vmpresence");
        presenceVisibility.getConfigItems().add(vmpresenceItem);
        // presence visibility
        DefaultConfigPageRenender vmpresenceRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 500, 40, 60));
        vmpresenceRenderer.setData(presenceVisibility, profile);
        presenceVisibility.setRenderer(vmpresenceRenderer);

        SubModule voicemailPresence = new SubModule(sensitivity,"voicemail presence",Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_title"));
        // Voicemail presence likewise holds a single list item.
        ExternalListConfigItem externalItem = new ExternalListConfigItem("externalpresence");
        voicemailPresence.getConfigItems().add(externalItem);

        DefaultConfigPageRenender externalRenderer = new DefaultConfigPageRenender(new LayoutInfo(650, 500, 40, 60));
        externalRenderer.setData(voicemailPresence, profile);
        voicemailPresence.setRenderer(externalRenderer);

        sensitivity.getSubModules().add(securityAndAccess);
        sensitivity.getSubModules().add(presenceVisibility);
        sensitivity.getSubModules().add(voicemailPresence);

        modules.add(sensitivity);

    }

    /**
     * Builds the myAttendant module with six pages: groups, message templates, DIDs,
     * communications, key mapping and backup. It is called only when logintype equals 3.
     */
    private void initAttendant(){
        Module attendant = new Module("myAttendant",
            Controller.getInstance().getDictionary().getPhrase("myAttendant")
        );
        // attendant group
        SubModule attendantGroups = new SubModule(attendant,
            "attendant group", Controller.getInstance().getDictionary().getPhrase("group_setup"));
        // Groups, templates and DIDs each hold one specialised item and share the same LayoutInfo
        // values.
        MyAttendantGroupConfigItem groupItem = new MyAttendantGroupConfigItem("attendantGroup");
        attendantGroups.getConfigItems().add(groupItem);
        /* attendant groups renderer*/
        DefaultConfigPageRenender groupRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 400, 40, 60));
        groupRenderer.setData(attendantGroups, profile);
        attendantGroups.setRenderer(groupRenderer);
        attendant.getSubModules().add(attendantGroups);

        // message template
        SubModule attendantTemplate = new SubModule(attendant,
            "message template", Controller.getInstance().getDictionary().getPhrase("lan_messages"));
        MyAttendantMessageTemplateConfigItem templateItem = new MyAttendantMessageTemplateConfigItem(
                "templateItem"
        );
        attendantTemplate.getConfigItems().add(templateItem);
        /* attendant messagge template renderer*/
        DefaultConfigPageRenender templateRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 400, 40, 60));
        templateRenderer.setData(attendantTemplate, profile);
        attendantTemplate.setRenderer(templateRenderer);
        attendant.getSubModules().add(attendantTemplate);

        // dids
        SubModule attendantDIDs = new SubModule(attendant,
                "dids", Controller.getInstance().getDictionary().getPhrase("DIDs"));
        MyAttendantDIDConfigItem didItem = new MyAttendantDIDConfigItem("DIDItem");
        attendantDIDs.getConfigItems().add(didItem);
        /* attendant DID renderer*/
        DefaultConfigPageRenender didRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 400, 40, 60)
        );
        didRenderer.setData(attendantDIDs, profile);
        attendantDIDs.setRenderer(didRenderer);
        attendant.getSubModules().add(attendantDIDs);


        //communication
        SubModule attendantComunications = new SubModule(attendant,
            "dids", Controller.getInstance().getDictionary().getPhrase("communications"));
        // Emergency and unattended forwarding are TBLUSERCONFIG text fields; the provider field
        // below is INIFILE.
        ConfigItem emergencyItem = new ConfigItem("emergencyItem",
                Controller.getInstance().getDictionary().getPhrase("emergency_forward"),
                ConfigItem.ConfigSource.TBLUSERCONFIG,
                "119",
                ConfigItem.UIType.TEXT);
        ConfigItem unattendantItem = new ConfigItem("unattendantItem",
            Controller.getInstance().getDictionary().getPhrase("unattended_forward"),
            ConfigItem.ConfigSource.TBLUSERCONFIG, "120", ConfigItem.UIType.TEXT);
        ConfigItem smsProviderItem = new ConfigItem("smsProviderItem",
            Controller.getInstance().getDictionary().getPhrase("smdprovider"),
            ConfigItem.ConfigSource.INIFILE, "smdprovider", ConfigItem.UIType.TEXT);

        attendantComunications.getConfigItems().add(emergencyItem);
        attendantComunications.getConfigItems().add(unattendantItem);
        attendantComunications.getConfigItems().add(smsProviderItem);
        /* attendant communications renderer*/
        DefaultConfigPageRenender commRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 20, 40, 60));
        commRenderer.setData(attendantComunications, profile);
        attendantComunications.setRenderer(commRenderer);
        attendant.getSubModules().add(attendantComunications);


        // keymapping
        SubModule keyMapping = new SubModule(
                attendant, "keymapping", Controller.getInstance().getDictionary()
                .getPhrase("key_mapping"));
        // Created before the backup page because MyAttendantBackupConfigItem takes this item as
        // its second argument.
        KeyMappingConfigItem mappingItem = new KeyMappingConfigItem();
        keyMapping.getConfigItems().add(mappingItem);

        /* keyMapping renderer*/
        DefaultConfigPageRenender mappingRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 400, 40, 60)
        );
        mappingRenderer.setData(keyMapping, profile);
        keyMapping.setRenderer(mappingRenderer);
        attendant.getSubModules().add(keyMapping);

        // atttendant backup
        SubModule attendantBackup = new SubModule(attendant,
            "backup", Controller.getInstance().getDictionary().getPhrase("backup_restore"));
        // The backup item shares the key mapping item object with the key mapping page.
        MyAttendantBackupConfigItem backupConfigItem = new MyAttendantBackupConfigItem("backup",
                mappingItem);
        attendantBackup.getConfigItems().add(backupConfigItem);
        /* attendant backup renderer*/
        DefaultConfigPageRenender backupRenderer = new DefaultConfigPageRenender(
                new LayoutInfo(650, 600, 40, 60));
        backupRenderer.setData(attendantBackup, profile);
        attendantBackup.setRenderer(backupRenderer);
        attendant.getSubModules().add(attendantBackup);
        modules.add(attendant);
    }



    /**
     * Appends a sip module that has no pages.
     */
    private void initSIP(){
        Module modSIP = new Module("sip",
            Controller.getInstance().getDictionary().getPhrase("sip_settings"));


        modules.add(modSIP);
    }


    /**
     * Returns an Enumeration over the live modules list in tree order.
     */
    public Enumeration<Module> children() {
        return modules.elements();
    }

    /**
     * Always true, whether or not any modules were added.
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * Uses Vector.get, so an index outside 0 to getChildCount()-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public TreeNode getChildAt(int childIndex) {
        return modules.get(childIndex);
    }

    /**
     * Five or six depending on whether the attendant module was built.
     */
    public int getChildCount() {
        return modules.size();
    }

    /**
     * Uses Vector.indexOf, which compares with equals and returns -1 when the node is not a direct
     * child.
     */
    public int getIndex(TreeNode node) {
        return modules.indexOf(node);
    }

    /**
     * Always null, which marks this node as the tree root.
     */
    public TreeNode getParent() {
        return null;
    }

    /**
     * Always false, even if modules were empty.
     */
    public boolean isLeaf() {
        return false;
    }

    /**
     * Text shown for the root when the JTree displays it.
     */
    public String toString(){
        return "setupRoot";
    }

    /**
     * For every page, load runs before setData so the renderer is handed a page whose items hold
     * freshly loaded values, along with the current profile. Every page built here has a renderer,
     * so getRenderer is not null for them.
     */
    public void reload() {
        for(Module m:modules){
            for(SubModule s:m.getSubModules()){
                s.load();
                s.getRenderer().setData(s, profile);
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller change the root's children
     * directly.
     */
    public Vector<Module> getModules(){
        return this.modules;
    }

}
