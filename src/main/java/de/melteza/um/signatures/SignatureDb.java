/*
 * Reads and maintains an Android malware signature database kept as binary .sig files in a working
 * directory, with a bundled copy in the class-path resources used until files exist on disk.
 * Malware names are rebuilt from numeric type and family ids by looking them up in the names file
 * and caching them in static maps that every instance shares. The version file is parsed into a
 * cached SignaturesVersion that gives the signature date, the version number, and whether a
 * downloaded version is newer. Updates arrive as full replacement files or as a diff file. The
 * diff file's ids are remapped into the existing name tables, new files with a ".dupd" suffix are
 * written, and installSigUpdate renames them over the live ones. Methods that change the
 * installing state reset the static caches so that the next read reloads from disk or resources.
 */
package de.melteza.um.signatures;

import de.melteza.io.FileHandler;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.MalwareName;
import de.melteza.scan.MalwareType;
import de.melteza.um.signatures.SignatureDbDiffUpdate.DiffSigEntry;
import de.melteza.um.update.Files;
import de.melteza.um.utils.Preferences;
import de.melteza.util.RuntimeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class SignatureDb
{
    /**
     * Static lazy caches filled from names.sig and shared by all instances; null means not loaded
     * yet, and each install or switch back resets them to null.
     */
    private static volatile ConcurrentHashMap<Integer, MalwareType> malwareTypeMap = null;
    private static volatile ConcurrentHashMap<Integer, String> malwareFamilyMap = null;
    /**
     * Cached parse of the current version file; null forces the next getter to read it again.
     */
    private static volatile SignaturesVersion signaturesVersion = null;
    /**
     * Tri-state: null means not checked yet, true means version.sig exists in the working
     * directory, false means the bundled resources are used.
     */
    private static volatile Boolean sigsExistsInFileSystem = null;
    /**
     * Always ends with "/" when set by the File constructor; installDiffSigUpdate and
     * switchBackToSigFilesFromRawResources append names straight after it.
     */
    private String workingDirectory = "";
    
    public SignatureDb()
    {
    }
    
    /**
     * Base names of the signature files; an update copy of a file carries an extra suffix, such as
     * ".dupd" for diff updates.
     */
    public final static String SIG_FILE_VERSION = "version.sig";
    public final static String SIG_FILE_MALWARE_NAMES = "names.sig";
    public final static String SIG_FILE_FILESIGS = "file.sig";
    public final static String SIG_FILE_FILESIG_HASHES = "fileh.sig";
    public final static String SIG_FILE_APPSIGS = "app.sig";
    public final static String SIG_FILE_APPSIG_HASHES = "apph.sig";
    public final static String SIG_FILE_DIFF_UPDATE_LIST = "difflist.sig";
    public final static String SLASH = "/";
    public final static String SIG_FILE_WHL = "whl.sig";
 
	public SignatureDb(File workingDirectory)   
    {
	    // The trailing slash lets later code append a file name directly.
	    this.workingDirectory = workingDirectory.toString() + "/";
	    
	    // On Android the bundled signatures are copied into the working directory when no
	    // version.sig is there yet.
	    if( RuntimeDetector.isRunningOnAndroid() )
	    {
	    	initFiles();
	    }
	    
    }
    
    /**
     * Adds family name and index string to a malwaretype and returns a full malware name.
     * @param typeId Malware type id
     * @param familyId Malware family id
     * @param index Index
     * @return MalwareName with full name and category
     */
    public MalwareName getMalwareName( int typeId, int familyId, int index, int uniqueSigId )
    {
        // An unknown type id still yields a type whose name is the number itself, so the name can
        // always be built.
        MalwareType type =  getMalwareType(typeId);
        String indexString = getMalwareIndexString( index ,uniqueSigId);
        // A dot is added only for a non-empty index, giving "Android.<type>.<family>" or
        // "Android.<type>.<family>.<index>".
        if( indexString!=null && !"".equals(indexString))
            indexString = "."+indexString;
        return new MalwareName( "Android." + type.getName()+"."+getMalwareFamilyName(familyId,false)+indexString, type.getCategory() );
    }
    
    /**
     * Generates alphabetical index numbers from an integer, A,B,C,...,Z,AA,AB, etc.
     * @param index 0 for no index, -1 to use the unique signature id, otherwise the 1-based alphabetical index
     * @return The string with alphabetical index 
     */
    private String getMalwareIndexString( int index, int uniqueSigId )
    {
    	String s;
    	
	    // A zero index gives no suffix, and -1 gives the decimal unique signature id.
	    if( index == 0 )
	        s = "";
	    else if( index == -1 )
	        s = Integer.valueOf( uniqueSigId ).toString();
	    else
	    {
	        // Shift to 0-based so that index 1 maps to 'A' (65) and index 26 maps to 'Z'.
	        int i = index-1;
		    if( i<26 )
	        {
                char ch = (char)(65+(i%26));
		        s = String.valueOf(new char[] {ch});
	        }
            else
	        {
	            // Builds a bijective base-26 string from right to left. The last letter is i%26,
	            // and every earlier letter is (i-1)%26 because there is no zero digit. For index
	            // 27, i=26: first 'A', then i=1 gives 'A', so "AA". For index 53, i=52: 'A', then
	            // i=2 gives 'B', so "BA".
	            s = ""; 
	            do
	            {
	                // The reference test is true only on the first pass, while s still holds the
	                // initial literal; after the concatenation on the next line it is a new
	                // string.
	                char ch = s=="" ? (char)(65+(i%26)) : (char)(65+((i-1)%26));
	                s = String.valueOf(new char[] {ch}) + s; 
	                i = i/26;
	            } while( i > 0 );
	        }
	    }
    	return s;
    }
    
    /**
     * Reads a version file from the working directory, or the bundled version resource if no file name is given.
     * @param fileName Name of the version file, or null/empty for the bundled resource
     * @return The read version with its file list, or null if the header could not be read
     */
    private SignaturesVersion readVersionSigFile( String fileName )
    {
    	SignaturesVersion result = null;
    	FileInputStream fis = null;
    	InputStream is = null;
        try
        {
        	// A non-empty name reads that file from the working directory; null or "" reads the
        	// bundled version resource.
        	if(fileName != null && !"".equals(fileName))
        	{
                fis = new FileInputStream( new File( this.workingDirectory + "/" + fileName ) );
                is = fis;
        	}
        	else
        	{
        		is = FileHandler.getResourceAsStream(SignatureDb.SIG_FILE_VERSION);
        	}
            // Layout: 10 leading bytes, whose little-endian short at offset 8 is the header
            // length, then the header, then size-prefixed file entries.
            byte[] hashAndSize = new byte[10];

            // If the leading bytes or the header come back short, result stays null.
            if( is.read( hashAndSize )==10 )
            {
                int headerSize = getShortFromBuffer( hashAndSize, 8 );
                byte[] header = new byte[headerSize];
                if( is.read( header )==headerSize )
                {
                    // Header byte 0 is skipped; the version is a little-endian int at offset 1,
                    // followed by a 12-character UTC date at offset 5.
                    int version = getIntFromBuffer( header, 1 );
                    Date dt = getDateFromBufferUtc( header, 5 );
                    result = new SignaturesVersion( version, dt );
                }
            }

            // Each file entry is a 2-byte length, then a name-length byte, the UTF-8 name, a
            // 4-byte file length and an 8-byte hash.
            byte[] sizeEntry = new byte[2];
            while( is.read( sizeEntry )==sizeEntry.length )
            {
	            int size = getShortFromBuffer( sizeEntry, 0 );
	            byte[] entry = new byte[size];
	            is.read( entry );
	            
	            //0 + namelen <name> 1 + namelen + fullsize 4 + namelen + size
	
	            int nameLength = entry[0];
	            byte[] name = new byte[nameLength];
	            for(int j=0; j < nameLength; j++)
	                name[j] = entry[j + 1];
	
	            String fname = new String(name, "UTF8");
	
	            // For a 9-byte name the file length sits at entry[10..13] and the hash at
	            // entry[14..21].
	            int fileLength = getIntFromBuffer( entry, nameLength + 1 );
	            long hash = getLongFromBuffer( entry, nameLength + 5 );
	
	            result.addFile( fname, fileLength, hash );   
            }
        }
        catch( Exception e )
        {
            Log.error( e.getMessage(), FlowName.UPDATE, getClass().getName() );
        }
        // Runs after the catch as well, so the stream is closed on both success and failure.
        Files.close(is, fis);
        
        return result;
    }
    
    /**
     * Fills the version cache lazily. On Android with no signatures on disk it reads the bundled
     * resource, and otherwise it reads version.sig from the working directory; an unreadable
     * version gives the epoch date.
     */
    public synchronized Date getSignatureFileDate()
    {
        String versionFile = "version.sig";

        if( signaturesVersion == null )
        {
        	if( RuntimeDetector.isRunningOnAndroid() && useSigsFromRawData() )
        	{ 
        		signaturesVersion = readVersionSigFile("");
        	}
        	else
        	{
                signaturesVersion = readVersionSigFile(versionFile);
        	}
        }

        return signaturesVersion!=null ? signaturesVersion.getSignaturesDate() : new Date(0);
    }

    /**
     * Passing true re-reads the version file even when it is cached, for example after files were
     * replaced.
     */
    public synchronized Date getSignatureFileDate( boolean forceUpdate )
    {
        if( signaturesVersion == null || forceUpdate )
        {
        	// An empty name selects the bundled resource in readVersionSigFile.
        	signaturesVersion = readVersionSigFile(useSigsFromRawData() ? "" : SIG_FILE_VERSION);
        }

        return signaturesVersion!=null ? signaturesVersion.getSignaturesDate() : new Date( 0 );
    }

    public synchronized int getSignatureVersion()
    {
        if( signaturesVersion == null )
        {
        	signaturesVersion = readVersionSigFile(useSigsFromRawData() ? "" : SIG_FILE_VERSION);
        }

        // Gives -1 when no version could be read, so any readable newer version compares as
        // greater.
        return signaturesVersion!=null ? signaturesVersion.getSignaturesVersion() : -1;
    }
    
    /**
     * Reads an unsigned little-endian 16-bit value in the range 0..65535; bytes 0x34, 0x12 give
     * 0x1234 = 4660.
     */
    private int getShortFromBuffer( byte[] buffer, int offset )
    {
        long l1 = buffer[offset] & 0xFF;
        long l2 = (buffer[offset+1] & 0xFF) << 8;
        return (int)(l1 | l2);
    }

    /**
     * Reads a little-endian 32-bit value; the cast to int turns a set top bit into a negative
     * number.
     */
    private int getIntFromBuffer( byte[] buffer, int offset )
    {
        long l1 = buffer[offset] & 0xFF;
        long l2 = (buffer[offset+1] & 0xFF) << 8;
        long l3 = (buffer[offset+2] & 0xFF) << 16;
        long l4 = (buffer[offset+3] & 0xFF) << 24;
        return (int)(l1|l2|l3|l4);
    }

    /**
     * Combines two little-endian ints into one 64-bit value with the int at offset as the low
     * half.
     */
    private long getLongFromBuffer( byte[] buffer, int offset )
    {
        int i1 = getIntFromBuffer( buffer, offset );
        int i2 = getIntFromBuffer( buffer, offset + 4 );

        // Masking stops sign extension, and rotating a zero-extended 32-bit value left by 32
        // equals shifting it into the high half.
        return (i1 & 0xffffffffL) | Long.rotateLeft(i2 & 0xffffffffL, 32);
    }
        
    /**
     * Treats 12 bytes as ASCII digits in yyyyMMddHHmm form and interprets them in UTC with seconds
     * set to zero.
     */
    private Date getDateFromBufferUtc( byte[] buffer, int offset )
    {
        StringBuilder sb = new StringBuilder();
        for( int i=0; i<12; i++ )
            sb.append( (char)buffer[offset+i] );

        String dateString = sb.toString();
        try
        {
            if( dateString.length()==12 )
            {
                int year = Integer.parseInt( dateString.substring( 0, 4 ) );
                int month = Integer.parseInt( dateString.substring( 4, 6 ) );
                int day = Integer.parseInt( dateString.substring( 6, 8 ) );
                int hour = Integer.parseInt( dateString.substring( 8, 10 ) );
                int minute = Integer.parseInt( dateString.substring( 10, 12 ) );

                // The calendar is fixed to UTC, so the stored digits are not shifted by the
                // device's time zone.
                Calendar cal = new GregorianCalendar( TimeZone.getTimeZone( "UTC" ) );
                // Calendar months are 0-based, hence month-1.
                cal.set( year, month-1, day, hour, minute, 0 );
                return cal.getTime();
            }
        }
        catch( Exception ignored ) 
        {
        }

        // Any non-numeric digit group falls through to the epoch date.
        return new Date( 0 );
    }

    /**
     * Same 12-character format as the UTC variant, but parsed in the JVM's default time zone; used
     * for the diff file header.
     */
    private Date getDateFromBuffer( byte[] buffer, int offset )
    {
        StringBuilder sb = new StringBuilder();
        for( int i=0; i<12; i++ )
            sb.append( (char)buffer[offset+i] );

        String dateString = sb.toString();
        try
        {
            if( dateString.length()==12 )
            {
                SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmm" );
                return format.parse( dateString );
            }
        }
        catch( Exception ignored )
        {
        }

        return new Date( 0 );
    }
    
    /**
     * Gives the full file list of the downloaded version file only when its version number is
     * strictly greater than the installed one; an equal, older or unreadable version gives null.
     */
    public synchronized ArrayList<SignaturesVersion.SigFile> getUpdateFileList( String newVersionFileName )
    {
        SignaturesVersion newVersion = readVersionSigFile( newVersionFileName );

        if( signaturesVersion == null )
        	signaturesVersion = readVersionSigFile(useSigsFromRawData() ? "" : SIG_FILE_VERSION);
        
        return ( newVersion!=null && signaturesVersion!=null && newVersion.getSignaturesVersion()>signaturesVersion.getSignaturesVersion() )
                ? newVersion.getCompleteFileList()
                : null;
    }

    /**
     * Gets file name of the according diff file for the current sig files. 
     * @param newVersionFileName Name of the version list file
     * @return Diff file name like diff_1282_1306.sig OR null, if such a file cannot be provided.
     */
    public synchronized String getDiffUpdateFileName( String newVersionFileName )
    {
        SignaturesVersion newVersion = readVersionSigFile( newVersionFileName );
        if( signaturesVersion == null )
            signaturesVersion = readVersionSigFile(useSigsFromRawData() ? "" : SIG_FILE_VERSION);

        // With installed version 1282 and downloaded 1306 this gives "diff_1282_1306.sig"; an
        // equal or older version gives null.
        return newVersion!=null && signaturesVersion!=null && newVersion.getSignaturesVersion()>signaturesVersion.getSignaturesVersion()
                ? "diff_"+signaturesVersion.getSignaturesVersion()+"_"+newVersion.getSignaturesVersion()+".sig"
                : null;
    }

    /**
     * Moves each "<name><suffix>" file that exists over its live counterpart. Missing update files
     * leave the current file in place.
     */
    public synchronized void installSigUpdate( String updateFileSuffix )
    {
        // Clears every cache first so that later reads pick up the replaced files.
        malwareTypeMap = null;
        malwareFamilyMap = null;
        signaturesVersion = null;
        sigsExistsInFileSystem = null;

        String[] files = new String[]{ SIG_FILE_VERSION, SIG_FILE_MALWARE_NAMES, SIG_FILE_FILESIGS, SIG_FILE_APPSIG_HASHES, SIG_FILE_APPSIGS, SIG_FILE_WHL };

        Preferences prefs = new Preferences();
        // The flag stays set while files are swapped; if it is still set on a later fresh check,
        // useSigsFromRawData falls back to the bundled signatures.
        prefs.setSignatureUpdateInProgress(true);
        for( String file : files )
        {
            // SLASH is added after a directory that already ends with "/", giving a double slash
            // in the path.
            File updateFile = new File( workingDirectory +SLASH+file+updateFileSuffix );
            if( updateFile.exists() )
            {
                // The old file is deleted before the rename, so the update file takes its name.
                File previousFile = new File( workingDirectory +SLASH+file );
                previousFile.delete();
                updateFile.renameTo(previousFile);
            }
        }
        // After renaming, the working directory is taken as the signature source without checking
        // the files again.
        sigsExistsInFileSystem = true;
        prefs.setSignatureUpdateInProgress(false);
    }
    
    /**
     * Replaces only whl.sig and leaves the caches and the progress flag untouched.
     */
    public synchronized void installWhlUpdate( String updateFileSuffix )
    {
         File updateFile = new File( workingDirectory +SLASH+SIG_FILE_WHL+updateFileSuffix );
         if( updateFile.exists() )
         {
             File previousFile = new File( workingDirectory +SLASH+SIG_FILE_WHL );
             previousFile.delete();
             updateFile.renameTo(previousFile);
         }
    }

	/**
	 * Deletes every signature file in the working directory, including pending update copies, so
	 * that later reads use the bundled resources.
	 */
	public synchronized void switchBackToSigFilesFromRawResources( String updateFileSuffix )
    {
        malwareTypeMap = null;
        malwareFamilyMap = null;
        signaturesVersion = null;
        sigsExistsInFileSystem = null;
        
        Preferences prefs = new Preferences();
        prefs.setSignatureUpdateInProgress(true);
        ArrayList<String> filesToDelete = new ArrayList<String>();
        String[] files = new File( workingDirectory ).list(); 
        for( String s : files )
        {
        	// Matches live ".sig" files, update copies with the given suffix, and leftover
        	// diff-update copies ending in ".sig.dupd".
        	if (  s.endsWith( ".sig" ) || s.endsWith( ".sig" + updateFileSuffix ) || s.endsWith( ".sig.dupd" ) )
        		filesToDelete.add( s );
        }
        
        //delete all
        for( String s : filesToDelete )
        {
            // The working directory already ends with "/", so the listed name is appended
            // directly.
            new File( workingDirectory+s ).delete();
        }
        // Set explicitly so the next check does not look at the file system again.
        sigsExistsInFileSystem = false;
        prefs.setSignatureUpdateInProgress(false);
    }
    
    /**
     * Returns true when the bundled resources must be used instead of files in the working
     * directory, and caches the decision in the static flag.
     */
    private boolean useSigsFromRawData()
	{
        Preferences prefs = new Preferences();
		if( sigsExistsInFileSystem == null )
		{
			// An interrupted install leaves the flag set; such a state counts as having no usable
			// files, and the stored signature version is reset to "".
			if( prefs.isSignatureUpdateInProgress() )
			{
				sigsExistsInFileSystem = false;
				prefs.setSignatureVersion("");
			}
			else
			{
		    	// Only the presence of version.sig decides; the other signature files are not
		    	// checked.
		    	sigsExistsInFileSystem = (new File(workingDirectory+"/"+SIG_FILE_VERSION)).exists();
		        if( RuntimeDetector.isRunningOnAndroid() )
		        {
		        	Log.debug("Saving file useSigsFromRawData sigs in Filesystem " + workingDirectory+"/"+SIG_FILE_VERSION + " - " + sigsExistsInFileSystem , FlowName.UPDATE, getClass().getName() );
		        }
			}
    	}
		if( RuntimeDetector.isRunningOnAndroid() )
        {
	    	Log.debug("Saving file useSigsFromRawData!?" + !sigsExistsInFileSystem, FlowName.UPDATE, getClass().getName() );
        }
    	return !sigsExistsInFileSystem;
	}
	
	/**
	 * Seeds the working directory from the bundled resources when it holds no signatures yet.
	 */
	private void initFiles()
	{
		if (useSigsFromRawData())
		{
			copySigsFromRawData( this.workingDirectory );
	    }
	}
	
    private synchronized MalwareType getMalwareType( int typeId )
    {
        if( malwareTypeMap == null ) //only load db or part of db at the beginning. The later call gives the malware id immediately.
        {
            malwareTypeMap = new ConcurrentHashMap<Integer,MalwareType>();

            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream( new File( workingDirectory+"/"+SIG_FILE_MALWARE_NAMES ) );
                byte[] sizeEntry = new byte[2];
                while( fis.read(sizeEntry)==sizeEntry.length )
                {
                    int size = getShortFromBuffer( sizeEntry, 0 );
                    byte[] entry = new byte[size];
                    if( fis.read(entry)==size )
                    {
                        // Type entries have kind byte 0, a 4-byte id at offset 1, a name length at
                        // offset 5, the name from offset 6 and one category byte after it; other
                        // kinds are skipped.
                        if( entry[0]==0 ) //malware type
                        {
                            int id = getIntFromBuffer( entry, 1 );
                            int nameLength = entry[5];
                            byte[] name = new byte[nameLength];
                            for( int j=0; j<nameLength; j++ )
                                name[j] = entry[j+6];
                            String typeName = new String(name,"UTF8");
                            int category = entry[nameLength+6];
                            // When one id appears twice, the first entry read is kept.
                            malwareTypeMap.putIfAbsent( id, new MalwareType(typeName,category) );
                        }
                    }
                }
            }
            catch( Exception e )
            {
                Log.error( e.getMessage(), FlowName.UPDATE, getClass().getName() );
            }
            
            Files.close(fis);
        }

        return malwareTypeMap.containsKey(typeId) ? malwareTypeMap.get(typeId) : new MalwareType( ""+typeId, 0 ); //return generic type if the correct type could not be loaded
    }

    //if full is true the malwaremap gets filled with all entries. Otherwise only one the desired malwareFamily is added to malwaremap
    private synchronized String getMalwareFamilyName( int familyId, boolean full )
    {
        // With full set the map is rebuilt and loaded with every family; otherwise it keeps
        // earlier lookups and grows one id at a time.
        if( malwareFamilyMap == null || full ) //only load db or part of db at the beginning. The later call gives the malware id immediately.
        {
            malwareFamilyMap = new ConcurrentHashMap<Integer,String>();
        }

        
        // A cached id skips the file scan entirely.
        if( malwareFamilyMap.containsKey(familyId) == false )
        {

        	FileInputStream fis = null;
        	try
        	{
        		fis = new FileInputStream( new File( workingDirectory+"/"+SIG_FILE_MALWARE_NAMES ) );
        		byte[] sizeEntry = new byte[2];
        		while( fis.read(sizeEntry)==sizeEntry.length )
        		{
        			int size = getShortFromBuffer( sizeEntry, 0 );
        			byte[] entry = new byte[size];
        			if( fis.read(entry)==size )
        			{
        				if( entry[0]==1 ) //malware family
        				{
        					int id = getIntFromBuffer( entry, 1 );
        					// A single lookup stops at the first matching family entry; a full
        					// load continues to the end of the file.
        					if( id == familyId || full )
        					{
        						int nameLength = entry[5];
        						byte[] name = new byte[nameLength];
        						for( int j=0; j<nameLength; j++ )
        							name[j] = entry[j+6];
        						String familyName = new String(name,"UTF8");
        						// A full load keeps the last entry read for a duplicate id.
        						malwareFamilyMap.put( id, familyName );
        						if( !full) break;
        					}
        				}
        			}
        		}
        	}
        	catch( Exception e )
        	{
        		Log.error( e.getMessage(), FlowName.UPDATE, getClass().getName() );
        	}
        	Files.close(fis);
        
        }
        return malwareFamilyMap.containsKey(familyId) ? malwareFamilyMap.get(familyId) : ""+familyId; //return generic name if the correct name could not be loaded
    }
        
    /**
     * Scans a difflist file for the entry named diffUpdateFileName and returns its length and
     * hash, or null when it is absent or the file cannot be read.
     */
    public SignaturesVersion.SigFile getDiffUpdateFileInfo( String diffUpdateFileName, String diffListFileName )
    {
        SignaturesVersion.SigFile result = null;
    	FileInputStream fis = null;
        try
        {
            fis = new FileInputStream( new File( this.workingDirectory + "/" + diffListFileName ) );
            byte[] hashAndSize = new byte[10];

            // The header is read only to skip past it; its contents are not used.
            if( fis.read( hashAndSize )==10 )
            {
                int headerSize = getShortFromBuffer( hashAndSize, 8 );
                byte[] header = new byte[headerSize];
                if( fis.read( header )==headerSize )
                {
                }
            }

            byte[] sizeEntry = new byte[2];
            // Stops at the first entry whose name matches.
            while( result == null && fis.read( sizeEntry )==sizeEntry.length )
            {
    	        int size = getShortFromBuffer( sizeEntry, 0 );
    	        byte[] entry = new byte[size];
    	        fis.read( entry );
    	        
    	        //0 + namelen <name> 1 + namelen + fullsize 4 + namelen + size
    	
    	        int nameLength = entry[0];
    	        byte[] name = new byte[nameLength];
    	        for(int j=0; j < nameLength; j++)
    	            name[j] = entry[j + 1];
    	
    	        String fname = new String(name, "UTF8");
    	
    	        int fileLength = getIntFromBuffer( entry, nameLength + 1 );
    	        long hash = getLongFromBuffer( entry, nameLength + 5 );

    	        // Names are compared without regard to case, and a null name counts as "".
    	        if (isEqualIgnoreCase(diffUpdateFileName, fname))
    	        {
    	        	// SigFile is an inner class, so a placeholder SignaturesVersion with version 0
    	        	// and no date serves as its enclosing instance.
    	        	SignaturesVersion signaturesVersion = new SignaturesVersion(0,null);
    	        	result = signaturesVersion.new SigFile(fname, fileLength, hash);   
    	        }
            }
        }
        catch( Exception e )
        {
            Log.error( e.getMessage(), FlowName.UPDATE, getClass().getName() );
        }
        Files.close(fis, null);
        
        return result;
    }
    
    /**
     * Treats null as the empty string, so null matches "" and another null.
     */
    public boolean isEqualIgnoreCase( String str1, String str2 )
	{
		if( str1 == null )
			str1="";
		if( str2 == null )
			str2="";
		return str1.equalsIgnoreCase(str2);
	}
    
    // _num is the exclusive end index of the range
    public static byte[] getBytesRange( byte[] _bytes, int _start, int _num )
    {
    	// Copies _num-_start bytes, for example getBytesRange(b, 4, 10) gives the six bytes
    	// b[4..9]; _num below _start throws.
    	byte[] result = new byte[_num-_start];
    	System.arraycopy(_bytes, _start, result, 0, _num-_start);
        return result;
    }
    
    /**
     * Applies a diff file on top of the current signatures. It remaps name ids, collects added,
     * revoked and changed signatures, writes the new files with a ".dupd" suffix and installs
     * them, and returns false when any write fails or an exception is thrown.
     */
    public synchronized boolean installDiffSigUpdate( String diffFileName )
    {
    	Log.debug(diffFileName, FlowName.UPDATE, getClass().getName());
        FileInputStream is = null;
        
    	// The diff is applied to files in the working directory, so the bundled set is copied
    	// there first when it is not on disk yet.
    	if( useSigsFromRawData() )
    	{
    		copySigsFromRawData( this.workingDirectory );
    	}
        boolean success;
        try
        {
            is = new FileInputStream( new File( this.workingDirectory + diffFileName ) );
            //read version signatures
            int signatureVersion = 0;
            Date signatureDate = null;
            byte[] sizeBuffer = new byte[2];

            // The diff header is a 2-byte length and then the header bytes, with the version at
            // offset 5 and a local-time date at offset 9.
            if( is.read( sizeBuffer )==2 )
            {
                int headerSize = getShortFromBuffer(sizeBuffer, 0);
                byte[] header = new byte[headerSize];
                if( is.read( header )==headerSize )
                {
                    // If the header cannot be read, version 0 and a null date are passed on to
                    // writeVersionSig.
                    signatureVersion = getIntFromBuffer( header, 5 );
                    signatureDate = getDateFromBuffer( header, 9 );
                }
            }
            //create remap id from old file to new file
            HashMap<Integer, Integer>   malwareTypeDiffMap = new HashMap<Integer, Integer>();
            // Both maps translate ids used inside the diff file into ids in the merged name
            // tables.
            HashMap<Integer, Integer>   malwareFamilyDiffMap = new HashMap<Integer, Integer>();
            // New names get ids above the highest ids already loaded.
            int maxMalwareTypeId = 0;
            int maxFamiliyNameId = 0;
            // read existing names so new ids can be appended after the highest existing ones
            getMalwareType(0);
            // A full load is needed so that every existing family can be matched by name and the
            // highest id is known.
            getMalwareFamilyName( 0, true );
            for(int id : malwareTypeMap.keySet())
        	{
        		if (id > maxMalwareTypeId) maxMalwareTypeId = id;
        	}
            for(int id : malwareFamilyMap.keySet())
        	{
        		if (id > maxFamiliyNameId) maxFamiliyNameId = id;
        	}
            //for each file read signatures, add new signatures and revoke signatures to appropiate new files and save until everything has been read
            SignatureDbDiffUpdate diffUpdate= new SignatureDbDiffUpdate(this.workingDirectory);
            // Kept separately for app and file signatures; revoked and changed entries are keyed
            // by their signature body and new entries are kept in arrival order.
            ArrayList<DiffSigEntry> newAppSigs = new ArrayList<SignatureDbDiffUpdate.DiffSigEntry>();
            ArrayList<DiffSigEntry> newFileSigs = new ArrayList<SignatureDbDiffUpdate.DiffSigEntry>();
            HashMap<BigInteger, DiffSigEntry> revokedAppSigs = new HashMap<BigInteger, SignatureDbDiffUpdate.DiffSigEntry>();
            HashMap<BigInteger, DiffSigEntry> revokedFileSigs = new HashMap<BigInteger, SignatureDbDiffUpdate.DiffSigEntry>();
            HashMap<BigInteger, DiffSigEntry> changedAppSigs = new HashMap<BigInteger, SignatureDbDiffUpdate.DiffSigEntry>();
            HashMap<BigInteger, DiffSigEntry> changedFileSigs = new HashMap<BigInteger, SignatureDbDiffUpdate.DiffSigEntry>();

            byte[] sizeEntry = new byte[2];
            while( is.read(sizeEntry)==sizeEntry.length )
            {
	            int size = getShortFromBuffer( sizeEntry, 0 );
	            byte[] entry = new byte[size];
	            if( is.read(entry)==size )
	            {
	            	//	for types and family: add new names to new list
		            int entryType = entry[0];
		            // A type whose name already exists, ignoring case, reuses that id; otherwise
		            // it gets the next id. With a highest existing id of 7, an unknown name
		            // becomes id 8.
		            if( entryType==0 ) //malware type
		            {
		                int id = getIntFromBuffer( entry, 1 );
		                int nameLength = entry[5];
		                byte[] name = new byte[nameLength];
		                for( int j=0; j<nameLength; j++ )
		                    name[j] = entry[j+6];
		                String typeName = new String(name,"UTF8");
		                int category = entry[nameLength+6];
		                // Only the first occurrence of a diff id is mapped; later entries with the
		                // same id are ignored.
		                if(!malwareTypeDiffMap.containsKey(id))
		                {
		                	int newId = -1;
		                	for(int kId : malwareTypeMap.keySet())
		                	{// check if already existing within complete list
		                		if (isEqualIgnoreCase(malwareTypeMap.get(kId).getName(), typeName))
		                		{
		                			newId = kId;
		                			break;
		                		}
		                	}
		                	if(newId < 0)
			                {
		                		maxMalwareTypeId++;
		                		malwareTypeMap.put( maxMalwareTypeId, new MalwareType(typeName,category) );
		                		newId = maxMalwareTypeId;
			                }
		                	malwareTypeDiffMap.put(id, newId);
			            }
		            }
		            // Families follow the same matching and appending rule as types, without a
		            // category byte.
		            if( entryType==1 ) //malware family
		            {
		                int id = getIntFromBuffer( entry, 1 );
		                int nameLength = entry[5];
		                byte[] name = new byte[nameLength];
		                for( int j=0; j<nameLength; j++ )
		                    name[j] = entry[j+6];
		                String familyName = new String(name,"UTF8");
		                if(!malwareFamilyDiffMap.containsKey(id))
		                {
		                	int newId = -1;
		                	for(int kId : malwareFamilyMap.keySet())
		                	{// check if already existing within complete list
		                		if (isEqualIgnoreCase(malwareFamilyMap.get(kId), familyName))
		                		{
		                			newId = kId;
		                			break;
		                		}
		                	}
			                if(newId < 0)
			                {
			                	maxFamiliyNameId++;
			                	malwareFamilyMap.put( maxFamiliyNameId, familyName );
			                	newId = maxFamiliyNameId;
			                }
		                	malwareFamilyDiffMap.put(id, newId);
			            }
	                }
                    // Kinds 10 and 11 revoke app and file signatures, 12 and 13 add them, and 14
                    // and 15 change them.
                    if( entryType>=10 && entryType<=15 ) //sig
                    {
                    	boolean revoked = entryType==10 || entryType==11;
                    	// Revoked entries carry only a hash and a body; the other kinds have four
                    	// extra bytes before the hash: type, a 2-byte family and one more byte.
                    	int offset = revoked ? 0 : 4;
                    	DiffSigEntry sigEntry = diffUpdate.new DiffSigEntry();
                    	//read existing entry
                    	for(int i=0; i<8; i++) sigEntry.hash[i] = entry[offset+1+i];
                    	// data holds the body for revoked entries; for the other kinds it holds
                    	// the four remapped bytes plus the body, size-9 bytes in both cases.
                    	sigEntry.data = new byte[size-9];
                    	if (!revoked)
                    	{
                    		// Types and families referenced here must have appeared earlier in the
                    		// diff; otherwise the lookup gives null and the whole update ends in
                    		// the catch with false.
                    		sigEntry.data[0] = malwareTypeDiffMap.get( (int)entry[1] ).byteValue();
	                    	int oldFamilyId = getShortFromBuffer( entry, 2 );
                    		int newFamilyId = malwareFamilyDiffMap.get( oldFamilyId );
                    		// Stores the remapped family little-endian; family 300 becomes the
                    		// bytes 44 and 1.
                    		sigEntry.data[1] = (byte)(newFamilyId%256); 
                    		sigEntry.data[2] = (byte)((newFamilyId>>8)%256); 
	                    	sigEntry.data[3] = entry[4];
                    	}
                    	// Copies the body, which for non-revoked entries starts at entry[13],
                    	// right after the 8-byte hash.
                    	for(int i=0; i < sigEntry.data.length - offset; i++) sigEntry.data[i + offset] = entry[i+9+offset];
                    	// The key covers only the body after the offset, so a revoke or change
                    	// matches a signature whatever its type or family.
                    	BigInteger bi = new BigInteger(getBytesRange(sigEntry.data, offset, sigEntry.data.length));
                    	switch (entryType)
						{
						case 10:
                    		// For a repeated key the first entry is kept.
                    		if (!revokedAppSigs.containsKey(bi)) revokedAppSigs.put(bi, sigEntry);
							break;
						case 11:
                    		if (!revokedFileSigs.containsKey(bi)) revokedFileSigs.put(bi, sigEntry);
							break;
						case 12:
                    		newAppSigs.add(sigEntry);
							break;
						case 13:
                    		newFileSigs.add(sigEntry);
							break;
						case 14:
                    		if (!changedAppSigs.containsKey(bi)) changedAppSigs.put(bi, sigEntry);
							break;
						case 15:
                    		if (!changedFileSigs.containsKey(bi)) changedFileSigs.put(bi, sigEntry);
							break;
						default:
							break;
						}
                    }
	            }
            }
            // From here on success reflects only the file writes.
            success = true;
            //write complete new files by copy old files and read/add new signatures from them
    	    if (!diffUpdate.writeVersionSig(SignatureDb.SIG_FILE_VERSION, signatureVersion, signatureDate)) success = false;
    	    // Writes the merged name tables, including the newly appended types and families.
    	    if (!diffUpdate.writeNamesSig(SignatureDb.SIG_FILE_MALWARE_NAMES, malwareTypeMap, malwareFamilyMap)) success = false;
    	    if (!diffUpdate.writeSig(SignatureDb.SIG_FILE_APPSIG_HASHES, SignatureDb.SIG_FILE_APPSIGS, revokedAppSigs, newAppSigs, changedAppSigs)) success = false;
    	    // The ".dupd" suffix selects the files just written by the diff writer.
    	    if (success) this.installSigUpdate(".dupd");
        }
        catch( Exception e )
        {
            Log.error( e.getMessage(), FlowName.UPDATE, getClass().getName() );
            // Any read or parse error, or a missing id mapping, makes the update fail without
            // installing anything.
            success = false;
        }
        
        // Runs on both paths so the diff file is always closed.
        Files.close(is, null);
        
        return success;
    }
    
    /**
     * Copies the six bundled signature resources into the given directory, overwriting files with
     * the same names.
     */
    private void copySigsFromRawData( String wDirectory )
    {
    	ClassLoader classLoader = this.getClass().getClassLoader();
    	try
		{
			// The copies run in order, so a FileNotFoundException stops the remaining files from
			// being copied.
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_VERSION), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_VERSION ) ) ) );
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_MALWARE_NAMES), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_MALWARE_NAMES ) ) ) );
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_FILESIGS), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_FILESIGS ) ) ) );
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_APPSIG_HASHES), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_APPSIG_HASHES ) ) ) );
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_APPSIGS), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_APPSIGS ) ) ) );
			Files.copyStream(classLoader.getResourceAsStream(SIG_FILE_WHL), new FileOutputStream( (new File( wDirectory + "/" + SIG_FILE_WHL ) ) ) );
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
        if( RuntimeDetector.isRunningOnAndroid() )
        {
        	Log.debug("Switched to default sigs (including whl) copySigsFromRawData" + wDirectory, FlowName.UPDATE, getClass().getName() );
        }
    }
}
