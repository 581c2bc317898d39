-- Filters (object 21): (cId, cSQL, cSectionSQL, cSectionWhereSQL, cGroup, cIsLocal, cServerSQL). @PmN = the
-- filter's condition value N; cServerSQL adds @ev (the event) where the server's tables hold every event.
-- before the first sync the app has the first six from its bundled store (src/main/sql/RenvoliaStore.sql)
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12002326, 'SELECT NeedsLogin FROM Conference WHERE Id = @Pm1', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12002396, 'SELECT MobileAppName, NeedsLogin, HasSponsor, TncMessage, TncTitle, CASE WHEN State = 1 AND Status = 3 THEN 1 ELSE 0 END FROM Conference WHERE Id = @Pm1', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12003885, 'SELECT (SELECT COUNT(*) FROM Conference WHERE Id = (SELECT CAST(Value AS INTEGER) FROM Config WHERE Id = 1004) AND State = 1 AND Status = 3), (SELECT COUNT(*) FROM Config WHERE Id = 1004 AND CAST(Value AS INTEGER) > 0), (SELECT COUNT(*) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3), (SELECT IFNULL(MAX(Id), 0) FROM Conference WHERE IsMaster = 0 AND State = 1 AND Status = 3)', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12004883, 'SELECT Id, Filter, 23009 FROM PollTarget', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12004884, 'INSERT OR REPLACE INTO PollTargetUser (TargetId, UserId) VALUES (@Pm2, @Pm3)', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12004974, 'DELETE FROM PollTargetUser WHERE TargetId = @Pm2 AND UserId = @Pm3', 1);

-- mark uploaded rows (MCSyncObject.cForwardSyncUpdateFilter; @Pm1 = the row's id)
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12001667, 'UPDATE lead SET cSynced = 1 WHERE cId = @Pm1', 1);
INSERT INTO MCFilter (cId, cSQL, cIsLocal) VALUES (12001668, 'UPDATE MySchedule SET Synced = 1 WHERE Id = @Pm1', 1);

-- event chooser (layout 12001314), run by the server; event details (12001315)
INSERT INTO MCFilter (cId, cGroup, cIsLocal, cServerSQL) VALUES (12001320,
    '{"ObjectType":23002,"Fields":[{"Id":2300101,"Type":10,"ObjectType":23002},{"Id":2300102,"Type":1},{"Id":2300107,"Type":14}]}',
    0, 'SELECT Id, Name, LiveStart FROM Conference WHERE IsMaster = 0 AND State = 1 ORDER BY Name');
INSERT INTO MCFilter (cId, cSQL, cGroup, cIsLocal) VALUES (12001321, 'SELECT Id, Name, LiveStart, LiveEnd FROM Conference WHERE Id = @Pm1',
    '{"ObjectType":23002,"Fields":[{"Id":2300101,"Type":10,"ObjectType":23002},{"Id":2300102,"Type":1},{"Id":2300107,"Type":14},{"Id":2300108,"Type":14}]}', 1);

-- sessions list (layout 12002401) and session details (12002402)
INSERT INTO MCFilter (cId, cSQL, cGroup, cIsLocal, cServerSQL) VALUES (12002410, 'SELECT Id, Title, StartTime, Location FROM Session ORDER BY StartTime',
    '{"ObjectType":23003,"Fields":[{"Id":2300201,"Type":10,"ObjectType":23003},{"Id":2300202,"Type":1},{"Id":2300232,"Type":14},{"Id":2300221,"Type":1}]}',
    1, 'SELECT Id, Title, StartTime, Location FROM Session WHERE cEventId = @ev ORDER BY StartTime');
INSERT INTO MCFilter (cId, cSQL, cGroup, cIsLocal) VALUES (12002411, 'SELECT Id, Title, Track, Description, StartTime, EndTime, Location FROM Session WHERE Id = @Pm1',
    '{"ObjectType":23003,"Fields":[{"Id":2300201,"Type":10,"ObjectType":23003},{"Id":2300202,"Type":1},{"Id":2300203,"Type":1},{"Id":2300206,"Type":1},{"Id":2300232,"Type":14},{"Id":2300209,"Type":14},{"Id":2300221,"Type":1}]}', 1);
