// Stands in for the advisor web service, which cannot be had here: a small HTTP server on
// 127.0.0.1 that answers the paths of unnamed/ApiUrls from in-memory state seeded from
// stubs/advisor-data.json. Start it alone with `main`, or in-process with AdvisorStub.start().
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AdvisorStub {
    public static final String DATA_FILE = "stubs/advisor-data.json";

    static final int OK = 200, UNAUTHORIZED = 401, SESSION_ERROR = 1000, SESSION_EXPIRED = 1001;

    /** Error answer: a ResponseCodes code and the detail the app shows. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    static class Advisor {
        String username, password;
        JsonObject profile;
        int earned, balance; // all points earned (they set the level), and the points left to spend
        Set<Integer> bought = new HashSet<>();
        Map<String, Integer> done = new HashMap<>();
        Map<Integer, Boolean> farms = new LinkedHashMap<>();
        Set<String> favorites = new LinkedHashSet<>();
        List<JsonObject> visits = new ArrayList<>();

        int id() {
            return profile.get("AdvisorId").getAsInt();
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<Integer, Advisor> advisors = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), crashes = new ArrayList<>(), activities = new ArrayList<>();
    private final LocalDate today = LocalDate.now();
    private final Map<String, Integer> hits = new HashMap<>();
    private int nextVisitId = 1;
    private HttpServer server;
    private Advisor current;
    private int gained;

    public static void main(String[] args) throws IOException {
        System.out.println(start().getBaseUrl());
    }

    /** Starts a stub seeded from stubs/advisor-data.json (relative to the working directory). */
    public static AdvisorStub start() throws IOException {
        AdvisorStub stub = new AdvisorStub(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject());
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    /** The address to give the app as its baseUrl (system property advisor.baseUrl). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/AdvisorApi";
    }

    /** The address to give the app as its password recovery page (system property advisor.forgotPasswordUrl). */
    public String getForgotPasswordUrl() {
        return getBaseUrl() + "/ForgotPassword.aspx";
    }

    /** User name of the advisor seeded first in the data file. */
    public String getUsername() {
        return data.getAsJsonArray("advisors").get(0).getAsJsonObject().get("Username").getAsString();
    }

    public String getPassword() {
        return data.getAsJsonArray("advisors").get(0).getAsJsonObject().get("Password").getAsString();
    }

    /** How many requests reached a path, by its last segment (e.g. "LoginExtended"). */
    public synchronized int hits(String name) {
        return hits.getOrDefault(name, 0);
    }

    public void stop() {
        server.stop(0);
    }

    AdvisorStub(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("advisors")) {
            JsonObject seed = e.getAsJsonObject();
            Advisor a = new Advisor();
            a.username = seed.get("Username").getAsString();
            a.password = seed.get("Password").getAsString();
            a.profile = seed.getAsJsonObject("Profile").deepCopy();
            a.earned = a.balance = seed.get("Points").getAsInt();
            for (JsonElement f : seed.getAsJsonArray("Bought")) {
                a.bought.add(f.getAsInt());
                a.balance -= feature(f.getAsInt()).get("Point").getAsInt();
            }
            for (JsonElement f : seed.getAsJsonArray("Farms")) {
                a.farms.put(f.getAsJsonObject().get("FarmId").getAsInt(), f.getAsJsonObject().get("IsNew").getAsBoolean());
            }
            for (JsonElement f : seed.getAsJsonArray("Favorites")) {
                a.favorites.add(f.getAsJsonObject().get("FarmId").getAsInt() + "/" + f.getAsJsonObject().get("KpiId").getAsInt());
            }
            for (JsonElement v : seed.getAsJsonArray("Visits")) {
                JsonObject visit = v.getAsJsonObject();
                Date date = Date.from(today.minusDays(visit.get("DaysAgo").getAsInt()).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant());
                a.visits.add(visit(a, nextVisitId++, visit.get("FarmId").getAsInt(), date, visit.get("VisitNote").getAsString()));
            }
            advisors.put(a.id(), a);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.merge(path.substring(path.lastIndexOf('/') + 1), 1, Integer::sum);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.contains("/UserImages/")) {
                byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
                send(ex, image == null ? 404 : 200, URLConnection.guessContentTypeFromName(path), image == null ? new byte[0] : image);
            } else if (path.endsWith("/Help")) {
                String lan = query(ex, "lan");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + text(lan, "help") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/ForgotPassword.aspx")) {
                send(ex, 200, "text/html; charset=utf-8", recoveryPage(ex.getRequestMethod().equals("POST") ? param(new String(body, StandardCharsets.UTF_8), "email") : null).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/File.svc/UploadImage")) {
                String name = query(ex, "filename");
                images.put(name, body);
                JsonObject upload = new JsonObject();
                upload.addProperty("name", name);
                upload.addProperty("status", true);
                current = null;
                answer(ex, OK, null, upload, 0);
            } else if (path.contains("/Service.svc/")) {
                String[] parts = path.substring(path.indexOf("/Service.svc/") + 13).split("/");
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                current = parts[0].equals("UnlockFeature") ? advisors.get(Integer.valueOf(parts[1])) : advisors.get(advisorId(req));
                gained = 0;
                int levelBefore = current == null ? -1 : levelIndex(current);
                try {
                    JsonElement answer = serve(parts, req);
                    // a sign-in or registration names the advisor only now
                    levelBefore = levelBefore < 0 && current != null ? levelIndex(current) : levelBefore;
                    award(practise(req));
                    answer(ex, OK, null, answer, levelBefore);
                } catch (Fail f) {
                    answer(ex, f.code, f.getMessage(), null, levelBefore);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement serve(String[] parts, JsonObject req) throws Fail {
        String name = parts[0];
        switch (name) {
            case "Country": return data.get("countries");
            case "Language": return data.get("languages");
            case "Culture": return data.get("cultures");
            case "JobDescription": return data.get("jobDescriptions");
            case "Registration": return register(req);
            case "LoginExtended": return login(req);
            case "ExistingUser": return existingUser(req);
            case "Password": return forgotPassword(req);
            case "LogCrashes":
                crashes.add(req);
                return JsonNull.INSTANCE;
        }
        if (current == null) {
            throw new Fail(SESSION_EXPIRED, "Your session has expired. Please sign in again.");
        }
        checkLocks(name.equals("LevelInfo") ? "LevelInfo/" + integer(req, "ActionId") : name);
        switch (name) {
            case "Profile": return updateProfile(req);
            case "Farms": return farms();
            case "Dashboard": return dashboard();
            case "FarmKpiList": return farmKpiList(req);
            case "FarmInfo": return farm(connectedFarm(integer(req, "FarmId"))).get("FarmInfo");
            case "AddFavoriteKpi":
                kpi(integer(req, "KpiId"));
                current.favorites.add(connectedFarm(integer(req, "FarmId")) + "/" + integer(req, "KpiId"));
                return JsonNull.INSTANCE;
            case "RemoveFavoriteKpi":
                if (!current.favorites.remove(integer(req, "FarmId") + "/" + integer(req, "KpiId"))) {
                    throw new Fail(SESSION_ERROR, "This KPI is not one of your favourites.");
                }
                return JsonNull.INSTANCE;
            case "AddVisit":
            case "EditVisit": return saveVisit(name.equals("AddVisit") ? null : findVisit(req), req);
            case "RemoveVisit":
                current.visits.remove(findVisit(req));
                return JsonNull.INSTANCE;
            case "ListVisit": return listVisits(integer(req, "FarmId"));
            case "DeleteConnection":
                int farmId = integer(req, "FarmId");
                current.favorites.removeIf(f -> f.startsWith(farmId + "/"));
                return gson.toJsonTree(current.farms.remove(farmId) != null);
            case "LevelInfo": return JsonNull.INSTANCE;
            case "UnlockFeature": return unlock(Integer.parseInt(parts[2]));
            case "MailBody":
                JsonObject mail = new JsonObject();
                mail.addProperty("Subject", text(language(), "mailSubject"));
                mail.addProperty("Body", text(language(), "mailBody").replace("@code", String.valueOf(current.id())));
                return mail;
            case "InfoScreen":
                return gson.toJsonTree(text(string(req, "Code"), "info").replace("@name", current.profile.get("Fullname").getAsString())
                        .replace("@level", levelInfo(0).get("Level").getAsString()).replace("@points", String.valueOf(current.balance)));
            case "Activity":
                activities.add(req);
                award("ActivityType", integer(req, "ActivityType"));
                return gson.toJsonTree(String.valueOf(activities.size()));
            case "FeedbackSend":
                if (string(req, "Message").trim().isEmpty()) {
                    throw new Fail(SESSION_ERROR, "Please write a message.");
                }
                feedback.add(req);
                return gson.toJsonTree(text(language(), "feedback").replace("@name", current.profile.get("Fullname").getAsString()));
        }
        throw new Fail(SESSION_ERROR, "Unknown request " + name);
    }

    // ---- accounts

    private JsonElement register(JsonObject req) throws Fail {
        for (String field : new String[] {"Username", "Password", "EMail", "Firstname", "Lastname"}) {
            if (string(req, field).trim().isEmpty()) {
                throw new Fail(SESSION_ERROR, field + " is missing.");
            }
        }
        if (byUsername(string(req, "Username")) != null) {
            throw new Fail(SESSION_ERROR, "This user name is already taken.");
        }
        if (byEmail(string(req, "EMail")) != null) {
            throw new Fail(SESSION_ERROR, "This e-mail address is already registered.");
        }
        Advisor a = new Advisor();
        int id = advisors.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        a.username = string(req, "Username");
        a.password = string(req, "Password");
        a.profile = new JsonObject();
        a.profile.addProperty("AdvisorId", id);
        a.profile.addProperty("Fullname", string(req, "Firstname") + " " + string(req, "Lastname"));
        a.profile.addProperty("UniqueCode", String.format("ADV%05d", id));
        for (String field : new String[] {"EMail", "PhoneNumber", "CompanyName", "CompanyWebsite", "Country", "UnitCulture", "JobDescription", "Language"}) {
            if (req.has(field)) {
                a.profile.add(field, req.get(field));
            }
        }
        advisors.put(id, a);
        current = a;
        return profile(a);
    }

    private JsonElement login(JsonObject req) throws Fail {
        Advisor a = byUsername(string(req, "Username"));
        current = a != null && a.password.equals(string(req, "Password")) ? a : null;
        if (current == null) {
            throw new Fail(UNAUTHORIZED, "The user name or password is incorrect.");
        }
        return profile(current);
    }

    /** The profile as the app reads it: the app keeps the advisor's password in it (ProfileEditActivity, ChangePasswordActivity). */
    private static JsonObject profile(Advisor a) {
        JsonObject profile = a.profile.deepCopy();
        profile.addProperty("Password", a.password);
        return profile;
    }

    private JsonElement updateProfile(JsonObject req) throws Fail {
        Advisor other = byEmail(string(req, "EMail"));
        if (other != null && other != current) {
            throw new Fail(SESSION_ERROR, "This e-mail address is already registered.");
        }
        for (Map.Entry<String, JsonElement> field : req.entrySet()) {
            boolean fixed = field.getKey().equals("AdvisorId") || field.getKey().equals("UniqueCode") || field.getKey().equals("RequestData") || field.getKey().equals("Password");
            if (!fixed && !field.getValue().isJsonNull()) {
                current.profile.add(field.getKey(), field.getValue());
            }
        }
        if (!string(req, "Password").isEmpty()) {
            current.password = string(req, "Password");
        }
        return profile(current);
    }

    private JsonElement existingUser(JsonObject req) {
        JsonObject check = req.deepCopy();
        check.addProperty("isUsernameExist", byUsername(string(req, "Username")) != null);
        check.addProperty("isEmailExist", byEmail(string(req, "Email")) != null);
        return check;
    }

    private JsonElement forgotPassword(JsonObject req) throws Fail {
        if (byEmail(string(req, "EMail")) == null) {
            throw new Fail(SESSION_ERROR, "No advisor is registered with this e-mail address.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("EMail", string(req, "EMail"));
        answer.addProperty("IsExists", true);
        return answer;
    }

    /** The recovery page: a form for the e-mail address, and for a posted address the answer the Password path gives. */
    private String recoveryPage(String email) {
        String answer = "";
        if (email != null) {
            JsonObject req = new JsonObject();
            req.addProperty("EMail", email);
            try {
                forgotPassword(req);
                answer = "<p>An e-mail with your password is on its way.</p>";
            } catch (Fail f) {
                answer = "<p>" + f.getMessage() + "</p>";
            }
        }
        return "<html><body><h1>Forgot password</h1>" + answer + "<form method=\"post\"><input type=\"email\" name=\"email\">"
                + "<input type=\"submit\" value=\"Send\"></form></body></html>";
    }

    private Advisor byUsername(String username) {
        return advisors.values().stream().filter(a -> a.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    private Advisor byEmail(String email) {
        return advisors.values().stream().filter(a -> a.profile.has("EMail") && a.profile.get("EMail").getAsString().equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    // ---- farms and KPIs

    private JsonElement farms() throws Fail {
        JsonArray list = new JsonArray();
        for (int farmId : current.farms.keySet()) {
            JsonObject farm = farm(farmId), info = farm.getAsJsonObject("FarmInfo");
            JsonObject item = new JsonObject();
            item.addProperty("FarmId", farmId);
            item.add("FarmName", info.get("FarmName"));
            item.add("OwnerName", info.get("OwnerName"));
            item.add("FarmInfo", info);
            item.addProperty("IsNew", current.farms.get(farmId));
            List<JsonObject> farmVisits = visits(farmId); // latest first
            item.addProperty("LastVisit", farmVisits.isEmpty() ? null : iso(new Date(farmVisits.get(0).get("date").getAsLong())));
            JsonArray kpis = new JsonArray();
            for (JsonElement kpiId : data.getAsJsonArray("farmListKpis")) {
                JsonObject kpi = kpi(kpiId.getAsInt()), simple = new JsonObject();
                Float[] values = values(farm, kpi);
                simple.addProperty("KpiName", kpiName(kpi));
                simple.addProperty("KpiValue", last(values));
                kpis.add(simple);
            }
            item.add("Kpis", kpis);
            list.add(item);
        }
        return list;
    }

    private JsonElement dashboard() throws Fail {
        JsonArray list = new JsonArray();
        for (String favorite : current.favorites) {
            String[] ids = favorite.split("/");
            list.add(kpiModel(farm(Integer.parseInt(ids[0])), kpi(Integer.parseInt(ids[1])), 1));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("AdvisorId", current.id());
        answer.add("AdvisorFullname", current.profile.get("Fullname"));
        answer.addProperty("FavoriteKpiCount", list.size());
        answer.add("FavoriteKpiList", list);
        answer.addProperty("LinkedFarmCount", current.farms.size());
        answer.addProperty("LatestlyLinkedFarmCount", current.farms.values().stream().filter(b -> b).count());
        return answer;
    }

    private JsonElement farmKpiList(JsonObject req) throws Fail {
        int farmId = connectedFarm(integer(req, "FarmId"));
        current.farms.put(farmId, false);
        JsonArray list = new JsonArray();
        for (JsonElement kpi : data.getAsJsonArray("kpis")) {
            if (kpi.getAsJsonObject().get("KpiType").getAsInt() == integer(req, "KpiType")) {
                list.add(kpiModel(farm(farmId), kpi.getAsJsonObject(), integer(req, "TimeType")));
            }
        }
        return list;
    }

    /**
     * A KPI of a farm as the charts read it: time type 1 (month) gives the last 30 days, 2 (year)
     * every day of the data; daily values with the visits of their day, and for each of those days
     * the average of its month, so that both sets run along the same days.
     */
    private JsonObject kpiModel(JsonObject farm, JsonObject kpi, int timeType) throws Fail {
        int farmId = farm.get("FarmId").getAsInt();
        Float[] values = values(farm, kpi);
        int from = timeType == 2 ? 0 : Math.max(0, values.length - 30);
        JsonArray daily = new JsonArray(), monthly = new JsonArray(), periodVisits = new JsonArray();
        Map<YearMonth, float[]> months = new HashMap<>(); // sum and count of each month's values
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                float[] month = months.computeIfAbsent(YearMonth.from(today.minusDays(values.length - 1 - i)), m -> new float[2]);
                month[0] += values[i];
                month[1]++;
            }
        }
        float sum = 0;
        int count = 0;
        for (int i = from; i < values.length; i++) {
            LocalDate day = today.minusDays(values.length - 1 - i);
            daily.add(dailyValue(day, values[i], visitsBetween(farmId, day, day)));
            float[] month = months.get(YearMonth.from(day));
            monthly.add(dailyValue(day, month == null ? null : month[0] / month[1], visitsBetween(farmId, day, day)));
            if (values[i] != null) {
                sum += values[i];
                count++;
            }
        }
        visitsBetween(farmId, today.minusDays(values.length - 1 - from), today).forEach(periodVisits::add);
        Float latest = last(values), average = count == 0 ? null : sum / count;
        JsonObject model = new JsonObject();
        model.addProperty("FarmId", farmId);
        model.add("FarmName", farm.getAsJsonObject("FarmInfo").get("FarmName"));
        model.add("KpiId", kpi.get("KpiId"));
        model.addProperty("KpiName", kpiName(kpi));
        model.add("KpiType", kpi.get("KpiType"));
        model.addProperty("KpiIsFavorite", current.favorites.contains(farmId + "/" + kpi.get("KpiId").getAsInt()));
        model.addProperty("KpiCurrentValue", latest);
        model.addProperty("KpiAverageValue", average);
        model.addProperty("CurrentValue", format(latest));
        model.addProperty("AvgValue", format(average));
        model.add("DailyKpiValue", daily);
        model.add("MonthlyKpiValue", monthly);
        model.add("VisitValue", periodVisits);
        return model;
    }

    private JsonObject dailyValue(LocalDate day, Float value, List<JsonObject> visits) {
        JsonObject item = new JsonObject();
        item.addProperty("CreatedDate", iso(Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant())));
        item.addProperty("KpiValue", value);
        JsonArray list = new JsonArray();
        visits.forEach(list::add);
        item.add("VisitDates", list);
        return item;
    }

    /** Whether the advisor reads this KPI's weights in pounds: a weight KPI and a unit culture that is not metric. */
    private boolean pounds(JsonObject kpi) {
        return kpi.has("Weight") && current.profile.has("UnitCulture")
                && !"metric".equalsIgnoreCase(current.profile.getAsJsonObject("UnitCulture").get("Code").getAsString());
    }

    /** The KPI's name with the weight unit its values are given in. */
    private String kpiName(JsonObject kpi) {
        return pounds(kpi) ? kpi.get("KpiName").getAsString().replace("(kg)", "(lb)") : kpi.get("KpiName").getAsString();
    }

    /** The farm's daily values of a KPI, weights in pounds for an advisor whose unit culture is not metric. */
    private Float[] values(JsonObject farm, JsonObject kpi) {
        JsonArray array = farm.getAsJsonObject("Values").getAsJsonArray(kpi.get("KpiId").getAsString());
        boolean pounds = pounds(kpi);
        Float[] values = new Float[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i).isJsonNull() ? null : pounds ? Math.round(array.get(i).getAsFloat() * 22.0462f) / 10f : array.get(i).getAsFloat();
        }
        return values;
    }

    private static Float last(Float[] values) {
        for (int i = values.length - 1; i >= 0; i--) {
            if (values[i] != null) {
                return values[i];
            }
        }
        return null;
    }

    private static String format(Float value) {
        return value == null ? "" : String.format(Locale.US, "%.1f", value);
    }

    private JsonObject farm(int farmId) throws Fail {
        for (JsonElement farm : data.getAsJsonArray("farms")) {
            if (farm.getAsJsonObject().get("FarmId").getAsInt() == farmId) {
                return farm.getAsJsonObject();
            }
        }
        throw new Fail(SESSION_ERROR, "Unknown farm " + farmId);
    }

    private int connectedFarm(int farmId) throws Fail {
        farm(farmId);
        if (!current.farms.containsKey(farmId)) {
            throw new Fail(SESSION_ERROR, "This farm is not connected to you.");
        }
        return farmId;
    }

    private JsonObject kpi(int kpiId) throws Fail {
        for (JsonElement kpi : data.getAsJsonArray("kpis")) {
            if (kpi.getAsJsonObject().get("KpiId").getAsInt() == kpiId) {
                return kpi.getAsJsonObject();
            }
        }
        throw new Fail(SESSION_ERROR, "Unknown KPI " + kpiId);
    }

    // ---- visits (kept with their Date under "date", answered without it)

    private JsonObject visit(Advisor a, int visitId, int farmId, Date date, String note) {
        JsonObject visit = new JsonObject();
        visit.addProperty("VisitId", visitId);
        visit.addProperty("AdvisorId", a.id());
        visit.addProperty("FarmId", farmId);
        visit.addProperty("VisitNote", note);
        visit.add("date", gson.toJsonTree(date.getTime()));
        return visit;
    }

    private JsonObject saveVisit(JsonObject visit, JsonObject req) throws Fail {
        if (!req.has("VisitDate") || req.get("VisitDate").isJsonNull()) {
            throw new Fail(SESSION_ERROR, "The visit date is missing.");
        }
        Date date = gson.fromJson(req.get("VisitDate"), Date.class);
        int farmId = connectedFarm(integer(req, "FarmId"));
        if (visit == null) {
            visit = visit(current, nextVisitId++, farmId, date, string(req, "VisitNote"));
            current.visits.add(visit);
        } else {
            visit.addProperty("FarmId", farmId);
            visit.addProperty("VisitNote", string(req, "VisitNote"));
            visit.add("date", gson.toJsonTree(date.getTime()));
        }
        return wire(visit);
    }

    private JsonObject findVisit(JsonObject req) throws Fail {
        for (JsonObject visit : current.visits) {
            if (visit.get("VisitId").getAsInt() == integer(req, "VisitId")) {
                return visit;
            }
        }
        throw new Fail(SESSION_ERROR, "This visit does not exist.");
    }

    private List<JsonObject> visits(int farmId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject visit : current.visits) {
            if (farmId == 0 || visit.get("FarmId").getAsInt() == farmId) {
                list.add(visit);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        return list;
    }

    private List<JsonObject> visitsBetween(int farmId, LocalDate first, LocalDate last) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject visit : visits(farmId)) {
            LocalDate day = new Date(visit.get("date").getAsLong()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            if (!day.isBefore(first) && !day.isAfter(last)) {
                list.add(wire(visit));
            }
        }
        return list;
    }

    private JsonElement listVisits(int farmId) {
        JsonArray list = new JsonArray();
        visits(farmId).forEach(v -> list.add(wire(v)));
        return list;
    }

    private JsonObject wire(JsonObject visit) {
        JsonObject copy = visit.deepCopy();
        copy.remove("date");
        copy.addProperty("VisitDate", iso(new Date(visit.get("date").getAsLong())));
        return copy;
    }

    // ---- points, levels and features

    /** The practise request a request reports: its own, the one in RequestData, or the request itself. */
    private JsonObject practise(JsonObject req) {
        if (req.has("PractiseRequest") && req.get("PractiseRequest").isJsonObject()) {
            return req.getAsJsonObject("PractiseRequest");
        }
        if (req.has("RequestData") && req.get("RequestData").isJsonObject()) {
            return practise(req.getAsJsonObject("RequestData"));
        }
        return req.has("ActionId") ? req : null;
    }

    private void award(JsonObject practise) {
        if (practise != null) {
            award("ActionId", integer(practise, "ActionId"));
        }
    }

    /** Counts an action of the advisor; its points are given the first time. */
    private void award(String kind, int id) {
        if (current == null) {
            return;
        }
        for (JsonElement e : data.getAsJsonArray("actions")) {
            JsonObject action = e.getAsJsonObject();
            if (action.has(kind) && action.get(kind).getAsInt() == id) {
                int times = current.done.merge(kind + id, 1, Integer::sum);
                if (times == 1) {
                    current.earned += action.get("Point").getAsInt();
                    current.balance += action.get("Point").getAsInt();
                    gained += action.get("Point").getAsInt();
                }
            }
        }
    }

    private void checkLocks(String request) throws Fail {
        for (JsonElement e : data.getAsJsonArray("features")) {
            JsonObject feature = e.getAsJsonObject();
            int id = feature.get("FeaturePriceId").getAsInt();
            if (feature.getAsJsonArray("Locks").contains(gson.toJsonTree(request)) && !current.bought.contains(id)) {
                throw new Fail(SESSION_ERROR, "Unlock \"" + feature.get("Feature").getAsString() + "\" in the reward center first.");
            }
        }
    }

    private JsonElement unlock(int featurePriceId) throws Fail {
        JsonObject feature = feature(featurePriceId);
        int price = feature.get("Point").getAsInt();
        if (current.bought.contains(featurePriceId)) {
            throw new Fail(SESSION_ERROR, "This feature is already unlocked.");
        }
        if (current.balance < price) {
            throw new Fail(SESSION_ERROR, "You need " + price + " points to unlock this feature; you have " + current.balance + ".");
        }
        current.balance -= price;
        current.bought.add(featurePriceId);
        return JsonNull.INSTANCE;
    }

    private JsonObject feature(int featurePriceId) {
        for (JsonElement e : data.getAsJsonArray("features")) {
            if (e.getAsJsonObject().get("FeaturePriceId").getAsInt() == featurePriceId) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("Unknown feature " + featurePriceId);
    }

    private int levelIndex(Advisor a) {
        JsonArray levels = data.getAsJsonArray("levels");
        int index = 0;
        while (index + 1 < levels.size() && levels.get(index + 1).getAsJsonObject().get("Point").getAsInt() <= a.earned) {
            index++;
        }
        return index;
    }

    /** The advisor's level as the app's AdvisorLevelModel reads it. */
    private JsonObject levelInfo(int levelBefore) {
        JsonArray levels = data.getAsJsonArray("levels");
        int index = levelIndex(current);
        JsonObject level = levels.get(index).getAsJsonObject();
        int from = level.get("Point").getAsInt();
        JsonObject info = new JsonObject();
        info.add("Level", level.get("Level"));
        info.add("LevelHeader", level.get("LevelHeader"));
        info.add("LevelUpMessage", level.get("LevelUpMessage"));
        info.addProperty("LevelPoint", current.balance);
        info.addProperty("LevelPercentage", index + 1 == levels.size() ? 100
                : (current.earned - from) * 100 / (levels.get(index + 1).getAsJsonObject().get("Point").getAsInt() - from));
        info.addProperty("IsLevelUp", index > levelBefore);
        info.addProperty("GainMessage", gained > 0 ? "You earned " + gained + " points." : null);
        JsonArray features = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("features")) {
            JsonObject feature = e.getAsJsonObject().deepCopy();
            feature.remove("Locks");
            feature.addProperty("IsBought", current.bought.contains(feature.get("FeaturePriceId").getAsInt()));
            features.add(feature);
        }
        info.add("Features", features);
        JsonArray actions = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("actions")) {
            JsonObject action = e.getAsJsonObject().deepCopy();
            String key = action.has("ActionId") ? "ActionId" + action.get("ActionId") : "ActivityType" + action.get("ActivityType");
            action.remove("ActivityType");
            action.addProperty("Count", current.done.getOrDefault(key, 0));
            action.addProperty("IsCompleted", current.done.containsKey(key));
            actions.add(action);
        }
        info.add("Actions", actions);
        return info;
    }

    // ---- helpers

    private void answer(HttpExchange ex, int code, String detail, JsonElement data, int levelBefore) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("errortype", code == OK ? "" : code == UNAUTHORIZED ? "unauthorized" : code == SESSION_EXPIRED ? "sessionExpired" : "sessionError");
        meta.addProperty("errordetail", detail == null ? "" : detail);
        if (current != null) {
            meta.add("level", levelInfo(levelBefore));
        }
        JsonObject envelope = new JsonObject();
        envelope.add("meta", meta);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(HttpExchange ex, String name) {
        return param(ex.getRequestURI().getRawQuery(), name);
    }

    /** A value of a query string or form body such as "a=1&b=2", "" when missing. */
    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** A text of the data file in the language of a code such as "nl-NL" or "nl", English when missing. */
    private String text(String languageCode, String key) {
        JsonObject texts = data.getAsJsonObject("texts");
        String language = languageCode == null || languageCode.length() < 2 ? "en" : languageCode.substring(0, 2).toLowerCase(Locale.ROOT);
        return (texts.has(language) ? texts.getAsJsonObject(language) : texts.getAsJsonObject("en")).get(key).getAsString();
    }

    private String language() {
        return current.profile.has("Language") ? string(current.profile.getAsJsonObject("Language"), "Code") : "en";
    }

    /** The advisor a request names: its AdvisorId, or that of its RequestData or PractiseRequest. */
    private static int advisorId(JsonObject req) {
        if (integer(req, "AdvisorId") != 0) {
            return integer(req, "AdvisorId");
        }
        for (String nested : new String[] {"RequestData", "PractiseRequest"}) {
            if (req.has(nested) && req.get(nested).isJsonObject() && advisorId(req.getAsJsonObject(nested)) != 0) {
                return advisorId(req.getAsJsonObject(nested));
            }
        }
        return 0;
    }

    private static int integer(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(date);
    }
}
