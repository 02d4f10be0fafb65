/*
 * Serves a GTFS feed folder over HTTP on the loopback address, choosing the reply by how the
 * request path ends and building each 200 reply from the folder's files at request time, so edits
 * to the folder show on the next request. The station status reply joins two files: the trip ids
 * in the first column of stop_times.txt whose fourth column equals the posted P_AVIS_ID, then the
 * status.txt lines for those trips. Feed rows are split at every comma with no quote handling, and
 * a path matching no ending gets a 404 with no body.
 */
package com.pelnevio.railbuddy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replacement for the app's three servers (schedule version, GTFS feed download and station status
 * pages), serving one GTFS feed folder on 127.0.0.1. Everything is computed from the folder on each
 * request:
 * /version the newest modification time of the folder's files, as {"version": "..."};
 * /feed.zip the folder's GTFS .txt files, zipped;
 * /status/default.cfm the station list, one option per stop of stops.txt;
 * /status/station_status_display.cfm (POST P_AVIS_ID) track and status of each trip calling at
 * that stop that has a line in status.txt (trip_id,track,status).
 * Start: java -cp target/classes com.pelnevio.railbuddy.stubs.ReplacementServer PORT FOLDER
 */
public final class ReplacementServer {

    private final HttpServer server;
    private final File folder;

    public ReplacementServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, such as http://127.0.0.1:8080/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/html; charset=utf-8";
        if (path.endsWith("/version")) {
            body = ("{\"version\": \"" + version() + "\"}").getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.endsWith("/feed.zip")) {
            body = feed();
            type = "application/zip";
        } else if (path.endsWith("/default.cfm")) {
            body = stationList().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/station_status_display.cfm")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = stationStatus(formValue(form, "P_AVIS_ID")).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String version() {
        long newest = 0;
        for (File file : folder.listFiles()) {
            newest = Math.max(newest, file.lastModified());
        }
        return new Timestamp(newest).toString();
    }

    private byte[] feed() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : folder.listFiles()) {
                if (file.getName().endsWith(".txt") && !file.getName().equals("status.txt")) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private String stationList() throws IOException {
        StringBuilder html = new StringBuilder("<html><body><form><select name=\"P_AVIS_ID\">\n");
        for (String[] stop : rows("stops.txt")) {
            html.append("<option value=\"").append(stop[0]).append(",").append(stop[1]).append("\">")
                    .append(escape(stop[2])).append("</option>\n");
        }
        return html.append("</select></form></body></html>").toString();
    }

    private String stationStatus(String stopId) throws IOException {
        Set<String> calling = new HashSet<String>();
        for (String[] stopTime : rows("stop_times.txt")) {
            if (stopTime[3].equals(stopId)) {
                calling.add(stopTime[0]);
            }
        }
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String[] status : rows("status.txt")) {
            if (calling.contains(status[0])) {
                html.append("<div class=\"un_space_b10\"><input type=\"hidden\" name=\"trip\" value=\"")
                        .append(status[0]).append("\"><span>Track</span> <span>").append(escape(status[1]))
                        .append("</span> <span>Status</span> <span>").append(escape(status[2]))
                        .append("</span></div>\n");
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The rows of a feed file after its header, split at commas. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(new File(folder, name).toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at " + server.url());
    }
}
