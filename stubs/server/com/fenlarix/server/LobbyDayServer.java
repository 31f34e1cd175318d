/*
 * Replacement for the app's server, which this build cannot have: a small HTTP server on this
 * machine (127.0.0.1, at the port of SERVICE_URL in lobbyday.properties) that answers the app's GET
 * requests from its data file beside it, lobbyday-data.json. Accounts, their areas and the reset
 * mails it would send live in memory; every reply is computed from the data and the request.
 */
package com.fenlarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * answer, changeSetting and resetMails are synchronized on the instance, so request handling and a
 * test changing settings or reading mails never touch the data, the accounts or the mail list at
 * the same time.
 */
public class LobbyDayServer {
    /**
     * One pattern serves both the stored "changed" setting and the date a client sends to
     * app_info_status, so both must follow it for the comparison to work.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final String baseUrl;
    private final JSONObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<String> resetMails = new ArrayList<>();
    /**
     * User ids count up from 101, one per account, with the seeded accounts first in the data
     * file's order: the first seed gets "101" and the second "102".
     */
    private int nextUserId = 101;

    /**
     * userId is the key in accounts and never changes. Email and password can change through
     * update_areas, and areas keeps stations in the order they were added, without duplicates.
     */
    private static class Account {
        final String userId;
        String email;
        String password;
        final String type;
        final Set<String> areas = new LinkedHashSet<>();

        Account(String userId, String email, String password, String type) {
            this.userId = userId;
            this.email = email;
            this.password = password;
            this.type = type;
        }
    }

    /**
     * handle turns this into an ordinary 200 JSON reply with result "error" and the message, not
     * into an HTTP error status.
     */
    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private LobbyDayServer() throws IOException, JSONException {
        baseUrl = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL");
        URI base = URI.create(baseUrl);
        // Every "{server}" in the data file is replaced by the base URL before parsing, so links
        // in the data point back at this server. The file must be on the class path beside this
        // class.
        data = new JSONObject(new String(resource("lobbyday-data.json"), StandardCharsets.UTF_8).replace("{server}", baseUrl));
        JSONArray seeded = data.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject seed = seeded.getJSONObject(i);
            Account account = addAccount(seed.getString("email"), seed.getString("password"), seed.getString("type"));
            JSONArray areas = seed.getJSONArray("areas");
            for (int j = 0; j < areas.length(); j++) {
                account.areas.add(areas.getString(j));
            }
        }
        // Binds the host and port of SERVICE_URL with the default backlog. The single context "/"
        // sends every path to handle, and nothing is served until start().
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with the data file's accounts only. */
    public static LobbyDayServer start() throws IOException, JSONException {
        // The constructor is private, so this is the only way to get a server, and the server is
        // always running when returned.
        LobbyDayServer lobbyDayServer = new LobbyDayServer();
        lobbyDayServer.server.start();
        return lobbyDayServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Changes one of the app settings, as the server's editors do; the settings date moves to now. */
    public synchronized void changeSetting(String key, String value) throws JSONException {
        // put returns the settings object, so "changed" is set beside the key. A later
        // app_info_status with an older date then answers true.
        data.getJSONObject("settings").put(key, value).put("changed", LocalDateTime.now().format(DATE));
    }

    /** The addresses that were sent a password-reset mail, in order. */
    public synchronized List<String> resetMails() {
        return new ArrayList<>(resetMails);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = LobbyDayServer.class.getResourceAsStream(name)) {
            // The name is resolved against this class's package, and a missing resource gives
            // null, not an exception.
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Drops the leading slash: "/app_info" becomes "app_info", and "/files/exemption-form.pdf"
        // becomes "files/exemption-form.pdf".
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/") && path.endsWith(".pdf")) {
                // Only the part after "files/" names the resource. An unknown name gets 404 with
                // an empty body.
                byte[] file = resource(path.substring("files/".length()));
                reply(exchange, file == null ? 404 : 200, "application/pdf", file == null ? new byte[0] : file);
                return;
            }
            Object reply;
            try {
                reply = answer(path, parameters(exchange.getRequestURI().getRawQuery()));
            } catch (BadRequest e) {
                // "error" is neither the object nor the array that a screen lists, so it shows the message
                reply = result("error").put("message", e.getMessage());
            }
            if (reply == null) {
                reply(exchange, 404, "text/plain", ("no service " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            // A JSONException, such as one from a key missing in the data file, becomes a 500
            // carrying the exception's text.
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpExchange a length of -1 means no body and 0 means a chunked one, so an empty
        // body must be sent as -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Splits the raw query on "&". Only the value is URL-decoded and trimmed, a pair without "="
     * gets "", and a repeated name keeps its last value: "areas=Oak%20Harbor+&flag" gives areas
     * "Oak Harbor" and flag "".
     */
    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                parameters.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
            }
        }
        return parameters;
    }

    /**
     * A missing value and an empty one are refused alike, and since parameters trims values, a
     * value of only spaces is refused too.
     */
    private static String required(Map<String, String> parameters, String name) throws BadRequest {
        String value = parameters.get(name);
        if (value == null || value.isEmpty()) {
            throw new BadRequest("The request lacks its " + name + ".");
        }
        return value;
    }

    private static JSONObject result(Object value) throws JSONException {
        return new JSONObject().put("result", value);
    }

    /** The reply to one service, or null when no service has that path. */
    private synchronized Object answer(String service, Map<String, String> query) throws JSONException, BadRequest {
        switch (service) {
            case "app_info":
                // The settings date sits beside result, not inside it, for the app to send back
                // later to app_info_status.
                return result(appSettings()).put("date", data.getJSONObject("settings").getString("changed"));
            case "app_info_status":
                // True only when the settings changed strictly after the client's date; an equal
                // date gives false.
                return result(settingsChanged().isAfter(date(required(query, "date"))));
            case "air_quality_center":
                return result(airQuality(areasOf(query)));
            case "burn_ban_status":
                return result(burnBans(areasOf(query)));
            case "health_information":
            case "about_burn_bans":
            case "exemptions":
                // These three sections share one shape, so the service name is also the key of its
                // entries in the data.
                return result(data.getJSONObject("sections").getJSONObject(service).getJSONArray("entries"));
            case "feedback":
                return result(data.getJSONObject("feedback"));
            case "is_email_exists":
                return result(accountByEmail(required(query, "email")) != null);
            case "user_login":
                // The password may be absent and defaults to "", because a facebook log-in ignores
                // it.
                return result(logIn(required(query, "email"), query.getOrDefault("password", ""), required(query, "type")));
            case "create_account":
                return result(createAccount(required(query, "email"), required(query, "password")));
            case "user_details":
                return result(userDetails(user(required(query, "user_id"))));
            case "update_areas":
                return result(updateAreas(user(required(query, "user_id")), required(query, "areas"),
                        query.getOrDefault("email", ""), query.getOrDefault("password", "")));
            case "forgot_password":
                return forgotPassword(required(query, "email"));
            case "mobile_station_status":
                // True when the data's mobile_station names a station in some county.
                return result(mobileStationCounty() != null);
            case "mobile_station_details":
                String county = mobileStationCounty();
                if (county == null) {
                    throw new BadRequest("There is no mobile station.");
                }
                return result(new JSONObject().put("mobile_county_name", county)
                        .put("mobile_station_name", data.getString("mobile_station")));
            default:
                return null;
        }
    }

    /**
     * Copies five setting strings and, for each of the three sections, only its entry count as a
     * string and its allow_share flag: a section with 3 entries gives "count": "3".
     */
    private JSONObject appSettings() throws JSONException {
        JSONObject settings = data.getJSONObject("settings");
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"air_quality_center", "burn_ban_status", "feedback", "app_alert_title", "google_analytic_id"}) {
            reply.put(key, settings.getString(key));
        }
        JSONObject sections = data.getJSONObject("sections");
        for (String section : new String[]{"health_information", "about_burn_bans", "exemptions"}) {
            JSONObject content = sections.getJSONObject(section);
            reply.put(section, new JSONObject()
                    .put("count", String.valueOf(content.getJSONArray("entries").length()))
                    .put("allow_share", content.getString("allow_share")));
        }
        return reply;
    }

    private LocalDateTime settingsChanged() throws JSONException {
        return LocalDateTime.parse(data.getJSONObject("settings").getString("changed"), DATE);
    }

    /**
     * A malformed date becomes a BadRequest, so the client receives the message as an error
     * result.
     */
    private static LocalDateTime date(String text) throws BadRequest {
        try {
            return LocalDateTime.parse(text, DATE);
        } catch (DateTimeParseException e) {
            throw new BadRequest("The date " + text + " is not of the form yyyy-MM-dd HH:mm:ss.");
        }
    }

    /** The user's areas for "selected", or null (every area) for "all". */
    private Set<String> areasOf(Map<String, String> query) throws BadRequest {
        String type = required(query, "type");
        if (type.equals("all")) {
            return null;
        }
        if (!type.equals("selected")) {
            throw new BadRequest("Unknown type " + type + ": ask for all or selected.");
        }
        // Returns the account's own set, not a copy; airQuality and burnBans only read it. A
        // "selected" request therefore also needs user_id.
        return user(required(query, "user_id")).areas;
    }

    /**
     * In each section, keeps only the entries whose station is in areas (every entry when areas is
     * null), copies just state and url, and drops sections left empty. With areas {X}, sections
     * Good:[X, Y] and Moderate:[Y] give {Good:[row of X]}.
     */
    private Object airQuality(Set<String> areas) throws JSONException {
        JSONObject sections = data.getJSONObject("air_quality");
        JSONObject reply = new JSONObject();
        for (String section : sections.keySet()) {
            JSONArray rows = new JSONArray();
            JSONArray entries = sections.getJSONArray(section);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (areas == null || areas.contains(entry.getString("station"))) {
                    rows.put(new JSONObject().put("state", entry.getString("state")).put("url", entry.getString("url")));
                }
            }
            if (rows.length() > 0) {
                reply.put(section, rows);
            }
        }
        // When no section is left, the reply is an empty JSON array instead of an empty object;
        // burnBans does the same.
        return reply.length() == 0 ? new JSONArray() : reply;
    }

    /**
     * Filters each county's stations the same way but keeps whole station objects and adds the
     * county's county_status. A county with no kept station is left out.
     */
    private Object burnBans(Set<String> areas) throws JSONException {
        JSONObject counties = data.getJSONObject("counties");
        JSONObject reply = new JSONObject();
        for (String county : counties.keySet()) {
            JSONArray stations = new JSONArray();
            JSONArray all = counties.getJSONObject(county).getJSONArray("stations");
            for (int i = 0; i < all.length(); i++) {
                if (areas == null || areas.contains(all.getJSONObject(i).getString("station"))) {
                    stations.put(all.getJSONObject(i));
                }
            }
            if (stations.length() > 0) {
                reply.put(county, new JSONObject()
                        .put("county_status", counties.getJSONObject(county).getString("county_status"))
                        .put("stations", stations));
            }
        }
        return reply.length() == 0 ? new JSONArray() : reply;
    }

    /**
     * Finds the first county, in the data object's key order, with a station named as
     * mobile_station. Both mobile station services take null as meaning there is none.
     */
    private String mobileStationCounty() throws JSONException {
        String mobile = data.optString("mobile_station", "");
        JSONObject counties = data.getJSONObject("counties");
        for (String county : counties.keySet()) {
            JSONArray stations = counties.getJSONObject(county).getJSONArray("stations");
            for (int i = 0; i < stations.length(); i++) {
                if (stations.getJSONObject(i).getString("station").equals(mobile)) {
                    return county;
                }
            }
        }
        return null;
    }

    /**
     * Does no check for an email already in use: createAccount and logIn look the email up first,
     * and seeded accounts are added as the data file lists them.
     */
    private Account addAccount(String email, String password, String type) {
        Account account = new Account(String.valueOf(nextUserId++), email, password, type);
        accounts.put(account.userId, account);
        return account;
    }

    /**
     * A linear, case-insensitive scan; if two accounts share an email, the first one found in the
     * map's order wins.
     */
    private Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account user(String userId) throws BadRequest {
        Account account = accounts.get(userId);
        if (account == null) {
            throw new BadRequest("No user has the id " + userId + ".");
        }
        return account;
    }

    /**
     * A facebook log-in never checks a password: an unknown email creates a facebook account with
     * an empty one and answers "new user", and any known email answers "existing user". A mail
     * log-in with an unknown email or a wrong password gets a status message, not a BadRequest.
     * Any other type is refused.
     */
    private JSONObject logIn(String email, String password, String type) throws JSONException, BadRequest {
        Account account = accountByEmail(email);
        if (type.equals("facebook")) {
            String status = account == null ? "new user" : "existing user";
            if (account == null) {
                account = addAccount(email, "", "facebook");
            }
            return new JSONObject().put("status", status).put("user_id", account.userId);
        }
        if (!type.equals("mail")) {
            throw new BadRequest("Unknown log-in type " + type + ".");
        }
        if (account == null || !account.password.equals(password)) {
            return new JSONObject().put("status", "Invalid email or password.");
        }
        return new JSONObject().put("status", "success").put("user_id", account.userId);
    }

    /**
     * An email already in use, in any letter case, is answered with a status message. Otherwise a
     * new mail account is made and its id returned.
     */
    private JSONObject createAccount(String email, String password) throws JSONException {
        if (accountByEmail(email) != null) {
            return new JSONObject().put("status", "An account with this email already exists.");
        }
        return new JSONObject().put("status", "success").put("user_id", addAccount(email, password, "mail").userId);
    }

    /**
     * Lists every county's stations with is_selected "1" or "0", and reports the password along
     * with the email and type.
     */
    private JSONObject userDetails(Account account) throws JSONException {
        JSONObject regions = new JSONObject();
        JSONObject counties = data.getJSONObject("counties");
        for (String county : counties.keySet()) {
            JSONArray all = counties.getJSONObject(county).getJSONArray("stations");
            JSONArray stations = new JSONArray();
            int selected = 0;
            for (int i = 0; i < all.length(); i++) {
                String station = all.getJSONObject(i).getString("station");
                boolean isSelected = account.areas.contains(station);
                selected += isSelected ? 1 : 0;
                stations.put(new JSONObject().put("station", station).put("is_selected", isSelected ? "1" : "0"));
            }
            // A county is "1" when all its stations are chosen, "0" when none are and "inter"
            // otherwise: 2 of 3 gives "inter". A county with no stations gives "0", since the zero
            // test comes first.
            String countySelected = selected == 0 ? "0" : selected == all.length() ? "1" : "inter";
            regions.put(county, new JSONObject().put("is_selected", countySelected).put("stations", stations));
        }
        return new JSONObject().put("email", account.email).put("password", account.password)
                .put("type", account.type).put("regions", regions);
    }

    /**
     * Changes the email only when one is sent and it differs ignoring case. If another account has
     * it, the method returns before anything changes, areas included. An empty password keeps the
     * old one.
     */
    private String updateAreas(Account account, String areas, String email, String password) {
        if (!email.isEmpty() && !email.equalsIgnoreCase(account.email)) {
            if (accountByEmail(email) != null) {
                return "That email already exists. Please try another.";
            }
            account.email = email;
        }
        if (!password.isEmpty()) {
            account.password = password;
        }
        // The areas are replaced, not merged: "A, B,,A" leaves {A, B}, and "," clears them all.
        account.areas.clear();
        for (String area : areas.split(",")) {
            if (!area.trim().isEmpty()) {
                account.areas.add(area.trim());
            }
        }
        return "Updated successfully";
    }

    /**
     * An unknown email is refused. Each accepted request is recorded, so asking twice lists the
     * address twice.
     */
    private JSONObject forgotPassword(String email) throws JSONException, BadRequest {
        if (accountByEmail(email) == null) {
            throw new BadRequest("No account uses the email " + email + ".");
        }
        resetMails.add(email);
        return result("success");
    }
}
