/*
 * Static helpers for an Android app. They detect debug mode, filter permissions, map installed
 * package names to APK paths, and read or replace text between two tags. They also copy data
 * between raw resources, private app storage and external storage. The methods share no mutable
 * state; the only fields are two constants used by doesDebugFileExist.
 * writeXmlStringToInternalAppStorage combines several helpers: it consults isDebugMode and a
 * preference before mirroring the XML through writeFileToSd, then writes the private file and
 * closes it with cleanup. The copy methods share one pattern: a 1024-byte read/write loop, with
 * every stream released through the cleanup overloads afterwards.
 */
package de.melteza.androidscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mii.MiiPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A helper class.
 */
public class Util {

  /**
   * Expected digest of the enabler file; doesDebugFileExist compares it by exact, case-sensitive
   * string equality.
   */
  private static final String DEBUG_ENABLER_FILE_HASH = "654356db9e720a9034734fbc87c30e1b";
  private static final String DEBUG_ENABLER_FILE_NAME = "enablelogging";

  /**
   * The result depends only on whether the package manager knows a package with this fixed name;
   * NameNotFoundException means it is absent and yields false. A null context throws
   * NullPointerException rather than returning false.
   */
  public static boolean isDebugMode(final Context context) {
    try {
      return context.getPackageManager().getPackageInfo("de.melteza.setdebugmode", 0) != null;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return false;
  }

  /**
   * Returns true only when context is non-null, WRITE_EXTERNAL_STORAGE is granted, the file exists
   * at the external storage root and its digest equals the constant. Any exception while hashing
   * is printed and leaves calculatedFileHash at its initial value, so the result is false.
   */
  public static boolean doesDebugFileExist(Context context) {
    boolean fileOk = false;

    // Without this grant the file is not read at all and false is returned.
    if (context != null && ActivityCompat.checkSelfPermission(context,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED) {

      File debugEnablerFile;
      InputStream fis = null;
      String calculatedFileHash = "";
      debugEnablerFile = new File(Environment.getExternalStorageDirectory()
          + File.separator + DEBUG_ENABLER_FILE_NAME);

      try {
        if (debugEnablerFile != null && debugEnablerFile.exists()) {
          fis = new FileInputStream(debugEnablerFile);
          calculatedFileHash = Hashes.calculateMD5(fis);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Closing in finally releases the stream even when hashing throws.
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      fileOk = (calculatedFileHash.equals(DEBUG_ENABLER_FILE_HASH));
    }
    return fileOk;
  }

  /**
   * Returns the denied permissions in request order; a duplicated input appears once per
   * occurrence, and an empty input gives an empty list.
   */
  static List<String> checkForMissingPermissions(Context context, List<String>
      requestedPermissions) {
    ArrayList<String> missingPermissions = new ArrayList<String>();

    for (String permission : requestedPermissions) {
      int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

      if (permissionCheck == PackageManager.PERMISSION_DENIED) {
        missingPermissions.add(permission);
      }
    }
    return missingPermissions;
  }

  /**
   * Maps each installed application's package name to sourceDir, the path of its base APK; package
   * names are unique, so no entry overwrites another.
   */
  public static HashMap<String, String> readInInstalledApks(Context context) {
    PackageManager pm = context.getPackageManager();
    HashMap<String, String> installedApks = new HashMap<String, String>();
    List<ApplicationInfo> packages = pm.getInstalledApplications(
            PackageManager.GET_META_DATA);
    for (ApplicationInfo applicationInfo : packages) {
        installedApks.put(applicationInfo.packageName,
            applicationInfo.sourceDir);
    }
    return installedApks;
  }

  /**
   * Input containing a dot but no slash is treated as a package name and looked up. For example,
   * "com.example.app" mapped to "/data/app/x/base.apk" returns that absolute path. A filesystem
   * path or an unknown package is returned unchanged, and null returns null.
   */
  public static String apkPathFromPackage(String packageName, HashMap<String,String> installedApks){
    String pathToApk = null;
    if (packageName == null)
      return  packageName;

    //check if packagename form "de.melteza.setup" form is given
    if (packageName.contains(".") && !packageName.contains("/")){
      pathToApk = installedApks.get(packageName);
    }

    File fileToPackage = new File("/");
    if (pathToApk != null) {
      fileToPackage = new File(pathToApk);
      packageName = fileToPackage.getAbsolutePath();
    }
    return packageName;
  }

  /**
   * Same test as in apkPathFromPackage: "a.b" is true, "/x/a.b" and "abc" are false; a null
   * argument throws NullPointerException.
   */
  public static boolean isPackage(String packageName){
    return packageName.contains(".") && !packageName.contains("/");
  }

  /**
   * MODE_PRIVATE without append replaces any existing content. The external copy, made only in
   * debug mode with the preference set, is written before the private bytes. Exceptions are
   * printed and not rethrown, so callers cannot detect a failed write.
   */
  public static void writeXmlStringToInternalAppStorage(Context context, String filename, String xml) {
    OutputStream op = null;
    try {
      op = context.openFileOutput(filename, Context.MODE_PRIVATE);

      if (Util.isDebugMode(context)) {
        MiiPreferences mpref = MiiPreferences.getInstance(context);
        if (mpref.getMiiReportInDebugMode()) {
          Util.writeFileToSd(filename, xml);
        }
      }

      // getBytes uses the platform default charset.
      byte[] bytes = xml.getBytes();
      op.write(bytes, 0, bytes.length);
      op.flush();
      op.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Also closes the stream when write throws before the explicit close above.
      cleanup(op);
    }
  }

  /**
   * Writes xml to a file at the external storage root, overwriting any existing file. It needs
   * external storage write permission, and IOExceptions are only printed.
   */
  public static void writeFileToSd(String filename, String xml){
    FileOutputStream op = null;

    try {
      File f = new File(Environment.getExternalStorageDirectory()+"/"+filename);

      op = new FileOutputStream(f);
      if(!f.exists()){
        f.createNewFile();
      }
      byte[] bytes = xml.getBytes();
      op.write(bytes);
      op.flush();
      op.close();

    } catch (IOException io) {
      io.printStackTrace();
    } finally {
      // The second close covers the case where write or flush threw before the close in the try
      // block.
      if (null != op) {
        try {
          op.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * True only when isDebugMode holds and a marker file at this fixed path exists; the annotation
   * silences the lint warning about the hard-coded /mnt/sdcard path.
   */
  @SuppressLint("SdCardPath")
  public static boolean isEsterInstall(Context ctx) {
    return isDebugMode(ctx) && new File("/mnt/sdcard/gd_ester_8a941993d6f09ea59ecf197d58b10d9b748242c00186a35d2e609a9d972a7585").exists();
  }

  /**
   * Returns the 32-character lowercase hex MD5 of s in the default charset; if MD5 is unavailable,
   * it logs the error and returns an empty string.
   */
  public static String md5(final String s) {
    final String MD5 = "MD5";
    StringBuilder sb = new StringBuilder();
    try {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      for (byte aMessageDigest : messageDigest) {
        // The mask turns byte -1 into int 255, printed as "ff" instead of the sign-extended
        // "ffffffff". %02x pads single digits, so 10 becomes "0a".
        sb.append(String.format("%02x", (0xFF & aMessageDigest)));
      }
    } catch (NoSuchAlgorithmException e) {
      Log.error(e.toString(), FlowName.HASH_CALCULATION, Util.class.getName());
    }
    return sb.toString();
  }

  /**
   * Returns the trimmed text between the first startTag and the next endTag. Example: "<a> x </a>"
   * gives startPosition 3, endPosition 7 and returns "x". Null or empty content, or a tag absent
   * everywhere, gives "".
   */
  public static String getValueForTags(String content, String startTag, String endTag){
    String value = "";
    int startPosition = 0, endPosition = 0;

    if (TextUtils.isEmpty(content) )
      return value;

    if ((content.contains(startTag)) && (content.contains(endTag))) {
      startPosition = content.indexOf(startTag) + startTag.length();
      endPosition = content.indexOf(endTag, startPosition);
      // When endTag occurs only before startTag, the value runs to the end of content; for
      // example, "</a><a>rest" yields "rest".
      if (endPosition == -1) endPosition = content.length();

      // Adjacent tags give equal positions and so an empty value.
      if((startPosition < endPosition) && (endPosition <= content.length()))
        value =  content.substring(startPosition, endPosition).trim();
    }
    return value;
  }

  /**
   * Replaces the text between the first startTag and the next endTag, keeping both tags. Example:
   * "<a>old</a>" with "new" deletes positions 3 to 6 and returns "<a>new</a>". Content comes back
   * unchanged when a tag is missing, no endTag follows the start, or the tags are adjacent; null
   * or empty content returns "".
   */
  public static String setValueForTags(String content, String startTag, String endTag, String insertStr){
    int startPosition, endPosition;

    if (TextUtils.isEmpty(content) )
      return "";

    if ((content.contains(startTag)) && (content.contains(endTag))) {
      startPosition = content.indexOf(startTag) + startTag.length();
      endPosition = content.indexOf(endTag, startPosition);

      if((startPosition < endPosition) && (endPosition < content.length())) {
        StringBuilder tmp = new StringBuilder(content);
        // The deletion must come first, so that startPosition still marks where insertStr goes.
        tmp = tmp.delete(startPosition, endPosition);
        content = tmp.toString();

        tmp = new StringBuilder(content);
        tmp.insert(startPosition, insertStr);
        content = tmp.toString();
      }
    }
    return content;
  }

  /**
   * Closes each non-null reader and swallows IOException, so one failing close does not stop the
   * rest.
   */
  public static void cleanup(final Reader... reader) {
    for (final Reader element : reader) {
      if (element != null) {
        try {
          element.close();
        } catch (final IOException ignored) {
        }
      }
    }
  }

  /**
   * Same contract as the Reader overload, for input streams.
   */
  public static void cleanup(final InputStream... is) {
    for (final InputStream element : is) {
      if (element != null) {
        try {
          element.close();
        } catch (final IOException ignored) {
        }
      }
    }
  }

  /**
   * Same contract as the Reader overload, for output streams.
   */
  public static void cleanup(final OutputStream... os) {
    for (final OutputStream element : os) {
      if (element != null) {
        try {
          element.close();
        } catch (final IOException ignored) {
        }
      }
    }
  }

  /**
   * Copies a file from the apps private storage:
   * /data/data/<app-package>/files/<filename>
   * to <external storage>/<externalStorageFolder>/<filename>
   *
   * @return true on success or false on error
   *
   * Needs android.permission.WRITE_EXTERNAL_STORAGE
   */
  public static boolean copyPrivateFileToExternalStoradeFolder
  (final Context ctx, final String privateFileName, final String externalStorageFolder) {
    boolean success = false;
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    BufferedInputStream bis = null;
    FileInputStream fis = null;
    try  {
      // Is the external storage available/mounted ?
      String state = Environment.getExternalStorageState();
      // Throwing here sends an unmounted medium through the same catch, so the method returns
      // false.
      if (!Environment.MEDIA_MOUNTED.equals(state)) {
        throw new IOException("External Storage not available.");
      }
      // external storage file
      final String path = Environment.getExternalStorageDirectory()+"/"
          + externalStorageFolder
          + "/";
      final File file = new File(path);
      // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
      // constructor throws and the copy reports false.
      file.mkdirs();
      final File outputFile = new File(file, privateFileName);

      final byte[] buffer = new byte[1024];
      int count;

      fos = new FileOutputStream(outputFile);
      bos = new BufferedOutputStream(fos);

      fis = ctx.openFileInput(privateFileName);
      bis = new BufferedInputStream(fis);

      // read returns -1 at end of stream, which ends the loop.
      count = bis.read(buffer);
      while (count > 0) {
        bos.write(buffer, 0, count);
        count = bis.read(buffer);
      }
      bos.flush();
      success = true;
    } catch (final Exception e) {
      Log.error(e.getMessage(), FlowName.CORE, Util.class.getName());
    }
    // Runs after the catch, so the streams are closed on success and on failure; each buffered
    // wrapper is closed before its underlying stream.
    cleanup(bis, fis);
    cleanup(bos, fos);
    return success;
  }


  /**
   *
   * @param ctx ctx
   * @param sourceFileName name of original File
   * @param destFileName name of new file
   * @return -1 if file could not be copied, else the number of copied bytes
   */
  public static int copyPrivateFile(final Context ctx, final String sourceFileName, final String destFileName) {
    // Overwrites destFileName in private storage. An empty source returns 0, which stays distinct
    // from the -1 failure value.
    boolean success = false;
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    BufferedInputStream bis = null;
    FileInputStream fis = null;
    int lengthOfCopiedData = 0;
    try  {
      final byte[] buffer = new byte[1024];
      int count;

      fos = ctx.openFileOutput(destFileName, Context.MODE_PRIVATE);
      bos = new BufferedOutputStream(fos);

      fis = ctx.openFileInput(sourceFileName);
      bis = new BufferedInputStream(fis);

      count = bis.read(buffer);
      while (count > 0) {
        lengthOfCopiedData += count;
        bos.write(buffer, 0, count);
        count = bis.read(buffer);
      }
      bos.flush();
      success = true;
    } catch (final Exception e) {
      Log.error(e.getMessage(), FlowName.CORE, Util.class.getName());
    }
    cleanup(bis, fis);
    cleanup(bos, fos);
    // A partial copy interrupted by an exception still reports -1, not the bytes written so far.
    return (success ? lengthOfCopiedData : -1);
  }

  /**
   * Copies a file from app package resources to the
   * apps private storage:
   * /data/data/<app-package>/files/<filename>
   * @return true on success or false on error
   */
  public static boolean copyRawResourceToPrivateFile(final Context ctx, final String filename, String newFileName) {
    // filename is a raw resource name as used by getIdentifier.
    if (ctx == null)
      return false;
    boolean success = false;
    BufferedOutputStream bos = null;
    FileOutputStream fos = null;
    BufferedInputStream bis = null;
    InputStream is = null;
    // getIdentifier returns 0 when no such raw resource exists; then nothing is written and false
    // is returned.
    final int rawResourceId = ctx.getResources().getIdentifier(filename, "raw", ctx.getPackageName());
    // Removes every separator so openFileOutput receives a plain name; for example, "sub/data.bin"
    // becomes "subdata.bin".
    newFileName = newFileName.replace(File.separatorChar+"", "");
    if (rawResourceId != 0) {
      try {
        final byte[] buffer = new byte[1024];
        int count;

        fos = ctx.openFileOutput(newFileName, Context.MODE_PRIVATE);
        bos = new BufferedOutputStream(fos);

        is = ctx.getResources().openRawResource(rawResourceId);
        bis = new BufferedInputStream(is);

        count = bis.read(buffer);
        while (count > 0) {
          bos.write(buffer, 0, count);
          count = bis.read(buffer);
        }
        bos.flush();
        success = true;
      } catch (final Exception e) {
        Log.error(e.getMessage(), FlowName.CORE, Util.class.getName());
      }
      // The cleanup stays inside the if because streams are only opened when the resource was
      // found.
      cleanup(bis, is);
      cleanup(bos, fos);
    }
    return success;
  }
}
