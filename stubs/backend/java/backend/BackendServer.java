// Stands in for the app's back end (BuildConfig.API_DOMAIN), which cannot be reached here.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A small HTTP server on 127.0.0.1 that answers the calls of LannorenApi from an in-memory state
 * seeded by a JSON data file. Start it, point the app's "server_url" setting at url(), stop it.
 */
public final class BackendServer {

    private static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private final BackendState mState;

    private BackendServer(HttpServer server, BackendState state) {
        mServer = server;
        mState = state;
    }

    /**
     * Reads the data file and starts answering on an ephemeral port.
     */
    public static BackendServer start(File dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final BackendServer backend = new BackendServer(server, new BackendState(data));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.handle(exchange);
            }
        });
        server.start();
        return backend;
    }

    /**
     * The base URL, e.g. "http://127.0.0.1:41234".
     */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The data the answers are built from, as read from the data file. A test may change it
     * between requests, e.g. the content's "is_light" or a gadget's items.
     */
    public JsonObject data() {
        return mState.data();
    }

    /**
     * The push tokens registered so far, in order, one entry per registration.
     */
    public List<String> devices() {
        return mState.devices();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = dispatch(exchange);
        } catch (ApiError e) {
            status = e.mStatus;
            answer = e.toJson();
        } catch (JsonParseException | NumberFormatException e) {
            status = 400;
            answer = new ApiError(status, "bad_request", String.valueOf(e.getMessage())).toJson();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = new ApiError(status, "server_error", String.valueOf(e)).toJson();
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Routes /api/{api_version}/apps/{app_uid}/... by verb and path; numeric path parts are the
     * ids, in order.
     */
    private JsonElement dispatch(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length < 6 || !"api".equals(parts[1]) || !"apps".equals(parts[3])) {
            throw new ApiError(404, "not_found", "No such call.");
        }
        mState.checkApp(parts[2], parts[4]);
        StringBuilder route = new StringBuilder(exchange.getRequestMethod());
        List<Long> ids = new ArrayList<>();
        for (int i = 5; i < parts.length; i++) {
            if (parts[i].matches("\\d{1,18}")) {
                route.append(" #");
                ids.add(Long.parseLong(parts[i]));
            } else {
                route.append(' ').append(parts[i]);
            }
        }
        String login = exchange.getRequestHeaders().getFirst("X-Login-Token");
        String session = query(exchange.getRequestURI().getRawQuery(), "api_session_token");
        JsonObject body = readBody(exchange);
        switch (route.toString()) {
            case "GET content": return mState.content(login);
            case "GET status": return mState.status();
            case "POST credentials": return mState.credentials(body);
            case "GET gadgets #": return mState.gadget(ids.get(0), login);
            case "GET user": return mState.profile(login);
            case "POST user login": return mState.login(body);
            case "PUT user": return mState.updateProfile(login, body);
            case "PUT user password": return mState.changePassword(login, body);
            case "GET user delivery_locations": return mState.locations(login);
            case "POST user delivery_locations": return mState.createLocation(login, body);
            case "PUT user delivery_locations #": return mState.updateLocation(login, ids.get(0), body);
            case "DELETE user delivery_locations #": return mState.removeLocation(login, ids.get(0));
            case "GET gadgets # programs #": return mState.participation(ids.get(0), ids.get(1));
            case "POST gadgets # programs # next_step": return mState.nextStep(ids.get(0), ids.get(1), body);
            case "GET take_away # cart": return mState.showCart(ids.get(0), session);
            case "PUT take_away # cart": return mState.updateCart(ids.get(0), body);
            case "POST take_away # orders": return mState.placeOrder(ids.get(0), body);
            case "POST take_away # orders # reorder": return mState.reorder(ids.get(0), ids.get(1), body);
            case "POST take_away # cart fast": return mState.addRemoveFast(ids.get(0), body);
            case "GET promo # cart": return mState.promoCart(ids.get(0), session);
            case "POST devices": return mState.registerDevice(body);
            default: throw new ApiError(404, "not_found", "No such call: " + route + ".");
        }
    }

    /**
     * The JSON object sent, or an empty one when there is no body.
     */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /**
     * An answer with an HTTP error status and the body {"error":{"code":...,"message":...}}.
     */
    static class ApiError extends RuntimeException {

        private final int mStatus;
        private final String mCode;

        ApiError(int status, String code, String message) {
            super(message);
            mStatus = status;
            mCode = code;
        }

        JsonObject toJson() {
            JsonObject error = new JsonObject();
            error.addProperty("code", mCode);
            error.addProperty("message", getMessage());
            JsonObject body = new JsonObject();
            body.add("error", error);
            return body;
        }
    }
}
