// Stands in for the vendor's subscription web server; accounts and subscriptions live in memory.
// GET /register?email=&psw=&newpsw=&device=  registers an email with a password; for a known email the password
//     must match, and a non-empty newpsw replaces it.
// GET /reset?email=   a known email gets a new password (the stand-in cannot mail it, so it prints it).
// GET /subs?email=    the subscriptions of an email: none, unless a test's own call to recordSubscription made one.
// Emails are compared upper-cased. Answers are lines of tab-separated fields:
//     MSG text | SUB createIdForVendor createDt updateDt email psw | PRD productId expiry(epoch millis)
// Start: java -cp target/classes stubs.SubscriptionServer <port>, and run the app with
// -Dsubscriptions.url=http://127.0.0.1:<port>; tests: SubscriptionServer.start(0), then
// System.setProperty("subscriptions.url", s.url()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SubscriptionServer {

    private final HttpServer mServer;
    // email -> createIdForVendor, createDt, updateDt, psw
    private final Map<String, String[]> mAccounts = new HashMap<>();
    // email -> "productId\texpiry"
    private final Map<String, List<String>> mSubs = new HashMap<>();
    // "path EMAIL" of every request, in order
    public final List<String> mAsked = new ArrayList<>();

    private SubscriptionServer(int pPort) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
        mServer.createContext("/register", this::register);
        mServer.createContext("/reset", this::reset);
        mServer.createContext("/subs", this::subs);
        mServer.start();
    }

    public static SubscriptionServer start(int pPort) throws IOException {
        return new SubscriptionServer(pPort);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("subscription stand-in at " + start(Integer.parseInt(args[0])).url());
    }

    public synchronized void recordSubscription(String pEmail, String pProductId, long pExpiry) {
        mSubs.computeIfAbsent(pEmail.toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(pProductId + "\t" + pExpiry);
    }

    private synchronized void register(HttpExchange pEx) throws IOException {
        Map<String, String> lQuery = query(pEx);
        String lEmail = lQuery.get("email");
        String lPsw = lQuery.getOrDefault("psw", "");
        String lNewPsw = lQuery.getOrDefault("newpsw", "");
        String lNow = Long.toString(System.currentTimeMillis());
        String[] lAcct = mAccounts.get(lEmail);
        String lMsg;
        if (lEmail.isEmpty() || lPsw.isEmpty()) {
            send(pEx, "MSG\tAn email and a password are required.\n");
            return;
        }
        if (lAcct == null) {
            lAcct = new String[] {lQuery.getOrDefault("device", ""), lNow, lNow, lPsw};
            mAccounts.put(lEmail, lAcct);
            lMsg = "Registration successful for " + lEmail;
        }
        else if (!lAcct[3].equals(lPsw)) {
            send(pEx, "MSG\tRegistration refused: the password for " + lEmail + " is incorrect.\n");
            return;
        }
        else {
            lMsg = lEmail + " is already registered";
        }
        if (!lNewPsw.isEmpty()) {
            lAcct[3] = lNewPsw;
            lAcct[2] = lNow;
            lMsg += ", the password has been changed";
        }
        send(pEx, "MSG\t" + lMsg + "\nSUB\t" + String.join("\t", lAcct[0], lAcct[1], lAcct[2], lEmail, lAcct[3]) + "\n");
    }

    private synchronized void reset(HttpExchange pEx) throws IOException {
        String lEmail = query(pEx).get("email");
        String[] lAcct = mAccounts.get(lEmail);
        if (lAcct == null) {
            send(pEx, "MSG\t" + lEmail + " is not registered.\n");
            return;
        }
        lAcct[3] = UUID.randomUUID().toString().substring(0, 8);
        lAcct[2] = Long.toString(System.currentTimeMillis());
        System.out.println("new password for " + lEmail + ": " + lAcct[3]);
        send(pEx, "MSG\tA new password has been sent to " + lEmail + ".\n");
    }

    private synchronized void subs(HttpExchange pEx) throws IOException {
        String lEmail = query(pEx).get("email");
        List<String> lSubs = mSubs.getOrDefault(lEmail, new ArrayList<>());
        StringBuilder lAnswer = new StringBuilder("MSG\t" + lSubs.size() + " subscription(s) for " + lEmail + "\n");
        for (String lSub : lSubs)
            lAnswer.append("PRD\t").append(lSub).append("\n");
        send(pEx, lAnswer.toString());
    }

    // The query parameters, decoded; the email upper-cased ("" when absent). Notes the request in mAsked.
    private Map<String, String> query(HttpExchange pEx) {
        Map<String, String> lParams = new HashMap<>();
        String lQuery = pEx.getRequestURI().getRawQuery();
        for (String lPair : lQuery == null ? new String[0] : lQuery.split("&")) {
            int lEq = lPair.indexOf('=');
            if (lEq > 0)
                lParams.put(lPair.substring(0, lEq), URLDecoder.decode(lPair.substring(lEq + 1), StandardCharsets.UTF_8));
        }
        lParams.put("email", lParams.getOrDefault("email", "").toUpperCase(Locale.ROOT));
        mAsked.add(pEx.getRequestURI().getPath() + " " + lParams.get("email"));
        return lParams;
    }

    private static void send(HttpExchange pEx, String pBody) throws IOException {
        byte[] lBytes = pBody.getBytes(StandardCharsets.UTF_8);
        pEx.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        pEx.sendResponseHeaders(200, lBytes.length);
        try (OutputStream lOut = pEx.getResponseBody()) {
            lOut.write(lBytes);
        }
    }
}
