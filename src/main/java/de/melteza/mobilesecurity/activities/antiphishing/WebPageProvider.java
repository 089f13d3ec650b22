/*
 * Serves HTML pages and PNG or GIF images from the app's assets over HTTP on a loopback server
 * socket, so the embedded browser can load them from the URL that getServer() returns. The
 * constructor picks the port and sets the static running flag. run() then binds the socket and
 * loops on accept, and handleRequest starts one thread per connection that parses the request
 * line, streams the asset and closes everything. In HTML lines, placeholder strings are replaced
 * with localized texts built by getReplacementParts. Port and running are static, so every
 * instance and getServer() share them; running goes back to false if binding or accepting fails.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.Context;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class supports the embedded browser which is shown to users in case of a block URL.
 * For this browser, local web content is needed. So we just send the contents of our apps
 * assets to the browser using HTTP over a local socket.
 */
public class WebPageProvider extends Thread {

    /**
     * Shared by all instances and read by getServer(); the constructor replaces this default with
     * one of its candidate ports.
     */
    private static int port = 44444;
    private static final String ipAddress = "127.0.0.1";
    /**
     * Set by the first constructor call and cleared only when run() fails, so while it is true,
     * later constructors leave the port unchanged.
     */
    public static volatile boolean running = false;

    private Context context = null;

    /**
     * The no argument selects a candidate port: 0 and 1 pick the two fixed ports, and any value of
     * 2 or more picks a random port from 24000 to 47999, e.g. no = 5 gives pos = 2; a negative
     * value throws ArrayIndexOutOfBoundsException.
     */
    public WebPageProvider(Context context, int no) {

        if (!WebPageProvider.running) {

            Log.debug("Initializing web page provider ...", getClass().getName());

            this.context = context;

            WebPageProvider.running = true;

            Integer[] ports = new Integer[]{42810, 55123, 24000 + (int) (Math.random() * 24000)};

            int count = ports.length;

            int pos = no >= count ? count - 1 : no;

            WebPageProvider.port = ports[pos];
        }
    }

    public void run() {

        try {

            Log.debug("Starting at " + ipAddress + ":" + port + " ...", getClass().getName());

            // Binds to the loopback address only; a backlog of 0 makes ServerSocket use its
            // default queue length.
            ServerSocket serverSocket = new ServerSocket(port, 0, InetAddress.getByName(ipAddress));

            while (true) {

                Socket socket = serverSocket.accept();

                // A failure while handing off one connection is logged and the loop keeps
                // accepting; only exceptions outside this inner try stop the server.
                try {

                    this.handleRequest(socket);

                } catch (Exception ex) {

                    Log.error("Processing request failed: " + ex.getMessage(), getClass().getName());
                }
            }

        } catch (Exception ex) {

            // if we cannot init this class just set it to uninitialized
            Log.debug("Initialization aborted: " + ex.getMessage());
            // Clearing the flag lets a later constructor choose a port again.
            WebPageProvider.running = false;
        }
    }

    public static String getServer() {

        return "http://" + ipAddress + ":" + port;
    }

    /**
     * Each connection gets its own thread, which owns the socket and closes it in its finally
     * block; only the first request line is read and all headers are ignored.
     */
    private void handleRequest(final Socket socket) {

        Thread requestThread = new Thread(new Runnable() {

            @Override
            public void run() {

                BufferedReader in = null;
                PrintWriter out = null;
                InputStream stream = null;

                try {

                    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    out = new PrintWriter(socket.getOutputStream(), true);

                    //
                    // parse the file path of the request
                    //

                    String line = in.readLine();

                    // Keeps the path after "GET /" up to the first space, e.g. "GET /about.html
                    // HTTP/1.1" becomes "about.html"; the next replace strips scheme and host from
                    // an absolute URL; a null line from a closed connection throws and is logged
                    // below.
                    String file = line.replaceAll("GET /?([^ ]+).*", "$1");
                    file = file.replaceAll(".*://[^/]*/", "");

                    //
                    // send file as http response
                    //

                    if (file.endsWith(".html")) {

                        stream = context.getAssets().open(file);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

                        // The extra "\n" after the content type, plus println's own line end,
                        // produces the blank line that ends the header block.
                        out.println("HTTP/1.0 200");
                        out.println("Content-type: text/html" + "\n");

                        // Built once per request; every key is then replaced in each line, in
                        // HashMap iteration order.
                        HashMap<String, String> map = getReplacementParts();

                        while ((line = bufferedReader.readLine()) != null) {

                            //
                            // replace placeholders
                            //

                            if (map != null) {

                                Iterator<String> iterator = map.keySet().iterator();

                                while (iterator.hasNext()) {

                                    String key = iterator.next();
                                    line = line.replace(key, map.get(key));
                                }
                            }

                            out.println(line);
                        }

                        bufferedReader.close();

                    } else if (file.endsWith(".gif") || file.endsWith(".png")) {

                        // The whole image is buffered before any body is sent, so the exact
                        // Content-length can go out in the headers first.
                        out.println("HTTP/1.0 200");

                        if (file.endsWith(".png"))
                            out.println("Content-type: image/png");
                        else
                            out.println("Content-type: image/gif");

                        stream = context.getAssets().open(file);

                        // Content-length reports the byte count of the whole asset, read in chunks
                        // of up to 8192 bytes.
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = stream.read(buffer)) != -1) {
                            bytes.write(buffer, 0, length);
                        }

                        out.println("Content-length: " + bytes.size());
                        out.println("");

                        // Body bytes go straight to the socket stream, bypassing the PrintWriter;
                        // the writer auto-flushes on println, so the headers are already written
                        // before these bytes.
                        socket.getOutputStream().write(bytes.toByteArray());

                        stream.close();
                    }

                    // Also reached when the path matched neither branch; then nothing was written
                    // and the client sees the connection close without a response.
                    out.flush();

                } catch (Exception ex) {

                    Log.error("Processing request failed: " + ex, getClass().getName());

                } finally {

                    // Runs on success and on failure, so the asset, both streams and the socket
                    // are released even when parsing or reading throws.
                    if (stream != null) {

                        try {
                            stream.close();
                        } catch (IOException ignored) {

                            // no handling needed here
                        }
                    }

                    if (out != null) {

                        out.close();
                    }

                    if (in != null) {

                        try {
                            in.close();
                        } catch (IOException ignored) {

                            // no handling needed here
                        }
                    }

                    if (socket != null) {

                        try {
                            socket.close();
                        } catch (IOException ignored) {

                            // no handling needed here
                        }
                    }
                }
            }
        });

        requestThread.start();
    }

    /**
     * Maps placeholder strings, which are themselves string resources, to the localized texts that
     * replace them in served HTML; the about header is formatted with the app's version name; a
     * new, non-null map is returned on each call.
     */
    private HashMap<String, String> getReplacementParts() {

        HashMap<String, String> map = new HashMap<String, String>();

        //
        // fill up map with content
        //

        map.put(context.getString(R.string.phishing_blocked_hdr), context.getString(R.string.phishing_blocked_title));
        map.put(context.getString(R.string.phishing_blocked_content), MyUtil.getStringAppNameReplaced(context, R.string.phishing_blocked_text));

        String header = String.format(context.getString(R.string.browser_about_title), MyPackageManagerUtil.getI(context).getVersionName());
        map.put(context.getString(R.string.browser_about_hdr), header);
        map.put(context.getString(R.string.browser_about_content), context.getString(R.string.browser_about_text));
        map.put(context.getString(R.string.browser_about_link), context.getString(R.string.browser_about_link_text));

        map.put(context.getString(R.string.browser_blocked_title), context.getString(R.string.app_name_browser));
        map.put(context.getString(R.string.browser_blocked_subtitle), context.getString(R.string.browser_denial_txt));

        return map;
    }
}
