-- Filters (object 21). cSQL runs on the device (cIsLocal 1) with @PmN = the run's value N: for a list or a
-- form, its condition values in order; for a filter run with a record (ActionRequestLocal), the record's field
-- values in order (the forms put the record's key first); otherwise the values given. @ctx = the user. A
-- SELECT that takes values names @Pm1 (the store binds none otherwise).
-- cGroup NULL: the fields of the layout composite whose data source the filter is (EventServer fills it in).
-- cServerSQL: run here (EZREADER_RUN_FILTER) with @PmN = the condition of ordinal N and @ev = the event.

-- before the first sync the app has these from its bundled store (src/main/sql/RenvoliaStore.sql)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002326, 1, 'SELECT NeedsLogin FROM Conference WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002396, 1, 'SELECT MobileAppName, NeedsLogin, HasSponsor, TncMessage, TncTitle, CASE WHEN State = 1 AND Status = 3 THEN 1 ELSE 0 END FROM Conference WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003885, 1, 'SELECT (SELECT COUNT(*) FROM Conference WHERE Id = (SELECT CAST(Value AS INTEGER) FROM Config WHERE Id = 1004) AND State = 1 AND Status = 3), (SELECT COUNT(*) FROM Config WHERE Id = 1004 AND CAST(Value AS INTEGER) > 0), (SELECT COUNT(*) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3), (SELECT IFNULL(MAX(Id), 0) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12004883, 1, 'SELECT Id, Filter, 23009 FROM PollTarget');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12004884, 1, 'INSERT OR REPLACE INTO PollTargetUser (TargetId, UserId, ObjectType) VALUES (@Pm2, @Pm3, @Pm1)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12004974, 1, 'DELETE FROM PollTargetUser WHERE TargetId = @Pm2 AND UserId = @Pm3 AND ObjectType = @Pm1');

-- mark uploaded rows (MCSyncObject.cForwardSyncUpdateFilter; @Pm1 = the row's id)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001667, 1, 'UPDATE lead SET cSynced = 1 WHERE cId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001668, 1, 'UPDATE MySchedule SET Synced = 1 WHERE Id = @Pm1');
-- push counts: the device @Pm1 has seen the pushes of event @Pm2; answers the events it has unseen pushes of
INSERT INTO MCFilter (cId, cIsLocal, cServerSQL) VALUES (12002698, 0, 'UPDATE Device SET PushCount = 0 WHERE DeviceId = @Pm1 AND EventId = @Pm2 @# SELECT IFNULL(GROUP_CONCAT(EventId || ''-'', ''''), '''') FROM Device WHERE DeviceId = @Pm1 AND PushCount > 0');

-- event chooser (layout 12001314, run here) and event details (12001315)
INSERT INTO MCFilter (cId, cIsLocal, cServerSQL) VALUES (12001320, 0, 'SELECT Id, Name, LiveStart FROM Conference WHERE IsMaster = 0 AND State = 1 ORDER BY Name');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001321, 1, 'SELECT Id, Name, LiveStart, LiveEnd FROM Conference WHERE Id = @Pm1');

-- sessions (12002401), session (12002402) with its presenters, presenter (12002408), search (12002421)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002410, 1, 'SELECT Id, Title, StartTime, Location FROM Session ORDER BY StartTime');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002411, 1, 'SELECT Id, Title, Track, Description, StartTime, EndTime, Location FROM Session WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002412, 1, 'SELECT Id, Name, Company FROM Presenter WHERE SessionId = @Pm1 ORDER BY Name');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002413, 1, 'SELECT p.Id, p.Name, p.Company, IFNULL(n.Notes, ''''), p.Bio, p.Id || ''_12000111_'' || p.SessionId || ''_'' || p.Id FROM Presenter p LEFT JOIN Note n ON n.ObjectType = 12000111 AND n.RecordId = p.Id WHERE p.Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002498, 1, 'SELECT Id, Title, Track, Location FROM Session WHERE Title LIKE @Pm1 OR Description LIKE @Pm1 OR Track LIKE @Pm1 ORDER BY StartTime');
-- agenda (12002403): the day @Pm1 (from the date header), in hour sections @X1 up to @X2
INSERT INTO MCFilter (cId, cIsLocal, cSQL, cSectionSQL, cSectionWhereSQL) VALUES (12002480, 1,
    'SELECT Id, Title, StartTime, Location FROM Session WHERE DayId = @Pm1 AND [SW] ORDER BY StartTime',
    'Hour, COUNT(*) FROM Session WHERE DayId = @Pm1 GROUP BY Hour', 'Hour >= @X1 AND Hour < @X2');
-- attendees A-Z (12002404): sections by the last name's letter, @X1 up to @X2 ('' = to the end)
INSERT INTO MCFilter (cId, cIsLocal, cSQL, cSectionSQL, cSectionWhereSQL) VALUES (12002490, 1,
    'SELECT Id, LastName || '', '' || FirstName, Company FROM Attendee WHERE [SW] ORDER BY UPPER(LastName), FirstName',
    'UPPER(substr(LastName, 1, 1)), COUNT(*) FROM Attendee GROUP BY 1',
    'UPPER(substr(LastName, 1, 1)) >= @X1 AND (@X2 = '''' OR UPPER(substr(LastName, 1, 1)) < @X2)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002491, 1, 'SELECT Id, FirstName || '' '' || LastName, Company, Title, Email, Phone FROM Attendee WHERE Id = @Pm1');
-- exhibitors (12002406): conditions 1 = category ('' = all), 2 = only those on my To Do list ('1')
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002495, 1, 'SELECT Id, Name, Booth, Category FROM Exhibitor WHERE (IFNULL(@Pm1, '''') IN ('''', ''0'') OR Category = @Pm1) AND (IFNULL(@Pm2, '''') <> ''1'' OR Id IN (SELECT RecordId FROM MySchedule WHERE RecordType = 23004 AND Deleted = 0)) ORDER BY Name');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002496, 1, 'SELECT '''', ''All'' UNION ALL SELECT * FROM (SELECT DISTINCT Category, Category FROM Exhibitor ORDER BY 1)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002497, 1, 'SELECT Id, Name, Booth, Category, Description, Website FROM Exhibitor WHERE Id = @Pm1');
-- my schedule (12002409), one of its items (12002415), a to-do item (12002433)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002499, 1, 'SELECT Id, Title, StartTime, RecordType FROM MySchedule WHERE Deleted = 0 ORDER BY StartTime IS NULL, StartTime, Title');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002500, 1, 'SELECT Title, StartTime, Id, IFNULL(Notes, ''''), IFNULL(FavNotes, ''''), Location FROM MySchedule WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002501, 1, 'SELECT Title, IFNULL(Description, ''''), IFNULL(Notes, ''''), Id FROM MySchedule WHERE Id = @Pm1 AND RecordType = 12000044');
-- messages (12002416), a message (12002417), news (12002432)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002450, 1, 'SELECT Id, Subject, Sender, SentAt, IsRead FROM Message WHERE IFNULL(Archived, 0) = 0 ORDER BY SentAt DESC');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002451, 1, 'SELECT Id, Sender, Subject, Body, SentAt FROM Message WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002452, 1, 'SELECT Id, Title, Body, SentAt FROM Announcement ORDER BY SentAt DESC');
-- leads (12002418), polls for the user (12002424), a poll (12002423), documents (12002427), product (12002429),
-- appointments (12002430), an appointment with my notes (12002431), settings (12002428)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002460, 1, 'SELECT cNum, cName, cCompany, cRegId FROM lead ORDER BY cNum DESC');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002440, 1, 'SELECT Id, Title FROM Poll WHERE IFNULL(Type, 0) <> 6 AND (IFNULL(TargetId, 0) = 0 OR TargetId IN (SELECT TargetId FROM PollTargetUser WHERE UserId = @ctx)) ORDER BY Id');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002441, 1, 'SELECT Id, Title, Json, '''' FROM Poll WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002445, 1, 'SELECT Id, Title, Url FROM Document ORDER BY Title');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002446, 1, 'SELECT Id, Name, Price, Sku, Purchased FROM Product WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002447, 1, 'SELECT Id, Title, WithName, StartTime, Status FROM Appointment ORDER BY StartTime');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002448, 1, 'SELECT a.Id, IFNULL(n.Notes, ''''), a.Title, a.WithName, a.StartTime, a.EndTime, a.Location FROM Appointment a LEFT JOIN Note n ON n.ObjectType = 10058 AND n.RecordId = a.Id WHERE a.Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002470, 1, 'SELECT @ctx, IFNULL((SELECT CalendarSync FROM UserSetting WHERE UserId = @ctx), 1), IFNULL((SELECT Email FROM Attendee WHERE Id = @ctx), '''')');

-- local actions (ActionRequestLocal); "record" = run with the action's record
-- sessions in My Schedule: exists (record), add [new id, session], re-add [item], remove (record), presenters of [session]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001909, 1, 'SELECT Id FROM MySchedule WHERE RecordType = 23003 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001903, 1, 'INSERT INTO MySchedule (Id, RecordType, RecordId, Title, Description, StartTime, EndTime, Location, Deleted, Synced) SELECT @Pm1, 23003, Id, Title, Description, StartTime, EndTime, Location, 0, 0 FROM Session WHERE Id = @Pm2');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001910, 1, 'UPDATE MySchedule SET Deleted = 0, Synced = 0 WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001908, 1, 'UPDATE MySchedule SET Deleted = 1, Synced = 0 WHERE RecordType = 23003 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002152, 1, 'SELECT Id FROM Presenter WHERE SessionId = @Pm1');
-- presenters in My Schedule: exists [presenter], add [new id, presenter], re-add [item], remove [presenter], the
-- presenter as a calendar record [presenter]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002147, 1, 'SELECT Id FROM MySchedule WHERE RecordType = 12000111 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002148, 1, 'INSERT INTO MySchedule (Id, RecordType, RecordId, Title, Description, StartTime, EndTime, Location, Deleted, Synced) SELECT @Pm1, 12000111, p.Id, p.Name, s.Title, s.StartTime, s.EndTime, s.Location, 0, 0 FROM Presenter p LEFT JOIN Session s ON s.Id = p.SessionId WHERE p.Id = @Pm2');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002149, 1, 'UPDATE MySchedule SET Deleted = 0, Synced = 0 WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002150, 1, 'UPDATE MySchedule SET Deleted = 1, Synced = 0 WHERE RecordType = 12000111 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL, cGroup) VALUES (12002620, 1, 'SELECT p.Id, p.Name, p.Bio, s.Location, s.StartTime, s.EndTime FROM Presenter p LEFT JOIN Session s ON s.Id = p.SessionId WHERE p.Id = @Pm1',
    '{"ObjectType":12000111,"Fields":[{"Id":1200011002,"Type":10,"ObjectType":12000111},{"Id":1200011006,"Type":1},{"Id":1200011009,"Type":1},{"Id":1200011030,"Type":1},{"Id":1200011032,"Type":14},{"Id":1200011033,"Type":14}]}');
-- favourites [new id, presenter, session, paper, '0' add / '1' remove, notes]; paper notes [paper, notes]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002414, 1, 'INSERT OR REPLACE INTO Favorite (Id, PresenterId, SessionId, PaperId, Deleted, Notes) VALUES (@Pm1, @Pm2, @Pm3, @Pm4, @Pm5, @Pm6)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003747, 1, 'INSERT OR REPLACE INTO Note (ObjectType, RecordId, Notes) VALUES (12000111, @Pm1, @Pm2)');
-- companies on the To Do list and contacts: exists (record), add [new id, record id], re-add [item], remove (record)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001914, 1, 'SELECT Id FROM MySchedule WHERE RecordType = 23004 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001912, 1, 'INSERT INTO MySchedule (Id, RecordType, RecordId, Title, Location, Deleted, Synced) SELECT @Pm1, 23004, Id, Name, Booth, 0, 0 FROM Exhibitor WHERE Id = @Pm2');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001915, 1, 'UPDATE MySchedule SET Deleted = 0, Synced = 0 WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001913, 1, 'UPDATE MySchedule SET Deleted = 1, Synced = 0 WHERE RecordType = 23004 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002780, 1, 'SELECT Id FROM MySchedule WHERE RecordType = 23001 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002781, 1, 'INSERT INTO MySchedule (Id, RecordType, RecordId, Title, Description, Deleted, Synced) SELECT @Pm1, 23001, Id, FirstName || '' '' || LastName, Company, 0, 0 FROM Attendee WHERE Id = @Pm2');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002782, 1, 'UPDATE MySchedule SET Deleted = 0, Synced = 0 WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002783, 1, 'UPDATE MySchedule SET Deleted = 1, Synced = 0 WHERE RecordType = 23001 AND RecordId = @Pm1');
-- to-do items (record: title, agenda item, notes, id): exists (same id or title), add [id, id, text id, title,
-- agenda item], remove (record: same id or title)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002183, 1, 'SELECT Id FROM MySchedule WHERE RecordType = 12000044 AND Deleted = 0 AND (Id = @Pm4 OR Title = @Pm1)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002180, 1, 'INSERT INTO MySchedule (Id, RecordType, RecordId, Title, Description, Deleted, Synced) VALUES (@Pm1, 12000044, @Pm2, @Pm4, @Pm5, 0, 0)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002181, 1, 'UPDATE MySchedule SET Deleted = 1, Synced = 0 WHERE RecordType = 12000044 AND Deleted = 0 AND (Id = @Pm4 OR Title = @Pm1)');
-- notes: schedule item [item, notes]; schedule and favourite notes [notes, favourite notes, item]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002374, 1, 'UPDATE MySchedule SET Notes = @Pm2, Synced = 0 WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002797, 1, 'UPDATE MySchedule SET Notes = @Pm1, FavNotes = @Pm2, Synced = 0 WHERE Id = @Pm3');
-- appointment notes: exists (record), create [new id, appointment], save [appointment, notes]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003309, 1, 'SELECT RecordId FROM Note WHERE ObjectType = 10058 AND RecordId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003310, 1, 'INSERT OR IGNORE INTO Note (ObjectType, RecordId, Notes, NoteId) VALUES (10058, @Pm2, '''', @Pm1)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003311, 1, 'INSERT OR REPLACE INTO Note (ObjectType, RecordId, Notes) VALUES (10058, @Pm1, @Pm2)');
-- session notes: the session's notes [session] (layout 12002402), exists [session, object type], create [new id,
-- session, object type], save [session, notes]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002502, 1, 'SELECT Id, IFNULL((SELECT Notes FROM Note WHERE ObjectType = 23003 AND RecordId = Session.Id), '''') FROM Session WHERE Id = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003319, 1, 'SELECT NoteId FROM Note WHERE RecordId = @Pm1 AND ObjectType = @Pm2');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003321, 1, 'INSERT OR IGNORE INTO Note (NoteId, RecordId, ObjectType, Notes) VALUES (@Pm1, @Pm2, @Pm3, '''')');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003320, 1, 'INSERT OR REPLACE INTO Note (ObjectType, RecordId, Notes, NoteId) VALUES (23003, @Pm1, @Pm2, (SELECT NoteId FROM Note WHERE ObjectType = 23003 AND RecordId = @Pm1))');
-- archive a message (record)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003360, 1, 'UPDATE Message SET Archived = 1 WHERE Id = @Pm1');
-- leads: the attendee of a badge (record of the capture form: @Pm1 = badge = attendee id or e-mail), a lead of
-- [-, badge or name, type, source], new lead [num, id, dsrpro id, attendee, badge, name, company, title, e-mail,
-- phone, notes, type, source] (full and partial), origin [lead, origin], the tracking attendee [-], the export
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001537, 1, 'SELECT Id FROM Attendee WHERE Id = @Pm1 OR Email = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003995, 1, 'SELECT cId FROM lead WHERE IFNULL(@Pm1, '''') = '''' AND cRegId = @Pm2 AND IFNULL(cLeadType, '''') = IFNULL(@Pm3, '''') AND IFNULL(cLeadSource, '''') = IFNULL(@Pm4, '''')');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003996, 1, 'INSERT INTO lead (cNum, cId, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cSynced) VALUES (@Pm1, @Pm2, @Pm3, @Pm4, @Pm5, @Pm6, @Pm7, @Pm8, @Pm9, @Pm10, @Pm11, @Pm12, @Pm13, 0)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12003997, 1, 'INSERT INTO lead (cNum, cId, cDsrproId, cAttendeeId, cRegId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cLeadType, cLeadSource, cSynced) VALUES (@Pm1, @Pm2, @Pm3, @Pm4, @Pm5, @Pm6, @Pm7, @Pm8, @Pm9, @Pm10, @Pm11, @Pm12, @Pm13, 0)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002286, 1, 'UPDATE lead SET cOrigin = @Pm2, cSynced = 0 WHERE cId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12000902, 1, 'SELECT Id FROM Attendee WHERE Id = @ctx');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001666, 1, 'SELECT cNum, IFNULL(cRegId, ''''), IFNULL(cName, ''''), IFNULL(cCompany, ''''), IFNULL(cTitle, ''''), IFNULL(cEmail, ''''), IFNULL(cPhone, ''''), IFNULL(cNotes, ''''), '''', '''', '''' FROM lead ORDER BY cNum');
-- exhibitor lookup: the booth of the name in the lookup form (record: @Pm1 = the name), the visit as a lead
-- [booth, origin]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001764, 1, 'SELECT Id FROM Exhibitor WHERE Name LIKE @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001766, 1, 'INSERT OR REPLACE INTO lead (cId, cNum, cAttendeeId, cName, cCompany, cOrigin, cLeadType, cSynced) SELECT ''booth-'' || Id || ''-'' || strftime(''%s'', ''now''), CAST(strftime(''%s'', ''now'') AS INTEGER), 0, Name, Name, @Pm2, ''23004'', 0 FROM Exhibitor WHERE Id = @Pm1');
-- periodic sync on / off (master store)
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001664, 1, 'INSERT OR REPLACE INTO MCConfig (cKey, cValue) VALUES (''MCAutoSync'', ''1'')');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12001665, 1, 'INSERT OR REPLACE INTO MCConfig (cKey, cValue) VALUES (''MCAutoSync'', ''0'')');
-- audit [id, action, old value, object name, value id, new value, user]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002251, 1, 'INSERT INTO Audit (Id, Action, OldValue, ObjectName, ValueId, NewValue, UserId) VALUES (@Pm1, @Pm2, @Pm3, @Pm4, @Pm5, @Pm6, @Pm7)');
-- calendar: the user's sync setting [user] (no row = on), on / off [user], the schedule as calendar records
-- (2300706 = the record's kind) [user], a schedule item as a calendar record [item]
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002645, 1, 'SELECT CalendarSync FROM UserSetting WHERE UserId = @Pm1');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002646, 1, 'INSERT OR REPLACE INTO UserSetting (UserId, CalendarSync) VALUES (@Pm1, 1)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12002647, 1, 'INSERT OR REPLACE INTO UserSetting (UserId, CalendarSync) VALUES (@Pm1, 0)');
INSERT INTO MCFilter (cId, cIsLocal, cSQL, cGroup) VALUES (12002259, 1, 'SELECT Id, RecordType, Title, IFNULL(Description, ''''), Location, StartTime, EndTime FROM MySchedule WHERE Deleted = 0 AND RecordType IN (23003, 12000044) AND StartTime IS NOT NULL UNION ALL SELECT Id, 10058, Title, IFNULL(Description, ''''), Location, StartTime, EndTime FROM Appointment WHERE Status = 2',
    '{"ObjectType":12000043,"Fields":[{"Id":1200004205,"Type":10,"ObjectType":12000043},{"Id":2300706,"Type":1},{"Id":1200004214,"Type":1},{"Id":1200004215,"Type":1},{"Id":1200004236,"Type":1},{"Id":1200004202,"Type":14},{"Id":1200004203,"Type":14}]}');
INSERT INTO MCFilter (cId, cIsLocal, cSQL, cGroup) VALUES (12002622, 1, 'SELECT Id, RecordType, Title, StartTime, EndTime, Location FROM MySchedule WHERE Id = @Pm1',
    '{"ObjectType":12000043,"Fields":[{"Id":1200004205,"Type":10,"ObjectType":12000043},{"Id":1200004204,"Type":1},{"Id":1200004214,"Type":1},{"Id":1200004202,"Type":14},{"Id":1200004203,"Type":14},{"Id":1200004236,"Type":1}]}');
-- the tote bag (e-mailed by action 13000212): what is in my schedule
INSERT INTO MCFilter (cId, cIsLocal, cSQL) VALUES (12004632, 1, 'SELECT RecordType, RecordId, Title FROM MySchedule WHERE Deleted = 0 ORDER BY Title');
