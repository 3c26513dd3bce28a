/*
 * Stub server: stands in for the server the app syncs with (POST <serverurl>/peppergis.mobile.servlet/<target>
 * with URL-encoded User/Password headers, see CommunicatorImpl). It is not part of the app: tests start it in-process
 * on loopback, and main() runs it alone. Its state is loaded from the data files in stubs/data and then changed in
 * memory by what the app sends.
 */
package de.alrevio.peppergis.stub;

import com.google.protobuf.ByteString;
import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.alrevio.peppergis.mobile.proto.GeoTrackingMessages;
import de.alrevio.peppergis.mobile.proto.LocationCapturingMessages;
import de.alrevio.peppergis.mobile.proto.Metadata;
import de.alrevio.peppergis.mobile.proto.Mobile;
import de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Stand-in for the server. Start it with {@link #start(int)} (0 = ephemeral port) and point the app's
 * {@code serverurl} preference at {@link #getUrl()}. The accessors let tests see what arrived and change server-side
 * state.
 */
public class StubServer {

    private static final String SERVLET = "/peppergis.mobile.servlet/";

    private final HttpServer http;

    private final Path dataDir;

    private final Map<String, String> passwords = new HashMap<String, String>();

    private final Map<String, List<Long>> tourIdsByUser = new HashMap<String, List<Long>>();

    private final Map<Long, Mobile.Tour.Builder> tours = new LinkedHashMap<Long, Mobile.Tour.Builder>();

    private final List<Long> exceededDates = new ArrayList<Long>();

    /** Per user: the tours sent completely at least once. */
    private final Map<String, Set<Long>> deliveredTours = new HashMap<String, Set<Long>>();

    /** Per user: the stops changed on the server since that user's last syncTours. */
    private final Map<String, Set<Long>> changedStops = new HashMap<String, Set<Long>>();

    /** "stopId/relationId" to (entry key to JPEG bytes), as received by syncImages. */
    private final Map<String, Map<String, ByteString>> photos = new HashMap<String, Map<String, ByteString>>();

    private final TreeMap<Long, String> forms = new TreeMap<Long, String>();

    private final List<GeoTrackingMessages.GeoTracking> geoTrackings = new ArrayList<GeoTrackingMessages.GeoTracking>();

    private final List<LocationCapturingMessages.LocationCapturing> capturedLocations = new ArrayList<LocationCapturingMessages.LocationCapturing>();

    private final List<String> receivedTargets = new ArrayList<String>();

    private Metadata.MetaData metaData;

    private PlaceOfBusinessMessages.PlaceOfBusinessList placesOfBusiness;

    private String version;

    private String termsUrl;

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Arguments: port (0 = ephemeral), optional data folder (default stubs/data). Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Stub server listening on " + server.getUrl());
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 with the data of stubs/data (relative to the working directory). */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get("stubs/data"));
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's serverurl preference. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/peppergis";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test-facing state -----------------------------------------------------------------------------------------

    /** The tour as the server holds it now (merged with what updateStops brought), or null. */
    public synchronized Mobile.Tour getTour(long tourId) {
        Mobile.Tour.Builder tour = tours.get(tourId);
        return tour == null ? null : tour.build();
    }

    /** The stop as the server holds it now, or null. */
    public synchronized Mobile.Stop getStop(long stopId) {
        Mobile.Stop.Builder stop = findStop(tours.keySet(), stopId);
        return stop == null ? null : stop.build();
    }

    /** Changes a stop on the server side; every user gets it with the next syncTours(update=true). */
    public synchronized void changeStop(long stopId, Consumer<Mobile.StopData.Builder> change) {
        Mobile.Stop.Builder stop = findStop(tours.keySet(), stopId);
        if (stop == null) {
            throw new IllegalArgumentException("unknown stop " + stopId);
        }
        change.accept(stop.getStopdataBuilder());
        markChanged(stopId, null);
    }

    /** The photo received by syncImages for the stop, action and entry key, or null. */
    public synchronized ByteString getPhoto(long stopId, long relationId, String key) {
        Map<String, ByteString> byKey = photos.get(stopId + "/" + relationId);
        return byKey == null ? null : byKey.get(key);
    }

    public synchronized List<GeoTrackingMessages.GeoTracking> getGeoTrackings() {
        return new ArrayList<GeoTrackingMessages.GeoTracking>(geoTrackings);
    }

    public synchronized List<LocationCapturingMessages.LocationCapturing> getCapturedLocations() {
        return new ArrayList<LocationCapturingMessages.LocationCapturing>(capturedLocations);
    }

    /** The targets of all requests so far, in order of arrival (also unauthorized ones). */
    public synchronized List<String> getReceivedTargets() {
        return new ArrayList<String>(receivedTargets);
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** null: termsAndConditions answers 204 (no terms). */
    public synchronized void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    /** Adds or replaces a form; its version is read from the root element's version attribute. */
    public synchronized void putForm(long formId, String xml) {
        forms.put(formId, xml);
    }

    public synchronized void removeForm(long formId) {
        forms.remove(formId);
    }

    // ---- loading ---------------------------------------------------------------------------------------------------

    private void load() throws IOException {
        for (String line : lines("users.txt")) {
            String[] parts = line.split(";");
            passwords.put(parts[0], parts[1]);
            List<Long> ids = new ArrayList<Long>();
            for (String id : parts[2].split(",")) {
                ids.add(Long.valueOf(id.trim()));
            }
            tourIdsByUser.put(parts[0], ids);
        }
        Mobile.Tours.Builder data = Mobile.Tours.newBuilder();
        TextFormat.merge(Files.readString(dataDir.resolve("tours.textproto")), data);
        exceededDates.addAll(data.getExceededDatesList());
        for (Mobile.Tour.Builder tour : data.getToursBuilderList()) {
            // date: day offset from today; time windows: minutes after that day's local midnight
            long midnight = LocalDate.now().plusDays(tour.getTourData().getDate()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            tour.getTourDataBuilder().setDate(midnight);
            for (Mobile.TourPart.Builder part : tour.getTourPartsBuilderList()) {
                for (Mobile.Stop.Builder stop : part.getStopsBuilderList()) {
                    Mobile.StopData.Builder stopData = stop.getStopdataBuilder();
                    if (stopData.hasTimeWindowStart()) {
                        stopData.setTimeWindowStart(midnight + stopData.getTimeWindowStart() * 60);
                    }
                    if (stopData.hasTimeWindowEnd()) {
                        stopData.setTimeWindowEnd(midnight + stopData.getTimeWindowEnd() * 60);
                    }
                    for (Mobile.Service.Builder service : stopData.getServiceBuilderList()) {
                        for (Mobile.ServiceEntry.Builder entry : service.getServiceEntryBuilderList()) {
                            if (entry.getValue().startsWith("file:")) {
                                byte[] bytes = Files.readAllBytes(dataDir.resolve(entry.getValue().substring(5)));
                                entry.clearValue().setBytesValue(ByteString.copyFrom(bytes));
                            }
                        }
                    }
                }
            }
            tours.put(tour.getId(), tour.build().toBuilder());
        }
        Properties meta = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("metadata.properties"), StandardCharsets.UTF_8)) {
            meta.load(reader);
        }
        Metadata.MetaData.Builder metaBuilder = Metadata.MetaData.newBuilder();
        if (meta.containsKey("mobilePauseTime")) {
            metaBuilder.setMobilePauseTime(Integer.parseInt(meta.getProperty("mobilePauseTime").trim()));
        }
        if (meta.containsKey("gpsDeactivationCode")) {
            metaBuilder.setGpsDeactivationCode(meta.getProperty("gpsDeactivationCode").trim());
        }
        metaData = metaBuilder.build();
        PlaceOfBusinessMessages.PlaceOfBusinessList.Builder places = PlaceOfBusinessMessages.PlaceOfBusinessList.newBuilder();
        for (String line : lines("places_of_business.txt")) {
            String[] parts = line.split(";", 2);
            places.addPlaceOfBusinessEntry(PlaceOfBusinessMessages.PlaceOfBusiness.newBuilder().setNumber(parts[0]).setName(parts[1]));
        }
        placesOfBusiness = places.build();
        version = lines("version.txt").get(0);
        List<String> terms = lines("terms.txt");
        termsUrl = terms.isEmpty() ? null : terms.get(0);
        try (Stream<Path> files = Files.list(dataDir.resolve("forms"))) {
            for (Path file : files.collect(Collectors.toList())) {
                String name = file.getFileName().toString();
                if (name.matches("\\d+\\.xml")) {
                    forms.put(Long.valueOf(name.substring(0, name.length() - 4)), Files.readString(file));
                }
            }
        }
    }

    /** The lines of a data file that are neither blank nor comments (#). */
    private List<String> lines(String file) throws IOException {
        List<String> result = new ArrayList<String>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                result.add(line.trim());
            }
        }
        return result;
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            int at = path.indexOf(SERVLET);
            if (at < 0) {
                reply(exchange, 404, null, null);
                return;
            }
            String target = path.substring(at + SERVLET.length());
            synchronized (this) {
                receivedTargets.add(target);
                if (target.equals("downloadApk")) {
                    // opened by the phone's browser: a GET without credentials
                    reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(dataDir.resolve("mobileclient.apk")));
                    return;
                }
                String user = decode(exchange.getRequestHeaders().getFirst("User"));
                String password = decode(exchange.getRequestHeaders().getFirst("Password"));
                if (user == null || password == null || !password.equals(passwords.get(user))) {
                    reply(exchange, 401, null, null);
                    return;
                }
                answer(exchange, target, user, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String target, String user, byte[] body) throws Exception {
        switch (target) {
        case "version":
            text(exchange, version);
            break;
        case "metaData":
            binary(exchange, metaData.toByteArray());
            break;
        case "syncTours":
            Map<String, String> params = params(body);
            binary(exchange, syncTours(user, Boolean.parseBoolean(params.get("update")), Boolean.parseBoolean(params.get("withImagesAndPdfs"))).toByteArray());
            break;
        case "updateStops":
            binary(exchange, updateStops(user, Mobile.MobileUpdate.parseFrom(body)).toByteArray());
            break;
        case "syncImages":
            for (Mobile.Stop stop : Mobile.MobileUpdate.parseFrom(body).getStopsList()) {
                for (Mobile.Service service : stop.getStopdata().getServiceList()) {
                    for (Mobile.ImageServiceEntry image : service.getImageList()) {
                        if (image.hasValue()) {
                            photos.computeIfAbsent(stop.getId() + "/" + service.getRelationId(), k -> new LinkedHashMap<String, ByteString>())
                                    .put(image.getKey(), image.getValue());
                        }
                    }
                }
            }
            text(exchange, "OK");
            break;
        case "fetchFormsIdAndVersion":
            List<String> idsAndVersions = new ArrayList<String>();
            for (Map.Entry<Long, String> form : forms.entrySet()) {
                idsAndVersions.add(form.getKey() + "," + formVersion(form.getValue()));
            }
            text(exchange, String.join(",", idsAndVersions));
            break;
        case "fetchForm":
            String form = forms.get(Long.valueOf(params(body).get("formId")));
            if (form == null) {
                reply(exchange, 404, null, null);
            } else {
                reply(exchange, 200, "text/xml; charset=UTF-8", form.getBytes(StandardCharsets.UTF_8));
            }
            break;
        case "termsAndConditions":
            if (termsUrl == null) {
                reply(exchange, 204, null, null);
            } else {
                text(exchange, termsUrl);
            }
            break;
        case "fetchPlaceOfBusiness":
            binary(exchange, placesOfBusiness.toByteArray());
            break;
        case "syncCapturedLocations":
            capturedLocations.addAll(LocationCapturingMessages.LocationCapturingList.parseFrom(body).getLocationCapturingEntryList());
            text(exchange, "OK");
            break;
        case "geoTracking":
            // sent even when there is nothing to send: an empty body is an empty list
            geoTrackings.addAll(GeoTrackingMessages.GeoTrackingList.parseFrom(body).getGeoTrackingList());
            text(exchange, "OK");
            break;
        default:
            reply(exchange, 404, null, null);
        }
    }

    // ---- tours -----------------------------------------------------------------------------------------------------

    /**
     * update=false: all tours of the user, complete. update=true: the tours the user has not received yet, complete,
     * and of the others only the stops changed on the server since (wrapped in their tour and part). Binary entries
     * (PDFs and the photos from syncImages) only with withImagesAndPdfs.
     */
    private Mobile.Tours syncTours(String user, boolean update, boolean withBinaries) {
        Mobile.Tours.Builder result = Mobile.Tours.newBuilder().addAllExceededDates(exceededDates);
        Set<Long> delivered = deliveredTours.computeIfAbsent(user, k -> new HashSet<Long>());
        Set<Long> changed = changedStops.computeIfAbsent(user, k -> new HashSet<Long>());
        for (Long tourId : tourIdsByUser.get(user)) {
            Mobile.Tour.Builder tour = tours.get(tourId);
            if (tour == null) {
                continue;
            }
            boolean first = delivered.add(tourId);
            if (!update || first) {
                result.addTours(copy(tour, withBinaries, null));
            } else {
                Mobile.Tour delta = copy(tour, withBinaries, changed);
                if (delta.getTourPartsCount() > 0) {
                    result.addTours(delta);
                }
            }
        }
        changed.clear();
        return result.build();
    }

    /** A copy of the tour with only the given stops (all if null) and only the parts that keep a stop then. */
    private Mobile.Tour copy(Mobile.Tour.Builder tour, boolean withBinaries, Set<Long> onlyStops) {
        Mobile.Tour.Builder result = tour.build().toBuilder().clearTourParts();
        for (Mobile.TourPart.Builder part : tour.getTourPartsBuilderList()) {
            Mobile.TourPart.Builder partCopy = part.build().toBuilder().clearStops();
            for (Mobile.Stop.Builder stop : part.getStopsBuilderList()) {
                if (onlyStops == null || onlyStops.contains(stop.getId())) {
                    partCopy.addStops(copy(stop.build(), withBinaries));
                }
            }
            if (onlyStops == null || partCopy.getStopsCount() > 0) {
                result.addTourParts(partCopy);
            }
        }
        return result.build();
    }

    private Mobile.Stop copy(Mobile.Stop stop, boolean withBinaries) {
        Mobile.Stop.Builder result = stop.toBuilder();
        for (Mobile.Service.Builder service : result.getStopdataBuilder().getServiceBuilderList()) {
            Map<String, ByteString> photosOfAction = new LinkedHashMap<String, ByteString>();
            if (withBinaries && photos.containsKey(stop.getId() + "/" + service.getRelationId())) {
                photosOfAction.putAll(photos.get(stop.getId() + "/" + service.getRelationId()));
            }
            List<Mobile.ServiceEntry> entries = new ArrayList<Mobile.ServiceEntry>(service.getServiceEntryList());
            service.clearServiceEntry();
            for (Mobile.ServiceEntry entry : entries) {
                if (!entry.hasBytesValue()) {
                    service.addServiceEntry(entry);
                } else if (withBinaries) {
                    ByteString photo = photosOfAction.remove(entry.getKey());
                    service.addServiceEntry(photo == null ? entry : entry.toBuilder().setBytesValue(photo).build());
                }
            }
            for (Map.Entry<String, ByteString> photo : photosOfAction.entrySet()) {
                service.addServiceEntry(Mobile.ServiceEntry.newBuilder().setKey(photo.getKey()).setBytesValue(photo.getValue()));
            }
        }
        return result.build();
    }

    /**
     * Merges the pushed stops (arrival time, GPS duration, per action the fields sent and its text entries; binary
     * entries stay) and tours (mileage, times). One report per stop, false for a stop not in the user's tours.
     */
    private Mobile.UpdateReport updateStops(String user, Mobile.MobileUpdate update) {
        Mobile.UpdateReport.Builder report = Mobile.UpdateReport.newBuilder();
        for (Mobile.Stop stop : update.getStopsList()) {
            Mobile.Stop.Builder known = findStop(tourIdsByUser.get(user), stop.getId());
            report.addSingleUpdateReport(Mobile.SingleUpdateReport.newBuilder().setStopId(stop.getId()).setSuccess(known != null));
            if (known == null) {
                continue;
            }
            Mobile.StopData sent = stop.getStopdata();
            Mobile.StopData.Builder data = known.getStopdataBuilder();
            if (sent.hasActualTimeOfArrival()) {
                data.setActualTimeOfArrival(sent.getActualTimeOfArrival());
            }
            if (sent.hasGpsDuration()) {
                data.setGpsDuration(sent.getGpsDuration());
            }
            for (Mobile.Service service : sent.getServiceList()) {
                Mobile.Service.Builder action = null;
                for (Mobile.Service.Builder candidate : data.getServiceBuilderList()) {
                    if (candidate.getRelationId() == service.getRelationId()) {
                        action = candidate;
                    }
                }
                if (action == null) {
                    data.addService(service);
                    continue;
                }
                if (service.hasServiceId()) {
                    action.setServiceId(service.getServiceId());
                }
                if (service.hasTime()) {
                    action.setTime(service.getTime());
                }
                if (service.hasX()) {
                    action.setX(service.getX());
                }
                if (service.hasY()) {
                    action.setY(service.getY());
                }
                if (service.hasGpsStatus()) {
                    action.setGpsStatus(service.getGpsStatus());
                }
                if (service.hasGpsEnterTime()) {
                    action.setGpsEnterTime(service.getGpsEnterTime());
                }
                if (service.hasGpsExitTime()) {
                    action.setGpsExitTime(service.getGpsExitTime());
                }
                List<Mobile.ServiceEntry> binaries = new ArrayList<Mobile.ServiceEntry>();
                for (Mobile.ServiceEntry entry : action.getServiceEntryList()) {
                    if (entry.hasBytesValue()) {
                        binaries.add(entry);
                    }
                }
                action.clearServiceEntry().addAllServiceEntry(service.getServiceEntryList()).addAllServiceEntry(binaries);
            }
            // the pushing device has the data already; other users get the stop with their next delta
            markChanged(stop.getId(), user);
        }
        for (Mobile.Tour tour : update.getToursList()) {
            Mobile.Tour.Builder known = tourIdsByUser.get(user).contains(tour.getId()) ? tours.get(tour.getId()) : null;
            if (known == null) {
                continue;
            }
            if (tour.hasStartKilometer()) {
                known.setStartKilometer(tour.getStartKilometer());
            }
            if (tour.hasEndKilometer()) {
                known.setEndKilometer(tour.getEndKilometer());
            }
            if (tour.hasStartTime()) {
                known.setStartTime(tour.getStartTime());
            }
            if (tour.hasEndTime()) {
                known.setEndTime(tour.getEndTime());
            }
        }
        return report.build();
    }

    private Mobile.Stop.Builder findStop(Iterable<Long> tourIds, long stopId) {
        for (Long tourId : tourIds) {
            Mobile.Tour.Builder tour = tours.get(tourId);
            if (tour == null) {
                continue;
            }
            for (Mobile.TourPart.Builder part : tour.getTourPartsBuilderList()) {
                for (Mobile.Stop.Builder stop : part.getStopsBuilderList()) {
                    if (stop.getId() == stopId) {
                        return stop;
                    }
                }
            }
        }
        return null;
    }

    private void markChanged(long stopId, String exceptUser) {
        for (String user : passwords.keySet()) {
            if (!user.equals(exceptUser)) {
                changedStops.computeIfAbsent(user, k -> new HashSet<Long>()).add(stopId);
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------------------------

    private static long formVersion(String xml) throws Exception {
        String version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement().getAttribute("version");
        return Long.parseLong(version.trim());
    }

    /** The form-encoded params the app writes in front of the (here absent) content. */
    private static Map<String, String> params(byte[] body) {
        Map<String, String> result = new HashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static String decode(String header) {
        return header == null ? null : URLDecoder.decode(header, StandardCharsets.UTF_8);
    }

    private static void text(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void binary(HttpExchange exchange, byte[] bytes) throws IOException {
        reply(exchange, 200, "application/octet-stream", bytes);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = bytes == null || bytes.length == 0;
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            exchange.getResponseBody().write(bytes);
        }
    }
}
