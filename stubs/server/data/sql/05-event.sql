-- The sample event: the master event 33500100 (the app's default master_event_id) and the event 33500300 that
-- can be selected from it; two users (anna@example.com / anna123 in both, ben@example.com / ben123 in the
-- master only). Dates are '/Date(<ms since 1970 UTC>)/'.
INSERT INTO Conference VALUES (33500100, 'Renvolia Events', 'Renvolia Events', 1, 1, 3, '/Date(1704067200000)/',
    '/Date(4102358400000)/', '1', 0, 1, 0, '#1E88E5', '#333333', '#F2F2F2', 'Terms and Conditions',
    'By signing in you agree that the organisers may use your profile for this event.', 12002367, 1);
INSERT INTO Conference VALUES (33500300, 'Renvolia Summit 2026', 'Summit 2026', 0, 1, 3, '/Date(1704067200000)/',
    '/Date(4102358400000)/', '1', 0, 1, 0, '#43A047', '#333333', '#F2F2F2', '', '', 12002367, 1);

INSERT INTO MCConfig (cEventId, cKey, cValue) VALUES (33500100, 'MCDefaultPageSize', '20');
INSERT INTO MCConfig (cEventId, cKey, cValue) VALUES (33500300, 'MCDefaultPageSize', '20');

INSERT INTO Account (cId, cEmail, cPassword) VALUES (1001, 'anna@example.com', 'anna123');
INSERT INTO Account (cId, cEmail, cPassword) VALUES (1002, 'ben@example.com', 'ben123');

INSERT INTO Attendee (Id, cEventId, FirstName, LastName, Company, Title, Email, Phone) VALUES (1001, 33500100, 'Anna', 'Berg', 'Renvolia', 'Product Manager', 'anna@example.com', '+1 555 0101');
INSERT INTO Attendee (Id, cEventId, FirstName, LastName, Company, Title, Email, Phone) VALUES (1002, 33500100, 'Ben', 'Carter', 'Northwind', 'Developer', 'ben@example.com', '+1 555 0102');
INSERT INTO Attendee (Id, cEventId, FirstName, LastName, Company, Title, Email, Phone) VALUES (1001, 33500300, 'Anna', 'Berg', 'Renvolia', 'Product Manager', 'anna@example.com', '+1 555 0101');

INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5001, 33500100, 'Welcome and Keynote', 'Main', 'Opening of the conference and the year ahead.', 'Hall A', '/Date(1781514000000)/', '/Date(1781517600000)/');
INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5002, 33500100, 'Building Offline-First Apps', 'Mobile', 'Syncing a local store with a server, step by step.', 'Room 101', '/Date(1781517600000)/', '/Date(1781521200000)/');
INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5003, 33500100, 'Lunch and Exhibition', 'Main', 'Meet the exhibitors in the foyer.', 'Foyer', '/Date(1781521200000)/', '/Date(1781524800000)/');
INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5004, 33500100, 'Data-Driven Screens', 'Mobile', 'Screens described by metadata.', 'Room 102', '/Date(1781532000000)/', '/Date(1781535600000)/');
INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5101, 33500300, 'Summit Opening', 'Main', 'Welcome to the Summit.', 'Auditorium', '/Date(1790067600000)/', '/Date(1790071200000)/');
INSERT INTO Session (Id, cEventId, Title, Track, Description, Location, StartTime, EndTime) VALUES (5102, 33500300, 'Leads and Follow-ups', 'Sales', 'Capturing leads at the booth.', 'Room 2', '/Date(1790074800000)/', '/Date(1790078400000)/');
-- a session taken off the programme
INSERT INTO Deleted (cObjectType, cId, cEventId) VALUES (23003, 5099, 33500100);

INSERT INTO Presenter (Id, cEventId, Name, Company, Bio, SessionId) VALUES (6001, 33500100, 'Dana Ellis', 'Renvolia', 'Leads the mobile team.', 5001);
INSERT INTO Presenter (Id, cEventId, Name, Company, Bio, SessionId) VALUES (6002, 33500100, 'Omar Haddad', 'Fabrikam', 'Works on sync engines.', 5002);
INSERT INTO Presenter (Id, cEventId, Name, Company, Bio, SessionId) VALUES (6101, 33500300, 'Lea Novak', 'Contoso', 'Sales trainer.', 5102);

INSERT INTO Exhibitor (Id, cEventId, Name, Booth, Description, Website) VALUES (7001, 33500100, 'Fabrikam', 'B12', 'Sync and storage tools.', 'http://fabrikam.example.com');
INSERT INTO Exhibitor (Id, cEventId, Name, Booth, Description, Website) VALUES (7002, 33500100, 'Contoso', 'B14', 'Event badges and scanners.', 'http://contoso.example.com');
INSERT INTO Exhibitor (Id, cEventId, Name, Booth, Description, Website) VALUES (7101, 33500300, 'Contoso', 'S3', 'Lead capture.', 'http://contoso.example.com');

INSERT INTO Message (Id, cEventId, cUserId, Sender, Subject, Body, SentAt, IsRead) VALUES (8001, 33500100, 1001, 'Organisers', 'Welcome', 'Your badge is ready at the desk.', '/Date(1777622400000)/', 1);
INSERT INTO Message (Id, cEventId, cUserId, Sender, Subject, Body, SentAt, IsRead) VALUES (8002, 33500100, 1001, 'Organisers', 'Room change', 'Data-Driven Screens moved to Room 102.', '/Date(1777708800000)/', 0);
INSERT INTO Message (Id, cEventId, cUserId, Sender, Subject, Body, SentAt, IsRead) VALUES (8003, 33500100, 1002, 'Organisers', 'Welcome', 'Your badge is ready at the desk.', '/Date(1777622400000)/', 0);

-- a poll audience: attendees of Renvolia
INSERT INTO PollTarget (Id, cEventId, Filter) VALUES (9001, 33500100, 'Company = ''Renvolia''');
