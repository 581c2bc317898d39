-- How each object type is synced (the app's MCSyncObject rows name the same object types). @ev = the event,
-- @ctx = the user, @ver = the version the app has; columns in the order of the app's cInsertSQL.
INSERT INTO SyncObject VALUES (23002, 'SELECT Id, Name, MobileAppName, IsMaster, State, Status, LiveStart, LiveEnd, NeedsLogin, HasSponsor, AppStatus, SponsorOnTop, DashboardCustomBackgroundColor, DashboardMenuItemTextColor, DashboardListBackColor, TncTitle, TncMessage FROM Conference WHERE cVersion > @ver',
    '2300101,2300102,2300103,2300104,2300105,2300106,2300107,2300108,2300109,2300110,2300111,2300112,2300113,2300114,2300115,2300116,2300117', NULL, NULL);
INSERT INTO SyncObject VALUES (21, 'SELECT cId, cSQL, cSectionSQL, cSectionWhereSQL, cGroup, cIsLocal FROM MCFilter WHERE cVersion > @ver',
    '2100001,2100002,2100003,2100004,2100005,2100006', NULL, NULL);
INSERT INTO SyncObject VALUES (30, 'SELECT cKey, cValue FROM MCConfig WHERE cEventId = @ev AND cVersion > @ver',
    '3000001,3000002', NULL, NULL);
INSERT INTO SyncObject VALUES (12000133, 'SELECT cType, cId, cValue FROM EventLabel WHERE cEventId IN (0, @ev) AND cVersion > @ver',
    '1200013301,1200013302,1200013303', NULL, NULL);
INSERT INTO SyncObject VALUES (23001, 'SELECT Id, FirstName, LastName, Company, Title, Email, Phone FROM Attendee WHERE cEventId = @ev AND cVersion > @ver',
    '2300001,2300002,2300003,2300004,2300005,2300006,2300007', NULL, NULL);
-- the signed-in attendee (also sent with the sign-in reply)
INSERT INTO SyncObject VALUES (12000271, 'SELECT Id, FirstName, LastName, Company, Title, Email, Phone FROM Attendee WHERE cEventId = @ev AND Id = @ctx AND cVersion > @ver',
    '2300001,2300002,2300003,2300004,2300005,2300006,2300007', NULL, NULL);
-- with the session's day ('/Date(<ms of 0:00 UTC>)/') and hour, for the agenda
INSERT INTO SyncObject VALUES (23003, 'SELECT Id, Title, Track, Description, Location, StartTime, EndTime, ''/Date('' || (CAST(substr(StartTime, 7, length(StartTime) - 8) AS INTEGER) / 86400000 * 86400000) || '')/'', CAST(strftime(''%H'', CAST(substr(StartTime, 7, length(StartTime) - 8) AS INTEGER) / 1000, ''unixepoch'') AS INTEGER) FROM Session WHERE cEventId = @ev AND cVersion > @ver',
    '2300201,2300202,2300203,2300206,2300221,2300232,2300209,2300233,2300234', NULL, NULL);
INSERT INTO SyncObject VALUES (12000111, 'SELECT Id, Name, Company, Bio, SessionId FROM Presenter WHERE cEventId = @ev AND cVersion > @ver',
    '1200011002,1200011006,1200011003,1200011009,1200011004', NULL, NULL);
INSERT INTO SyncObject VALUES (23004, 'SELECT Id, Name, Booth, Description, Website, Category FROM Exhibitor WHERE cEventId = @ev AND cVersion > @ver',
    '2300401,2300402,2300403,2300404,2300405,2300406', NULL, NULL);
-- the user's messages, with the count of unread ones (the app's 'MSG' counter); 23006 (pushed messages)
-- brings the same rows. The last column repeats the id: the app keeps its own Archived flag by it.
INSERT INTO SyncObject VALUES (23007, 'SELECT Id, Sender, Subject, Body, SentAt, IsRead, Id FROM Message WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '2300751,2300752,2300753,2300754,2300755,2300756,2300751', NULL,
    'SELECT COUNT(*) FROM Message WHERE cEventId = @ev AND cUserId = @ctx AND IsRead = 0');
INSERT INTO SyncObject VALUES (23006, 'SELECT Id, Sender, Subject, Body, SentAt, IsRead, Id FROM Message WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '2300751,2300752,2300753,2300754,2300755,2300756,2300751', NULL, NULL);
INSERT INTO SyncObject VALUES (23016, 'SELECT Id, Title, Body, SentAt FROM Announcement WHERE cEventId = @ev AND cVersion > @ver',
    '2301601,2301602,2301603,2301604', NULL, NULL);
-- the user's appointments, with the counts of scheduled, declined and cancelled ones ('APS', 'APD', 'APC')
INSERT INTO SyncObject VALUES (10058, 'SELECT Id, Title, Location, Description, StartTime, EndTime, WithName, Status FROM Appointment WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '1005701,1005706,1005705,1005707,1005712,1005713,1005738,1005709', NULL,
    'SELECT IFNULL(SUM(Status = 2), 0), IFNULL(SUM(Status = 3), 0), IFNULL(SUM(Status = 4), 0) FROM Appointment WHERE cEventId = @ev AND cUserId = @ctx');
-- the user's schedule (the items the app removed stay with the app only)
INSERT INTO SyncObject VALUES (12000043, 'SELECT Id, RecordType, RecordId, Title, Description, StartTime, EndTime, Location, Notes, FavNotes, Deleted FROM MySchedule WHERE cEventId = @ev AND cUserId = @ctx AND Deleted = 0 AND cVersion > @ver',
    '1200004205,1200004204,1200004206,1200004214,1200004215,1200004202,1200004203,1200004236,1200004232,1200004233,1200004234', 'MySchedule', NULL);
INSERT INTO SyncObject VALUES (23011, 'SELECT cId, cNum, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cOrigin FROM lead WHERE cEventId = @ev AND cUserId = @ctx AND cVersion > @ver',
    '1200007301,1200007302,1200007303,1200007304,1200007315,1200007309,1200007310,1200007311,1200007313,1200007320,1200007312,1200007316,1200007317,1200007319', 'lead', NULL);
INSERT INTO SyncObject VALUES (23009, 'SELECT Id, Filter FROM PollTarget WHERE cEventId = @ev AND cVersion > @ver',
    '2300901,2300902', NULL, NULL);
INSERT INTO SyncObject VALUES (12000290, 'SELECT Id, Title, Type, TargetId, Json FROM Poll WHERE cEventId = @ev AND cVersion > @ver',
    '1200029001,1200029002,1200029003,1200029004,1200029005', NULL, NULL);
-- documents: the link is served by GET .../docs/<id>.html
INSERT INTO SyncObject VALUES (12000202, 'SELECT Id, ''docs/'' || Id || ''.html'', Title FROM Document WHERE cEventId = @ev AND cVersion > @ver',
    '1200020101,1200020102,1200020103', NULL, NULL);
-- adverts: image links are served by GET .../images/<name>.png
INSERT INTO SyncObject VALUES (20012, 'SELECT cId, cClass, cName, cLinkURL, cAltText, cImageURL, cTargetLayout, cTargetInstance, cTargetKeyPropId, cImageURL2, cImageURL3, cImageURL4 FROM Advertisement WHERE cEventId = @ev AND cVersion > @ver',
    '2001201,2001202,2001203,2001204,2001205,2001206,2001207,2001208,2001209,2001210,2001211,2001212', NULL, NULL);
INSERT INTO SyncObject VALUES (20004, 'SELECT Id, Name, Price, Sku, (SELECT COUNT(*) FROM Purchase WHERE ProductId = Id AND cUserId = @ctx) FROM Product WHERE cEventId = @ev AND cVersion > @ver',
    '2000401,2000402,2000403,2000404,2000405', NULL, NULL);
-- papers: each row brings the images its abstract names ([file name]), which the app downloads
INSERT INTO SyncObject VALUES (12000107, 'SELECT Id, Title, Authors, Abstract FROM Paper WHERE cEventId = @ev AND cVersion > @ver',
    '1200010701,1200010702,1200010703,1200010704', NULL, NULL);
INSERT INTO SyncChild VALUES (12000107, 'SELECT PaperId, @url || Url, FileName FROM PaperImage WHERE PaperId = @id');
