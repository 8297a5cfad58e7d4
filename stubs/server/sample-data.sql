-- Stand-in data: a small sample data set for trying myPortal against the HM550 server stand-in
-- (stubs/server/standin/hm550). Load it after db/schema.sql (db/setup.sh does both).
-- Passwords are digits, as long as tblswitches.switch_password_length (4). dave's password is
-- shorter, so the stand-in answers his login with "password must be changed" (code 7).
-- No licence rows (tbluseracl stays empty).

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

-- skin 0 (Blue) of each user and language for anna and ben; the other settings the client only
-- UPDATEs and DefaultConfigChecker does not create: voicemail presence for external callers (33002,
-- "1" = off) and the conference default options (45040: 3 = active, controller needed)
INSERT INTO tbluserconfig (uc_user_id, uc_entry_type, uc_value) VALUES
 (1, 103, '0'), (1, 2, 'en-gb'), (1, 33002, '1'), (1, 45040, '3'),
 (2, 103, '0'), (2, 2, 'en-gb'), (2, 33002, '1'), (2, 45040, '3'),
 (3, 103, '0'), (3, 33002, '1'), (3, 45040, '3'),
 (4, 103, '0'), (4, 33002, '1'), (4, 45040, '3');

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

-- voicemail and fax: mailboxes, messages, faxes and spool jobs (the stand-in makes their audio and
-- image files at start)
UPDATE tblvoicemail SET vm_user_id = 1, vm_status = 0, vm_date = now() - interval '2 hours',
       vm_calling_number = '08912345678', vm_priority = 0, vm_duration = 12, vm_type = 0 WHERE vm_id = 1;
INSERT INTO tblvoicemailmailboxes (vmmb_id, vmmb_name) VALUES (1, 'Sales mailbox');
INSERT INTO tblvoicemailmailboxusers (vmmbu_mailbox_id, vmmbu_user_id) VALUES (1, 1), (1, 2);
INSERT INTO tblvoicemail (vm_id, vm_user_id, vm_group_id, vm_contact_cache_id, vm_status, vm_date,
                          vm_calling_number, vm_priority, vm_duration, vm_type) VALUES
 (2, 1, 0, 0, 0, now() - interval '1 hour',  '101',         2, 7, 0),
 (3, 1, 0, 0, 1, now() - interval '1 day',   '102',         1, 25, 0),
 (4, 1, 0, 0, 2, now() - interval '3 days',  '0301112223',  2, 0, 0),
 (5, 0, 1, 0, 0, now() - interval '30 minutes', '0404445556', 2, 9, 0),
 (6, 2, 0, 0, 0, now() - interval '4 hours', '100',         2, 5, 0);
SELECT setval('tblvoicemail_vm_id_seq', 6);

UPDATE tblfaxes SET fax_user_id = 1, fax_date = now() - interval '90 minutes',
       fax_calling_number = '08955512345', fax_pages = 2 WHERE fax_id = 1;
INSERT INTO tblfaxgroups (fg_id, fg_name) VALUES (2, 'Anna fax'), (3, 'Ben fax');
INSERT INTO tblfaxgroupsusers (fgu_fg_id, fgu_user_id) VALUES (2, 1), (3, 2);
INSERT INTO tblfaxes (fax_id, fax_user_id, fax_fg_id, fax_status, fax_date, fax_calling_number, fax_pages) VALUES
 (2, 1, 2, 0, now() - interval '20 minutes', '101',        1),
 (3, 1, 2, 1, now() - interval '2 days',     '0301112223', 3),
 (4, 2, 3, 0, now() - interval '5 hours',    '100',        1);
SELECT setval('tblfaxes_fax_id_seq', 4);

INSERT INTO tblspooljobs (spj_id, spj_user_id, spj_fg_id, spj_status, spj_date, spj_source) VALUES
 (1, 1, 2, 8, now() - interval '1 day', 'IN|3'),
 (2, 1, 2, 7, now() - interval '6 hours', 'IN|1');
INSERT INTO tblspooldocuments (spd_job_id, spd_state, spd_address, spd_pages, spd_progress, spd_contact_source, spd_contact_entry_id) VALUES
 (1, 8, '102', 3, 100, 0, '3'),
 (1, 8, '0301112299', 3, 100, -1, ''),
 (2, 7, '0899999999', 2, 40, -1, '');
SELECT setval('tblspooljobs_spj_id_seq', 2);

-- conference: anna's weekly team meeting (Monday and Wednesday 10:00-11:00, from a month ago for a year) with ben and
-- an external guest who dials in; ben's monthly review (first Monday) with anna and clara.
INSERT INTO tblconferencerooms (cr_id, cr_name, cr_note, cr_owner_id, cr_type, cr_language, cr_dt_start, cr_tm_start,
                                cr_dt_end, cr_tm_end, cr_pattern, cr_param, cr_param1, cr_param2, cr_param3) VALUES
 (2, 'Team meeting', 'Agenda in the wiki', 1, 0, 'en', to_char(now() - interval '30 days', 'DDMMYY'), '1000',
  to_char(now() + interval '1 year', 'DDMMYY'), '1100', 2, 1, '5', '1', ''),
 (3, 'Monthly review', '', 2, 0, 'en', to_char(now() - interval '30 days', 'DDMMYY'), '1400',
  to_char(now() + interval '1 year', 'DDMMYY'), '1500', 3, 1, '1', '3', '1');
SELECT setval('tblconferencerooms_cr_id_seq', 3);
INSERT INTO tblconferenceparticipants (part_room_id, part_name, part_source, part_entry_id, part_dial_num,
                                       part_phone_index, part_pin, part_email, part_outbound, part_controller) VALUES
 (2, 'Anna Berger', 0, '1', '100', 0, '4711', 'anna@example.com', 1, 1),
 (2, 'Ben Wolf', 0, '2', '101', 0, '4712', 'ben@example.com', 1, 0),
 (2, 'Guest', -1, '', 'U0301234567', 99, '4713', 'guest@example.org', 0, 0),
 (3, 'Ben Wolf', 0, '2', '101', 0, '5811', 'ben@example.com', 1, 1),
 (3, 'Anna Berger', 0, '1', '100', 0, '5812', 'anna@example.com', 1, 0),
 (3, 'Clara Stein', 0, '3', '102', 0, '5813', 'clara@example.com', 1, 0);

-- calls: anna's journal (earlier today a missed call from ben, still open, and an answered external
-- call; an outbound call to clara yesterday; a missed external call last week) and two scheduled calls of hers.
INSERT INTO tblcallhistory (ch_user_id, ch_call_id, ch_conversation_id, ch_direction, ch_locale, ch_calling, ch_called,
                            ch_start, ch_end, ch_talktime, ch_open) VALUES
 (1, 9001, 9001, 0, 0, '101', '100', now() - (now() - date_trunc('day', now())) / 3, now() - (now() - date_trunc('day', now())) / 3, 0, 1),
 (1, 9002, 9002, 0, 1, '0301112223', '100', now() - (now() - date_trunc('day', now())) / 2, now() - (now() - date_trunc('day', now())) / 2 + interval '95 seconds', 95, 0),
 (1, 9003, 9003, 1, 0, '100', '102', now() - interval '1 day', now() - interval '1 day' + interval '40 seconds', 40, 0),
 (1, 9004, 9004, 0, 1, '0899999999', '100', now() - interval '8 days', now() - interval '8 days', 0, 1),
 (2, 9001, 9001, 1, 0, '101', '100', now() - (now() - date_trunc('day', now())) / 3, now() - (now() - date_trunc('day', now())) / 3, 0, 0);
INSERT INTO tblscheduledcalls (sc_id, sc_user_id, sc_time, sc_notes, sc_source_id, sc_obj_id, sc_phone_index, sc_phone_number) VALUES
 (1, 1, date_trunc('minute', now()) + interval '2 hours', 'Call back about the offer', 0, '2', 0, ''),
 (2, 1, date_trunc('day', now()) + interval '1 day 9 hours', 'Supplier', -1, '', -1, 'U0301112223');
SELECT setval('tblscheduledcalls_sc_id_seq', 2);
-- every user's calls ring at the phone on his desk (his extension)
UPDATE tblusers SET user_active_device=user_extension;

-- myAttendant: clara's attendant groups (colleagues; a supplier from the company directory), an
-- operator note about dave and the system's in-dial
INSERT INTO tblattendantgroups (group_id, group_user_id, group_name, group_priority) VALUES
 (nextval('tblattendantgroups_group_id_seq'), 3, 'Colleagues', 0),
 (nextval('tblattendantgroups_group_id_seq'), 3, 'Suppliers', 1);
INSERT INTO tblattendantbuttons (ab_group_id, ab_index, ab_source, ab_entry_id, ab_firstname, ab_surname, ab_company, ab_number) VALUES
 (1, 0, 1, '1', 'Anna', 'Berger', '', '100'),
 (1, 1, 1, '2', 'Ben', 'Wolf', '', '101'),
 (1, 2, 1, '4', 'Dave', 'Kern', '', '103'),
 (2, 0, 2, '1', 'Karl', 'Huber', 'Huber Bau GmbH', '0891112223');
INSERT INTO tbllanmessages (lm_time, lm_from_user_id, lm_to_user_id, lm_type, lm_delivered, lm_message) VALUES
 (now() - interval '1 hour', 4, 3, 1, 0, 'Back from holiday on Monday');
INSERT INTO tblattendantindials (indial_number, indial_name) VALUES ('089123450', 'Main number');
-- clara's F1-F12 bar (entry 124): the key page's default mapping, as that page saves it
INSERT INTO tbluserconfig (uc_user_id, uc_entry_type, uc_value) VALUES
 (3, 124, '1>>>>2>>>>3>>>>4>>>>5>>>>6>>>>7>>>>8>>>>9>>>>10>>>>11>>>>12>>>>0>>>>0>>>>0>>>>0>>>>0>>>>0>>>>12>>>>13>>>>0>>>>11>>>>15>>>>0>>>>');

-- instant messaging --------------------------------------------------------------------------
-- the XMPP domain of the users' addresses (nickname@domain); rooms and subscriptions start empty
INSERT INTO tblconfig (cf_param_name, cf_param_value) VALUES ('xmpp_domain', 'hm550.example');
