-- The event server stand-in's database (see eventserver/EventServer.java), built at its start from the files
-- of this folder in name order. Statements end with ';' and no value holds one.
-- Bookkeeping columns: cEventId (the event a row belongs to), cUserId (the user it belongs to) and cVersion
-- (when it last changed: 1 for the rows loaded here, higher for rows the app uploads).

-- who can sign in (cEmail NULL: the anonymous account of a device)
CREATE TABLE Account (cId INTEGER PRIMARY KEY, cEmail TEXT UNIQUE COLLATE NOCASE, cPassword TEXT, cDeviceId TEXT);

-- how each object type is synced: cSelect returns its rows changed after @ver for event @ev and user @ctx,
-- columns in the order of the app's MCSyncObject.cInsertSQL, cPropIds their property ids; cTable keeps the
-- rows the app uploads (CA_FORWARDSYNC); cCounterSQL gives the notification counts sent with the rows
CREATE TABLE SyncObject (cObjectType INTEGER PRIMARY KEY, cSelect TEXT, cPropIds TEXT, cTable TEXT, cCounterSQL TEXT);
-- rows removed from an object type (cEventId 0: from every event)
CREATE TABLE Deleted (cObjectType INTEGER, cId INTEGER, cEventId INTEGER, cVersion INTEGER DEFAULT 1);
-- schema scripts the app runs on its stores, one statement each
CREATE TABLE MCSchema (cId TEXT PRIMARY KEY, cVersion INTEGER, cType TEXT, cScript TEXT, cObjectType TEXT);
-- filters: cSQL runs on the device (cIsLocal 1), cServerSQL (or cSQL when NULL) here for EZREADER_RUN_FILTER;
-- cGroup describes the result columns
CREATE TABLE MCFilter (cId INTEGER PRIMARY KEY, cSQL TEXT, cSectionSQL TEXT, cSectionWhereSQL TEXT, cGroup TEXT,
    cIsLocal INTEGER, cServerSQL TEXT, cVersion INTEGER DEFAULT 1);
-- e-mails the app asked for (CU_EMAILMYTOTEBAG, CU_EMAILALLFROMMYMEETING)
CREATE TABLE Outbox (cId INTEGER PRIMARY KEY, cEventId INTEGER, cUserId INTEGER, cMethod TEXT, cRecipient TEXT, cItems INTEGER);

-- the events (HomeLayoutId: the layout the app shows after sign-in)
CREATE TABLE Conference (Id INTEGER PRIMARY KEY, Name TEXT, MobileAppName TEXT, IsMaster INTEGER, State INTEGER,
    Status INTEGER, LiveStart TEXT, LiveEnd TEXT, NeedsLogin TEXT, HasSponsor INTEGER, AppStatus INTEGER,
    SponsorOnTop INTEGER, DashboardCustomBackgroundColor TEXT, DashboardMenuItemTextColor TEXT,
    DashboardListBackColor TEXT, TncTitle TEXT, TncMessage TEXT, HomeLayoutId INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE MCConfig (cEventId INTEGER, cKey TEXT, cValue TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (cEventId, cKey));
-- Id = the Account of the attendee
CREATE TABLE Attendee (Id INTEGER, cEventId INTEGER, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT,
    Email TEXT, Phone TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (Id, cEventId));
CREATE TABLE Session (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Track TEXT, Description TEXT,
    Location TEXT, StartTime TEXT, EndTime TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Presenter (Id INTEGER PRIMARY KEY, cEventId INTEGER, Name TEXT, Company TEXT, Bio TEXT,
    SessionId INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE Exhibitor (Id INTEGER PRIMARY KEY, cEventId INTEGER, Name TEXT, Booth TEXT, Description TEXT,
    Website TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Message (Id INTEGER PRIMARY KEY, cEventId INTEGER, cUserId INTEGER, Sender TEXT, Subject TEXT,
    Body TEXT, SentAt TEXT, IsRead INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE PollTarget (Id INTEGER PRIMARY KEY, cEventId INTEGER, Filter TEXT, cVersion INTEGER DEFAULT 1);
-- uploaded by the app
CREATE TABLE MySchedule (Id INTEGER, cEventId INTEGER, cUserId INTEGER, RecordType INTEGER, RecordId INTEGER,
    Title TEXT, StartTime TEXT, EndTime TEXT, Location TEXT, Notes TEXT, cVersion INTEGER DEFAULT 1,
    PRIMARY KEY (Id, cUserId));
CREATE TABLE lead (cId TEXT, cEventId INTEGER, cUserId INTEGER, cNum INTEGER, cDsrproId INTEGER, cAttendeeId INTEGER,
    cRegId TEXT, cName TEXT, cCompany TEXT, cTitle TEXT, cEmail TEXT, cPhone TEXT, cNotes TEXT, cLeadType TEXT,
    cLeadSource TEXT, cOrigin TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (cId, cUserId));
