/*
 * Stand-in for the event server (not part of the app): a small working replacement of the server the app talks
 * to, run in-process (under Robolectric) by tests and by the start command. It answers the methods the app sends
 * (CommMgr: POST <url>/<method> of JSON {eventId, userId, token, deviceId, args}, answered with JSON {ErrorCode,
 * ErrorMsg, Ret}), each reply computed from the request and its own sample
 * event: an SQLite database built at start from data/sql/*.sql and the layout metadata in data/layouts/<id>.json
 * with the actions and composites they share in data/shared.json (on the test classpath under eventserver/).
 * Images (GET .../images/<name>.png) are PNGs it draws, documents (GET .../docs/<id>.html) pages of its Document
 * rows. push() stands for the push service: it adds the pushed row and answers the push message's data.
 */
package eventserver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The event server stand-in: EventServer.start() serves http://127.0.0.1:<free port>/renvolia until stop(). */
public class EventServer {

    /** Placeholders of the server's SQL, each bound as a parameter: @PmN = condition value N, @ev = the event,
     *  @ctx = the user, @ver = the app's version of the object (a new version in actions), @type = the object
     *  type, @lim/@off = a page, @url = the server's address (ending in '/'), in the rows inside a synced row
     *  @id = that row's first value; in actions @id, @n, @pN and @r (see data/sql/06-actions.sql). */
    private static final Pattern TOKEN = Pattern.compile("@(pm\\d+|p\\d+|ev|ctx|ver|type|lim|off|id|n|r|url)\\b", Pattern.CASE_INSENSITIVE);
    private static final int[] SCHEMA_IDS = {1200015901, 1200015902, 1200015903, 1200015904, 1200015905};

    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final Map<Integer, JSONObject> layouts = new TreeMap<Integer, JSONObject>();
    /** property id -> PropUsageType (1 user name, 2/4 password) from the LoginSchemeMapping of the layouts */
    private final Map<Integer, Integer> loginScheme = new HashMap<Integer, Integer>();
    /** the newest row version: 1 for the loaded data, raised by every upload, action and push */
    private long version = 1;
    private HttpServer http;

    /** Builds the sample event, serves it on a free port of 127.0.0.1 and points the app's server URL at it. */
    public static EventServer start() throws Exception {
        EventServer s = new EventServer();
        File sql = new File(EventServer.class.getResource("sql/01-tables.sql").toURI()).getParentFile();
        File[] files = sql.listFiles();
        Arrays.sort(files);
        for (File f : files)
            for (String stmt : read(f).replaceAll("(?m)^\\s*--.*$", "").split(";"))
                if (stmt.trim().length() > 0)
                    s.db.execSQL(stmt);
        JSONObject shared = new JSONObject(read(new File(sql.getParentFile(), "shared.json")));
        for (File f : new File(sql.getParentFile(), "layouts").listFiles()) {
            JSONObject l = expand(new JSONObject(read(f)), shared);
            s.layouts.put(l.getJSONObject("Layout").getInt("Id"), l);
            JSONArray comps = l.getJSONArray("Composites");
            for (int i = 0; i < comps.length(); i++) {
                JSONObject meta = comps.getJSONObject(i).optJSONObject("Meta"), c = comps.getJSONObject(i).getJSONObject("Composite");
                JSONArray map = meta == null ? null : meta.optJSONArray("LoginSchemeMapping");
                for (int j = 0; map != null && j < map.length(); j++)
                    s.loginScheme.put(map.getJSONObject(j).getInt("PropertyId"), map.getJSONObject(j).getInt("PropUsageType"));
                if (c.optInt("DataSource") > 0 && meta != null && meta.has("Fields"))
                    s.db.execSQL("UPDATE MCFilter SET cGroup = ? WHERE cId = ? AND cGroup IS NULL", new Object[]{group(meta), c.getInt("DataSource")});
            }
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/renvolia/", s::handle);
        s.http.start();
        System.setProperty("renvolia.server.url", "http://127.0.0.1:" + s.http.getAddress().getPort() + "/renvolia");
        return s;
    }

    /** The app's form (DAOADTLayout) of a layout file: each of its Cells (a composite, or the key of a shared one)
     *  becomes a static cell (Ordinal 1, 2, ...) and a composite; Subscriptions [event, source, target, action,
     *  [source prop, prop, value?, transform prop?]...] go into the layout; a composite's CD gives its
     *  CompositeData, its Acts [action, context, validate?] its CompositeActions and, from the shared actions, its
     *  Actions; Meta Fields [id, name, type, constraint ids?] or menu Items (in menu order, Level 0 unless given)
     *  take the app's form. */
    private static JSONObject expand(JSONObject file, JSONObject shared) throws JSONException {
        JSONObject layout = new JSONObject(file.getJSONObject("Layout").toString()), actions = shared.getJSONObject("Actions");
        if (!layout.has("modifiedAt"))
            layout.put("modifiedAt", "/Date(1735689600000)/");
        JSONArray cells = file.getJSONArray("Cells"), statics = new JSONArray(), comps = new JSONArray(), subs = new JSONArray();
        for (int i = 0; i < cells.length(); i++) {
            JSONObject in = cells.get(i) instanceof String ? shared.getJSONObject("Composites").getJSONObject(cells.getString(i)) : cells.getJSONObject(i);
            JSONObject dc = new JSONObject(in.getJSONObject("Composite").toString()), out = new JSONObject().put("Composite", dc);
            statics.put(new JSONObject().put("CompositeType", dc.getInt("CompositeType")).put("Visible", 1).put("Ordinal", i + 1));
            JSONObject cd = in.optJSONObject("CD");
            if (cd != null) {
                JSONArray data = new JSONArray();
                for (Iterator<String> k = cd.keys(); k.hasNext(); ) {
                    String name = k.next();
                    data.put(new JSONObject().put("Name", name).put("Value", cd.getString(name)));
                }
                dc.put("CompositeData", data);
            }
            JSONArray acts = in.optJSONArray("Acts"), placed = new JSONArray(), defs = new JSONArray();
            for (int j = 0; acts != null && j < acts.length(); j++) {
                JSONArray act = acts.getJSONArray(j);
                placed.put(new JSONObject().put("ActionId", act.getInt(0)).put("CompositeId", 0).put("ConditionKey", "").put("Style", 0)
                        .put("DisplayLocation", 2).put("Position", j + 1).put("Validate", act.optInt(2)).put("Context", act.getInt(1)));
                defs.put(action(new JSONObject(actions.getJSONObject(act.getString(0)).toString()).put("Id", act.getInt(0))));
            }
            for (int j = 0; in.has("Actions") && j < in.getJSONArray("Actions").length(); j++)
                defs.put(action(new JSONObject(in.getJSONArray("Actions").getJSONObject(j).toString())));
            if (acts != null)
                dc.put("CompositeActions", placed);
            if (defs.length() > 0)
                out.put("Actions", defs);
            JSONObject meta = in.optJSONObject("Meta");
            if (meta != null && meta.has("Items")) {
                JSONArray items = meta.getJSONArray("Items"), menuCells = new JSONArray();
                JSONObject byId = new JSONObject();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject it = new JSONObject(items.getJSONObject(j).toString());
                    menuCells.put(new JSONObject().put("MenuItemId", j + 1).put("Level", it.optInt("Level")));
                    it.remove("Level");
                    byId.put(Integer.toString(j + 1), it.put("Id", j + 1).put("ItemKey", it.optString("ItemKey", "LAYOUT"))
                            .put("ItemType", it.optInt("ItemType", 17)).put("ItemData", it.optString("ItemData", "0")));
                }
                out.put("Meta", new JSONObject().put("__type", "DAOADTMenu").put("Items", byId)
                        .put("Menu", new JSONObject().put("Style", meta.getInt("Style")).put("MenuCells", menuCells)));
            } else if (meta != null) {
                JSONObject group = new JSONObject(meta.toString()).put("__type", "DAOADTGroup");
                JSONArray fields = meta.getJSONArray("Fields"), full = new JSONArray();
                for (int j = 0; j < fields.length(); j++) {
                    JSONArray f = fields.getJSONArray(j);
                    JSONObject field = new JSONObject().put("Id", f.getInt(0)).put("Name", f.getString(1)).put("Type", f.getInt(2));
                    if (f.getInt(2) == 10)
                        field.put("ObjectType", meta.getInt("ObjectType"));
                    if (f.length() > 3)
                        field.put("ConstraintIds", f.getJSONArray(3));
                    full.put(field);
                }
                out.put("Meta", group.put("Fields", full));
            }
            comps.put(out);
        }
        JSONArray list = file.optJSONArray("Subscriptions");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONArray sub = list.getJSONArray(i), context = new JSONArray();
            for (int j = 4; j < sub.length(); j++) {
                JSONArray c = sub.getJSONArray(j);
                context.put(new JSONObject().put("SourcePropId", c.getInt(0)).put("PropId", c.getInt(1))
                        .put("Value", c.length() > 2 ? c.get(2) : null).put("TransformPropId", c.optInt(3)));
            }
            subs.put(new JSONObject().put("EventId", sub.getInt(0)).put("SourceOrdinal", sub.getInt(1)).put("TargetOrdinal", sub.getInt(2))
                    .put("Action", sub.getInt(3)).put("Context", context));
        }
        layout.put("StaticCells", statics).put("Subscriptions", subs);
        return new JSONObject().put("Layout", layout).put("Composites", comps);
    }

    /** A shared or inline action with the defaults of what it leaves out (a local action needs its Params). */
    private static JSONObject action(JSONObject a) throws JSONException {
        a.put("Description", a.optString("Description", a.getString("Name")));
        if (a.optInt("Mode") == 6 && !a.has("Params"))
            a.put("Params", "");
        return a;
    }

    /** The result columns (MCFilter.cGroup) of a composite's group (app form). */
    private static String group(JSONObject meta) throws JSONException {
        JSONArray fields = meta.getJSONArray("Fields"), out = new JSONArray();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i), field = new JSONObject().put("Id", f.getInt("Id")).put("Type", f.getInt("Type"));
            out.put(f.has("ObjectType") ? field.put("ObjectType", f.getInt("ObjectType")) : field);
        }
        return new JSONObject().put("ObjectType", meta.getInt("ObjectType")).put("Fields", out).toString();
    }

    public void stop() {
        http.stop(0);
        synchronized (this) {
            db.close();
        }
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().substring("/renvolia/".length());
        byte[] out;
        if ("GET".equals(ex.getRequestMethod())) {
            Matcher doc = Pattern.compile("docs/(\\d+)\\.html").matcher(name);
            String page = null;
            if (doc.matches())
                synchronized (this) {
                    Cursor c = db.rawQuery("SELECT Title, Body FROM Document WHERE Id = ?", new String[]{doc.group(1)});
                    if (c.moveToFirst())
                        page = "<html><body><h1>" + c.getString(0) + "</h1><p>" + c.getString(1) + "</p></body></html>";
                    c.close();
                }
            if (page == null && (!name.startsWith("images/") || !name.endsWith(".png"))) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out = page != null ? page.getBytes("UTF-8") : png(name);
            ex.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8" : "image/png");
        } else {
            JSONObject reply = new JSONObject();
            try {
                JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
                Object ret;
                synchronized (this) {
                    ret = call(name, req);
                }
                reply.put("ErrorCode", 0).put("ErrorMsg", "").put("Ret", ret);
            } catch (Exception e) {
                try {
                    reply.put("ErrorCode", 1).put("ErrorMsg", String.valueOf(e)).put("Ret", JSONObject.NULL);
                } catch (JSONException never) {
                }
            }
            out = reply.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object call(String method, JSONObject req) throws Exception {
        int ev = req.optInt("eventId"), user = req.optInt("userId");
        JSONArray a = req.optJSONArray("args");
        if (ev > 0 && req.optString("deviceId").length() > 0)
            db.execSQL("INSERT OR IGNORE INTO Device (DeviceId, EventId) VALUES (?, ?)", new Object[]{req.getString("deviceId"), ev});
        switch (method) {
        case "EZREADER_LOGIN":
            return login(props(a.getJSONObject(0)), ev);
        case "EZREADER_LOGIN_ANONYMOUS":
            return auth(deviceAccount(a.getString(2)), ev, 0, null);
        case "EZREADER_REGISTER_LOGIN":
            return register(a.getJSONObject(0), ev, a.optString(3));
        case "CU_REGISTER_MOBILE_DEVICE":
            return deviceAccount(a.getString(0));
        case "META_GET_LAYOUT_COMPOSITES": {
            JSONArray ids = a.getJSONArray(0), ret = new JSONArray();
            for (int i = 0; i < ids.length(); i++)
                if (layouts.containsKey(ids.getInt(i)))
                    ret.put(layouts.get(ids.getInt(i)));
            if (ret.length() == 0)
                throw new IllegalArgumentException("No layout " + ids);
            return ret;
        }
        case "CU_GET_MODIFIEDOBJECTS": {
            // cached layouts (17 = layout) whose modifiedAt is older than the server's
            JSONArray cached = a.getJSONObject(0).optJSONArray("RecordList"), ret = new JSONArray();
            for (int i = 0; cached != null && i < cached.length(); i++) {
                Map<Integer, String> p = props(cached.getJSONObject(i));
                JSONObject l = layouts.get(Integer.valueOf(p.get(1200007207)));
                if (l != null && ticks(l.getJSONObject("Layout").getString("modifiedAt")) > ticks(p.get(1200007205)))
                    ret.put(l);
            }
            return ret;
        }
        case "CU_GET_MCSCHEMA":
            return list(records(query("SELECT cId, cVersion, cType, cScript, cObjectType FROM MCSchema WHERE cVersion > @ver ORDER BY cVersion",
                    vals(ev, user, a.getString(0))), SCHEMA_IDS, null, -1));
        case "CU_GET_MODIFIED_OBJECTS_INFO": {
            // the object types with rows changed after the version the app has of each
            JSONArray types = a.getJSONArray(0), vers = a.getJSONArray(1), ret = new JSONArray();
            for (int i = 0; i < types.length(); i++)
                if (!vers.getString(i).equals(headerVersion(objectSync(types.getInt(i), vers.getString(i), ev, user))))
                    ret.put(types.getInt(i));
            return ret;
        }
        case "CU_GET_MODIFIEDOBJECTS_TS":
            return objectSync(a.getInt(0), a.getString(1), ev, user);
        case "CU_GET_MOBJECTS_ID": {
            // one record of an object type: [header, its row]
            JSONArray ret = objectSync(a.getInt(0), "0", ev, user), rows = ret.getJSONObject(1).getJSONArray("RecordList"), one = new JSONArray();
            for (int i = 0; i < rows.length(); i++)
                if (a.getString(1).equals(rows.getJSONObject(i).getJSONArray("DataList").getJSONObject(0).optString("Value")))
                    one.put(rows.get(i));
            return new JSONArray().put(ret.get(0)).put(list(one));
        }
        case "CA_FORWARDSYNC":
            return forwardSync(a.getJSONObject(0).optJSONArray("RecordList"), ev, user);
        case "EZREADER_RUN_FILTER":
            return runFilter(a.getJSONObject(0), ev, user);
        case "CU_EMAILMYTOTEBAG":
        case "CU_EMAILALLFROMMYMEETING": {
            JSONArray items = a.getJSONObject(1).optJSONArray("RecordList");
            int n = items == null ? 0 : items.length();
            ContentValues mail = new ContentValues();
            mail.put("cEventId", ev);
            mail.put("cUserId", user);
            mail.put("cMethod", method);
            mail.put("cRecipient", a.getString(0));
            mail.put("cItems", n);
            db.insertOrThrow("Outbox", null, mail);
            return new JSONObject().put("Error", 0).put("Message", n + " item(s) were e-mailed to " + a.getString(0) + ".");
        }
        case "CA_CUSTOMFUNCTION": {
            // a custom function (action mode 5): args = {its name (DAOAction.Params), the action's values...}
            JSONArray values = new JSONArray();
            for (int i = 1; i < a.length(); i++)
                values.put(a.get(i));
            return serverAction(a.getString(0), values, ev, user);
        }
        default:
            return serverAction(method, a, ev, user);
        }
    }

    /** A server action or custom function (ServerAction): its check, then its statements; answers a DAOOpResult
     *  with the message (Error 1 and cError when the check refuses). The values come from the args: a record
     *  (InstanceId -> @id, property N -> @pN), rows (their count -> @n, the first -> @id) or a row id (@id). */
    private JSONObject serverAction(String method, JSONArray a, int ev, int user) throws JSONException {
        Cursor c = db.rawQuery("SELECT cCheckSQL, cError, cSQL, cMessage FROM ServerAction WHERE cMethod = ?", new String[]{method});
        String[] act = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        c.close();
        if (act == null)
            throw new IllegalArgumentException("Unknown method " + method);
        Map<String, String> v = vals(ev, user, Long.toString(++version));
        for (int i = 0; a != null && i < a.length(); i++) {
            Object arg = a.get(i);
            if (arg instanceof JSONObject) {
                v.put("id", ((JSONObject) arg).optString("InstanceId", v.get("id")));
                for (Map.Entry<Integer, String> p : props((JSONObject) arg).entrySet())
                    v.put("p" + p.getKey(), p.getValue());
            } else if (arg instanceof JSONArray) {
                v.put("n", Integer.toString(((JSONArray) arg).length()));
                v.put("id", ((JSONArray) arg).optString(0, null));
            } else if (arg != JSONObject.NULL && !v.containsKey("id"))
                v.put("id", arg.toString());
        }
        if (act[0] != null) {
            Cursor r = query(act[0], v);
            v.put("r", r.moveToFirst() ? r.getString(0) : null);
            r.close();
            if (act[1] != null && (v.get("r") == null || v.get("r").equals("0")))
                return new JSONObject().put("Error", 1).put("Message", fill(act[1], v));
        }
        for (int i = 0; act[2] != null && i < act[2].split("@#").length; i++)
            exec(act[2].split("@#")[i], v);
        return new JSONObject().put("Error", 0).put("Message", fill(act[3], v)).put("EventData", "");
    }

    /** The text with each TOKEN replaced by its value ("" when missing). */
    private static String fill(String text, Map<String, String> vals) {
        Matcher m = TOKEN.matcher(text);
        StringBuffer s = new StringBuffer();
        while (m.find()) {
            String val = vals.get(m.group(1).toLowerCase());
            m.appendReplacement(s, Matcher.quoteReplacement(val == null ? "" : val));
        }
        return m.appendTail(s).toString();
    }

    /** Stands for an organiser changing a layout: its modifiedAt becomes now, so the layout refresh
     *  (CU_GET_MODIFIEDOBJECTS) hands it out again. */
    public synchronized void touch(int layoutId) throws JSONException {
        layouts.get(layoutId).getJSONObject("Layout").put("modifiedAt", "/Date(" + System.currentTimeMillis() + ")/");
    }

    /** Stands for an organiser editing a layout's metadata: replaces text in its JSON. */
    public synchronized void edit(int layoutId, String text, String replacement) throws JSONException {
        layouts.put(layoutId, new JSONObject(layouts.get(layoutId).toString().replace(text, replacement)));
    }

    /** Stands for an organiser editing the event's data: runs the statement with @ver bound to a new row version,
     *  so the rows it writes with cVersion = @ver count as changed for the next sync. */
    public synchronized void change(String sql) {
        exec(sql, vals(0, 0, Long.toString(++version)));
    }

    /** The first value the query answers over the server's data (null when none), for a test's checks. */
    public synchronized String value(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Stands for the push service: a new announcement (23016) or a message to each attendee (other types) of the
     *  event, one more unseen push for each device that called for the event; answers the push's data. */
    public synchronized Map<String, String> push(int ev, int objectType, String title, String text) {
        Object[] row = {ev, title, text, "/Date(" + System.currentTimeMillis() + ")/", ++version, ev};
        if (objectType == 23016)
            db.execSQL("INSERT INTO Announcement (cEventId, Title, Body, SentAt, cVersion) SELECT ?, ?, ?, ?, ? WHERE ? > 0", row);
        else
            db.execSQL("INSERT INTO Message (cEventId, cUserId, Sender, Subject, Body, SentAt, IsRead, cVersion) "
                    + "SELECT ?, Id, 'Organisers', ?, ?, ?, 0, ? FROM Attendee WHERE cEventId = ?", row);
        db.execSQL("UPDATE Device SET PushCount = PushCount + 1 WHERE EventId = ?", new Object[]{ev});
        Cursor c = db.rawQuery("SELECT IFNULL(MAX(PushCount), 1) FROM Device WHERE EventId = ?", new String[]{"" + ev});
        Map<String, String> data = new HashMap<String, String>();
        data.put("count", c.moveToFirst() ? c.getString(0) : "1");
        c.close();
        data.put("conference", "" + ev);
        data.put("title", title);
        data.put("message", text);
        return data;
    }

    /** EZREADER_LOGIN: the user named by the LoginSchemeMapping fields, with the right password and an attendee row. */
    private JSONObject login(Map<Integer, String> p, int ev) throws JSONException {
        Cursor c = db.rawQuery("SELECT cId FROM Account WHERE cEmail = ? AND cPassword = ?", new String[]{byUsage(p, 1), byUsage(p, 2)});
        int id = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        if (id == 0)
            return authError(1, "The e-mail or password is not correct.");
        c = db.rawQuery("SELECT COUNT(*) FROM Attendee WHERE Id = ? AND cEventId = ?", new String[]{"" + id, "" + ev});
        boolean attends = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        return attends ? auth(id, ev, 1, null) : authError(2, "You are not registered for this event.");
    }

    /** EZREADER_REGISTER_LOGIN: a new account and attendee row from the form (property ids as in object 23001). */
    private JSONObject register(JSONObject form, int ev, String deviceId) throws JSONException {
        Map<Integer, String> p = props(form);
        String email = byUsage(p, 1), password = byUsage(p, 2);
        if (email.length() == 0 || password.length() == 0)
            return authError(4, "Please enter your e-mail and a password.");
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Account WHERE cEmail = ?", new String[]{email});
        boolean taken = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        if (taken)
            return authError(3, "This e-mail is already registered.");
        ContentValues acct = new ContentValues();
        acct.put("cEmail", email);
        acct.put("cPassword", password);
        acct.put("cDeviceId", deviceId);
        int id = (int) db.insertOrThrow("Account", null, acct);
        Map<String, String> att = new HashMap<String, String>();
        c = db.rawQuery("SELECT cSelect, cPropIds FROM SyncObject WHERE cObjectType = 23001", null);
        if (c.moveToFirst()) {
            Cursor cols = query(c.getString(0), vals(ev, id, "0"));
            String[] ids = c.getString(1).split(",");
            for (int i = 0; i < ids.length; i++)
                if (p.containsKey(Integer.valueOf(ids[i])))
                    att.put(cols.getColumnName(i), p.get(Integer.valueOf(ids[i])));
            cols.close();
        }
        c.close();
        att.put("Id", "" + id);
        att.put("cEventId", "" + ev);
        att.put("Email", email);
        att.put("cVersion", "" + ++version);
        store("Attendee", att);
        return auth(id, ev, 1, form.toString());
    }

    /** The account of a device that signs in anonymously (or registers itself), made on its first call. */
    private int deviceAccount(String deviceId) {
        Cursor c = db.rawQuery("SELECT cId FROM Account WHERE cDeviceId = ? AND cEmail IS NULL", new String[]{deviceId});
        int id = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        if (id == 0) {
            ContentValues acct = new ContentValues();
            acct.put("cDeviceId", deviceId);
            id = (int) db.insertOrThrow("Account", null, acct);
        }
        return id;
    }

    /** A DAOAuthResult: a new token, the event's home layout and, for a signed-in user, the attendee row (12000271). */
    private JSONObject auth(int id, int ev, int loggedIn, String data) throws JSONException {
        Cursor c = db.rawQuery("SELECT HomeLayoutId FROM Conference WHERE Id = ?", new String[]{"" + ev});
        int home = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        if (home == 0)
            return authError(5, "This event is not open.");
        JSONObject r = new JSONObject().put("ErrorCode", 0).put("ErrorMsg", "").put("Token", UUID.randomUUID().toString())
                .put("UserId", id).put("LoggedIn", loggedIn).put("NextLayoutId", home).put("Data", data);
        if (loggedIn == 1)
            r.put("AttData", objectSync(12000271, "0", ev, id).getJSONObject(1).put("ObjectType", 12000271));
        return r;
    }

    private static JSONObject authError(int code, String msg) throws JSONException {
        return new JSONObject().put("ErrorCode", code).put("ErrorMsg", msg);
    }

    /** CU_GET_MODIFIEDOBJECTS_TS: [header (version, object type), rows changed after ver (each with the rows of
     *  its SyncChild, if the object has one), deleted rows (object type, id), counters (when the object has any)];
     *  the header echoes ver when nothing is newer. */
    private JSONArray objectSync(int type, String ver, int ev, int user) throws JSONException {
        Map<String, String> v = vals(ev, user, ver);
        v.put("type", "" + type);
        JSONArray rows = new JSONArray(), counters = null;
        JSONArray deleted = records(query("SELECT cObjectType, cId FROM Deleted WHERE cObjectType = @type AND cEventId IN (0, @ev) AND cVersion > @ver", v), null, null, -1);
        Cursor so = db.rawQuery("SELECT cSelect, cPropIds, cCounterSQL FROM SyncObject WHERE cObjectType = ?", new String[]{"" + type});
        if (so.moveToFirst()) {
            String[] ids = so.getString(1).split(",");
            int[] propIds = new int[ids.length];
            for (int i = 0; i < ids.length; i++)
                propIds[i] = Integer.parseInt(ids[i]);
            rows = records(query(so.getString(0), v), propIds, null, -1);
            if (!so.isNull(2))
                counters = records(query(so.getString(2), v), null, null, -1);
        }
        so.close();
        Cursor child = db.rawQuery("SELECT cSelect FROM SyncChild WHERE cObjectType = ?", new String[]{"" + type});
        v.put("url", System.getProperty("renvolia.server.url") + "/");
        for (int i = 0; child.moveToFirst() && i < rows.length(); i++) {
            v.put("id", rows.getJSONObject(i).getJSONArray("DataList").getJSONObject(0).getString("Value"));
            rows.getJSONObject(i).put("RecordList", records(query(child.getString(0), v), null, null, -1));
        }
        child.close();
        String newVer = rows.length() + deleted.length() > 0 ? Long.toString(version) : ver;
        JSONArray header = new JSONArray().put(new JSONObject().put("DataList", new JSONArray().put(prop(0, null, newVer)).put(prop(0, null, "" + type))));
        JSONArray ret = new JSONArray().put(list(header)).put(list(rows)).put(list(deleted));
        return counters == null ? ret : ret.put(list(counters));
    }

    private static String headerVersion(JSONArray sync) throws JSONException {
        return sync.getJSONObject(0).getJSONArray("RecordList").getJSONObject(0).getJSONArray("DataList").getJSONObject(0).getString("Value");
    }

    /** CA_FORWARDSYNC: keeps each uploaded row in its object's table and answers the ids (first column) to mark. */
    private JSONObject forwardSync(JSONArray objects, int ev, int user) throws JSONException {
        version++;
        JSONArray ret = new JSONArray();
        for (int i = 0; objects != null && i < objects.length(); i++) {
            JSONObject o = objects.getJSONObject(i);
            Cursor c = db.rawQuery("SELECT cTable FROM SyncObject WHERE cObjectType = ?", new String[]{"" + o.getInt("ObjectType")});
            String table = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            JSONArray rows = o.optJSONArray("RecordList"), marked = new JSONArray();
            for (int j = 0; table != null && rows != null && j < rows.length(); j++) {
                JSONArray data = rows.getJSONObject(j).getJSONArray("DataList");
                Map<String, String> row = new HashMap<String, String>();
                for (int k = 0; k < data.length(); k++)
                    row.put(data.getJSONObject(k).getString("Path"), value(data.getJSONObject(k)));
                row.put("cEventId", "" + ev);
                row.put("cUserId", "" + user);
                row.put("cVersion", "" + version);
                store(table, row);
                marked.put(new JSONObject().put("DataList", new JSONArray().put(prop(-1, null, value(data.getJSONObject(0))))));
            }
            ret.put(new JSONObject().put("ObjectType", o.getInt("ObjectType")).put("RecordList", marked));
        }
        return list(ret);
    }

    /** EZREADER_RUN_FILTER: the filter's SQL over the server's data, one page (PageSize + 1 rows) when paged. */
    private JSONObject runFilter(JSONObject run, int ev, int user) throws JSONException {
        Cursor f = db.rawQuery("SELECT IFNULL(cServerSQL, cSQL), cGroup FROM MCFilter WHERE cId = ?", new String[]{"" + run.getInt("FilterId")});
        if (!f.moveToFirst() || f.isNull(0)) {
            f.close();
            throw new IllegalArgumentException("No filter " + run.getInt("FilterId"));
        }
        String[] stmts = f.getString(0).split("@#");
        String sql = stmts[stmts.length - 1];
        JSONObject group = f.isNull(1) ? null : new JSONObject(f.getString(1));
        f.close();
        Map<String, String> v = vals(ev, user, null);
        JSONArray cv = run.optJSONArray("ConditionValues");
        for (int i = 0; cv != null && i < cv.length(); i++)
            v.put("pm" + cv.getJSONObject(i).getInt("Ordinal"), value(cv.getJSONObject(i)));
        for (int i = 0; i < stmts.length - 1; i++)
            exec(stmts[i], v);
        JSONObject page = run.optJSONObject("PageInfo");
        if (page != null && page.optInt("PageSize") > 0) {
            sql += " LIMIT @lim OFFSET @off";
            v.put("lim", "" + (page.getInt("PageSize") + 1));
            v.put("off", "" + (Math.max(page.optInt("PageNumber"), 1) - 1) * page.getInt("PageSize"));
        }
        int[] ids = null;
        String[] paths = null;
        int key = -1;
        if (group != null) {
            JSONArray fields = group.getJSONArray("Fields");
            ids = new int[fields.length()];
            paths = new String[fields.length()];
            for (int i = 0; i < fields.length(); i++) {
                JSONObject fd = fields.getJSONObject(i);
                ids[i] = fd.getInt("Id");
                paths[i] = fd.optString("Path", null);
                if (fd.optInt("Type") == 10 && fd.optInt("ObjectType") == group.optInt("ObjectType"))
                    key = i;
            }
        }
        return list(records(query(sql, v), ids, paths, key));
    }

    /** Inserts (or replaces) a row into table, taking only the table's own columns; the values are parameters. */
    private void store(String table, Map<String, String> row) {
        Map<String, String> cols = new HashMap<String, String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext())
            cols.put(c.getString(1).toLowerCase(), c.getString(1));
        c.close();
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, String> e : row.entrySet())
            if (cols.containsKey(e.getKey().toLowerCase()))
                cv.put(cols.get(e.getKey().toLowerCase()), e.getValue());
        db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Runs sql with each TOKEN replaced by a parameter holding its value from vals ("" when missing). */
    private Cursor query(String sql, Map<String, String> vals) {
        Matcher m = TOKEN.matcher(sql);
        StringBuffer s = new StringBuffer();
        List<String> args = new ArrayList<String>();
        while (m.find()) {
            String val = vals.get(m.group(1).toLowerCase());
            args.add(val == null ? "" : val);
            m.appendReplacement(s, "?");
        }
        m.appendTail(s);
        return db.rawQuery(s.toString(), args.toArray(new String[args.size()]));
    }

    /** Runs a statement that answers no rows, with its TOKENs bound like query's. */
    private void exec(String sql, Map<String, String> vals) {
        Cursor c = query(sql, vals);
        c.moveToFirst();
        c.close();
    }

    private static Map<String, String> vals(int ev, int user, String ver) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("ev", "" + ev);
        v.put("ctx", "" + user);
        v.put("ver", ver);
        return v;
    }

    /** The cursor's rows as DAOInstanceData: property ids (or -1) and paths (or the column names), InstanceId from
     *  the key column (or none). Closes the cursor. */
    private static JSONArray records(Cursor c, int[] ids, String[] paths, int key) throws JSONException {
        JSONArray rows = new JSONArray();
        try {
            int n = ids == null ? c.getColumnCount() : Math.min(ids.length, c.getColumnCount());
            while (c.moveToNext()) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < n; i++)
                    data.put(prop(ids == null ? -1 : ids[i], paths == null ? c.getColumnName(i) : paths[i], c.getString(i)));
                JSONObject row = new JSONObject().put("DataList", data);
                if (key >= 0)
                    row.put("InstanceId", c.getInt(key));
                rows.put(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static JSONObject prop(int id, String path, String value) throws JSONException {
        return new JSONObject().put("Id", id).put("Path", path).put("Value", value);
    }

    private static JSONObject list(JSONArray records) throws JSONException {
        return new JSONObject().put("RecordList", records);
    }

    /** The values of a DAOInstanceData's DataList by property id. */
    private static Map<Integer, String> props(JSONObject inst) throws JSONException {
        Map<Integer, String> p = new HashMap<Integer, String>();
        JSONArray data = inst.optJSONArray("DataList");
        for (int i = 0; data != null && i < data.length(); i++)
            p.put(data.getJSONObject(i).getInt("Id"), data.getJSONObject(i).isNull("Value") ? "" : value(data.getJSONObject(i)));
        return p;
    }

    /** A DAOPropertyData's Value (null when absent or null). */
    private static String value(JSONObject prop) throws JSONException {
        return prop.isNull("Value") ? null : prop.getString("Value");
    }

    /** The value of the login field of a usage (1 user name, 2 password, which also takes 4). */
    private String byUsage(Map<Integer, String> p, int usage) {
        for (Map.Entry<Integer, String> e : p.entrySet()) {
            Integer u = loginScheme.get(e.getKey());
            if (u != null && (u == usage || usage == 2 && u == 4))
                return e.getValue();
        }
        return "";
    }

    /** The milliseconds of a '/Date(ms)/' text (0 when it has none). */
    private static long ticks(String date) {
        Matcher m = Pattern.compile("-?\\d+").matcher(date == null ? "" : date);
        return m.find() ? Long.parseLong(m.group()) : 0;
    }

    /** A 48x48 PNG (an advert's image images/ad-*: a 320x50 banner): a box in a colour of the image's name on white. */
    private static byte[] png(String name) throws java.io.IOException {
        int w = name.startsWith("images/ad-") ? 320 : 48, h = name.startsWith("images/ad-") ? 50 : 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int colour = 0x1E88E5 ^ (name.hashCode() & 0x7F7F7F);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.setRGB(x, y, x < 6 || y < 6 || x >= w - 6 || y >= h - 6 ? 0xFFFFFF : colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String read(File f) throws java.io.IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
