package de.melteza.um.update;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.requests.update.ConfirmUpdate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class provides static methods that will be used by several update
 * modules in this package.
 *
 */
public class Files {

    /** The update information file. **/
    private static final String UPDATE_INFO_XML = "updateinfo.xml";
    /** The (fallback) update file containing signatures. **/
    private static final String UPDATE_FILES = "upfiles.htm";
    /** The update file containing signatures and integrity hashes. **/
    public static final String SHA_UPDATE_FILES = "upfilessha.htm";
    /** Maximal and default target level. **/
    static final int MAX_TARGET_LEVEL = Integer.MAX_VALUE;

    /**
     * Downloads the specified file and checks its integrity.
     */
    public static ServerRequest.Result download(ServerConnection connection, String[] sources, String[] file, String target) {
        ServerRequest.Result ret;

        if (file != null && file.length > 3) {

            String fileName = file[0];
            String checkValue = file[3];
            String fileSize = file[2];
            if (fileName != null && checkValue != null && checkValue.length() > 1) {

                checkValue = checkValue.toLowerCase();

                String sourceUrl;

                if (checkValue.length() != 64) {
                    sourceUrl = sources[0] + fileName;
                } else {
                    sourceUrl = sources[1] + checkValue.substring(0, 2) + "/" + checkValue + ".bin";
                }

                ret = connection.safeFile(sourceUrl, target);

                if (ret.isValidResponse() && (fileSize != null && !fileSize.equals("") && !fileSize.equals("" + ret.getFileSize())
                        || checkValue.length() == 64 && !checkValue.equalsIgnoreCase(ret.getSha256()))) {

                    ret = new ServerRequest.Result(ServerRequest.Result.CHECKSUM_ERROR, "File size or hash mismatch.");
                }

                return ret;
            }
        }

        ret = new ServerRequest.Result(ServerRequest.Result.FILE_NOT_FOUND, "File not found.");
        return ret;
    }

    /**
     * Searches the given file list for the next suited file. Based on the given
     * extension an appropriate file will be returned. <br>
     * If nothing suits, a placeholder entry for the given file name will be
     * returned.
     *
     * @param fileList the list received by server response.
     * @param fileName the file name to be searched.
     * @param extension the file type extension.
     *
     * @return the fields of the next suited file entry.
     */
    public static String[] search(String[] fileList, String fileName, String extension) {

        String[] retVal = null;

        if (extension == null) {
            extension = "|";
        }

        if (fileList != null) {
            for (String line : fileList) {
                if (line.length() > 3) {
                    String[] csv = line.substring(1, line.length() - 1).split("\\|");
                    if (retVal == null && csv[0].toUpperCase().endsWith(extension.toUpperCase()) || fileName.equals(csv[0])) {
                        retVal = csv;
                    }
                }
            }
        }

        return retVal == null && fileName != null ? new String[] { fileName, null, "", "" } : retVal;
    }

    /**
     * Retrieves a valid list of files from the given directory.
     *
     * @param connection the ServerConnection object.
     * @param directory the directory on the update server containing the update.
     *            (Server URL).
     * @param workingDirectory the working directory.
     *
     * @return the list of files on the server.
     */
    static String[] getList(ServerConnection connection, String directory, String workingDirectory) {

        ServerRequest.Result response = connection.getFileContents(workingDirectory + "/" + Math.abs(new Random().nextInt()), directory + SHA_UPDATE_FILES);

        if (response.isValidResponse() && response.getResponseData() != null) {
            String responseString = new String(response.getResponseData()).trim();
            if (!responseString.contains("{\"error\":")) { // check for error messages
                return responseString.split("F=");
            }
        }

        // Error in first try, try to download fallback list
        response = connection.getFileContents(workingDirectory + "/" + Math.abs(new Random().nextInt()), directory + UPDATE_FILES);

        if (response.isValidResponse() && response.getResponseData() != null) {
            String responseString = new String(response.getResponseData()).replace("<html><h1><body>", "").replace("</h1></body></html>", "").trim();

            if (!responseString.contains("{\"error\":")) { // check for error messages
                return responseString.split("F=");
            }
        }

        // both retries failed
        return null;
    }

    /**
     * This method checks if the given file list contains the given file or
     * not.
     *
     * @param fileList The file list to be searched.
     * @param file The file to be searched.
     * @return <code>true</code> - File found.
     *         <code>false</code> - File not found.
     */
    public static boolean contains(String[] fileList, String file) {

        boolean retVal = true;

        if (fileList != null && file != null) {
            for (String fileLine : fileList) {
                if (fileLine.length() > 3) {
                    String[] csv = fileLine.substring(1, fileLine.length() - 1).split("\\|");
                    if (file.equals(csv[0])) {
                        return retVal;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Detects the target level for the update by reading the first
     * minSdkVersion found in updateinfo.xml
     *
     * @param con The ServerConnection object.
     * @param workingDirectory The working directory.
     * @param directory The directory on the update server.
     *
     * @return The Android SDK target level number.
     */
    static int getTargetLevel(ServerConnection con, String directory, String workingDirectory) {

        // assume fallback response
        int targetLevel = MAX_TARGET_LEVEL;
        ServerRequest.Result result = con.getFileContents(workingDirectory + "/" + Math.abs(new Random().nextInt()), directory + UPDATE_INFO_XML);

        if (result.isValidResponse()) {

            try {
                String xmlString = new String(result.getResponseData());

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(new StringReader(xmlString));

                int event;
                String name = "";
                while ((event = xpp.getEventType()) != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        name = xpp.getName();
                        if ("sdkversion".equalsIgnoreCase(name)) {
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                name = xpp.getAttributeName(i);
                                if ("minSdkVersion".equalsIgnoreCase(name)) {
                                    return Integer.valueOf(xpp.getAttributeValue(i));
                                }
                            }
                        }
                    }
                    xpp.next();
                }
            } catch (Exception e) {
                // do nothing
            }
        }

        return targetLevel;
    }

    /**
     * This method confirms the update for the given component and version.
     *
     * @param con The ServerConnection object.
     * @param errorCode The error code to return.
     * @param componentName The component which called this method.
     * @param version The version of update deployed.
     * @return The errorCode given as parameter.
     */
    public static int confirmUpdate(ServerConnection con, int errorCode, String componentName, String version) {
        ConfirmUpdate.execute(con, componentName, version == null ? "" : version);

        return errorCode;
    }

    /**
     * Reads the input stream into the given output stream.
     *
     * @param is The input stream to be read.
     * @param os The output stream the input will be written to.
     * @return <code>true</code> - Successfully copies the input stream.
     *         <code>false</code> - Error occurs.
     */
    public static boolean copyStream(InputStream is, FileOutputStream os) {

        boolean bRet = true;
        BufferedOutputStream BOS = null;
        BufferedInputStream BIS = null;
        try {

            int bytesRead;

            byte[] buffer = new byte[1024];

            BOS = new BufferedOutputStream(os);
            BIS = new BufferedInputStream(is);

            bytesRead = BIS.read(buffer);

            while (bytesRead > 0) {

                BOS.write(buffer, 0, bytesRead);

                bytesRead = BIS.read(buffer);
            }

            BOS.flush();

            Log.debug("Stream copied successfully.", Files.class.getName());

        } catch (Exception e) {
            Log.error("Copying stream failed: " + e.getMessage() + ".", FlowName.UPDATE, Files.class.getName());
            close(BIS, is, BOS, os);
            bRet = false;
        }

        return bRet;
    }

    /**
     * Copies the given file into the given target file.
     *
     * @param from The path to the input file.
     * @param to The path to the output file.
     * @return <code>true</code> - File was copied successfully.
     *         <code>false</code> - Error occurred.
     */
    public static boolean copyFiles(String from, String to) {

        boolean bRet = false;

        FileInputStream is = null;
        FileOutputStream os = null;
        try {

            is = new FileInputStream(new File(from));
            os = new FileOutputStream(new File(to));

            bRet = copyStream(is, os);
            close(is, os);

        } catch (Exception e) {
            Log.error("Copying files failed: " + e.getMessage() + ".", FlowName.UPDATE, Files.class.getName());

            close(is, os);
        }

        return bRet;
    }

    public static void close(Closeable... closeables) {

        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
