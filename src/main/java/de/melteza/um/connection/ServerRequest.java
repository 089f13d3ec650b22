/*
 * Sends HTTPS requests with protobuf bodies and downloads files to disk, reporting each outcome as
 * a Result object. sendRequest opens the connection, sets the timeouts and headers, and writes the
 * body for POST. It then hands off to receiveResult, which buffers the success or error body in
 * memory. saveFile hands its connection to receiveAndSaveResult, which streams the body to a file
 * while feeding a SHA-256 digest and counting bytes. Result holds either a server HTTP status or
 * one of its own negative local error codes, so callers can tell transport failures from server
 * replies.
 */
package de.melteza.um.connection;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;

public class ServerRequest
{
	/**
	 * Both timeouts are in milliseconds (60 seconds) and are applied only in sendRequest.
	 */
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int READ_TIMEOUT = 60000;

	public static String METHOD_POST = "POST";
	public static String METHOD_GET = "GET";
	private static String PROPERTY_NAME_USER_AGENT = "User-Agent";
	private static String PROPERTY_NAME_ACCEPT = "Accept";
	private static String PROPERTY_NAME_CONTENT_TYPE = "Content-Type";
	private static String PROPERTY_NAME_X_APP_TOKEN = "X-App-Token";

	private static String CONTENT_TYPE_APPLICATION_PROTOBUF = "application/x-protobuf";
	private static String USER_AGENT_GDATA = "G DATA Agent/1.0";

	private URL url;
	/**
	 * Null when the one-argument constructor is used, in which case sendRequest leaves out the
	 * X-App-Token header.
	 */
	private String token;
	
	public ServerRequest(URL url)
	{
		this.url = url;
	}
	
	public ServerRequest(URL url, String token)
	{
		this.url = url;
		this.token = token;
	}
	
	/**
	 * Reads the body in 2048-byte chunks into memory and wraps it with the status and message. Any
	 * IOException during reading becomes RECEIVE_ERROR carrying the exception message.
	 */
	private Result receiveResult(HttpsURLConnection con)
	{
		byte[] data = new byte[2048];
	    Result result = null;
	    int nRead;
	    ByteArrayOutputStream rawResult = new ByteArrayOutputStream();
	    
		try
		{
			if(Result.isValidResponse(con.getResponseCode()))
			{
				// Uses the normal stream only for 2xx codes; otherwise the server's error body is
				// captured instead.
				while ((nRead = con.getInputStream().read(data)) != -1)
				    rawResult.write(data, 0, nRead);
			}
			else
			{
				InputStream errorStream = con.getErrorStream();
				// getErrorStream can return null when the server sent no error body, so the guard
				// leaves the result data empty rather than failing.
				while (errorStream != null && (nRead = errorStream.read(data)) != -1)
				    rawResult.write(data, 0, nRead);
			}

		    byte[] b = rawResult.toByteArray();
		    rawResult.close();
			result = new Result(con.getResponseCode(), con.getResponseMessage(), b);
		}
		catch (IOException e)
		{
			result = new Result(Result.RECEIVE_ERROR, e.getMessage());
		}

		return result;			
	}

	/**
	 * Signum 1 makes BigInteger read the digest as unsigned, and the width is two hex digits per
	 * byte. For a 32-byte SHA-256 the format is "%064x", so leading zero bytes still appear as
	 * "00". Calling digest() also resets md.
	 */
	private String getHash(MessageDigest md)
	{
		String hex = "";
		byte[] digest = md.digest();
		BigInteger bigInt = new BigInteger(1,digest);
		hex = String.format("%0" + (digest.length<<1) + "x", bigInt);
		return hex;
	}

	/**
	 * The status code is read only after the body has been consumed. For 4xx and 5xx replies
	 * HttpURLConnection throws from getInputStream, which lands in the catch block as
	 * DOWNLOAD_ERROR.
	 */
	private Result receiveAndSaveResult(HttpURLConnection con, String fileName)
	{
		byte[] data = new byte[2048];
	    Result result = null;
	    int nRead = 0;
	    int noOfBytes = 0;
	    MessageDigest md = null;
	    BufferedOutputStream out = null;
	    
		try
		{
			md = MessageDigest.getInstance("SHA-256");
			// create the parent directory of the target file
			File parentDir = new File(fileName).getParentFile();
			// getParentFile is null for a bare file name, and then the file goes in the working
			// directory without any directories being created.
			if(parentDir != null)
				parentDir.mkdirs();
			out = new BufferedOutputStream(new FileOutputStream(new File(fileName)));

			while ((nRead = con.getInputStream().read(data)) != -1)
			{
				out.write(data, 0, nRead);
			    md.update(data, 0, nRead);
				noOfBytes += nRead;
			}
			
			// Closing before building the Result flushes the buffered bytes, so the file is
			// complete when the caller reads its size and hash.
			out.close();
			result = new Result(con.getResponseCode(), con.getResponseMessage(), fileName, getHash(md), noOfBytes);
		}
		catch(Exception e)
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException closeException)
				{
					// the original error is reported below
				}
			}
			Log.error("Saving file failed: ", FlowName.UPDATE, e, this.getClass().getName());
			result = new Result(Result.DOWNLOAD_ERROR, e.getMessage());
		}

		return result;			
	}

	
	/**
	 * postData is written only for POST and is ignored for GET. The cast requires an https URL;
	 * any other kind throws ClassCastException, which is reported as SEND_ERROR.
	 */
	Result sendRequest(byte[] postData, String requestMethod) 
	{
		Result result = null;
	    HttpsURLConnection con = null;
	    BufferedOutputStream out = null;
	    
		try
		{
			Log.debug("Sending request to {" + url.toString() + "}", FlowName.UPDATE, this.getClass().getName());
			con = (HttpsURLConnection) url.openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setUseCaches(false);
			
			// setDoOutput has to be set before getOutputStream is called, otherwise the write step
			// fails.
			if(METHOD_POST.equals(requestMethod))
				con.setDoOutput(true);

			con.setRequestMethod(requestMethod);
			con.setRequestProperty(PROPERTY_NAME_USER_AGENT, USER_AGENT_GDATA);
			con.setRequestProperty(PROPERTY_NAME_ACCEPT, CONTENT_TYPE_APPLICATION_PROTOBUF);
			con.setRequestProperty(PROPERTY_NAME_CONTENT_TYPE, CONTENT_TYPE_APPLICATION_PROTOBUF);
			
			if(token != null)
				con.setRequestProperty(PROPERTY_NAME_X_APP_TOKEN, token);

			if(METHOD_POST.equals(requestMethod))
			{
				out = new BufferedOutputStream(con.getOutputStream());
				out.write(postData);
				out.flush();
				out.close();
			}
			
			result = receiveResult(con);
		}
		catch(UnknownHostException e)
		{
			result = new Result(Result.UNKNOWN_HOST, e.getMessage());
		}
		catch(Exception e)
		{
			result = new Result(Result.SEND_ERROR, e.getMessage());
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
				
				if(con != null)
				{
					con.disconnect();
				}
			}
			catch(IOException e)
			{
				// A failure while closing replaces whatever result was already built, including a
				// successful one.
				result = new Result(Result.FINALIZE_ERROR, e.getMessage());
			}
		}

		return result;
	}

	Result saveFile(String fileName)
	{
	    Result result = null;
	    HttpURLConnection con = null;
	    
		try
		{
			Log.debug("Saving content from {" + url.toString() + "} to {" + fileName + "}", FlowName.UPDATE, this.getClass().getName());
			con = (HttpURLConnection) url.openConnection();
			con.setUseCaches(false);

			con.setRequestProperty(PROPERTY_NAME_USER_AGENT, USER_AGENT_GDATA);
			con.setRequestProperty(PROPERTY_NAME_X_APP_TOKEN, token);
			result = receiveAndSaveResult(con, fileName);
		}
		catch(UnknownHostException e)
		{
			result = new Result(Result.UNKNOWN_HOST, e.getMessage());
		}
		catch (IOException e)
		{
			result = new Result(Result.DOWNLOAD_ERROR, e.getMessage());
		}
		finally
		{
			try
			{
				if(con != null)
				{
					con.disconnect();
				}
			}
			catch(Exception e)
			{
				result = new Result(Result.DOWNLOAD_ERROR, e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Negative codes from -101 to -107 are produced locally, while positive codes are HTTP
	 * statuses copied from the connection.
	 */
	public static class Result
	{
		public static int RECEIVE_ERROR = -101;
		public static int SEND_ERROR = -102;
		public static int FINALIZE_ERROR = -103;
		public static int DOWNLOAD_ERROR = -104;
		public static int UNKNOWN_HOST = -105;
		public static int CHECKSUM_ERROR = -106;
		public static int FILE_NOT_FOUND = -107;
		
		private int responseCode;
		private String reason;

		private byte[] responseData;
		
		private String fileName;
		private String sha256;
		private int fileSize;

		private void logResult(int responseCode, String reason)
		{
			// Only the local error codes (below -99) are logged, so ordinary HTTP replies produce
			// no log entry.
			if(responseCode < -99)
			{
				Log.debug("Creating result for server request: [" + responseCode + "] " + "[" + reason + "]", FlowName.UPDATE, this.getClass().getName());
			}
		}
		
		public Result(int responseCode, String reason)
		{
			logResult(responseCode, reason);
			
			this.responseCode = responseCode;
			this.reason = reason;
			this.responseData = null;
		}

		public Result(int responseCode, String reason, String fileName, String sha256, int fileSize)
		{
			logResult(responseCode, reason);
			
			this.responseCode = responseCode;
			this.reason = reason;
			this.responseData = null;
			this.fileName = fileName;
			this.sha256 = sha256;
			this.fileSize = fileSize;
		}

		public Result(int responseCode, String reason, byte[] responseData)
		{
			logResult(responseCode, reason);

			this.responseCode = responseCode;
			this.reason = reason;
			this.responseData = responseData;
		}

		public int getResponseCode()
		{
			return responseCode;
		}
		
		public int getServerStatusCode()
		{
			// Maps 2xx to 0, every local negative code to -2, and passes any other HTTP code
			// through. For example, 404 stays 404 and SEND_ERROR (-102) becomes -2.
			return isValidResponse() ? 0 : responseCode < 0 ? -2 : responseCode;
		}

		public String getReason()
		{
			return reason;
		}
		
		public String getSha256()
		{
			return sha256;
		}
		
		public String getFileName()
		{
			return fileName;
		}
		
		public int getFileSize()
		{
			return fileSize;
		}
		
		public byte[] getResponseData()
		{
			return responseData;
		}
		
		public void setResponseData(byte[] responseData)
		{
			this.responseData = responseData;
		}

		public boolean isValidResponse()
		{
			// The bounds give 200 through 299 inclusive, the same test as the static overload used
			// before a Result exists.
			return responseCode > 199 && responseCode < 300;
		}

		public static boolean isValidResponse(int responseCode)
		{
			return responseCode > 199 && responseCode < 300;
		}
	}
}
