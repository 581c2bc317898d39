-- The sample event: the master event 33500100 (the app's default master_event_id), the events that can be
-- selected from it: 33500300 (sign-in), 33500400 (anonymous sign-in, sign-in on demand for My Schedule) and
-- 33500200, an event that is another app. Users: anna@example.com / anna123 (all events; Renvolia staff, so
-- she sees the lead screens) and ben@example.com / ben123 (the master only).
-- Dates are '/Date(<ms since 1970 UTC>)/'.
INSERT INTO Conference VALUES
 (33500100, 'Renvolia Events', 'Renvolia Events', 1, 1, 3, '/Date(1704067200000)/', '/Date(4102358400000)/', '1', 1, 1, 0,
  '#1E88E5', '#333333', '#F2F2F2', 'Terms and Conditions', 'By signing in you agree that the organisers may use your profile for this event.', 12001313, 1),
 (33500300, 'Renvolia Summit 2026', 'Summit 2026', 0, 1, 3, '/Date(1704067200000)/', '/Date(4102358400000)/', '1', 1, 1, 0,
  '#43A047', '#333333', '#F2F2F2', 'Summit Terms', 'Summit sessions may be recorded. By signing in you agree to appear in the recordings.', 12002367, 1),
 (33500400, 'Renvolia Open Day', 'Open Day', 0, 1, 3, '/Date(1704067200000)/', '/Date(4102358400000)/', '2', 0, 1, 0,
  '#FB8C00', '#333333', '#F2F2F2', '', '', 12002367, 1),
 (33500200, 'Renvolia Live Connect', 'Live Connect', 0, 1, 3, '/Date(1704067200000)/', '/Date(4102358400000)/', '1', 0, 1, 0,
  '#8E24AA', '#333333', '#F2F2F2', '', '', 0, 1);

INSERT INTO MCConfig (cEventId, cKey, cValue) VALUES
 (33500100, 'MCDefaultPageSize', '20'), (33500300, 'MCDefaultPageSize', '20'),
 (33500100, 'MCiPhoneConfTZ', 'UTC'), (33500300, 'MCiPhoneConfTZ', 'UTC'),
 (33500100, 'MCTimeFormat', 'h a'), (33500300, 'MCTimeFormat', 'h a'),
 (33500100, 'CopyApptToCal', '1'), (33500100, 'MCApptReminder', '1'),
 (33500100, 'MCOnlineFilters', '12001320'), (33500400, 'MCLayoutsNeedLogin', '12002409,12002416'),
 (33500100, 'MCTrackLayouts', '12002402'), (33500100, 'MCTrackFilters', '12002480'), (33500100, 'Appfooter', 'Powered by Renvolia'),
 (33500100, 'MCCleanUpScripts', 'DELETE FROM Config WHERE Id = 201@#DELETE FROM MySchedule@#DELETE FROM lead@#DELETE FROM Message@#DELETE FROM Appointment@#DELETE FROM Note@#DELETE FROM Favorite@#DELETE FROM UserSetting@#DELETE FROM PollTargetUser@#DELETE FROM ItemCounter@#DELETE FROM versionstore WHERE id IN (''12000043_0'', ''23011_0'', ''23007_0'', ''23006_0'', ''10058_0'', ''12000271_0'', ''20004_0'')'),
 (33500300, 'MCCleanUpScripts', 'DELETE FROM MySchedule@#DELETE FROM lead@#DELETE FROM Message@#DELETE FROM Note@#DELETE FROM ItemCounter@#DELETE FROM versionstore WHERE id IN (''12000043_0'', ''23011_0'', ''23007_0'', ''23006_0'', ''12000271_0'')');

-- type 0: the texts of the string ids that messages carry as <STRID_...> tokens (every event)
INSERT INTO EventLabel (cEventId, cType, cId, cValue) VALUES (0, 0, 'STRID_OBJ_TODO_NAME', 'To Do list');

INSERT INTO Account (cId, cEmail, cPassword) VALUES (1001, 'anna@example.com', 'anna123'), (1002, 'ben@example.com', 'ben123');

INSERT INTO Attendee (Id, cEventId, FirstName, LastName, Company, Title, Email, Phone) VALUES
 (1001, 33500100, 'Anna', 'Berg', 'Renvolia', 'Product Manager', 'anna@example.com', '+1 555 0101'),
 (1002, 33500100, 'Ben', 'Carter', 'Northwind', 'Developer', 'ben@example.com', '+1 555 0102'),
 (1101, 33500100, 'Chloe', 'Adams', 'Contoso', 'Sales Lead', 'chloe@contoso.example.com', '+1 555 0111'),
 (1102, 33500100, 'David', 'Brown', 'Fabrikam', 'Architect', 'david@fabrikam.example.com', '+1 555 0112'),
 (1103, 33500100, 'Emma', 'Clark', 'Northwind', 'Designer', 'emma@northwind.example.com', '+1 555 0113'),
 (1104, 33500100, 'Farid', 'Dawson', 'Tailspin', 'CTO', 'farid@tailspin.example.com', '+1 555 0114'),
 (1105, 33500100, 'Grace', 'Evans', 'Contoso', 'Marketing', 'grace@contoso.example.com', '+1 555 0115'),
 (1106, 33500100, 'Hugo', 'Fischer', 'Litware', 'Engineer', 'hugo@litware.example.com', '+1 555 0116'),
 (1107, 33500100, 'Ines', 'Garcia', 'Adatum', 'Analyst', 'ines@adatum.example.com', '+1 555 0117'),
 (1108, 33500100, 'Jon', 'Meyer', 'Fabrikam', 'Developer', 'jon@fabrikam.example.com', '+1 555 0118'),
 (1109, 33500100, 'Kira', 'Novak', 'Renvolia', 'Support', 'kira@renvolia.example.com', '+1 555 0119'),
 (1110, 33500100, 'Liam', 'Walsh', 'Tailspin', 'Founder', 'liam@tailspin.example.com', '+1 555 0120'),
 (1001, 33500300, 'Anna', 'Berg', 'Renvolia', 'Product Manager', 'anna@example.com', '+1 555 0101'),
 (1101, 33500300, 'Chloe', 'Adams', 'Contoso', 'Sales Lead', 'chloe@contoso.example.com', '+1 555 0111'),
 (1001, 33500400, 'Anna', 'Berg', 'Renvolia', 'Product Manager', 'anna@example.com', '+1 555 0101');

INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES
 (5001, 33500100, 'Welcome and Keynote', 'Main', 'Opening of the conference and the year ahead.', 'Hall A', '/Date(1781514000000)/', '/Date(1781517600000)/'),
 (5002, 33500100, 'Building Offline-First Apps', 'Mobile', 'Syncing a local store with a server, step by step.', 'Room 101', '/Date(1781519400000)/', '/Date(1781523000000)/'),
 (5003, 33500100, 'Lunch and Exhibition', 'Main', 'Meet the exhibitors in the foyer.', 'Foyer', '/Date(1781524800000)/', '/Date(1781528400000)/'),
 (5004, 33500100, 'Data-Driven Screens', 'Mobile', 'Screens described by metadata.', 'Room 102', '/Date(1781532000000)/', '/Date(1781535600000)/'),
 (5005, 33500100, 'Designing for Small Screens', 'Design', 'Lists, forms and menus that fit a phone.', 'Room 101', '/Date(1781532000000)/', '/Date(1781535600000)/'),
 (5006, 33500100, 'Push Messages Done Right', 'Mobile', 'When to notify and when to stay quiet.', 'Room 102', '/Date(1781539200000)/', '/Date(1781542800000)/'),
 (5007, 33500100, 'Morning Run', 'Social', 'A short run along the river.', 'Lobby', '/Date(1781593200000)/', '/Date(1781596800000)/'),
 (5008, 33500100, 'Security of Event Data', 'Data', 'Who may see which attendee data.', 'Hall A', '/Date(1781600400000)/', '/Date(1781604000000)/'),
 (5009, 33500100, 'Lead Capture at the Booth', 'Sales', 'From badge scan to follow-up e-mail.', 'Room 101', '/Date(1781605800000)/', '/Date(1781609400000)/'),
 (5010, 33500100, 'Calendars and Schedules', 'Mobile', 'Keeping the device calendar in step.', 'Room 102', '/Date(1781607600000)/', '/Date(1781611200000)/'),
 (5011, 33500100, 'Panel: The Next Event App', 'Main', 'Speakers look ahead.', 'Hall A', '/Date(1781618400000)/', '/Date(1781622000000)/'),
 (5012, 33500100, 'Closing Words', 'Main', 'Thanks and goodbye.', 'Hall A', '/Date(1781627400000)/', '/Date(1781629200000)/'),
 (5101, 33500300, 'Summit Opening', 'Main', 'Welcome to the Summit.', 'Auditorium', '/Date(1790067600000)/', '/Date(1790071200000)/'),
 (5102, 33500300, 'Leads and Follow-ups', 'Sales', 'Capturing leads at the booth.', 'Room 2', '/Date(1790074800000)/', '/Date(1790078400000)/'),
 (5103, 33500300, 'Partner Workshop', 'Sales', 'Hands-on with the partner portal.', 'Room 3', '/Date(1790085600000)/', '/Date(1790092800000)/'),
 (5104, 33500300, 'Summit Dinner', 'Social', 'Dinner on the terrace.', 'Terrace', '/Date(1790190000000)/', '/Date(1790200800000)/'),
 (5201, 33500400, 'Open Day Tour', 'Main', 'A walk through the new offices.', 'Lobby', '/Date(1788249600000)/', '/Date(1788253200000)/');
-- a session taken off the programme
INSERT INTO Deleted (cObjectType, cId, cEventId) VALUES (23003, 5099, 33500100);

INSERT INTO Presenter (Id, cEventId, Name, Company, Bio, SessionId) VALUES
 (6001, 33500100, 'Dana Ellis', 'Renvolia', 'Leads the mobile team.', 5001),
 (6002, 33500100, 'Omar Haddad', 'Fabrikam', 'Works on sync engines.', 5002),
 (6003, 33500100, 'Mia Laurent', 'Litware', 'Designs conference apps.', 5004),
 (6004, 33500100, 'Paul Okafor', 'Contoso', 'Builds lead capture tools.', 5009),
 (6005, 33500100, 'Dana Ellis', 'Renvolia', 'Leads the mobile team.', 5011),
 (6101, 33500300, 'Lea Novak', 'Contoso', 'Sales trainer.', 5102);

INSERT INTO Exhibitor (Id, cEventId, Name, Booth, Description, Website, Category) VALUES
 (7001, 33500100, 'Fabrikam', 'B12', 'Sync and storage tools.', 'http://fabrikam.example.com', 'Software'),
 (7002, 33500100, 'Contoso', 'B14', 'Event badges and scanners.', 'http://contoso.example.com', 'Hardware'),
 (7003, 33500100, 'Litware', 'C02', 'Design systems for apps.', 'http://litware.example.com', 'Software'),
 (7004, 33500100, 'Adatum', 'C05', 'Analytics for events.', 'http://adatum.example.com', 'Services'),
 (7005, 33500100, 'Tailspin', 'A01', 'Travel and venue booking.', 'http://tailspin.example.com', 'Services'),
 (7006, 33500100, 'Northwind', 'A03', 'Catering and coffee.', 'http://northwind.example.com', 'Services'),
 (7007, 33500100, 'Proseware', 'B20', 'Kiosks and screens.', 'http://proseware.example.com', 'Hardware'),
 (7101, 33500300, 'Contoso', 'S3', 'Lead capture.', 'http://contoso.example.com', 'Hardware');

INSERT INTO Message (Id, cEventId, cUserId, Sender, Subject, Body, SentAt, IsRead) VALUES
 (8001, 33500100, 1001, 'Organisers', 'Welcome', 'Your badge is ready at the desk.', '/Date(1777622400000)/', 1),
 (8002, 33500100, 1001, 'Organisers', 'Room change', 'Data-Driven Screens moved to Room 102.', '/Date(1781092800000)/', 0),
 (8004, 33500100, 1001, 'Chloe Adams', 'Meeting', 'Shall we meet at booth B14 after lunch?', '/Date(1781460000000)/', 0),
 (8003, 33500100, 1002, 'Organisers', 'Welcome', 'Your badge is ready at the desk.', '/Date(1777622400000)/', 0),
 (8101, 33500300, 1001, 'Summit Team', 'See you in September', 'The Summit agenda is online.', '/Date(1788249600000)/', 0);
INSERT INTO Announcement (Id, cEventId, Title, Body, SentAt) VALUES
 (8501, 33500100, 'Doors open at 8:00', 'Registration opens at 8:00 in the Foyer.', '/Date(1781460000000)/'),
 (8502, 33500100, 'Wi-Fi', 'Network Renvolia, password events2026.', '/Date(1781460000000)/'),
 (8601, 33500300, 'Summit dress code', 'Smart casual.', '/Date(1788249600000)/');
INSERT INTO Appointment (Id, cEventId, cUserId, Title, Location, Description, StartTime, EndTime, WithName, Status) VALUES
 (8701, 33500100, 1001, 'Partnership talk', 'Booth B14', 'Badge scanners for the Summit.', '/Date(1781528400000)/', '/Date(1781530200000)/', 'Chloe Adams', 2),
 (8702, 33500100, 1001, 'Design review', 'Room 101', 'New list screens.', '/Date(1781613000000)/', '/Date(1781614800000)/', 'Mia Laurent', 1),
 (8703, 33500100, 1001, 'Coffee', 'Foyer', '', '/Date(1781596800000)/', '/Date(1781598600000)/', 'Farid Dawson', 4);
-- Anna's schedule as the server has it (brought by her first sync)
INSERT INTO MySchedule (Id, cEventId, cUserId, RecordType, RecordId, Title, Description, StartTime, EndTime, Location) VALUES
 (9501, 33500100, 1001, 23003, 5001, 'Welcome and Keynote', 'Opening of the conference and the year ahead.', '/Date(1781514000000)/', '/Date(1781517600000)/', 'Hall A');

INSERT INTO Paper (Id, cEventId, Title, Authors, Abstract) VALUES
 (9601, 33500100, 'Sync Engines in Practice', 'Omar Haddad', 'How a device catches up with the server. [paper-9601-loop.png] shows the loop.');
INSERT INTO PaperImage (PaperId, Url, FileName) VALUES (9601, 'images/paper-9601-loop.png', 'paper-9601-loop.png');

INSERT INTO Document (Id, cEventId, Title, Body) VALUES
 (9101, 33500100, 'Programme', 'Two days of sessions in Hall A, Room 101 and Room 102.'),
 (9102, 33500100, 'Floor plan', 'Hall A is left of the Foyer, the rooms are upstairs.'),
 (9103, 33500100, 'Code of conduct', 'Be kind. Ask before you take photos.'),
 (9201, 33500300, 'Summit guide', 'Auditorium, Rooms 2 and 3, and the Terrace.');
INSERT INTO Advertisement (cId, cEventId, cClass, cName, cLinkURL, cAltText, cImageURL, cTargetLayout, cTargetInstance, cTargetKeyPropId, cImageURL2, cImageURL3, cImageURL4) VALUES
 (9301, 33500100, 1, 'Fabrikam', 'http://fabrikam.example.com', 'Fabrikam - sync made simple', 'images/ad-fabrikam-1.png', NULL, NULL, NULL, 'images/ad-fabrikam-2.png', 'images/ad-fabrikam-3.png', 'images/ad-fabrikam-4.png'),
 (9302, 33500100, 1, 'Contoso', 'http://contoso.example.com', 'Contoso badges', 'images/ad-contoso-1.png', NULL, NULL, NULL, 'images/ad-contoso-2.png', '', ''),
 (9303, 33500300, 1, 'Contoso', 'http://contoso.example.com', 'Contoso at the Summit', 'images/ad-contoso-1.png', NULL, NULL, NULL, '', '', '');
INSERT INTO Product (Id, cEventId, Name, Price, Sku) VALUES (1, 33500100, 'Premium Guide', '2.99', 'renvolia.premium.guide');

-- polls: one for everyone, one for the attendees of Renvolia (poll target 9001)
INSERT INTO PollTarget (Id, cEventId, Filter) VALUES (9001, 33500100, 'Company = ''Renvolia''');
INSERT INTO Poll (Id, cEventId, Title, Type, TargetId, Json) VALUES
 (9401, 33500100, 'How was the keynote?', 1, NULL, '{"Questions":[{"Id":1,"Text":"How was the keynote?","Options":[{"Id":1,"Text":"Great"},{"Id":2,"Text":"Good"},{"Id":3,"Text":"Not for me"}]}]}'),
 (9402, 33500100, 'Staff: which booth needs help?', 1, 9001, '{"Questions":[{"Id":1,"Text":"Which booth needs help?","Options":[{"Id":1,"Text":"B12"},{"Id":2,"Text":"B14"}]}]}');
