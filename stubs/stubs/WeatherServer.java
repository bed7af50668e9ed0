// Stands in for the aviationweather.gov ADDS data server (METAR and TAF CSV), its METARs & TAFs page (/metar/data and
// the older /adds/metars/: raw texts as plain HTML) and the NWS MOS page (getall.pl).
// It answers from the files of a data folder: every metars*.csv and tafs*.csv (a "raw_text,..." header line and
// report lines; other lines are skipped) and mos_<station>.txt (that station's MOS text, served as is).
// Start: java stubs.WeatherServer <port> <data folder>; tests: WeatherServer.start(0, folder), then
// System.setProperty("aviationweather.url", s.url()) and System.setProperty("nws.url", s.url()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeatherServer {

    private final HttpServer mServer;
    private final File mDataDir;

    private WeatherServer(int pPort, File pDataDir) throws IOException {
        mDataDir = pDataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
        mServer.createContext("/adds/dataserver_current/httpparam", this::dataServer);
        mServer.createContext("/cgi-bin/mos/getall.pl", this::mos);
        mServer.createContext("/metar/data", this::metarPage);
        mServer.createContext("/adds/metars/", this::metarPage);
        mServer.start();
    }

    public static WeatherServer start(int pPort, File pDataDir) throws IOException {
        return new WeatherServer(pPort, pDataDir);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer lServer = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("weather stand-in at " + lServer.url() + " serving " + args[1]);
    }

    private static Map<String, String> query(HttpExchange pEx) {
        Map<String, String> lParams = new HashMap<>();
        String lQuery = pEx.getRequestURI().getRawQuery();
        if (lQuery == null)
            return lParams;
        for (String lPair : lQuery.split("&")) {
            int lEq = lPair.indexOf('=');
            if (lEq > 0)
                lParams.put(lPair.substring(0, lEq), URLDecoder.decode(lPair.substring(lEq + 1), StandardCharsets.UTF_8));
        }
        return lParams;
    }

    private static void send(HttpExchange pEx, int pStatus, String pType, String pBody) throws IOException {
        byte[] lBytes = pBody.getBytes(StandardCharsets.ISO_8859_1);
        pEx.getResponseHeaders().set("Content-Type", pType + "; charset=ISO-8859-1");
        pEx.sendResponseHeaders(pStatus, lBytes.length);
        try (OutputStream lOut = pEx.getResponseBody()) {
            lOut.write(lBytes);
        }
    }

    // dataSource=metars|tafs, stationString=ID[,ID...], hoursBeforeNow=H[, mostRecentForEachStation=true]:
    // the rows of those stations whose time (column 2: observation or issue time) lies within H hours, newest first.
    private void dataServer(HttpExchange pEx) throws IOException {
        Map<String, String> lParams = query(pEx);
        String lSource = lParams.getOrDefault("dataSource", "");
        if (!lSource.equals("metars") && !lSource.equals("tafs")) {
            send(pEx, 200, "text/plain", "Error: Invalid datasource: " + lSource + "\n");
            return;
        }
        Set<String> lStns = new HashSet<>(Arrays.asList(lParams.getOrDefault("stationString", "").toUpperCase().split("[,\\s]+")));
        Instant lFrom;
        try {
            lFrom = Instant.now().minusSeconds((long) (Double.parseDouble(lParams.getOrDefault("hoursBeforeNow", "")) * 3600));
        } catch (NumberFormatException e) {
            send(pEx, 200, "text/plain", "Error: hoursBeforeNow missing or invalid\n");
            return;
        }
        boolean lMostRecent = "true".equalsIgnoreCase(lParams.get("mostRecentForEachStation"));

        String[] lHeader = {"raw_text"};
        List<String[]> lRows = rows(lSource, lStns, lFrom, lHeader);

        StringBuilder lBody = new StringBuilder();
        Set<String> lSeen = new HashSet<>();
        int lCount = 0;
        for (String[] lRow : lRows) {
            if (lMostRecent && !lSeen.add(lRow[1]))
                continue;
            lBody.append(lRow[2]).append('\n');
            lCount++;
        }
        // Always CSV: the format parameter is never read, while the real ADDS server answers XML
        // unless asked for CSV.
        send(pEx, 200, "text/plain", "No errors\nNo warnings\n1 ms\ndata source=" + lSource + "\n" + lCount + " results\n"
                + lHeader[0] + "\n" + lBody);
    }

    // The rows of the pSource (metars or tafs) files for the stations pStns whose time (column 2: observation or
    // issue time) is not before pFrom, newest first, as {time, station, line}; pHeader[0] gets the header line.
    private List<String[]> rows(String pSource, Set<String> pStns, Instant pFrom, String[] pHeader) throws IOException {
        List<String[]> lRows = new ArrayList<>();
        File[] lFiles = mDataDir.listFiles((d, n) -> n.startsWith(pSource) && n.endsWith(".csv"));
        for (File lFile : lFiles == null ? new File[0] : lFiles) {
            for (String lLine : Files.readAllLines(lFile.toPath(), StandardCharsets.ISO_8859_1)) {
                String[] lFlds = lLine.split(",", -1);
                if (lLine.startsWith("raw_text,")) {
                    pHeader[0] = lLine;
                } else if (lFlds.length > 2 && pStns.contains(lFlds[1].trim().toUpperCase())) {
                    try {
                        Instant lTime = Instant.parse(lFlds[2].trim());
                        if (!lTime.isBefore(pFrom))
                            lRows.add(new String[]{lFlds[2].trim(), lFlds[1].trim().toUpperCase(), lLine});
                    } catch (RuntimeException e) {
                        // a row without a readable time is not served
                    }
                }
            }
        }
        lRows.sort((a, b) -> Instant.parse(b[0]).compareTo(Instant.parse(a[0])));
        return lRows;
    }

    // The METARs & TAFs page, /metar/data?ids=ID[,ID...][&taf=on]&hours=H or, in the older format,
    // /adds/metars/?station_ids=ID[,ID...],&chk_tafs=on|off&hoursStr=H: for each station asked, its raw METARs
    // within H hours (H 0: "most recent", the newest only) and, with TAFs on, its newest raw TAF, or "No data for ID".
    private void metarPage(HttpExchange pEx) throws IOException {
        Map<String, String> lParams = query(pEx);
        boolean lOld = lParams.containsKey("station_ids");
        Set<String> lStns = new LinkedHashSet<>(Arrays.asList(lParams.getOrDefault(lOld ? "station_ids" : "ids", "")
                .toUpperCase().split("[,\\s]+")));
        lStns.remove("");
        long lHours = Long.parseLong(lParams.getOrDefault(lOld ? "hoursStr" : "hours", "0"));
        boolean lTafs = "on".equals(lParams.get(lOld ? "chk_tafs" : "taf"));
        String[] lHeader = {""};
        List<String[]> lMetars = rows("metars", lStns, lHours == 0 ? Instant.MIN : Instant.now().minusSeconds(lHours * 3600), lHeader);
        List<String[]> lTafRows = lTafs ? rows("tafs", lStns, Instant.MIN, lHeader) : new ArrayList<>();

        StringBuilder lBody = new StringBuilder("<html><body>\n");
        for (String lStn : lStns) {
            int lLen = lBody.length();
            for (String[] lRow : lMetars) {
                if (lRow[1].equals(lStn) && (lHours > 0 || lBody.length() == lLen))    // most recent: the first only
                    lBody.append(lRow[2].split(",", 2)[0]).append("<br>\n");
            }
            for (String[] lRow : lTafRows) {
                if (lRow[1].equals(lStn)) {
                    lBody.append(lRow[2].split(",", 2)[0]).append("<br>\n");
                    break;
                }
            }
            if (lBody.length() == lLen)
                lBody.append("No data for ").append(lStn).append("<br>\n");
        }
        send(pEx, 200, "text/html", lBody + "</body></html>\n");
    }

    // sta=ID: the text of mos_<id>.txt; 404 when the folder has none.
    private void mos(HttpExchange pEx) throws IOException {
        String lSta = query(pEx).getOrDefault("sta", "").trim().toLowerCase();
        File lFile = new File(mDataDir, "mos_" + lSta + ".txt");
        if (lSta.isEmpty() || !lSta.matches("[a-z0-9]+") || !lFile.isFile()) {
            send(pEx, 404, "text/html", "<HTML><BODY>No MOS for station " + lSta + "</BODY></HTML>\n");
            return;
        }
        send(pEx, 200, "text/html", new String(Files.readAllBytes(lFile.toPath()), StandardCharsets.ISO_8859_1));
    }
}
