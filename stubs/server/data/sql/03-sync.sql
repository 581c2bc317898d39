-- How each object type is synced (the app's MCSyncObject rows name the same object types). @ev = the event,
-- @ctx = the user, @ver = the version the app has; columns in the order of the app's cInsertSQL.
INSERT INTO SyncObject VALUES (23002, 'SELECT Id, Name, MobileAppName, IsMaster, State, Status, LiveStart, LiveEnd, NeedsLogin, HasSponsor, AppStatus, SponsorOnTop, DashboardCustomBackgroundColor, DashboardMenuItemTextColor, DashboardListBackColor, TncTitle, TncMessage FROM Conference WHERE cVersion > @ver',
    '2300101,2300102,2300103,2300104,2300105,2300106,2300107,2300108,2300109,2300110,2300111,2300112,2300113,2300114,2300115,2300116,2300117', NULL, NULL);
INSERT INTO SyncObject VALUES (21, 'SELECT cId, cSQL, cSectionSQL, cSectionWhereSQL, cGroup, cIsLocal FROM MCFilter WHERE cVersion > @ver',
    '2100001,2100002,2100003,2100004,2100005,2100006', NULL, NULL);
INSERT INTO SyncObject VALUES (30, 'SELECT cKey, cValue FROM MCConfig WHERE cEventId = @ev AND cVersion > @ver',
    '3000001,3000002', NULL, NULL);
INSERT INTO SyncObject VALUES (23001, 'SELECT Id, FirstName, LastName, Company, Title, Email, Phone FROM Attendee WHERE cEventId = @ev AND cVersion > @ver',
    '2300001,2300002,2300003,2300004,2300005,2300006,2300007', NULL, NULL);
-- the signed-in attendee (also sent with the sign-in reply)
INSERT INTO SyncObject VALUES (12000271, 'SELECT Id, FirstName, LastName, Company, Title, Email, Phone FROM Attendee WHERE cEventId = @ev AND Id = @ctx AND cVersion > @ver',
    '2300001,2300002,2300003,2300004,2300005,2300006,2300007', NULL, NULL);
INSERT INTO SyncObject VALUES (23003, 'SELECT Id, Title, Track, Description, Location, StartTime, EndTime FROM Session WHERE cEventId = @ev AND cVersion > @ver',
    '2300201,2300202,2300203,2300206,2300221,2300232,2300209', NULL, NULL);
INSERT INTO SyncObject VALUES (12000111, 'SELECT Id, Name, Company, Bio, SessionId FROM Presenter WHERE cEventId = @ev AND cVersion > @ver',
    '1200011002,1200011006,1200011003,1200011009,1200011004', NULL, NULL);
INSERT INTO SyncObject VALUES (23004, 'SELECT Id, Name, Booth, Description, Website FROM Exhibitor WHERE cEventId = @ev AND cVersion > @ver',
    '2300401,2300402,2300403,2300404,2300405', NULL, NULL);
-- the user's messages, with the count of unread ones (the app's 'MSG' counter)
INSERT INTO SyncObject VALUES (23007, 'SELECT Id, Sender, Subject, Body, SentAt, IsRead FROM Message WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '2300751,2300752,2300753,2300754,2300755,2300756', NULL,
    'SELECT COUNT(*) FROM Message WHERE cEventId = @ev AND cUserId = @ctx AND IsRead = 0');
INSERT INTO SyncObject VALUES (12000043, 'SELECT Id, RecordType, RecordId, Title, StartTime, EndTime, Location, Notes FROM MySchedule WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '1200004205,1200004204,1200004206,1200004214,1200004202,1200004203,1200004236,1200004232', 'MySchedule', NULL);
INSERT INTO SyncObject VALUES (23011, 'SELECT cId, cNum, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cOrigin FROM lead WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '1200007301,1200007302,1200007303,1200007304,1200007315,1200007309,1200007310,1200007311,1200007313,1200007320,1200007312,1200007316,1200007317,1200007319', 'lead', NULL);
INSERT INTO SyncObject VALUES (23009, 'SELECT Id, Filter FROM PollTarget WHERE cEventId = @ev AND cVersion > @ver',
    '2300901,2300902', NULL, NULL);
