-- Schema scripts (CU_GET_MCSCHEMA): the app data tables, created in each store of the app. cType '1' = plain
-- script, '2' = the app reloads its sync objects after it. A new script takes the next cVersion.
INSERT INTO MCSchema VALUES ('1', 1, '1', 'CREATE TABLE IF NOT EXISTS Attendee (Id INTEGER PRIMARY KEY, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT, Email TEXT, Phone TEXT)', '23001');
INSERT INTO MCSchema VALUES ('2', 2, '1', 'CREATE TABLE IF NOT EXISTS Session (Id INTEGER PRIMARY KEY, Title TEXT, Track TEXT, Description TEXT, Location TEXT, StartTime TEXT, EndTime TEXT)', '23003');
INSERT INTO MCSchema VALUES ('3', 3, '1', 'CREATE TABLE IF NOT EXISTS Presenter (Id INTEGER PRIMARY KEY, Name TEXT, Company TEXT, Bio TEXT, SessionId INTEGER)', '12000111');
INSERT INTO MCSchema VALUES ('4', 4, '1', 'CREATE TABLE IF NOT EXISTS Exhibitor (Id INTEGER PRIMARY KEY, Name TEXT, Booth TEXT, Description TEXT, Website TEXT)', '23004');
INSERT INTO MCSchema VALUES ('5', 5, '1', 'CREATE TABLE IF NOT EXISTS Message (Id INTEGER PRIMARY KEY, Sender TEXT, Subject TEXT, Body TEXT, SentAt TEXT, IsRead INTEGER)', '23007');
INSERT INTO MCSchema VALUES ('6', 6, '1', 'CREATE TABLE IF NOT EXISTS MySchedule (Id INTEGER PRIMARY KEY, RecordType INTEGER, RecordId INTEGER, Title TEXT, StartTime TEXT, EndTime TEXT, Location TEXT, Notes TEXT, Synced INTEGER DEFAULT 0)', '12000043');
INSERT INTO MCSchema VALUES ('7', 7, '1', 'CREATE TABLE IF NOT EXISTS lead (cId TEXT PRIMARY KEY, cNum INTEGER, cDsrproId INTEGER, cAttendeeId INTEGER, cRegId TEXT, cName TEXT, cCompany TEXT, cTitle TEXT, cEmail TEXT, cPhone TEXT, cNotes TEXT, cLeadType TEXT, cLeadSource TEXT, cOrigin TEXT, cQuestionnaireResponse TEXT, cSynced INTEGER DEFAULT 0)', '23011');
INSERT INTO MCSchema VALUES ('8', 8, '1', 'CREATE TABLE IF NOT EXISTS PollTarget (Id INTEGER PRIMARY KEY, Filter TEXT)', '23009');
INSERT INTO MCSchema VALUES ('9', 9, '1', 'CREATE TABLE IF NOT EXISTS PollTargetUser (TargetId INTEGER, UserId INTEGER, PRIMARY KEY (TargetId, UserId))', '23009');
