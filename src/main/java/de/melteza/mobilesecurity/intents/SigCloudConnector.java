/*
 * A test screen that posts a request text, together with a guid, to a fixed HTTPS endpoint and
 * puts the reply text into a view. The request can be typed in or loaded from request.txt in
 * external storage, and the guid field starts with a random UUID. Sending disables the button and
 * runs the exchange in an AsyncTask. The trust and client key stores are loaded lazily and cached
 * in fields, the connection is validated before anything is posted, and onPostExecute shows the
 * result, which is empty when that validation fails, and re-enables the button.
 */
package de.melteza.mobilesecurity.intents;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mii.ClientHttpRequest;
import de.melteza.mobilesecurity.R;
import de.melteza.util.GDataTrustManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sends a request to the signature cloud and shows the response.
 */
public class SigCloudConnector extends GdActivity
{
    EditText m_guid;
    EditText m_request;
    TextView m_response;
    Button   m_load;
    Button   m_send;

    /**
     * m_keyStore is assigned only after its load succeeds, so a key file that is missing or fails
     * to load is tried again on the next send.
     */
    private KeyStore m_trustStore;
    private KeyStore m_keyStore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sigcloud_connector);

        m_load = (Button) findViewById(R.id.load_request);
        m_send = (Button) findViewById(R.id.cloud_send);

        m_guid = (EditText) findViewById(R.id.cloud_guid);
        m_request = (EditText) findViewById(R.id.cloud_request);
        m_response = (TextView) findViewById(R.id.cloud_response);

        // A fresh UUID each time the screen is created; the user can edit it before sending.
        m_guid.setText(UUID.randomUUID().toString());

        m_load.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Reads request.txt from the root of external storage; a missing file only shows a
                // toast and leaves the request field as it was.
                File f = new File(Environment.getExternalStorageDirectory(), "request.txt");
                if (f.exists() == false)
                {
                    Toast.makeText(getApplication(), "Create request.txt on SD Card", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    StringWriter sw = new StringWriter();
                    FileReader fr = null;
                    try
                    {
                        fr = new FileReader(f);
                        char[] buffer = new char[1024];
                        // Copies in 1024-char chunks until read returns -1; for example, a
                        // 2500-char file takes reads of 1024, 1024 and 452, then -1.
                        while (true)
                        {
                            int n = fr.read(buffer);
                            if (-1 == n)
                            {
                                break;
                            }
                            sw.write(buffer, 0, n);
                        }
                        fr.close();
                    }
                    catch (Exception e)
                    {
                        // On a read error, whatever was copied so far still goes into the request
                        // field below.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (fr != null)
                        {
                            try
                            {
                                fr.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    m_request.setText(sw.toString());
                }
            }
        });

        m_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                sendRequest();
            }
        });

    }

    /**
     * Loads the bundled BKS trust store from the raw resource on the first call and returns the
     * same instance after that; being synchronized, concurrent callers do not load it twice.
     */
    private synchronized KeyStore getTrustStore() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException
    {
        if (m_trustStore == null)
        {
            InputStream trustStoreStream = getApplication().getResources().openRawResource(R.raw.truststore);
            try
            {
                // Get an instance of the Bouncy Castle KeyStore format
                m_trustStore = KeyStore.getInstance("BKS");

                // Load the keyStore including our own certificate
                m_trustStore.load(trustStoreStream, "<keystore-password>".toCharArray());
            }
            finally
            {
                trustStoreStream.close();
            }
        }
        return m_trustStore;
    }

    /**
     * Loads key.p12 from the root of external storage on the first call; a missing file throws
     * FileNotFoundException, which the send task catches and logs.
     */
    private synchronized KeyStore getKeyStore() throws FileNotFoundException, KeyStoreException, IOException,
        NoSuchAlgorithmException, CertificateException

    {
        if (m_keyStore == null)
        {

            // ******************************
            // Initialize the client KeyStore
            // ******************************

            InputStream keyStoreStream = new FileInputStream(Environment.getExternalStorageDirectory() + "/key.p12");

            try
            {
                // Get an instance of the PKCS12 KeyStore - a PKCS12 keystore
                // can contain multiple certificates
                KeyStore keyStore = KeyStore.getInstance("PKCS12");

                // Load the keyStore including your own private key
                keyStore.load(keyStoreStream, "<keystore-password>".toCharArray());
                m_keyStore = keyStore;
            }
            finally
            {
                keyStoreStream.close();
            }
        }
        return m_keyStore;
    }

    private void sendRequest()
    {

        // Both values are read on the UI thread before the task starts, and doInBackground works
        // on these captured copies rather than on its params.
        final String uuid = m_guid.getText().toString();
        final String request = m_request.getText().toString();

        // Stays disabled until onPostExecute, so this screen has at most one request running at a
        // time.
        m_send.setEnabled(false);

        // doInBackground runs on a worker thread; onPostExecute applies its result to the views
        // back on the UI thread.
        new AsyncTask<String, Void, String>()
        {
            @Override
            protected void onPostExecute(String result)
            {

                m_response.setText(result);
                m_send.setEnabled(true);
            }

            @Override
            protected String doInBackground(String... params)
            {

                // Stays empty when validation fails or an exception is thrown before the reply is
                // read, so those cases show an empty response.
                String result = "";
                HttpsURLConnection connection = null;
                try
                {
                    URL url = new URL("https://sigcloud.example/echo/txt");

                    KeyStore trustStore = getTrustStore();
                    KeyStore keyStore = getKeyStore();

                    // Create a TrustManager that trusts the CAs in our
                    // trustStore
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                    tmf.init(trustStore);

                    // Create a KeyManager using the client's keyStore
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
                    kmf.init(keyStore, "<keystore-password>".toCharArray());

                    // use TLS for secure transfer
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

                    connection = (HttpsURLConnection) url.openConnection();

                    GDataTrustManager.ServerValidationResult serverValidationResult =
                        GDataTrustManager.verifyHttpsConnection(connection);

                    // Only a connection that passes verifyHttpsConnection is posted to; otherwise
                    // the reason is logged and the empty result is returned.
                    if (!serverValidationResult.isInvalid())
                    {

                        ClientHttpRequest client = new ClientHttpRequest(connection);
                        client.setParameter("guid", uuid);
                        // The request text goes out as a stream under the parameter request with
                        // the file name request.txt; getBytes encodes it with the platform default
                        // charset.
                        client.setParameter("request", "request.txt", new ByteArrayInputStream(request.getBytes()));
                        InputStream response = null;
                        try
                        {
                            response = client.post();
                            // Read the result from request
                            ByteArrayOutputStream bs = new ByteArrayOutputStream(4096);
                            DataInputStream dis = new DataInputStream(response);
                            try
                            {
                                byte[] buf = new byte[4096];
                                // Reads the reply in 4096-byte chunks into bs; toString decodes it
                                // with the platform default charset.
                                while (true)
                                {
                                    int n = dis.read(buf, 0, buf.length);
                                    if (-1 == n)
                                    {
                                        break;
                                    }
                                    bs.write(buf, 0, n);
                                }
                                result = bs.toString();
                            }
                            finally
                            {
                                dis.close();
                            }
                        }
                        finally
                        {
                            if (response != null)
                            {
                                response.close();
                            }
                        }
                    }
                    else
                    {
                        // The user sees nothing beyond the empty response; the validator's reason
                        // appears only in the log.
                        Log.error("Failed to connect to SigCloud " + serverValidationResult.getReason(), getClass().getName());
                    }
                    return result;
                }
                catch (Exception e)
                {
                    // Any exception, such as a missing key file or a failed post, ends here and
                    // falls through to return whatever result holds, normally empty.
                    Log.error("Failed to connect to SigCloud " + e, getClass().getName());
                }
                finally
                {
                    // Runs on every path, including the early return after a successful read, so
                    // the connection is always disconnected.
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }

                return result;
            }

        }.execute(uuid, request);

    }

}
