-- The event server stand-in's database (see eventserver/EventServer.java), built at its start from the files
-- of this folder in name order. Statements end with ';' and no value holds one.
-- Bookkeeping columns: cEventId (the event a row belongs to), cUserId (the user it belongs to) and cVersion
-- (when it last changed: 1 for the rows loaded here, higher for rows the app uploads or actions change).

-- who can sign in (cEmail NULL: the anonymous account of a device)
CREATE TABLE Account (cId INTEGER PRIMARY KEY, cEmail TEXT UNIQUE COLLATE NOCASE, cPassword TEXT, cDeviceId TEXT);
-- the devices that called, per event, with the pushes they have not yet seen (ResetPN, filter 12002698)
CREATE TABLE Device (DeviceId TEXT, EventId INTEGER, PushCount INTEGER DEFAULT 0, PRIMARY KEY (DeviceId, EventId));

-- how each object type is synced: cSelect returns its rows changed after @ver for event @ev and user @ctx,
-- columns in the order of the app's MCSyncObject.cInsertSQL, cPropIds their property ids; cTable keeps the
-- rows the app uploads (CA_FORWARDSYNC); cCounterSQL gives the notification counts sent with the rows
CREATE TABLE SyncObject (cObjectType INTEGER PRIMARY KEY, cSelect TEXT, cPropIds TEXT, cTable TEXT, cCounterSQL TEXT);
-- rows sent inside each synced row of an object type (cSelect: @id = that row's first value), e.g. the images
-- of a paper's abstract (12000107: rows [paper, image URL, file name])
CREATE TABLE SyncChild (cObjectType INTEGER PRIMARY KEY, cSelect TEXT);
-- rows removed from an object type (cEventId 0: from every event)
CREATE TABLE Deleted (cObjectType INTEGER, cId INTEGER, cEventId INTEGER, cVersion INTEGER DEFAULT 1);
-- schema scripts the app runs on its stores, one statement each
CREATE TABLE MCSchema (cId TEXT PRIMARY KEY, cVersion INTEGER, cType TEXT, cScript TEXT, cObjectType TEXT);
-- filters: cSQL runs on the device (cIsLocal 1), cServerSQL here for EZREADER_RUN_FILTER (statements split on
-- '@#', the last one answers); cGroup describes the result columns (NULL: taken from the layout composite
-- whose data source the filter is)
CREATE TABLE MCFilter (cId INTEGER PRIMARY KEY, cSQL TEXT, cSectionSQL TEXT, cSectionWhereSQL TEXT, cGroup TEXT,
    cIsLocal INTEGER, cServerSQL TEXT, cVersion INTEGER DEFAULT 1);
-- server actions and custom functions by method name: cCheckSQL answers one value (@r), "0" or none refuses
-- with cError; then the '@#'-separated statements of cSQL; cMessage is the answer (tokens replaced)
CREATE TABLE ServerAction (cMethod TEXT PRIMARY KEY, cCheckSQL TEXT, cError TEXT, cSQL TEXT, cMessage TEXT);
-- e-mails the app asked for (tote bag, meeting items, server actions)
CREATE TABLE Outbox (cId INTEGER PRIMARY KEY, cEventId INTEGER, cUserId INTEGER, cMethod TEXT, cRecipient TEXT, cItems INTEGER);

-- the events (HomeLayoutId: the layout the app shows after sign-in)
CREATE TABLE Conference (Id INTEGER PRIMARY KEY, Name TEXT, MobileAppName TEXT, IsMaster INTEGER, State INTEGER,
    Status INTEGER, LiveStart TEXT, LiveEnd TEXT, NeedsLogin TEXT, HasSponsor INTEGER, AppStatus INTEGER,
    SponsorOnTop INTEGER, DashboardCustomBackgroundColor TEXT, DashboardMenuItemTextColor TEXT,
    DashboardListBackColor TEXT, TncTitle TEXT, TncMessage TEXT, HomeLayoutId INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE MCConfig (cEventId INTEGER, cKey TEXT, cValue TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (cEventId, cKey));
CREATE TABLE EventLabel (cEventId INTEGER, cType INTEGER, cId TEXT, cValue TEXT, cVersion INTEGER DEFAULT 1);
-- Id = the Account of the attendee
CREATE TABLE Attendee (Id INTEGER, cEventId INTEGER, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT,
    Email TEXT, Phone TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (Id, cEventId));
CREATE TABLE Session (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Track TEXT, Description TEXT,
    Location TEXT, StartTime TEXT, EndTime TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Presenter (Id INTEGER PRIMARY KEY, cEventId INTEGER, Name TEXT, Company TEXT, Bio TEXT,
    SessionId INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE Exhibitor (Id INTEGER PRIMARY KEY, cEventId INTEGER, Name TEXT, Booth TEXT, Description TEXT,
    Website TEXT, Category TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Message (Id INTEGER PRIMARY KEY, cEventId INTEGER, cUserId INTEGER, Sender TEXT, Subject TEXT,
    Body TEXT, SentAt TEXT, IsRead INTEGER, cVersion INTEGER DEFAULT 1);
CREATE TABLE Announcement (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Body TEXT, SentAt TEXT, cVersion INTEGER DEFAULT 1);
-- Status: 1 requested, 2 scheduled, 3 declined, 4 cancelled
CREATE TABLE Appointment (Id INTEGER PRIMARY KEY, cEventId INTEGER, cUserId INTEGER, Title TEXT, Location TEXT,
    Description TEXT, StartTime TEXT, EndTime TEXT, WithName TEXT, Status INTEGER, cVersion INTEGER DEFAULT 1);
-- papers: the abstract names its images as [file name]
CREATE TABLE Paper (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Authors TEXT, Abstract TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE PaperImage (PaperId INTEGER, Url TEXT, FileName TEXT);
CREATE TABLE Document (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Body TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Advertisement (cId INTEGER PRIMARY KEY, cEventId INTEGER, cClass INTEGER, cName TEXT, cLinkURL TEXT,
    cAltText TEXT, cImageURL TEXT, cTargetLayout INTEGER, cTargetInstance INTEGER, cTargetKeyPropId INTEGER,
    cImageURL2 TEXT, cImageURL3 TEXT, cImageURL4 TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Product (Id INTEGER PRIMARY KEY, cEventId INTEGER, Name TEXT, Price TEXT, Sku TEXT, cVersion INTEGER DEFAULT 1);
CREATE TABLE Purchase (ProductId INTEGER, cUserId INTEGER, PRIMARY KEY (ProductId, cUserId));
-- Type 6 = the lead questionnaire; TargetId = the PollTarget whose users see it (NULL: everyone)
CREATE TABLE Poll (Id INTEGER PRIMARY KEY, cEventId INTEGER, Title TEXT, Type INTEGER, TargetId INTEGER, Json TEXT,
    cVersion INTEGER DEFAULT 1);
CREATE TABLE PollAnswer (PollId INTEGER, cUserId INTEGER, Answer TEXT, PRIMARY KEY (PollId, cUserId));
CREATE TABLE PollTarget (Id INTEGER PRIMARY KEY, cEventId INTEGER, Filter TEXT, cVersion INTEGER DEFAULT 1);
-- uploaded by the app
CREATE TABLE MySchedule (Id INTEGER, cEventId INTEGER, cUserId INTEGER, RecordType INTEGER, RecordId INTEGER,
    Title TEXT, Description TEXT, StartTime TEXT, EndTime TEXT, Location TEXT, Notes TEXT, FavNotes TEXT,
    Deleted INTEGER DEFAULT 0, cVersion INTEGER DEFAULT 1, PRIMARY KEY (Id, cUserId));
CREATE TABLE lead (cId TEXT, cEventId INTEGER, cUserId INTEGER, cNum INTEGER, cDsrproId INTEGER, cAttendeeId INTEGER,
    cRegId TEXT, cName TEXT, cCompany TEXT, cTitle TEXT, cEmail TEXT, cPhone TEXT, cNotes TEXT, cLeadType TEXT,
    cLeadSource TEXT, cOrigin TEXT, cVersion INTEGER DEFAULT 1, PRIMARY KEY (cId, cUserId));
