/*
 * Starts at most one loopback HTTP server per process, because getInstance keeps a single instance
 * and start refuses to bind twice. start binds the socket and hands it to a daemon thread that
 * takes clients one after another and passes each to handleRequest, which picks the index, the
 * logcat dump or a stack trace file by the request path. The stack trace files come from
 * StackTraceWriter, which setUncaughtExceptionHandler must install on each thread before it
 * crashes. The serverSocket field is shared by start and the serving thread under the instance
 * lock, and it is cleared when serving ends so start can bind again.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.Context;

import de.melteza.logging.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Debug web server on the loopback address, run while the debug helper package is installed. It
 * serves the app's log ("/log") and the stack traces of crashed background threads
 * ("/<time>.stacktrace" in the files directory), listed on "/".
 */
public class WebServer {

    private static final String STACKTRACE_SUFFIX = ".stacktrace";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Created lazily under the class lock in getInstance and kept for the rest of the process.
     */
    private static WebServer instance = null;

    private final Context context;
    private final int port;
    /**
     * Non-null while the server serves; start reads it as the "already serving" check, and the
     * serving thread clears it on exit.
     */
    private ServerSocket serverSocket = null;

    private WebServer(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    /**
     * The first call decides context and port.
     */
    public static synchronized WebServer getInstance(Context context, int port) {
        // Later calls ignore their arguments and get the first instance; keeping the application
        // context means no activity is held.
        if (instance == null) {
            instance = new WebServer(context.getApplicationContext(), port);
        }
        return instance;
    }

    /**
     * Lets the current thread write its uncaught exception to a ".stacktrace" file in the files
     * directory before the handler it had before (the app's crash reporting) gets it.
     */
    public static void setUncaughtExceptionHandler(final Context context) {
        // A handler belongs to one thread, so only the calling thread is covered; other threads
        // need their own call.
        final Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        // A thread that already writes its stack traces keeps its handler.
        if (previous instanceof StackTraceWriter) {
            return;
        }
        Thread.currentThread().setUncaughtExceptionHandler(new StackTraceWriter(context.getApplicationContext(), previous));
    }

    private static class StackTraceWriter implements Thread.UncaughtExceptionHandler {

        private final Context context;
        private final Thread.UncaughtExceptionHandler previous;

        StackTraceWriter(Context context, Thread.UncaughtExceptionHandler previous) {
            this.context = context;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Named by the current milliseconds, so a crash at millisecond 1234 writes
            // "1234.stacktrace"; names with the same number of digits also sort in time order.
            File file = new File(context.getFilesDir(), System.currentTimeMillis() + STACKTRACE_SUFFIX);
            PrintWriter writer = null;
            try {
                writer = new PrintWriter(new FileOutputStream(file));
                writer.println("Thread: " + thread.getName());
                // printStackTrace also writes the chain of causes.
                throwable.printStackTrace(writer);
            } catch (IOException e) {
                Log.error("Writing stack trace failed: " + e.getMessage(), WebServer.class.getName());
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            // Runs even when writing the file failed, so the earlier handler always gets the
            // crash.
            previous.uncaughtException(thread, throwable);
        }
    }

    /**
     * Binds to 127.0.0.1 and serves on a background thread; does nothing while it already serves.
     */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }

        try {
            serverSocket = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.error("Starting the web server on port " + port + " failed: " + e.getMessage(), getClass().getName());
            return;
        }
        Log.debug("Web server listening on 127.0.0.1:" + port, getClass().getName());

        // The thread keeps its own reference, so it serves the socket it was started with.
        final ServerSocket socket = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Clients are served one at a time on this thread, so a slow client delays
                        // the next.
                        Socket client = socket.accept();
                        try {
                            handleRequest(client);
                        } catch (Exception e) {
                            // A failing request is only logged; the loop goes on with the next
                            // client.
                            Log.error("Processing request failed: " + e, WebServer.class.getName());
                        } finally {
                            try {
                                client.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only a failing accept ends the loop; afterwards the field is cleared so
                    // start() can bind again.
                    Log.error("Web server stopped: " + e.getMessage(), WebServer.class.getName());
                }
                synchronized (WebServer.this) {
                    serverSocket = null;
                }
            }
        }, "WebServer");
        // Daemon, so the server does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void handleRequest(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), UTF8));
        // Null when the client closes before sending a line; nothing is answered then.
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // The headers are read and ignored.
        String header;
        // Headers are consumed up to the blank line; any request body is never read.
        while ((header = in.readLine()) != null && !header.isEmpty()) {
        }

        // "GET /log HTTP/1.1" splits into "GET", "/log" and "HTTP/1.1"; a line without a space
        // falls back to path "/".
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        OutputStream out = client.getOutputStream();

        if (!"GET".equals(parts[0])) {
            respond(out, "405 Method Not Allowed", "text/plain", "Only GET is served.\n");
        } else if ("/".equals(path)) {
            respond(out, "200 OK", "text/html", getIndex());
        } else if ("/log".equals(path)) {
            try {
                respond(out, "200 OK", "text/plain", readLog());
            } catch (IOException e) {
                respond(out, "500 Internal Server Error", "text/plain", "Reading the log failed: " + e.getMessage() + "\n");
            }
        } else if (Arrays.asList(getStackTraceFiles()).contains(path.substring(1))) {
            respond(out, "200 OK", "text/plain", readFile(new File(context.getFilesDir(), path.substring(1))));
        } else {
            respond(out, "404 Not Found", "text/plain", "Not found: " + path + "\n");
        }
    }

    private String getIndex() {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><title>").append(context.getPackageName()).append("</title></head><body>\n");
        html.append("<h1>").append(context.getPackageName()).append("</h1>\n");
        html.append("<p><a href=\"/log\">Log</a></p>\n");
        html.append("<h2>Stack traces</h2>\n<ul>\n");
        for (String name : getStackTraceFiles()) {
            html.append("<li><a href=\"/").append(name).append("\">").append(name).append("</a></li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        return html.toString();
    }

    private String[] getStackTraceFiles() {
        // list returns null when the directory cannot be read, which becomes an empty list here.
        String[] names = context.getFilesDir().list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(STACKTRACE_SUFFIX);
            }
        });
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * This process's log as logcat holds it.
     */
    private String readLog() throws IOException {
        // "-d" makes logcat dump its buffer and exit, which ends the stream so readAll returns.
        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
        return new String(readAll(process.getInputStream()), UTF8);
    }

    private static String readFile(File file) throws IOException {
        return new String(readAll(new FileInputStream(file)), UTF8);
    }

    /**
     * Reads to end of stream and closes it, on failure as well.
     */
    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
        } finally {
            stream.close();
        }
        return bytes.toByteArray();
    }

    private static void respond(OutputStream out, String status, String contentType, String body) throws IOException {
        byte[] content = body.getBytes(UTF8);
        // Content-Length counts the UTF-8 bytes, not the characters, so a body of "ä" gives 2;
        // with Connection: close the client expects the socket to end after it.
        String head = "HTTP/1.0 " + status + "\r\n"
                + "Content-Type: " + contentType + "; charset=utf-8\r\n"
                + "Content-Length: " + content.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(UTF8));
        out.write(content);
        out.flush();
    }
}
