/*
 * Stand-in for the news server, which is not reachable here: a small HTTP server on this machine
 * that serves the news list at the address of the app's news_system setting
 * (http://127.0.0.1:8080/news/<product id>/news.xml), in the form CheckNewsTask reads: the XML
 * messages, encrypted with the news' TripleDES (the app's own TripleDES class) and Base64 encoded.
 * The messages are those added to it.
 */
package standin;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.melteza.mobilesecurity.activities.news.TripleDES;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsServer {

    private final HttpServer server;
    private final StringBuilder messages = new StringBuilder();

    /**
     * Starts the stand-in at the port of the news address.
     *
     * @param newsAddress the app's news_system setting
     */
    public NewsServer(String newsAddress) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(newsAddress).getPort()), 0);
        server.createContext("/news/", this::handle);
        server.start();
    }

    /** Adds a message that shows until the given end; a null end is sent as the feed's "0", no end. */
    public synchronized void add(long id, String title, String body, Date end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        messages.append("<message id=\"").append(id).append("\"><title>").append(title)
                .append("</title><body>").append(body).append("</body><date>").append(format.format(new Date()))
                .append("</date><enddate>").append(end == null ? "0" : format.format(end)).append("</enddate></message>");
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/news.xml")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news>")
                .append(messages).append("</news>");
        // The cipher runs without padding: the list is filled to whole 8-byte blocks with spaces.
        while (xml.toString().getBytes(StandardCharsets.UTF_8).length % 8 != 0) {
            xml.append(' ');
        }
        byte[] answer = Base64.encode(TripleDES.encrypt(xml.toString()), Base64.NO_WRAP);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
