-- Schema scripts (CU_GET_MCSCHEMA): the app data tables, created in each store of the app. cType '1' = plain
-- script, '2' = the app reloads its sync objects after it. A new script takes the next cVersion.
-- Dates are '/Date(<ms>)/' texts; Session.DayId is the '/Date(<ms>)/' of the session's day (UTC) and Hour its
-- hour (0-23), both sent by the server, for the agenda's day header and hour sections.
INSERT INTO MCSchema VALUES ('1', 1, '1', 'CREATE TABLE IF NOT EXISTS Attendee (Id INTEGER PRIMARY KEY, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT, Email TEXT, Phone TEXT)', '23001');
INSERT INTO MCSchema VALUES ('2', 2, '1', 'CREATE TABLE IF NOT EXISTS Session (Id INTEGER PRIMARY KEY, Title TEXT, Track TEXT, Description TEXT, Location TEXT, StartTime TEXT, EndTime TEXT, DayId TEXT, Hour INTEGER)', '23003');
INSERT INTO MCSchema VALUES ('3', 3, '1', 'CREATE TABLE IF NOT EXISTS Presenter (Id INTEGER PRIMARY KEY, Name TEXT, Company TEXT, Bio TEXT, SessionId INTEGER)', '12000111');
INSERT INTO MCSchema VALUES ('4', 4, '1', 'CREATE TABLE IF NOT EXISTS Exhibitor (Id INTEGER PRIMARY KEY, Name TEXT, Booth TEXT, Description TEXT, Website TEXT, Category TEXT)', '23004');
INSERT INTO MCSchema VALUES ('5', 5, '1', 'CREATE TABLE IF NOT EXISTS Message (Id INTEGER PRIMARY KEY, Sender TEXT, Subject TEXT, Body TEXT, SentAt TEXT, IsRead INTEGER, Archived INTEGER DEFAULT 0)', '23007');
INSERT INTO MCSchema VALUES ('6', 6, '1', 'CREATE TABLE IF NOT EXISTS MySchedule (Id INTEGER PRIMARY KEY, RecordType INTEGER, RecordId INTEGER, Title TEXT, Description TEXT, StartTime TEXT, EndTime TEXT, Location TEXT, Notes TEXT, FavNotes TEXT, Deleted INTEGER DEFAULT 0, Synced INTEGER DEFAULT 0)', '12000043');
INSERT INTO MCSchema VALUES ('7', 7, '1', 'CREATE TABLE IF NOT EXISTS lead (cId TEXT PRIMARY KEY, cNum INTEGER, cDsrproId INTEGER, cAttendeeId INTEGER, cRegId TEXT, cName TEXT, cCompany TEXT, cTitle TEXT, cEmail TEXT, cPhone TEXT, cNotes TEXT, cLeadType TEXT, cLeadSource TEXT, cOrigin TEXT, cQuestionnaireResponse TEXT, cSynced INTEGER DEFAULT 0)', '23011');
INSERT INTO MCSchema VALUES ('8', 8, '1', 'CREATE TABLE IF NOT EXISTS PollTarget (Id INTEGER PRIMARY KEY, Filter TEXT)', '23009');
INSERT INTO MCSchema VALUES ('9', 9, '1', 'CREATE TABLE IF NOT EXISTS PollTargetUser (TargetId INTEGER, UserId INTEGER, ObjectType INTEGER, PRIMARY KEY (TargetId, UserId))', '23009');
INSERT INTO MCSchema VALUES ('10', 10, '1', 'CREATE TABLE IF NOT EXISTS Poll (Id INTEGER PRIMARY KEY, Title TEXT, Type INTEGER, TargetId INTEGER, Json TEXT)', '12000290');
INSERT INTO MCSchema VALUES ('11', 11, '1', 'CREATE TABLE IF NOT EXISTS Announcement (Id INTEGER PRIMARY KEY, Title TEXT, Body TEXT, SentAt TEXT)', '23016');
INSERT INTO MCSchema VALUES ('12', 12, '1', 'CREATE TABLE IF NOT EXISTS Appointment (Id INTEGER PRIMARY KEY, Title TEXT, Location TEXT, Description TEXT, StartTime TEXT, EndTime TEXT, WithName TEXT, Status INTEGER)', '10058');
INSERT INTO MCSchema VALUES ('13', 13, '1', 'CREATE TABLE IF NOT EXISTS Document (Id INTEGER PRIMARY KEY, Url TEXT, Title TEXT)', '12000202');
INSERT INTO MCSchema VALUES ('14', 14, '1', 'CREATE TABLE IF NOT EXISTS Product (Id INTEGER PRIMARY KEY, Name TEXT, Price TEXT, Sku TEXT, Purchased INTEGER)', '20004');
-- kept on the device only: notes on papers, appointments and sessions; presenter favourites; the user's
-- settings; the audit trail
INSERT INTO MCSchema VALUES ('15', 15, '1', 'CREATE TABLE IF NOT EXISTS Note (ObjectType INTEGER, RecordId INTEGER, Notes TEXT, NoteId INTEGER, PRIMARY KEY (ObjectType, RecordId))', '0');
INSERT INTO MCSchema VALUES ('16', 16, '1', 'CREATE TABLE IF NOT EXISTS Favorite (Id INTEGER, PresenterId INTEGER, SessionId INTEGER, PaperId INTEGER, Deleted INTEGER, Notes TEXT, PRIMARY KEY (PresenterId, SessionId))', '0');
INSERT INTO MCSchema VALUES ('17', 17, '1', 'CREATE TABLE IF NOT EXISTS UserSetting (UserId INTEGER PRIMARY KEY, CalendarSync INTEGER)', '0');
INSERT INTO MCSchema VALUES ('18', 18, '1', 'CREATE TABLE IF NOT EXISTS Audit (Id INTEGER, Action TEXT, OldValue TEXT, ObjectName TEXT, ValueId TEXT, NewValue TEXT, UserId INTEGER)', '0');
INSERT INTO MCSchema VALUES ('19', 19, '1', 'CREATE TABLE IF NOT EXISTS Paper (Id INTEGER PRIMARY KEY, Title TEXT, Authors TEXT, Abstract TEXT)', '12000107');
