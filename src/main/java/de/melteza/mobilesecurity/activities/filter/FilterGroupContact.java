/*
 * Holds one contact entry of a filter group: display name and number, the number used for
 * matching, and integer message type, permission and status values. Equality and hashing depend on
 * the number alone.
 */
package de.melteza.mobilesecurity.activities.filter;

public class FilterGroupContact {

    private int            mId;
    private int            mGroupId;
    private String         mName            = "";
    private String         mDisplayNumber   = "";
    private String         mNumber          = "";
    private int            mMessageType;
    private int            mPermissions;
    private int            mStatus;

    /**
     * Full constructor for an entry that already has a stored id and group id. The argument order
     * here (status, permissions, messageType) differs from the shorter constructor.
     */
    public FilterGroupContact(int pId, int pGId, String pDisplayName, String pDisplayNumber, String pNumber, int pStatus, int pPermissions, int pMessageType) {
        this.mId = pId;
        this.mGroupId = pGId;
        this.mStatus = pStatus;
        this.mPermissions = pPermissions;
        this.mMessageType = pMessageType;
        this.mName = pDisplayName;
        this.mDisplayNumber = pDisplayNumber;
        this.mNumber = pNumber;
    }

    /**
     * Builds an entry not yet tied to a record, so mId and mGroupId stay at the int default 0. Its
     * parameter order is messageType, permissions, status.
     */
    public FilterGroupContact(String pDisplayName, String pDisplayNumber, String pNumber, int pMessageType, int pPermissions, int pStatus) {
        this.mName = pDisplayName;
        this.mDisplayNumber = pDisplayNumber;
        this.mNumber = pNumber;
        this.mMessageType = pMessageType;
        this.mPermissions = pPermissions;
        this.mStatus = pStatus;
    }


    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;
        if ((o != null) && (o instanceof FilterGroupContact)) {
            // Only mNumber is compared, so two entries with different names, ids or groups but the
            // same number are equal; in a Set only one of them is kept.
            sameSame = (this.mNumber.equals(((FilterGroupContact) o).mNumber));
        }
        return sameSame;

    }

    @Override
    public int hashCode() {
        // Derived from mNumber alone so that it stays consistent with equals; a null number hashes
        // to 0.
        return (mNumber == null) ? 0 : mNumber.hashCode();
    }

    public int getId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getDisplayNumber() {
        return mDisplayNumber;
    }

    public void setmDisplayNumber(String mDisplayNumber) {
        this.mDisplayNumber = mDisplayNumber;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setmMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    public int getPermissions() {
        return mPermissions;
    }

    public void setmPermissions(int mPermissions) {
        this.mPermissions = mPermissions;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
