/*
 * Answers every request in handle, which merges the query string and, for non-GET requests, the
 * form body into one map. It then dispatches by method and path to endpoint methods that reply
 * through json, html or send. Calls depend on each other: POST /1.1/route returns the id that GET
 * /1.1/route/{id} and POST /1.1/order need, and checkout and cancel need an order id with its
 * route id. An authorize code must be exchanged once at /oauth/v2/token, with the same
 * redirect_uri, before its access token opens /v1/me or an uber order. Routes and orders share one
 * id counter.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the network services the app talks to and that cannot be had here: the app's own
 * flight, route and order backend (rest/FlightService, the /1.1/... endpoints) and Uber's OAuth
 * authorize page, token endpoint and /v1/me profile (rest/UberService, UberActivity). It listens on
 * 127.0.0.1 only. Every answer is computed from the requests it got and from flights.json (flights,
 * airports, and the speed, price and vehicle of each mode); routes, orders, codes and tokens live in
 * memory until the server stops. JSON field names follow the app's model classes.
 */
public class BackendServer {

    /** Provider codes the app treats as public transport; its order screen posts "aeroexpress" for all. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("aeroexpress", "2gis", "google", "rome2rio"));
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /**
     * Never checked here: a token issued stays accepted until the server stops, while Uber's
     * access tokens expire after expires_in seconds.
     */
    private static final long EXPIRES_IN = 2592000;

    static class Data {
        int pickup_minutes;
        Map<String, String> uber_profile;
        Map<String, Airport> airports;
        List<Flight> flights;
        Map<String, Mode> modes;
    }

    static class Airport {
        String fs, iata, name, city, zone, currency, currency_symbol;
        double latitude, longitude, usd_rate;
        List<String> cars = new ArrayList<>();
        Transit transit;
    }

    static class Transit {
        String provider, title, line, color, icon, fare, city_line, city_icon, city_color;
        int minutes;
        List<String> stations;
        double latitude, longitude;
        Map<String, String> tip;
    }

    static class Flight {
        String airline, airline_name, from, to, arrival;
        int number, duration;
    }

    static class Mode {
        String title, payment_title, head_color;
        boolean is_general;
        int walk_minutes, exit_minutes;
        double speed_kmh, stop_km, road_factor, base_usd, per_km_usd, spread;
        Integer capacity, baggage;
        Boolean accessible, oversize;
    }

    static class Route {
        String id, address;
        Flight flight;
        LocalDate date;
        double lat, lon;
    }

    static class Order {
        String id, routeId, provider, priceId, segmentId, customer, status, code, amount, currency;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Data data;
    private final String clientId;
    private final String clientSecret;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Issued codes, each with the redirect_uri it was issued for, which the exchange must repeat. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private int counter;

    private BackendServer(int port, String clientId, String clientSecret) throws IOException {
        this.data = load();
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Port 0 takes any free port. The Uber client id and secret default to the app's strings.xml values. */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port,
                    System.getProperty("backend.uber_client_id", "transit-client"),
                    System.getProperty("backend.uber_client_secret", "transit-secret"));
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    private static Data load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/flights.json");
        if (in == null) {
            in = new FileInputStream("stubs/backend/flights.json");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (!get) {
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (get && path.equals("/1.1/flight")) {
                getFlight(ex, q);
            } else if (!get && path.equals("/1.1/route")) {
                postRoute(ex, q);
            } else if (get && path.startsWith("/1.1/route/")) {
                Route route = routes.get(path.substring("/1.1/route/".length()));
                if (route == null) {
                    json(ex, 404, message("route not found"));
                } else {
                    json(ex, 200, routeJson(route));
                }
            } else if (!get && path.equals("/1.1/order")) {
                postOrder(ex, q);
            } else if (!get && (path.equals("/1.1/order/checkout") || path.equals("/1.1/order/cancel"))) {
                Order order = orders.get(q.get("order_id"));
                if (order == null || !order.routeId.equals(q.get("route_id"))) {
                    json(ex, 404, message("order not found"));
                } else if (path.endsWith("cancel")) {
                    orders.remove(order.id);
                    ex.sendResponseHeaders(204, -1);
                } else {
                    order.status = "paid";
                    if (order.code == null) {
                        order.code = String.format("%s-%06d", order.id.toUpperCase(), random.nextInt(1000000));
                    }
                    json(ex, 200, obj("success", true, "tickets", List.of(obj("code", order.code))));
                }
            } else if (get && path.equals("/oauth/v2/authorize")) {
                authorize(ex, q);
            } else if (!get && path.equals("/oauth/v2/token")) {
                token(ex, q);
            } else if (get && path.equals("/v1/me")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.startsWith("Bearer ") && accessTokens.contains(auth.substring(7))) {
                    // Only first and last name, while Uber's /v1/me also gives fields such as
                    // email, picture and uuid.
                    json(ex, 200, obj("first_name", data.uber_profile.get("first_name"),
                            "last_name", data.uber_profile.get("last_name")));
                } else {
                    json(ex, 401, message("unauthorized"));
                }
            } else if (get && path.startsWith("/pay/")) {
                Order order = orders.get(path.substring("/pay/".length()));
                if (order == null) {
                    html(ex, 404, "<h1>No such order</h1>");
                } else {
                    html(ex, 200, "<h1>Order " + order.id + "</h1><p>Transfer, " + order.amount + " " + order.currency
                            + ", status " + order.status + ".</p><p>Return to the app to finish the payment.</p>");
                }
            } else if (get && path.startsWith("/img/") && path.endsWith(".png")) {
                image(ex, path);
            } else {
                json(ex, 404, message("no such endpoint: " + ex.getRequestMethod() + " " + path));
            }
        } catch (DateTimeParseException | JsonParseException | IllegalStateException | NumberFormatException e) {
            json(ex, 400, message("bad request: " + e.getMessage()));
        } catch (Exception e) {
            json(ex, 500, message(e.toString()));
        } finally {
            ex.close();
        }
    }

    /** Airline code any case; separators in the number ignored; leading zeros ignored. */
    private Flight findFlight(Map<String, String> q) {
        String airline = q.getOrDefault("airline_code", "").trim();
        String number = q.getOrDefault("flight_number", "").replaceAll("[^0-9A-Za-z]", "");
        for (Flight flight : data.flights) {
            if (flight.airline.equalsIgnoreCase(airline) && number.matches("[0-9]{1,5}")
                    && flight.number == Integer.parseInt(number)) {
                return flight;
            }
        }
        return null;
    }

    /** departure_date is "yyyy-MM-dd" or an ISO date-time; its first ten characters give the date. */
    private static LocalDate departureDate(Map<String, String> q) {
        String date = q.getOrDefault("departure_date", "");
        return LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
    }

    private void getFlight(HttpExchange ex, Map<String, String> q) throws IOException {
        Flight flight = findFlight(q);
        if (flight == null) {
            json(ex, 404, message("flight not found"));
            return;
        }
        departureDate(q);
        json(ex, 200, obj("departure_airport", airportJson(data.airports.get(flight.from)),
                "arrival_airport", airportJson(data.airports.get(flight.to))));
    }

    private static Map<String, Object> airportJson(Airport airport) {
        return obj("fs", airport.fs, "name", airport.name, "latitude", airport.latitude, "longitude", airport.longitude);
    }

    private void postRoute(HttpExchange ex, Map<String, String> q) throws IOException {
        Route route = new Route();
        route.flight = findFlight(q);
        if (route.flight == null) {
            json(ex, 404, message("flight not found: " + q.get("airline_code") + q.get("flight_number")));
            return;
        }
        route.date = departureDate(q);
        JsonObject destination = gson.fromJson(q.getOrDefault("destination", "{}"), JsonObject.class);
        if (destination == null || !destination.has("lat") || !destination.has("lon")) {
            json(ex, 400, message("destination needs lat and lon"));
            return;
        }
        route.lat = destination.get("lat").getAsDouble();
        route.lon = destination.get("lon").getAsDouble();
        route.address = destination.has("address") ? destination.get("address").getAsString() : "";
        route.id = "r" + (++counter);
        routes.put(route.id, route);
        json(ex, 201, obj("route_id", route.id));
    }

    /**
     * The local arrival: the flight's arrival time of day in the arrival zone, on the day that makes
     * the departure (arrival minus duration, in the departure zone) fall on the date asked for.
     */
    private ZonedDateTime arrival(Route route) {
        Flight flight = route.flight;
        ZonedDateTime arrival = ZonedDateTime.of(route.date, LocalTime.parse(flight.arrival),
                ZoneId.of(data.airports.get(flight.to).zone));
        LocalDate departure = arrival.minusMinutes(flight.duration)
                .withZoneSameInstant(ZoneId.of(data.airports.get(flight.from).zone)).toLocalDate();
        return arrival.plusDays(ChronoUnit.DAYS.between(departure, route.date));
    }

    private static Map<String, Object> date(ZonedDateTime time) {
        return obj("utc", ISO.format(time.withZoneSameInstant(ZoneOffset.UTC)), "local", ISO.format(time));
    }

    private Map<String, Object> routeJson(Route route) {
        Flight flight = route.flight;
        Airport airport = data.airports.get(flight.to);
        ZonedDateTime arrival = arrival(route);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.routeId.equals(route.id)) {
                list.add(orderJson(order));
            }
        }
        return obj("id", route.id, "api_version", "1.1",
                "airline", obj("name", flight.airline_name, "iata", flight.airline),
                "flight_number", flight.number,
                "arrival_airport", obj("name", airport.name, "iata", airport.iata, "city", airport.city),
                "destination", obj("address", route.address),
                "arrival_date", date(arrival),
                "request_date", date(arrival.plusMinutes(data.pickup_minutes)),
                "segments", segments(route, airport, arrival),
                "orders", list);
    }

    private static Map<String, Object> orderJson(Order order) {
        return obj("id", order.id, "provider_code", order.provider, "status", order.status,
                "provider_order", order.code == null ? null : obj("code", order.code));
    }

    private List<Map<String, Object>> segments(Route route, Airport airport, ZonedDateTime arrival) {
        List<Map<String, Object>> segments = new ArrayList<>();
        if (airport.transit != null) {
            segments.add(transitSegment(route, airport, arrival));
        }
        double km = km(airport.latitude, airport.longitude, route.lat, route.lon);
        for (String code : airport.cars) {
            Mode mode = data.modes.get(code);
            double road = km * mode.road_factor;
            int total = data.pickup_minutes + (int) Math.ceil(road / mode.speed_kmh * 60);
            long min = Math.round((mode.base_usd + mode.per_km_usd * road) * airport.usd_rate);
            Map<String, Object> price = obj("id", "p-" + code + "-" + route.id, "currency_code", airport.currency,
                    "currency_symbol", airport.currency_symbol, "min", String.valueOf(min),
                    "max", String.valueOf(Math.round(min * mode.spread)));
            segments.add(segment(route, code, mode.title, mode, total, arrival, price,
                    List.of(obj("type", code)), null));
        }
        return segments;
    }

    private Map<String, Object> segment(Route route, String code, String title, Mode mode, int total,
                                        ZonedDateTime arrival, Map<String, Object> price,
                                        List<Map<String, Object>> icons, List<Map<String, Object>> steps) {
        return obj("id", "s-" + code + "-" + route.id, "title", title,
                "provider", obj("code", code, "title", title, "payment_title", mode.payment_title,
                        "head_color", mode.head_color),
                "is_general", mode.is_general, "total_duration", total,
                "arrival_at", date(arrival.plusMinutes(total)), "price", price,
                "vehicle", obj("capacity", mode.capacity, "baggage", mode.baggage,
                        "accessible", mode.accessible, "oversize", mode.oversize),
                "icon_types", icons, "steps", steps);
    }

    /** Walk to the train, the train, a city line from its last station when the destination is 1 km or more away, a walk. */
    private Map<String, Object> transitSegment(Route route, Airport airport, ZonedDateTime arrival) {
        Transit transit = airport.transit;
        Mode mode = data.modes.get("transit");
        Map<String, Object> price = obj("id", "p-" + transit.provider + "-" + route.id, "currency_code", "USD",
                "currency_symbol", "$", "min", transit.fare, "max", transit.fare);
        Map<String, String> tip = transit.tip;
        Map<String, Object> tipJson = obj("title", tip.get("title"), "icon", tip.get("icon"), "text", tip.get("text"),
                "image", obj("url", url() + "img/" + tip.get("image") + ".png",
                        "thumb_url", url() + "img/" + tip.get("image") + "_thumb.png", "width", 64, "height", 48));
        List<Map<String, Object>> steps = new ArrayList<>();
        List<Map<String, Object>> icons = new ArrayList<>();
        steps.add(obj("type", "walk", "raw_type", "head", "icon_type", "walk",
                "description", "Walk to the " + transit.line + " platform",
                "start_platform", obj("title", airport.name), "duration", String.valueOf(mode.walk_minutes),
                "walk_duration", String.valueOf(mode.walk_minutes),
                "walk_distance", String.valueOf(mode.walk_minutes * 80), "tips", List.of(tipJson)));
        icons.add(obj("type", "walk", "duration", mode.walk_minutes));
        List<Map<String, Object>> platforms = new ArrayList<>();
        for (String station : transit.stations) {
            platforms.add(obj("title", station));
        }
        String last = transit.stations.get(transit.stations.size() - 1);
        steps.add(obj("type", transit.icon, "raw_type", "body", "icon_type", transit.icon,
                "description", transit.line + " to " + last, "color", transit.color,
                "start_platform", platforms.get(0), "end_platform", platforms.get(platforms.size() - 1),
                "platforms", platforms, "num_stops", platforms.size() - 1, "is_buyable", true, "price", price,
                "duration", String.valueOf(transit.minutes), "vehicle", obj("name", transit.line)));
        icons.add(obj("type", transit.icon));
        int total = mode.walk_minutes + transit.minutes + mode.exit_minutes;
        double km = km(transit.latitude, transit.longitude, route.lat, route.lon);
        if (km >= 1) {
            int minutes = (int) Math.ceil(km / mode.speed_kmh * 60);
            steps.add(obj("type", transit.city_icon, "raw_type", "body", "icon_type", transit.city_icon,
                    "description", transit.city_line + " from " + last, "color", transit.city_color,
                    "start_platform", obj("title", last), "end_platform", obj("title", route.address),
                    "num_stops", (int) Math.max(1, Math.round(km / mode.stop_km)),
                    "distance", Math.round(km * 1000), "duration", String.valueOf(minutes)));
            icons.add(obj("type", transit.city_icon));
            total += minutes;
        }
        steps.add(obj("type", "walk", "raw_type", "bottom", "icon_type", "walk",
                "description", "Walk to " + route.address, "duration", String.valueOf(mode.exit_minutes),
                "walk_duration", String.valueOf(mode.exit_minutes),
                "walk_distance", String.valueOf(mode.exit_minutes * 80)));
        icons.add(obj("type", "tips"));
        return segment(route, transit.provider, transit.title, mode, total, arrival, price, icons, steps);
    }

    @SuppressWarnings("unchecked")
    private void postOrder(HttpExchange ex, Map<String, String> q) throws IOException {
        Route route = routes.get(q.get("route_id"));
        if (route == null) {
            json(ex, 404, message("route not found"));
            return;
        }
        String provider = q.getOrDefault("provider_code", "");
        String segmentId = q.getOrDefault("segment_id", "");
        Map<String, Object> found = null;
        Airport airport = data.airports.get(route.flight.to);
        for (Map<String, Object> segment : segments(route, airport, arrival(route))) {
            String code = (String) ((Map<String, Object>) segment.get("provider")).get("code");
            Map<String, Object> price = (Map<String, Object>) segment.get("price");
            if (price.get("id").equals(q.get("price_id")) && (segmentId.isEmpty() || segmentId.equals(segment.get("id")))
                    && (code.equals(provider) || "aeroexpress".equals(provider) && PUBLIC.contains(code))) {
                found = price;
            }
        }
        if (found == null) {
            json(ex, 400, message("no price " + q.get("price_id") + " of " + provider + " on route " + route.id));
            return;
        }
        Map<String, Object> payment = new LinkedHashMap<>();
        if ("uber".equals(provider)) {
            JsonObject tokens = gson.fromJson(q.getOrDefault("provider_tokens", "{}"), JsonObject.class);
            if (tokens == null || !tokens.has("access_token") || !accessTokens.contains(tokens.get("access_token").getAsString())) {
                json(ex, 401, message("provider_tokens hold no Uber access token issued here"));
                return;
            }
        }
        Order order = new Order();
        order.id = "o" + (++counter);
        order.routeId = route.id;
        order.provider = provider;
        order.priceId = q.get("price_id");
        order.segmentId = segmentId;
        order.customer = q.get("customer");
        order.amount = (String) found.get("max");
        order.currency = (String) found.get("currency_code");
        order.status = "uber".equals(provider) ? "requested" : "awaiting_payment";
        orders.put(order.id, order);
        if (PUBLIC.contains(provider)) {
            payment.put("bt_token", "bt-" + Long.toHexString(random.nextLong()));
        } else if ("iway".equals(provider)) {
            payment.put("payment_url", url() + "pay/" + order.id);
        }
        json(ex, 200, obj("order", orderJson(order), "payment", payment));
    }

    /** Issues a single-use code and redirects to redirect_uri with it, as the sign-in page would. */
    private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
        String redirect = q.get("redirect_uri");
        if (!clientId.equals(q.get("client_id")) || !"code".equals(q.get("response_type")) || redirect == null) {
            html(ex, 400, "<h1>Bad authorize request</h1>");
            return;
        }
        // The code is issued at once, with no sign-in or consent step and any scope ignored;
        // Uber's authorize page signs the user in first.
        String code = "c" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        codes.put(code, redirect);
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        ex.sendResponseHeaders(302, -1);
    }

    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!clientId.equals(q.get("client_id")) || !clientSecret.equals(q.get("client_secret"))) {
            json(ex, 401, obj("error", "invalid_client"));
            return;
        }
        String code = q.get("code");
        // Only authorization_code is accepted; Uber's token endpoint also takes grant_type
        // refresh_token, so the refresh_token issued below can never be redeemed here.
        if (!"authorization_code".equals(q.get("grant_type")) || code == null || !codes.containsKey(code)
                || !codes.remove(code).equals(q.get("redirect_uri"))) {
            json(ex, 400, obj("error", "invalid_grant"));
            return;
        }
        String access = "at" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        accessTokens.add(access);
        // Leaves out token_type and scope, which Uber's token answer includes.
        json(ex, 200, obj("access_token", access, "refresh_token", "rt" + Long.toHexString(random.nextLong() & Long.MAX_VALUE),
                "expires_in", EXPIRES_IN,
                "last_authenticated", Instant.now().getEpochSecond()));
    }

    /** A small PNG for tip images: a coloured box whose colour follows the name. */
    private void image(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 48);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** A JSON object from name, value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    private static Map<String, Object> message(String message) {
        return obj("message", message);
    }

    private void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
