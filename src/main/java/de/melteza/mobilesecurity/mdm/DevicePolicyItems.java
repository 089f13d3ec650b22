/*
 * Holds one policy's restriction settings (root, minimum OS version, password strength and six
 * allow flags) and moves them to and from a single mdmpolicyitems row. loadPolicyItemsFromDB fills
 * the fields from the first row for a policy id. savePolicyItems writes them back with an
 * insert-or-replace that reuses that row's id. DevicePolicy.checkConditions loads an instance and
 * reads only the root flag.
 */
package de.melteza.mobilesecurity.mdm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;

public class DevicePolicyItems {

    /**
     * Related policy Id.
     */
    private int m_policyID;

    /**
     * Root allowed on device.
     */
    private boolean m_rootAllowed;

    /**
     * Minimum OS Version value.
     */
    private int m_minimumOSVersion;

    /**
     * Password strength.
     */
    private int m_passwordStrength;

    /**
     * Camera allowed or not.
     */
    private boolean m_cameraAllowed;

    /**
     * Clipboard allowed or not.
     */
    private boolean m_clipboardAllowed;

    /**
     * Factory reset allowed or not.
     */
    private boolean m_factoryResetAllowed;

    /**
     * Microphone allowed or not.
     */
    private boolean m_microphoneAllowed;

    /**
     * Mock locations allowed or not.
     */
    private boolean m_mockLocationsAllowed;

    /**
     * USB Mediaplayer allowed or not.
     */
    private boolean m_usbMediaPlayerAllowed;
    /**
     * Used only to open the database in load and save.
     */
    Context context;

    public DevicePolicyItems(Context context) {
        this.context = context;
    }

    public int getPolicyID() {
        return m_policyID;
    }

    public void setPolicyID(int pid) {
        m_policyID = pid;
    }

    public boolean isRootAllowed() {
        return m_rootAllowed;
    }

    public void setRootAllowed(boolean rootAllowed) {
        m_rootAllowed = rootAllowed;
    }

    public int getMinimumOSVersion() {
        return m_minimumOSVersion;
    }

    public void setMinimumOSVersion(int minimumOSVersion) {
        m_minimumOSVersion = minimumOSVersion;
    }

    public int getPasswordStrength() {
        return m_passwordStrength;
    }

    public void setPasswordStrength(int passwordStrength) {
        m_passwordStrength = passwordStrength;
    }

    public boolean isCameraAllowed() {
        return m_cameraAllowed;
    }

    public void setCameraAllowed(boolean cameraAllowed) {
        m_cameraAllowed = cameraAllowed;
    }

    public boolean isClipboardAllowed() {
        return m_clipboardAllowed;
    }

    public void setClipboardAllowed(boolean clipboardAllowed) {
        m_clipboardAllowed = clipboardAllowed;
    }

    public boolean isFactoryResetAllowed() {
        return m_factoryResetAllowed;
    }

    public void setFactoryResetAllowed(boolean factoryResetAllowed) {
        m_factoryResetAllowed = factoryResetAllowed;
    }

    public boolean isMicrophoneAllowed() {
        return m_microphoneAllowed;
    }

    public void setMicrophoneAllowed(boolean microphoneAllowed) {
        m_microphoneAllowed = microphoneAllowed;
    }

    public boolean isMockLocationsAllowed() {
        return m_mockLocationsAllowed;
    }

    public void setMockLocationsAllowed(boolean mockLocationsAllowed) {
        m_mockLocationsAllowed = mockLocationsAllowed;
    }

    public boolean isUsbMediaPlayerAllowed() {
        return m_usbMediaPlayerAllowed;
    }

    public void setUsbMediaPlayerAllowed(boolean usbMediaPlayerAllowed) {
        m_usbMediaPlayerAllowed = usbMediaPlayerAllowed;
    }

    /**
     * Reads a policyItems from database.
     * 
     * @param policyID related policyItems Id
     */
    public void loadPolicyItemsFromDB(int policyID) {
        SQLiteDatabase db;
        Cursor cursor;

        // Copies the first matching row. With no match, or on an exception, fields not yet
        // assigned keep their earlier values, which for a new object means every flag false and
        // both numbers 0.
        try {
            db = DatabaseHelper.getDatabase(context, "loadPolicyItemsFromDB");

            String query = "SELECT * FROM mdmpolicyitems WHERE policy_id = ?";
            String[] bindings = { String.valueOf(policyID) };
            cursor = db.rawQuery(query, bindings);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    this.m_policyID = cursor.getInt(cursor.getColumnIndex("policy_id"));
                    // Flags are stored as integers, and any nonzero value reads as true, so 1 and
                    // 2 both mean allowed.
                    this.m_rootAllowed = (cursor.getInt(cursor.getColumnIndex("root_allowed")) != 0);
                    this.m_minimumOSVersion = cursor.getInt(cursor.getColumnIndex("minimum_os_version"));
                    this.m_passwordStrength = cursor.getInt(cursor.getColumnIndex("password_strength"));
                    this.m_cameraAllowed = (cursor.getInt(cursor.getColumnIndex("camera_allowed")) != 0);
                    this.m_clipboardAllowed = (cursor.getInt(cursor.getColumnIndex("clipboard_allowed")) != 0);
                    this.m_factoryResetAllowed = (cursor.getInt(cursor.getColumnIndex("factory_reset_allowed")) != 0);
                    this.m_microphoneAllowed = (cursor.getInt(cursor.getColumnIndex("microphone_allowed")) != 0);
                    this.m_mockLocationsAllowed = (cursor.getInt(cursor.getColumnIndex("mock_locations_allowed")) != 0);
                    this.m_usbMediaPlayerAllowed = (cursor.getInt(cursor.getColumnIndex("usb_mediaplayer_allowed")) != 0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.error("Exception while executing loadPolicyItemsFromDB(): " + e, getClass().getName());
        } finally {
            DatabaseHelper.close("loadPolicyItemsFromDB");
        }
    }

    public void savePolicyItems() {

        // Each boolean becomes 0 or 1, the form load decodes back to false or true.
        int rootAllowed = (m_rootAllowed ? 1 : 0);
        int cameraAllowed = (m_cameraAllowed ? 1 : 0);
        int clipboardAllowed = (m_clipboardAllowed ? 1 : 0);
        int factoryResetAllowed = (m_factoryResetAllowed ? 1 : 0);
        int microphoneAllowed = (m_microphoneAllowed ? 1 : 0);
        int mockLocationsAllowed = (m_mockLocationsAllowed ? 1 : 0);
        int usbMediaPlayerAllowed = (m_usbMediaPlayerAllowed ? 1 : 0);

        // The values are concatenated into the SQL text instead of bound. Every piece is an int,
        // so the text holds only numbers. They follow Max(id) by position and must match the
        // table's column order. For example, policy 3 with root allowed, minimum OS 16, strength 2
        // and every other flag off gives SELECT Max(id), 3, 1, 16, 2, 0, 0, 0, 0, 0, 0 FROM
        // mdmpolicyitems WHERE policy_id = 3. The aggregate still yields one row, with a NULL id,
        // when no row matches.
        String storePolicy = "INSERT OR REPLACE INTO mdmpolicyitems " +
                "SELECT Max(id), " +
                m_policyID + ", " +
                rootAllowed + ", " +
                m_minimumOSVersion + ", " +
                m_passwordStrength + ", " +
                cameraAllowed + ", " +
                clipboardAllowed + ", " +
                factoryResetAllowed + ", " +
                microphoneAllowed + ", " +
                mockLocationsAllowed + ", " +
                usbMediaPlayerAllowed +
                " FROM mdmpolicyitems WHERE policy_id = " + m_policyID;

        SQLiteDatabase db;
        SQLiteStatement stmt = null;

        try {
            db = DatabaseHelper.getDatabase(context, "savePolicyItems");

            stmt = db.compileStatement(storePolicy);
            // Failures here are logged, not thrown, so callers cannot tell whether the row was
            // written.
            stmt.executeInsert();
        } catch (Exception e) {
            Log.error("Exception while executing savePolicyItems(): " + e, getClass().getName());
        } finally {
            // stmt is null when getDatabase or compileStatement failed, so only a compiled
            // statement is closed. DatabaseHelper.close gets the same tag that getDatabase used.
            if (stmt != null) {
                stmt.close();
            }
            DatabaseHelper.close("savePolicyItems");
        }
    }
}
