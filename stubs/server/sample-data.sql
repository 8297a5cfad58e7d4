-- Stand-in data: a small sample data set for trying myPortal against the HM550 server stand-in
-- (stubs/server/standin/hm550). Load it after db/schema.sql (db/setup.sh does both).
-- Passwords are digits, as long as tblswitches.switch_password_length (4). dave's password is
-- shorter, so the stand-in answers his login with "password must be changed" (code 7).
-- No licence rows (tbluseracl stays empty).
-- Helpers of other areas append their blocks at the end, each headed "-- <area>".

-- users and system --------------------------------------------------------------------------

INSERT INTO tblusers (user_id, user_login, user_password, user_extension, user_firstname, user_surname,
                      user_email, user_contact_voicemail, user_contact_mobile, user_contact_fax,
                      user_xmpp_nickname, user_external_id) VALUES
 (1, 'anna',  '2580', '100', 'Anna',  'Berger', 'anna@example.com',  '199', '01701234567', '190', 'anna',  '100'),
 (2, 'ben',   '3691', '101', 'Ben',   'Wolf',   'ben@example.com',   '199', '01707654321', '190', 'ben',   '101'),
 (3, 'clara', '1470', '102', 'Clara', 'Stein',  'clara@example.com', '199', '',            '190', 'clara', '102'),
 (4, 'dave',  '11',   '103', 'Dave',  'Kern',   'dave@example.com',  '199', '',            '190', 'dave',  '103');

-- clara is the operator (myAttendant)
INSERT INTO tblswitches (switch_id, switch_type, switch_description, switch_pickup_prefix, switch_external_prefix,
                         switch_external_min_length, switch_extension_length, switch_password_length,
                         switch_office_start, switch_office_end, switch_operator_number, switch_operator_extension,
                         switch_voicemail_huntgroup, switch_mode_day, switch_mode_night, switch_international_code,
                         switch_country_code, switch_area_code, switch_access_code) VALUES
 (1, 0, 'HM550 stand-in', '*8', '0', 5, 3, 4, '0800', '1700', '102', '102', '199', '1', '2', '00', '49', '89', '0');

INSERT INTO tblconfig (cf_param_name, cf_param_value) VALUES
 ('general_folder', ''),
 ('voicemail_language', 'en'),
 ('dialling_min_external', '5'),
 ('dialling_max_internal', '4'),
 ('hide_sick_status', '0'),
 ('disabled_IM', '0'),
 ('disable_delete_journal', '0'),
 ('disable_name_editing', '0'),
 ('fax_format_pdf', '1'),
 ('sms_provider', ''),
 ('live_record_disabled', '0'),
 ('conference_indial_number', '089123450'),
 ('cleanup_callhistory_days', '30'),
 ('client_log_folder', '');

INSERT INTO tbllanguagedescriptors (ld_lcid, ld_language_code, ld_display_name) VALUES
 (1033, 'en', 'English'),
 (1031, 'de', 'Deutsch');

-- skin 0 (Blue) and language for anna and ben
INSERT INTO tbluserconfig (uc_user_id, uc_entry_type, uc_value) VALUES
 (1, 103, '0'), (1, 2, 'en'),
 (2, 103, '0'), (2, 2, 'en');

-- directories --------------------------------------------------------------------------------

INSERT INTO tblcustomers (customer_title, customer_firstname, customer_surname, customer_company, customer_business,
                          customer_mobile, customer_fax, customer_email, customer_city, customer_street_address) VALUES
 ('',    'Karl',  'Huber',  'Huber Bau GmbH',   '0891112223', '01719998887', '0891112229', 'k.huber@example.com', 'Munich',  'Hauptstr. 1'),
 ('Dr.', 'Eva',   'Lang',   'Lang Consulting',  '0304445556', '',            '',           'eva@example.com',     'Berlin',  'Ring 7'),
 ('',    'Tomas', 'Novak',  'Novak Logistics',  '0407778889', '01605554443', '',           'tn@example.com',      'Hamburg', 'Kai 3');

INSERT INTO tblpersonaldirectory (contact_user_id, contact_source, contact_firstname, contact_surname, contact_company,
                                  contact_city, contact_email, contact_phone_business_1, contact_phone_mobile,
                                  contact_phone_home_1) VALUES
 (1, 1, 'Lisa',  'Meier',  'Meier & Co', 'Munich', 'lisa@example.com', '0892223334', '01722223334', ''),
 (1, 1, 'Jonas', 'Fischer', '',          'Augsburg', '',               '',           '01733334445', '0821555666'),
 (2, 1, 'Mia',   'Schulz', 'Schulz AG',  'Berlin', 'mia@example.com',  '0306667778', '',            '');

-- favourites of anna (group 1): ben (internal, source 0) and Karl Huber (company, source 2)
INSERT INTO tblfavoritegroups (fg_user_id, fg_group_parent_id, fg_group_name, fg_group_index) VALUES
 (1, 0, 'Team', 0);
INSERT INTO tblfavoriteitems (fi_reference_group_id, fi_reference_source_id, fi_reference_object_id,
                              fi_reference_phone_index, fi_group_index) VALUES
 (1, 0, '2', 0, 0),
 (1, 2, '1', 0, 1);

-- myAttendant --------------------------------------------------------------------------------

INSERT INTO tblattendantmessagepresets (mp_value) VALUES
 ('Please call back'), ('In a meeting until noon'), ('Visitor at reception');

-- conference ---------------------------------------------------------------------------------

INSERT INTO tblconferencerooms (cr_id, cr_custom_conference_id, cr_name, cr_note) VALUES
 (1, 5001, 'Weekly sales', 'Numbers of the week');
INSERT INTO tblconferenceparticipants (part_room_id, part_invite_status) VALUES (1, NULL), (1, NULL);
INSERT INTO tblmonitoredextensions (ext_did, ext_type, ext_index) VALUES ('089123450', 9, 0);

-- voicemail and fax --------------------------------------------------------------------------

INSERT INTO tblcontactcache (cc_entry_id, cc_contact_firstname, cc_contact_surname, cc_contact_company) VALUES
 (1, 'Karl', 'Huber', 'Huber Bau GmbH');
INSERT INTO tblvoicemail (vm_id, vm_group_id, vm_contact_cache_id) VALUES (1, 0, 1);

INSERT INTO tblfaxgroups (fg_id, fg_name) VALUES (1, 'Office fax');
INSERT INTO tblfaxgroupsusers (fgu_fg_id, fgu_user_id) VALUES (1, 1), (1, 3);
INSERT INTO tblfaxgroupspilots (fgp_fg_id, fgp_ext_extension) VALUES (1, '190');
INSERT INTO tblfaxes (fax_id, fax_fg_id, fax_status) VALUES (1, 1, 0);
