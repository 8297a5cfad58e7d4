-- myPortal database schema (PostgreSQL).
-- Every table, column and sequence here is one that the client's SQL names. Values are read
-- by the client as text, so the types are plain. A sequence named <table>_<column>_seq is the
-- one PostgreSQL creates for a serial column, so those columns are declared serial.

-- users and system --------------------------------------------------------------------------

CREATE TABLE tblusers (
    user_id                    integer PRIMARY KEY,
    user_login                 varchar(64) NOT NULL UNIQUE,
    user_password              varchar(64) NOT NULL DEFAULT '',
    user_extension             varchar(32) NOT NULL DEFAULT '',
    user_active                integer NOT NULL DEFAULT 1,
    user_external_id           varchar(64) NOT NULL DEFAULT '',
    user_firstname             varchar(64) NOT NULL DEFAULT '',
    user_surname               varchar(64) NOT NULL DEFAULT '',
    user_email                 varchar(128) NOT NULL DEFAULT '',
    user_contact_voicemail     varchar(32) NOT NULL DEFAULT '',
    user_contact_mobile        varchar(32) NOT NULL DEFAULT '',
    user_contact_external      varchar(32) NOT NULL DEFAULT '',
    user_contact_external2     varchar(32) NOT NULL DEFAULT '',
    user_contact_home          varchar(32) NOT NULL DEFAULT '',
    user_contact_fax           varchar(32) NOT NULL DEFAULT '',
    user_contact_assistant     varchar(32) NOT NULL DEFAULT '',
    user_xmpp_nickname         varchar(128) NOT NULL DEFAULT '',
    user_profile_image         varchar(128),
    user_calendar_integration  integer NOT NULL DEFAULT 0,
    user_autoback_office       integer NOT NULL DEFAULT 0,
    user_autologon             integer NOT NULL DEFAULT 0,
    user_access_messages       integer NOT NULL DEFAULT 0,
    user_forward_status_1      integer NOT NULL DEFAULT 0,
    user_forward_status_2      integer NOT NULL DEFAULT 0,
    user_forward_status_3      integer NOT NULL DEFAULT 0,
    user_forward_status_4      integer NOT NULL DEFAULT 0,
    user_forward_status_5      integer NOT NULL DEFAULT 0,
    user_forward_status_6      integer NOT NULL DEFAULT 0,
    user_forward_status_7      integer NOT NULL DEFAULT 0,
    user_notification_status_0 integer NOT NULL DEFAULT 0,
    user_notification_status_1 integer NOT NULL DEFAULT 0,
    user_notification_status_2 integer NOT NULL DEFAULT 0,
    user_notification_status_3 integer NOT NULL DEFAULT 0,
    user_notification_status_4 integer NOT NULL DEFAULT 0,
    user_notification_status_5 integer NOT NULL DEFAULT 0,
    user_notification_status_6 integer NOT NULL DEFAULT 0,
    user_notification_status_7 integer NOT NULL DEFAULT 0,
    user_notification_status_8 integer NOT NULL DEFAULT 0,
    user_message_outbound      varchar(32) NOT NULL DEFAULT '',
    -- presence: OnEvent_User_OfficeStatusChanged(user_id, office_status, status_data, reason);
    -- status_data is the return time "yyyyMMddHHmm" or ''
    user_office_status         integer NOT NULL DEFAULT 0,
    user_office_status_data    varchar(16) NOT NULL DEFAULT ''
);

CREATE TABLE tbluserconfig (
    uc_seq         serial PRIMARY KEY,
    uc_priority_id integer NOT NULL DEFAULT 0,
    uc_user_id     integer NOT NULL,
    uc_entry_type  integer NOT NULL,
    uc_target_type integer NOT NULL DEFAULT 0,
    uc_value       text
);

-- INSERT INTO tblconfig VALUES (name, value): exactly these two columns, in this order
CREATE TABLE tblconfig (
    cf_param_name  varchar(128) PRIMARY KEY,
    cf_param_value text
);

CREATE TABLE tblswitches (
    switch_id                  integer PRIMARY KEY,
    switch_type                integer NOT NULL DEFAULT 0,
    switch_settings            varchar(256) NOT NULL DEFAULT '',
    switch_description         varchar(128) NOT NULL DEFAULT '',
    switch_bargein_prefix      varchar(16) NOT NULL DEFAULT '',
    switch_pickup_prefix       varchar(16) NOT NULL DEFAULT '',
    switch_external_prefix     varchar(16) NOT NULL DEFAULT '',
    switch_external_min_length integer NOT NULL DEFAULT 0,
    switch_parkslots           varchar(64) NOT NULL DEFAULT '',
    switch_setmw_prefix        varchar(16) NOT NULL DEFAULT '',
    switch_cancelmw_prefix     varchar(16) NOT NULL DEFAULT '',
    switch_extension_length    integer NOT NULL DEFAULT 0,
    switch_password_length     integer NOT NULL DEFAULT 4,
    switch_office_start        varchar(4) NOT NULL DEFAULT '0800',
    switch_office_end          varchar(4) NOT NULL DEFAULT '1700',
    switch_operator_number     varchar(32) NOT NULL DEFAULT '',
    switch_voicemail_huntgroup varchar(32) NOT NULL DEFAULT '',
    switch_operator_extension  varchar(32) NOT NULL DEFAULT '',
    switch_mode_day            varchar(16) NOT NULL DEFAULT '',
    switch_mode_night          varchar(16) NOT NULL DEFAULT '',
    switch_international_code  varchar(8) NOT NULL DEFAULT '',
    switch_liverecord_button   varchar(16) NOT NULL DEFAULT '',
    switch_country_code        varchar(8) NOT NULL DEFAULT '',
    switch_area_code           varchar(16) NOT NULL DEFAULT '',
    switch_ucd_pilot           varchar(32) NOT NULL DEFAULT '',
    switch_meb_settings        varchar(256) NOT NULL DEFAULT '',
    switch_access_code         varchar(16) NOT NULL DEFAULT '',
    switch_discrete_prefix     varchar(16) NOT NULL DEFAULT ''
);

CREATE TABLE tblsensitivitychanges (
    sc_id          serial PRIMARY KEY,
    sc_date        timestamp NOT NULL,
    sc_application integer NOT NULL,
    sc_targettype  integer NOT NULL,
    sc_targetid    integer NOT NULL,
    sc_property    integer NOT NULL,
    sc_oldvalue    text,
    sc_newvalue    text
);

-- licence features per user; the sample data holds no rows here
CREATE TABLE tbluseracl (
    uacl_user_id integer NOT NULL,
    uacl_feature varchar(64) NOT NULL
);

CREATE TABLE tbllanguagedescriptors (
    ld_lcid          integer PRIMARY KEY,
    ld_language_code varchar(16) NOT NULL,
    ld_display_name  varchar(64) NOT NULL
);

CREATE TABLE sip_registrations (
    sip_user   varchar(64) NOT NULL,
    user_agent varchar(128) NOT NULL DEFAULT ''
);

-- INSERT INTO tblusernotifications VALUES (id, type, user, retry_1, retry_2, retry_3,
-- subsequent, max, schedule): this column order
CREATE TABLE tblusernotifications (
    notification_id               serial PRIMARY KEY,
    notification_type             integer NOT NULL,
    notification_user_id          integer NOT NULL,
    notification_retry_1          integer,
    notification_retry_2          integer,
    notification_retry_3          integer,
    notification_retry_subsequent integer,
    notification_retry_max        integer,
    notification_schedule         integer NOT NULL DEFAULT 0
);

-- directories --------------------------------------------------------------------------------

CREATE TABLE tblpersonaldirectory (
    contact_id                serial PRIMARY KEY,
    contact_user_id           integer NOT NULL,
    contact_source            integer NOT NULL DEFAULT 1,
    contact_external_id       varchar(128),
    contact_title             varchar(64),
    contact_firstname         varchar(64),
    contact_surname           varchar(64),
    contact_company           varchar(128),
    contact_address_1         varchar(128),
    contact_address_2         varchar(128),
    contact_address_3         varchar(128),
    contact_state             varchar(64),
    contact_country           varchar(64),
    contact_postcode          varchar(16),
    contact_city              varchar(64),
    contact_email             varchar(128),
    contact_xmppid            varchar(128),
    contact_phone_extension   varchar(32),
    contact_phone_assistant   varchar(32),
    contact_phone_business_1  varchar(32),
    contact_phone_business_2  varchar(32),
    contact_phone_company     varchar(32),
    contact_phone_home_1      varchar(32),
    contact_phone_home_2      varchar(32),
    contact_phone_home_fax    varchar(32),
    contact_phone_mobile      varchar(32),
    contact_phone_pager       varchar(32),
    contact_phone_office_fax  varchar(32)
);

CREATE TABLE tblcustomers (
    customer_id              serial PRIMARY KEY,
    customer_title           varchar(64) NOT NULL DEFAULT '',
    customer_firstname       varchar(64) NOT NULL DEFAULT '',
    customer_surname         varchar(64) NOT NULL DEFAULT '',
    customer_company         varchar(128) NOT NULL DEFAULT '',
    customer_business        varchar(32) NOT NULL DEFAULT '',
    customer_business2       varchar(32) NOT NULL DEFAULT '',
    customer_mobile          varchar(32) NOT NULL DEFAULT '',
    customer_home            varchar(32) NOT NULL DEFAULT '',
    customer_fax             varchar(32) NOT NULL DEFAULT '',
    customer_email           varchar(128) NOT NULL DEFAULT '',
    customer_xmppid          varchar(128) NOT NULL DEFAULT '',
    customer_city            varchar(64) NOT NULL DEFAULT '',
    customer_street_address  varchar(128) NOT NULL DEFAULT '',
    customer_external_id     varchar(128) NOT NULL DEFAULT '',
    customer_external_source integer NOT NULL DEFAULT 0,
    customer_last_modified   bigint NOT NULL DEFAULT 0
);

CREATE TABLE tblvipcallers (
    vc_customer_id integer NOT NULL
);

CREATE TABLE tblpreferredagents (
    pa_customer_id integer NOT NULL
);

CREATE TABLE tblcontactcache (
    cc_entry_id          integer PRIMARY KEY,
    cc_contact_firstname varchar(64),
    cc_contact_surname   varchar(64),
    cc_contact_company   varchar(128)
);

-- favourites ---------------------------------------------------------------------------------

CREATE TABLE tblfavoritegroups (
    fg_group_id        serial PRIMARY KEY,
    fg_user_id         integer NOT NULL,
    fg_group_parent_id integer DEFAULT 0,
    fg_group_name      varchar(128) NOT NULL,
    fg_group_index     integer NOT NULL DEFAULT 0
);

CREATE TABLE tblfavoriteitems (
    fi_reference_id          serial PRIMARY KEY,
    fi_reference_group_id    integer NOT NULL,
    fi_reference_source_id   integer NOT NULL,
    fi_reference_object_id   varchar(128) NOT NULL,
    fi_reference_phone_index integer NOT NULL DEFAULT 0,
    fi_group_index           integer NOT NULL DEFAULT 0
);

-- instant messaging / xmpp ------------------------------------------------------------------

CREATE TABLE tblxmppsubscriptions (
    xmpp_sequence                serial PRIMARY KEY,
    xmpp_user_id                 integer NOT NULL,
    xmpp_address                 varchar(128) NOT NULL,
    xmpp_subscription_status_out integer NOT NULL DEFAULT 0,
    xmpp_presence_status         integer NOT NULL DEFAULT 0,
    xmpp_presence_status_text    varchar(256) NOT NULL DEFAULT '',
    xmpp_source_id               integer NOT NULL DEFAULT -1,
    xmpp_object_id               varchar(128) NOT NULL DEFAULT ''
);

-- voicemail ----------------------------------------------------------------------------------

CREATE TABLE tblvoicemail (
    vm_id               integer PRIMARY KEY,
    vm_group_id         integer NOT NULL DEFAULT 0,
    vm_contact_cache_id integer NOT NULL DEFAULT 0
);

CREATE TABLE tblvoicemailmailboxusers (
    vmmbu_mailbox_id integer NOT NULL
);

CREATE TABLE tblvoicemailprofiles (
    vmp_id                    serial PRIMARY KEY,
    vmp_user_id               integer NOT NULL,
    vmp_status                integer NOT NULL,
    vmp_active                integer NOT NULL DEFAULT 0,
    vmp_skip_dynamic_greeting integer NOT NULL DEFAULT 0,
    vmp_notes                 text NOT NULL DEFAULT ''
);

CREATE TABLE tblvoicemailprofileactions (
    vmpa_vmp_id        integer NOT NULL,
    vmpa_digit         varchar(4) NOT NULL,
    vmpa_action        integer NOT NULL DEFAULT 0,
    vmpa_action_params varchar(256) NOT NULL DEFAULT '',
    vmpa_notes         text NOT NULL DEFAULT ''
);

-- fax ----------------------------------------------------------------------------------------

CREATE TABLE tblfaxgroups (
    fg_id   integer PRIMARY KEY,
    fg_name varchar(128) NOT NULL
);

CREATE TABLE tblfaxgroupsusers (
    fgu_fg_id   integer NOT NULL,
    fgu_user_id integer NOT NULL
);

CREATE TABLE tblfaxgroupspilots (
    fgp_fg_id         integer NOT NULL,
    fgp_ext_extension varchar(32) NOT NULL
);

CREATE TABLE tblfaxes (
    fax_id     integer PRIMARY KEY,
    fax_fg_id  integer NOT NULL DEFAULT 0,
    fax_status integer NOT NULL DEFAULT 0
);

-- scheduled calls ----------------------------------------------------------------------------

CREATE TABLE tblscheduledcalls (
    sc_id integer PRIMARY KEY
);

-- conference ---------------------------------------------------------------------------------

CREATE TABLE tblconferencerooms (
    cr_id                   integer PRIMARY KEY,
    cr_custom_conference_id integer NOT NULL DEFAULT 0,
    cr_name                 varchar(128) NOT NULL DEFAULT '',
    cr_note                 text NOT NULL DEFAULT ''
);

CREATE TABLE tblconferenceparticipants (
    part_id            serial PRIMARY KEY,
    part_room_id       integer NOT NULL,
    part_invite_status varchar(64)
);

CREATE TABLE tblmonitoredextensions (
    ext_did   varchar(32) NOT NULL DEFAULT '',
    ext_type  integer NOT NULL DEFAULT 0,
    ext_index integer NOT NULL DEFAULT -1
);

-- call routing rules -------------------------------------------------------------------------

-- INSERT INTO tblrulesengine SELECT ...: exactly these columns, in this order
CREATE TABLE tblrulesengine (
    re_rule_id           serial PRIMARY KEY,
    re_rule_owner_id     integer NOT NULL,
    re_rule_priority     integer NOT NULL DEFAULT 0,
    re_rule_name         varchar(128) NOT NULL DEFAULT '',
    re_rule_active       integer NOT NULL DEFAULT 1,
    re_rule_action       integer NOT NULL DEFAULT 0,
    re_rule_action_value varchar(128) NOT NULL DEFAULT '',
    re_rule_target_type  integer NOT NULL DEFAULT 0
);

-- INSERT INTO tblruleconditions SELECT ...: exactly these columns, in this order
CREATE TABLE tblruleconditions (
    rc_condition_id           serial PRIMARY KEY,
    rc_re_rule_id             integer NOT NULL,
    rc_condition_type         integer NOT NULL,
    rc_is_exception           integer NOT NULL DEFAULT 0,
    rc_condition_span_start   varchar(12),
    rc_condition_span_end     varchar(12),
    rc_condition_days_of_week integer,
    rc_condition_presence     integer,
    rc_condition_vector_id    integer,
    rc_condition_call_type    integer
);

-- INSERT INTO tblrulevectors SELECT ...: exactly these columns, in this order
CREATE TABLE tblrulevectors (
    rv_id           serial PRIMARY KEY,
    rv_vector_id    integer NOT NULL,
    rv_vector_class integer NOT NULL,
    rv_vector_source integer NOT NULL,
    rv_vector_value varchar(128) NOT NULL DEFAULT ''
);

-- myAttendant --------------------------------------------------------------------------------

CREATE TABLE tblattendantgroups (
    group_id       integer PRIMARY KEY,
    group_user_id  integer NOT NULL,
    group_name     varchar(128) NOT NULL DEFAULT '',
    group_priority integer NOT NULL DEFAULT 0
);

CREATE TABLE tblattendantmessagepresets (
    mp_index serial PRIMARY KEY,
    mp_value text NOT NULL
);

CREATE TABLE tblattendantindials (
    indial_index serial PRIMARY KEY,
    idial_index  serial,
    indial_number varchar(32) NOT NULL,
    indial_name   varchar(128) NOT NULL DEFAULT ''
);

-- ub_datetime is read back with the pattern "yyyyMMddHHmm"
CREATE TABLE tbluserbackup (
    ub_id          serial PRIMARY KEY,
    ub_user_id     integer NOT NULL,
    ub_type        integer NOT NULL DEFAULT 0,
    ub_description varchar(256) NOT NULL DEFAULT '',
    ub_filename    varchar(256) NOT NULL DEFAULT '',
    ub_datetime    varchar(12) NOT NULL
);

CREATE TABLE tbllanmessages (
    lm_id           serial PRIMARY KEY,
    lm_time         timestamp NOT NULL,
    lm_from_user_id integer NOT NULL,
    lm_to_user_id   integer NOT NULL,
    lm_type         integer NOT NULL DEFAULT 0,
    lm_delivered    integer NOT NULL DEFAULT 0,
    lm_message      text NOT NULL DEFAULT ''
);

-- voicemail and fax ---------------------------------------------------------------------------
-- The columns the voicemail and fax managers read beyond those the UI's SQL names, the mailbox
-- names, and the spool jobs (outgoing faxes) with one document row per recipient.

ALTER TABLE tblvoicemail
    ADD COLUMN vm_user_id        integer NOT NULL DEFAULT 0,
    ADD COLUMN vm_status         integer NOT NULL DEFAULT 0,
    ADD COLUMN vm_date           timestamp NOT NULL DEFAULT now(),
    ADD COLUMN vm_calling_number varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN vm_priority       integer NOT NULL DEFAULT 2,
    ADD COLUMN vm_duration       integer NOT NULL DEFAULT 0,
    ADD COLUMN vm_type           integer NOT NULL DEFAULT 0;
CREATE SEQUENCE tblvoicemail_vm_id_seq OWNED BY tblvoicemail.vm_id;

CREATE TABLE tblvoicemailmailboxes (
    vmmb_id   integer PRIMARY KEY,
    vmmb_name varchar(128) NOT NULL
);

ALTER TABLE tblvoicemailmailboxusers
    ADD COLUMN vmmbu_user_id integer NOT NULL DEFAULT 0;

ALTER TABLE tblfaxes
    ADD COLUMN fax_user_id        integer NOT NULL DEFAULT 0,
    ADD COLUMN fax_date           timestamp NOT NULL DEFAULT now(),
    ADD COLUMN fax_calling_number varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN fax_pages          integer NOT NULL DEFAULT 1;
CREATE SEQUENCE tblfaxes_fax_id_seq OWNED BY tblfaxes.fax_id;

-- spj_status / spd_state: 0 pending .. 4 sending, 5 retry, 6 cancelled, 7 failed, 8 completed, 9 deleted
CREATE TABLE tblspooljobs (
    spj_id     serial PRIMARY KEY,
    spj_user_id integer NOT NULL,
    spj_fg_id  integer NOT NULL DEFAULT 0,
    spj_status integer NOT NULL DEFAULT 0,
    spj_date   timestamp NOT NULL DEFAULT now(),
    spj_source varchar(64) NOT NULL DEFAULT ''
);

CREATE TABLE tblspooldocuments (
    spd_id               serial PRIMARY KEY,
    spd_job_id           integer NOT NULL,
    spd_state            integer NOT NULL DEFAULT 0,
    spd_address          varchar(64) NOT NULL,
    spd_pages            integer NOT NULL DEFAULT 1,
    spd_progress         integer NOT NULL DEFAULT 0,
    spd_contact_source   integer NOT NULL DEFAULT -1,
    spd_contact_entry_id varchar(64) NOT NULL DEFAULT ''
);

-- core (users: UserManager / UserItem)
-- user_office_status_text: the status text shown with the office status (UserManager.setUserStatusText);
-- user_ons_number: the one-number-service number (UserItem.setONS); user_active_device: the device
-- the user's calls ring on when not the own extension; user_forwarded_number: where calls are forwarded.
ALTER TABLE tblusers
    ADD COLUMN user_office_status_text  varchar(256) NOT NULL DEFAULT '',
    ADD COLUMN user_ons_number          varchar(32) NOT NULL DEFAULT '',
    ADD COLUMN user_active_device       varchar(32) NOT NULL DEFAULT '',
    ADD COLUMN user_forwarded_number    varchar(32) NOT NULL DEFAULT '',
    ADD COLUMN user_department_id       integer NOT NULL DEFAULT 0,
    ADD COLUMN user_department_name     varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN user_site_id             integer NOT NULL DEFAULT 0,
    ADD COLUMN user_site_name           varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN user_ring_active_only    integer NOT NULL DEFAULT 0,
    ADD COLUMN user_disable_live_search integer NOT NULL DEFAULT 0,
    ADD COLUMN user_ldap_live_search    integer NOT NULL DEFAULT 0,
    ADD COLUMN user_attendant           integer NOT NULL DEFAULT 0;

-- the system directory: numbers of the system that are no users (UserManager.getSystemEntries)
CREATE TABLE tblsystemdirectory (
    sd_id        serial PRIMARY KEY,
    sd_extension varchar(32) NOT NULL DEFAULT '',
    sd_firstname varchar(64) NOT NULL DEFAULT '',
    sd_lastname  varchar(64) NOT NULL DEFAULT '',
    sd_sitename  varchar(64) NOT NULL DEFAULT ''
);

-- directories (personal directory)
-- The personal directory export writes every contact_* text column as text (a NULL breaks it);
-- the client always writes them all, so rows made elsewhere get '' for the columns they leave out.
ALTER TABLE tblpersonaldirectory
    ALTER COLUMN contact_external_id SET DEFAULT '',
    ALTER COLUMN contact_title SET DEFAULT '',
    ALTER COLUMN contact_firstname SET DEFAULT '',
    ALTER COLUMN contact_surname SET DEFAULT '',
    ALTER COLUMN contact_company SET DEFAULT '',
    ALTER COLUMN contact_address_1 SET DEFAULT '',
    ALTER COLUMN contact_address_2 SET DEFAULT '',
    ALTER COLUMN contact_address_3 SET DEFAULT '',
    ALTER COLUMN contact_state SET DEFAULT '',
    ALTER COLUMN contact_country SET DEFAULT '',
    ALTER COLUMN contact_postcode SET DEFAULT '',
    ALTER COLUMN contact_city SET DEFAULT '',
    ALTER COLUMN contact_email SET DEFAULT '',
    ALTER COLUMN contact_xmppid SET DEFAULT '',
    ALTER COLUMN contact_phone_extension SET DEFAULT '',
    ALTER COLUMN contact_phone_assistant SET DEFAULT '',
    ALTER COLUMN contact_phone_business_1 SET DEFAULT '',
    ALTER COLUMN contact_phone_business_2 SET DEFAULT '',
    ALTER COLUMN contact_phone_company SET DEFAULT '',
    ALTER COLUMN contact_phone_home_1 SET DEFAULT '',
    ALTER COLUMN contact_phone_home_2 SET DEFAULT '',
    ALTER COLUMN contact_phone_home_fax SET DEFAULT '',
    ALTER COLUMN contact_phone_mobile SET DEFAULT '',
    ALTER COLUMN contact_phone_pager SET DEFAULT '',
    ALTER COLUMN contact_phone_office_fax SET DEFAULT '';

-- conference (ConferenceManager, the stand-in's ConferenceHandler)
-- a room: owner, type (0 meet-me, 1 meet-me without password, 2/3 permanent, 4 open, 100 ad hoc),
-- options (0/1), the recurrence (dates ddMMyy, times HHmm, pattern and params as the editors write
-- them) and the live state the server keeps: status (0 stopped, 1 stopping, 2 starting,
-- 3 running), recording, and the end of the running room in Unix seconds (0 when stopped).
CREATE SEQUENCE tblconferencerooms_cr_id_seq;
ALTER TABLE tblconferencerooms
    ADD COLUMN cr_owner_id             integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_type                 integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_language             varchar(16) NOT NULL DEFAULT '',
    ADD COLUMN cr_active               integer NOT NULL DEFAULT 1,
    ADD COLUMN cr_need_controller      integer NOT NULL DEFAULT 1,
    ADD COLUMN cr_confirm_participants integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_auto_collaboration   integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_auto_record          integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_auto_email           integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_remote_id            integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_status               integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_recording            integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_end_time             bigint NOT NULL DEFAULT 0,
    ADD COLUMN cr_dt_start             varchar(6) NOT NULL DEFAULT '',
    ADD COLUMN cr_tm_start             varchar(4) NOT NULL DEFAULT '',
    ADD COLUMN cr_dt_end               varchar(6) NOT NULL DEFAULT '',
    ADD COLUMN cr_tm_end               varchar(4) NOT NULL DEFAULT '',
    ADD COLUMN cr_pattern              integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_param                integer NOT NULL DEFAULT 0,
    ADD COLUMN cr_param1               varchar(16) NOT NULL DEFAULT '',
    ADD COLUMN cr_param2               varchar(16) NOT NULL DEFAULT '',
    ADD COLUMN cr_param3               varchar(16) NOT NULL DEFAULT '',
    ADD COLUMN cr_last_recurrence      varchar(19) NOT NULL DEFAULT '';
-- a participant: its contact (source -1 = typed in by hand), up to three numbers (raw, "U"+digits
-- for typed numbers), PIN, e-mail, direction, controller flag and live status (0 idle, 1 calling,
-- 3 connected, 4 authenticating, 6 disconnected); part_invite_status is set when the invitation went.
ALTER TABLE tblconferenceparticipants
    ADD COLUMN part_name        varchar(128) NOT NULL DEFAULT '',
    ADD COLUMN part_source      integer NOT NULL DEFAULT -1,
    ADD COLUMN part_entry_id    varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN part_dial_num    varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN part_dial_num2   varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN part_dial_num3   varchar(64) NOT NULL DEFAULT '',
    ADD COLUMN part_phone_index integer NOT NULL DEFAULT 99,
    ADD COLUMN part_pin         varchar(16) NOT NULL DEFAULT '',
    ADD COLUMN part_email       varchar(128) NOT NULL DEFAULT '',
    ADD COLUMN part_outbound    integer NOT NULL DEFAULT 1,
    ADD COLUMN part_controller  integer NOT NULL DEFAULT 0,
    ADD COLUMN part_status      integer NOT NULL DEFAULT 0;
-- an exception of a recurring room: the occurrence starting at ce_old_time is deleted
-- (ce_delete 1) or moved to ce_new_time (Unix seconds).
CREATE TABLE tblconferenceexceptions (
    ce_id       serial PRIMARY KEY,
    ce_room_id  integer NOT NULL,
    ce_delete   integer NOT NULL DEFAULT 1,
    ce_old_time bigint NOT NULL,
    ce_new_time bigint NOT NULL DEFAULT 0
);

-- myAttendant and settings profiles
-- group ids of tblattendantgroups are taken from this sequence by the client
CREATE SEQUENCE tblattendantgroups_group_id_seq;
-- a button of an attendant group holding a contact: its place (ab_index 0-99), the contact's
-- attendant source code (1 internal, 2 company, 3 personal, 4 Outlook, 5 offline) and entry id,
-- and its name and number for contacts no directory serves
CREATE TABLE tblattendantbuttons (
    ab_id        serial PRIMARY KEY,
    ab_group_id  integer NOT NULL,
    ab_index     integer NOT NULL,
    ab_source    integer NOT NULL,
    ab_entry_id  varchar(64) NOT NULL DEFAULT '',
    ab_firstname varchar(64) NOT NULL DEFAULT '',
    ab_surname   varchar(64) NOT NULL DEFAULT '',
    ab_company   varchar(128) NOT NULL DEFAULT '',
    ab_number    varchar(64) NOT NULL DEFAULT ''
);
-- the picture (a file of <home>/CC-logs/attendant_images) an attendant chose for a contact
CREATE TABLE tblattendantimages (
    ai_user_id   integer NOT NULL,
    ai_source    integer NOT NULL,
    ai_entry_id  varchar(64) NOT NULL,
    ai_file_name varchar(128) NOT NULL
);
-- a setting locked by a settings profile (user setting 116 names the user's profile):
-- pl_source is the ConfigSource name (INIFILE, TBLUSERS, TBLUSERCONFIG, ...), pl_key the key
CREATE TABLE tblprofilelocks (
    pl_profile_id integer NOT NULL,
    pl_source     varchar(32) NOT NULL,
    pl_key        varchar(64) NOT NULL
);

-- calls ------------------------------------------------------------------------------------------
-- the call journal: one row per user and call, written by the server when the call ends.
-- direction 0 in / 1 out, locale 0 internal / 1 external, talktime in seconds (0 = missed),
-- open 1 = not dealt with yet (a missed inbound call), attribute 1 voicemail, 2 pick-up,
-- 3 forwarded, 4 answered by / group call, with param the other party of that attribute
CREATE TABLE tblcallhistory (
    ch_id              serial PRIMARY KEY,
    ch_user_id         integer NOT NULL,
    ch_call_id         integer NOT NULL DEFAULT 0,
    ch_conversation_id integer NOT NULL DEFAULT 0,
    ch_direction       integer NOT NULL DEFAULT 0,
    ch_locale          integer NOT NULL DEFAULT 0,
    ch_calling         varchar(64) NOT NULL DEFAULT '',
    ch_called          varchar(64) NOT NULL DEFAULT '',
    ch_start           timestamp NOT NULL DEFAULT now(),
    ch_end             timestamp NOT NULL DEFAULT now(),
    ch_talktime        integer NOT NULL DEFAULT 0,
    ch_open            integer NOT NULL DEFAULT 0,
    ch_vm_id           integer NOT NULL DEFAULT 0,
    ch_attribute       integer NOT NULL DEFAULT 0,
    ch_param           varchar(64) NOT NULL DEFAULT '',
    ch_switch_id       integer NOT NULL DEFAULT 0
);
-- a scheduled outbound call: the number is the contact's phone at sc_phone_index (sc_source_id /
-- sc_obj_id name the contact) or, without a contact (source -1), sc_phone_number
ALTER TABLE tblscheduledcalls ADD COLUMN sc_user_id integer NOT NULL DEFAULT 0;
ALTER TABLE tblscheduledcalls ADD COLUMN sc_time timestamp NOT NULL DEFAULT now();
ALTER TABLE tblscheduledcalls ADD COLUMN sc_notes text NOT NULL DEFAULT '';
ALTER TABLE tblscheduledcalls ADD COLUMN sc_source_id integer NOT NULL DEFAULT -1;
ALTER TABLE tblscheduledcalls ADD COLUMN sc_obj_id varchar(64) NOT NULL DEFAULT '';
ALTER TABLE tblscheduledcalls ADD COLUMN sc_phone_index integer NOT NULL DEFAULT -1;
ALTER TABLE tblscheduledcalls ADD COLUMN sc_phone_number varchar(64) NOT NULL DEFAULT '';
CREATE SEQUENCE tblscheduledcalls_sc_id_seq;
-- instant messaging ----------------------------------------------------------------------------
-- the local user's answer to a contact's presence request (0 none, 1 asked, 2 accepted); status
-- out is the user's own request (0 none, 1 pending, 2 subscribed)
ALTER TABLE tblxmppsubscriptions ADD COLUMN xmpp_subscription_status_in integer NOT NULL DEFAULT 0;
-- chat rooms of the IM server (the client reads them through the /ausvc/im/<token> downloads):
-- a member is an end point "vsl:<user id>" or "xmpp:<address>" in one room; an activity is a
-- message (type 0) or a change of the room (1 created, 2 member added, 3 member left)
CREATE TABLE tblimrooms (
    room_id      serial PRIMARY KEY,
    room_name    varchar(128) NOT NULL DEFAULT '',
    room_active  boolean NOT NULL DEFAULT true,
    room_created timestamp NOT NULL DEFAULT now()
);
CREATE TABLE tblimmembers (
    member_id            serial PRIMARY KEY,
    member_room_id       integer NOT NULL,
    member_endpoint      varchar(160) NOT NULL,
    member_active        boolean NOT NULL DEFAULT true,
    member_spy           boolean NOT NULL DEFAULT false,
    member_muted         boolean NOT NULL DEFAULT false,
    member_last_observed integer NOT NULL DEFAULT 0
);
CREATE TABLE tblimactivities (
    activity_id        serial PRIMARY KEY,
    activity_room_id   integer NOT NULL,
    activity_member_id integer NOT NULL,
    activity_type      integer NOT NULL DEFAULT 0,
    activity_time      timestamp NOT NULL DEFAULT now(),
    activity_data      text NOT NULL DEFAULT ''
);
