package de.melteza.mii;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Random;

/**
 * Posts a multipart/form-data request over a given connection: each setParameter writes one part,
 * post() ends the body and returns the response stream.
 */
public class ClientHttpRequest
{
  private static final String CRLF = "\r\n";

  private final URLConnection connection;
  private final String boundary;
  private OutputStream os = null;

  /**
   * Only sets up the connection; it is opened with the first parameter, so the caller may still
   * inspect it before.
   */
  public ClientHttpRequest(URLConnection connection)
  {
    this.connection = connection;
    this.boundary = "---------------------------" + Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
  }

  public void setParameter(String name, Object value) throws IOException
  {
    writeBoundary();
    write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
    write(String.valueOf(value) + CRLF);
  }

  public void setParameter(String name, File file) throws IOException
  {
    setParameter(name, file.getName(), new FileInputStream(file));
  }

  /**
   * Sends the stream as a file part and closes it.
   */
  public void setParameter(String name, String filename, InputStream is) throws IOException
  {
    writeBoundary();
    write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + CRLF);
    String type = URLConnection.guessContentTypeFromName(filename);
    write("Content-Type: " + (type != null ? type : "application/octet-stream") + CRLF + CRLF);
    try
    {
      byte[] buffer = new byte[8192];
      int length;
      while ((length = is.read(buffer)) != -1)
      {
        os.write(buffer, 0, length);
      }
    }
    finally
    {
      is.close();
    }
    write(CRLF);
  }

  /**
   * Ends the multipart body and returns the server's answer.
   */
  public InputStream post() throws IOException
  {
    connect();
    write("--" + boundary + "--" + CRLF);
    os.close();
    return connection.getInputStream();
  }

  private void connect() throws IOException
  {
    if (os == null)
    {
      os = connection.getOutputStream();
    }
  }

  private void writeBoundary() throws IOException
  {
    connect();
    write("--" + boundary + CRLF);
  }

  private void write(String s) throws IOException
  {
    os.write(s.getBytes("UTF-8"));
  }
}
