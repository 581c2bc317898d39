-- The master event's store as the app ships it (built into src/main/assets/RenvoliaStore.jet by the Maven
-- build): the framework tables and settings of RenvoliaStore_Event.sql, then the rows below, which the app reads
-- before its first sync with the event server. The app data tables (Session, Attendee, ...) come later as schema
-- scripts (CU_GET_MCSCHEMA). Statements end with ';' and no value holds one (Ant's <sql> task splits on it).

INSERT INTO Conference VALUES (33500100, 'Renvolia Events', 'Renvolia Events', 1, 1, 3, '/Date(1704067200000)/',
    '/Date(4102358400000)/', '1', 0, 1, 0, '#1E88E5', '#333333', '#F2F2F2', 'Terms and Conditions',
    'By signing in you agree that the organisers may use your profile for this event.');

-- What each object type the server syncs is stored with (the server's rows come in cInsertSQL's order)
INSERT INTO MCSyncObject VALUES (23002, NULL, '', 'INSERT OR REPLACE INTO Conference (Id, Name, MobileAppName, IsMaster, State, Status, LiveStart, LiveEnd, NeedsLogin, HasSponsor, AppStatus, SponsorOnTop, DashboardCustomBackgroundColor, DashboardMenuItemTextColor, DashboardListBackColor, TncTitle, TncMessage) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Conference WHERE Id = ?', '', '', 0, 0, 1);
INSERT INTO MCSyncObject VALUES (21, NULL, '', 'INSERT OR REPLACE INTO MCFilter (cId, cSQL, cSectionSQL, cSectionWhereSQL, cGroup, cIsLocal) VALUES (?, ?, ?, ?, ?, ?)', '', 'DELETE FROM MCFilter WHERE cId = ?', '', '', 0, 0, 1);
INSERT INTO MCSyncObject VALUES (30, NULL, '', 'INSERT OR REPLACE INTO MCConfig (cKey, cValue) VALUES (?, ?)', '', '', '', '', 0, 0, 1);
INSERT INTO MCSyncObject VALUES (12000133, NULL, '', 'INSERT OR REPLACE INTO EventLabel (cType, cId, cValue) VALUES (?, ?, ?)', '', '', '', '', 0, 0, 1);
INSERT INTO MCSyncObject VALUES (20012, NULL, '', 'INSERT OR REPLACE INTO Advertisement (cId, cClass, cName, cLinkURL, cAltText, cImageURL, cTargetLayout, cTargetInstance, cTargetKeyPropId, cImageURL2, cImageURL3, cImageURL4) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Advertisement WHERE cId = ?', '', '', 0, 0, 1);
INSERT INTO MCSyncObject VALUES (23001, NULL, '', 'INSERT OR REPLACE INTO Attendee (Id, FirstName, LastName, Company, Title, Email, Phone) VALUES (?, ?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Attendee WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (12000271, NULL, '', 'INSERT OR REPLACE INTO Attendee (Id, FirstName, LastName, Company, Title, Email, Phone) VALUES (?, ?, ?, ?, ?, ?, ?)', '', '', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23003, NULL, '', 'INSERT OR REPLACE INTO Session (Id, Title, Track, Description, Location, StartTime, EndTime, DayId, Hour) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Session WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (12000111, NULL, '', 'INSERT OR REPLACE INTO Presenter (Id, Name, Company, Bio, SessionId) VALUES (?, ?, ?, ?, ?)', '', 'DELETE FROM Presenter WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23004, NULL, '', 'INSERT OR REPLACE INTO Exhibitor (Id, Name, Booth, Description, Website, Category) VALUES (?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Exhibitor WHERE Id = ?', '', '', 0, 1, 1);
-- messages keep the device's own Archived flag (the server sends the id again as the last value)
INSERT INTO MCSyncObject VALUES (23007, NULL, '', 'INSERT OR REPLACE INTO Message (Id, Sender, Subject, Body, SentAt, IsRead, Archived) VALUES (?, ?, ?, ?, ?, ?, IFNULL((SELECT Archived FROM Message WHERE Id = ?), 0))', '', 'DELETE FROM Message WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23006, NULL, '', 'INSERT OR REPLACE INTO Message (Id, Sender, Subject, Body, SentAt, IsRead, Archived) VALUES (?, ?, ?, ?, ?, ?, IFNULL((SELECT Archived FROM Message WHERE Id = ?), 0))', '', 'DELETE FROM Message WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23016, NULL, '', 'INSERT OR REPLACE INTO Announcement (Id, Title, Body, SentAt) VALUES (?, ?, ?, ?)', '', 'DELETE FROM Announcement WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (10058, NULL, '', 'INSERT OR REPLACE INTO Appointment (Id, Title, Location, Description, StartTime, EndTime, WithName, Status) VALUES (?, ?, ?, ?, ?, ?, ?, ?)', '', 'DELETE FROM Appointment WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (12000043, NULL, '', 'INSERT OR REPLACE INTO MySchedule (Id, RecordType, RecordId, Title, Description, StartTime, EndTime, Location, Notes, FavNotes, Deleted, Synced) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)', '', 'DELETE FROM MySchedule WHERE Id = ?', 'SELECT Id, RecordType, RecordId, Title, Description, StartTime, EndTime, Location, Notes, FavNotes, Deleted FROM MySchedule WHERE Synced = 0', '12001668', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23011, NULL, '', 'INSERT OR REPLACE INTO lead (cId, cNum, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cOrigin, cSynced) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)', '', 'DELETE FROM lead WHERE cId = ?', 'SELECT cId, cNum, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cOrigin FROM lead WHERE cSynced = 0', '12001667', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (23009, NULL, '', 'INSERT OR REPLACE INTO PollTarget (Id, Filter) VALUES (?, ?)', '', 'DELETE FROM PollTarget WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (12000290, NULL, '', 'INSERT OR REPLACE INTO Poll (Id, Title, Type, TargetId, Json) VALUES (?, ?, ?, ?, ?)', '', 'DELETE FROM Poll WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (12000202, NULL, '', 'INSERT OR REPLACE INTO Document (Id, Url, Title) VALUES (?, ?, ?)', '', 'DELETE FROM Document WHERE Id = ?', '', '', 0, 1, 1);
INSERT INTO MCSyncObject VALUES (20004, NULL, '', 'INSERT OR REPLACE INTO Product (Id, Name, Price, Sku, Purchased) VALUES (?, ?, ?, ?, ?)', '', 'DELETE FROM Product WHERE Id = ?', '', '', 0, 1, 1);
-- papers (the images their abstracts name are downloaded with them)
INSERT INTO MCSyncObject VALUES (12000107, NULL, '', 'INSERT OR REPLACE INTO Paper (Id, Title, Authors, Abstract) VALUES (?, ?, ?, ?)', '', 'DELETE FROM Paper WHERE Id = ?', '', '', 0, 1, 1);

-- seconds between syncs of these objects (others: MCAutoSyncInterval)
INSERT INTO MCSyncObjectExt VALUES (23002, 3600);
INSERT INTO MCSyncObjectExt VALUES (23007, 60);
INSERT INTO MCSyncObjectExt VALUES (23016, 60);

-- local filters the app runs before its first sync (event login flag, event attributes, enabled events,
-- poll targets); the server sends them again, with all other filters, as object 21
INSERT INTO MCFilter VALUES (12002326, 'SELECT NeedsLogin FROM Conference WHERE Id = @Pm1', NULL, NULL, NULL, 1);
INSERT INTO MCFilter VALUES (12002396, 'SELECT MobileAppName, NeedsLogin, HasSponsor, TncMessage, TncTitle, CASE WHEN State = 1 AND Status = 3 THEN 1 ELSE 0 END FROM Conference WHERE Id = @Pm1', NULL, NULL, NULL, 1);
INSERT INTO MCFilter VALUES (12003885, 'SELECT (SELECT COUNT(*) FROM Conference WHERE Id = (SELECT CAST(Value AS INTEGER) FROM Config WHERE Id = 1004) AND State = 1 AND Status = 3), (SELECT COUNT(*) FROM Config WHERE Id = 1004 AND CAST(Value AS INTEGER) > 0), (SELECT COUNT(*) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3), (SELECT IFNULL(MAX(Id), 0) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3)', NULL, NULL, NULL, 1);
INSERT INTO MCFilter VALUES (12004883, 'SELECT Id, Filter, 23009 FROM PollTarget', NULL, NULL, NULL, 1);
INSERT INTO MCFilter VALUES (12004884, 'INSERT OR REPLACE INTO PollTargetUser (TargetId, UserId, ObjectType) VALUES (@Pm2, @Pm3, @Pm1)', NULL, NULL, NULL, 1);
INSERT INTO MCFilter VALUES (12004974, 'DELETE FROM PollTargetUser WHERE TargetId = @Pm2 AND UserId = @Pm3 AND ObjectType = @Pm1', NULL, NULL, NULL, 1);
