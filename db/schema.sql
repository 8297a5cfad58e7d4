-- myPortal database schema (PostgreSQL).
-- Every table, column and sequence here is one that the client's SQL names. Values are read
-- by the client as text, so the types are plain. A sequence named <table>_<column>_seq is the
-- one PostgreSQL creates for a serial column, so those columns are declared serial.
-- Helpers of other areas append their blocks at the end, each headed "-- <area>".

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
