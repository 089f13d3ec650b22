package de.melteza.um.signatures;

import java.util.ArrayList;
import java.util.Date;

/**
 * Contents of a version.sig or difflist.sig: the signature version, its date and the listed files.
 */
public class SignaturesVersion
{
    private final int signaturesVersion;
    private final Date signaturesDate;
    private final ArrayList<SigFile> files = new ArrayList<SigFile>();

    public SignaturesVersion( int signaturesVersion, Date signaturesDate )
    {
        this.signaturesVersion = signaturesVersion;
        this.signaturesDate = signaturesDate;
    }

    public void addFile( String name, int length, long hash )
    {
        files.add( new SigFile( name, length, hash ) );
    }

    public int getSignaturesVersion()
    {
        return signaturesVersion;
    }

    public Date getSignaturesDate()
    {
        return signaturesDate;
    }

    public ArrayList<SigFile> getCompleteFileList()
    {
        return files;
    }

    /**
     * A listed file: name, length and hash (the first 8 bytes of its MD5).
     */
    public class SigFile
    {
        private final String name;
        private final int length;
        private final long hash;

        public SigFile( String name, int length, long hash )
        {
            this.name = name;
            this.length = length;
            this.hash = hash;
        }

        public String getName()
        {
            return name;
        }

        public long getHash()
        {
            return hash;
        }
    }
}
