-- The store template of every event other than the master (built into src/main/assets/RenvoliaStore_Event.jet
-- by the Maven build): the framework tables and settings, which the master's store (RenvoliaStore.sql) starts
-- from too; the event's own rows come by sync. Statements end with ';' and no value holds one (Ant's <sql>
-- task splits on it).

CREATE TABLE layoutstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE imagestore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE credentialstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE advtstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE versionstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE filterresstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, data TEXT, access INTEGER);
CREATE TABLE Config (Id INTEGER PRIMARY KEY, Value TEXT);
CREATE TABLE Conference (Id INTEGER PRIMARY KEY, Name TEXT, MobileAppName TEXT, IsMaster INTEGER, State INTEGER,
    Status INTEGER, LiveStart TEXT, LiveEnd TEXT, NeedsLogin TEXT, HasSponsor INTEGER, AppStatus INTEGER,
    SponsorOnTop INTEGER, DashboardCustomBackgroundColor TEXT, DashboardMenuItemTextColor TEXT,
    DashboardListBackColor TEXT, TncTitle TEXT, TncMessage TEXT);
CREATE TABLE MCSchema (cId TEXT PRIMARY KEY, cVersion INTEGER, cType TEXT, cScript TEXT, cObjectType TEXT);
CREATE TABLE MCSyncObject (cObjectType INTEGER PRIMARY KEY, cSchemaSQL TEXT, cExistenceSQL TEXT, cInsertSQL TEXT,
    cUpdateSQL TEXT, cDeleteSQL TEXT, cForwardSyncSQL TEXT NOT NULL DEFAULT '', cForwardSyncUpdateFilter TEXT,
    cRunSchema INTEGER, cNeedsLogin INTEGER, cClientDB INTEGER);
CREATE TABLE MCSyncObjectExt (cObjectType INTEGER PRIMARY KEY, cSyncInterval INTEGER);
CREATE TABLE AppFeature (cName TEXT PRIMARY KEY);
CREATE TABLE MCFilter (cId INTEGER PRIMARY KEY, cSQL TEXT, cSectionSQL TEXT, cSectionWhereSQL TEXT, cGroup TEXT, cIsLocal INTEGER);
CREATE TABLE MCConfig (cKey TEXT PRIMARY KEY, cValue TEXT);
CREATE TABLE EventLabel (cType INTEGER, cId INTEGER, cValue TEXT, PRIMARY KEY (cType, cId));
CREATE TABLE ConfProperty (cId INTEGER PRIMARY KEY, cLabel TEXT, cSelected INTEGER);
CREATE TABLE ConfAction (cActionId INTEGER, cLayoutId INTEGER, cCompositeId INTEGER, cLocation INTEGER, cOrder INTEGER,
    cLabel TEXT, cIcon TEXT);
CREATE TABLE ConfMenuItem (cId INTEGER PRIMARY KEY, cName TEXT, cImage TEXT);
CREATE TABLE ItemCounter (Counter TEXT, Count INTEGER, AttendeeId INTEGER, PRIMARY KEY (Counter, AttendeeId));
CREATE TABLE Advertisement (cId INTEGER PRIMARY KEY, cClass INTEGER, cName TEXT, cLinkURL TEXT, cAltText TEXT,
    cImageURL TEXT, cTargetLayout INTEGER, cTargetInstance INTEGER, cTargetKeyPropId INTEGER, cImageURL2 TEXT,
    cImageURL3 TEXT, cImageURL4 TEXT);

-- 7 = sync mode (replies processed directly), 8 = client database (SQLite)
INSERT INTO Config (Id, Value) VALUES (7, '1');
INSERT INTO Config (Id, Value) VALUES (8, '1');

-- the event's MC settings until the server's (object 30) arrive
INSERT INTO MCConfig VALUES ('MCAutoSyncInterval', '300');
INSERT INTO MCConfig VALUES ('MCSyncAsSynchronous', '1');
INSERT INTO MCConfig VALUES ('MCDefaultPageSize', '20');
INSERT INTO MCConfig VALUES ('MCAutoSync', '1');
INSERT INTO MCConfig VALUES ('MCFSyncInterval', '60');
INSERT INTO MCConfig VALUES ('MCAutoSync_MCObject', '23002,21,30,12000133,20012,23001,12000271,23003,12000111,23004,23007,23006,23016,10058,12000043,23011,23009,12000290,12000202,20004,12000107');
INSERT INTO MCConfig VALUES ('MCOnlineFilters', '');
INSERT INTO MCConfig VALUES ('CurrentEventBLCConfiguration', '0');
INSERT INTO MCConfig VALUES ('MCLayoutsNeedLogin', '');
INSERT INTO MCConfig VALUES ('MCTrackLayouts', '');
INSERT INTO MCConfig VALUES ('MCTrackFilters', '');
INSERT INTO MCConfig VALUES ('MCCleanUpScripts', 'DELETE FROM MySchedule@#DELETE FROM lead@#DELETE FROM Message@#DELETE FROM Note@#DELETE FROM ItemCounter@#DELETE FROM versionstore WHERE id IN (''12000043_0'', ''23011_0'', ''23007_0'', ''23006_0'', ''12000271_0'')');
