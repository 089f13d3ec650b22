package de.melteza.um.utils;

import de.melteza.crypto.Crypto;
import de.melteza.util.RuntimeDetector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * UM specific preferences
 */
public class Preferences
{
	public static final int TRIAL_STATE_NONE           = 0;
	public static final int TRIAL_STATE_UNREGISTERED   = 1;
	public static final int TRIAL_STATE_REGISTERED     = 2;
	public static final int TRIAL_STATE_UNLOCKED       = 3;
	public static final int TRIAL_STATE_REGISTERED_EXPIRED = 4;
	public static final int TRIAL_STATE_INVALID        = 5;
	public static final int TRIAL_STATE_PROTECT_FEATURES_UNTIL_REGISTRATION = 6;
	
	private static final String PRODUCT_ID                           = "PRODUCT_ID";
	private static final String LOGIN_LIMIT                          = "LOGIN_LIMIT";
	private static final String LICENSE_EXPIRED_LOG_ENTRY_ALREADY_ADDED = "LICENSE_EXPIRED_LOG_ENTRY_ALREADY_ADDED";
	private static final String SIGNATURE_VERSION                    = "SIGNATURE_VERSION";
	private static final String LAST_SIGNATURE_UPDATE                 = "LAST_SIGNATURE_UPDATE";
	private static final String LAST_PROCESSED_SOFTWARE_UPDATE_VERSION = "PROCESSED_SOFTWARE_UPDATE";
	private static final String ALLOWED_TO_UPDATE                    = "ALLOWED_TO_UPDATE";
	private static final String SIGNATURE_UPDATE_IN_PROGRESS         = "SIGNATURE_UPDATE_IN_PROGRESS";
	private static final String VPN_EMAIL                            = "VPN_EMAIL";
	private static final String VPN_PASSWORD                         = "VPN_PASSWORD";
	private static final String VPN_SUBSCRIPTION_ACTIVE              = "VPN_SUBSCRIPTION_ACTIVE";
	private static final String REGISTER_ACCOUNT_PREMIUM             = "REGISTER_ACCOUNT_PREMIUM";
	private static final String OEMOPTION_PARTNER                    = "OEMOPTION_PARTNER";
	private static final String UIOPTION_BUS                         = "UI_BUS";
	private static final String TRIAL_STATE                          = "TRIAL_STATE";
	private static final String UPDATE_SERVER_REGION                 = "UPDATE_SERVER_REGION";
	private static final String UPDATE_ACTION_ID                     = "UPDATE_ACTION_ID";

	private static final String CUSTOM_OPTIONS                       = "CUSTOM_OPTIONS";
	private static final String DEVICE_ID                            = "DEVICE_ID";
	private static final String GENERATION                           = "GENERATION";
	private static final String USERNAME                             = "USERNAME";
	private static final String AV_FREE_USER                         = "AV_FREE_USER";
	private static final String AV_FREE_PASSWORD                     = "AV_FREE_PASSWORD";
	private static final String GOOGLE_FREEMIUM                      = "google-freemium";
	private static final String GOOGLE_ECO                           = "google-eco";
	
	private static final String USE_UM_TEST_SERVER        = "USE_UM_TEST_SERVER";
	private static final String UM_TEST_SERVER            = "UM_TEST_SERVER";


	
	private static de.melteza.um.interfaces.Preferences preferences = de.melteza.um.Module.getPreferences();
	
	/**
	 * Get the product id of the license/license key used to activate the protection
	 * @return product id
	 */
	public int getProductId()
	{
		return preferences.getInt( PRODUCT_ID, -1 );
	}
	
	/**
	 * Set the product id of the license/license key used to activate the protection
	 * @param productId product id
	 */
	public void setProductId( int productId )
	{
		preferences.putInt( PRODUCT_ID, productId );
	}

	public Date getLoginLimit()
	{
		String data = preferences.getString(LOGIN_LIMIT, "");

		try {
			if(data.length() == 8) {
				int year = Integer.parseInt(data.substring(0, 4));
				int month = Integer.parseInt(data.substring(4, 6));
				int day = Integer.parseInt(data.substring(6, 8));
				GregorianCalendar calendar = new GregorianCalendar(year, month-1, day);

				Date date = calendar.getTime();

				return date;
			}
		} catch (Exception e) {
			//Do nothing in fail case, return initial null
		}
		return null;
	}

	public void setLicenseExpiredLogEntryAlreadyAdded( boolean licenseExpiredLogEntryAlreadyAdded ) {
		preferences.putBoolean(LICENSE_EXPIRED_LOG_ENTRY_ALREADY_ADDED, licenseExpiredLogEntryAlreadyAdded);
	}

	public boolean isLicenseExpiredLogEntryAlreadyAdded() {
		return preferences.getBoolean( LICENSE_EXPIRED_LOG_ENTRY_ALREADY_ADDED, false );
	}

	public void setLoginLimit(Date date)
	{
		String formatted = null;
		if(date == null)
		{
			formatted = "";
			preferences.putString( LOGIN_LIMIT, formatted );
		}
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd", Locale.US );
			preferences.putString( LOGIN_LIMIT, sdf.format( date ) );
		}
		setLicenseExpiredLogEntryAlreadyAdded( false );
	}
		
	/**
	 * Get the id of the installed signature version
	 * @return The id of the signature version
	 */
	public String getSignatureVersion()
	{
        return preferences.getString( SIGNATURE_VERSION, "" );
	}
	
	/**
	 * Set the id of the installed signature version
	 * @param data The id of the signature version
	 */
	public void setSignatureVersion( String data )
	{
		preferences.putString( SIGNATURE_VERSION, data );
    }

    /**
     * Get the UTC timestamp of the last signature update
     * @return UTC timestamp in milliseconds
     */
    public long getLastSignatureUpdate()
    {
        return preferences.getLong( LAST_SIGNATURE_UPDATE, 0 );
    }

    /**
     * Set the UTC timestamp of the last signature update
     * @param timeStamp UTC timestamp in milliseconds
     */
    public void setLastSignatureUpdate( long timeStamp )
    {
        preferences.putLong( LAST_SIGNATURE_UPDATE, timeStamp );
    }
    /**
     * Get the version of the last processed software update
     * @return name of the last processed update
     * 
     * @see #getSignatureVersion()
     */
    public String getLastProcessedSoftwareUpdateVersion()
    {
    	return preferences.getString( LAST_PROCESSED_SOFTWARE_UPDATE_VERSION, "" );
    }
    
    /**
     *  Set the version of the last processed software update
     * @param updateName update version
     */
    public void setLastProcessedSoftwareUpdateVersion( String updateName )
    {
    	preferences.putString( LAST_PROCESSED_SOFTWARE_UPDATE_VERSION, updateName );
    }

    /**
     * Get whether the current product is allowed to receive a software update
     * @return true in case software updates are allowed, false otherwise
     * 
     * @see #setLoginAllowedToUpdateLicence(boolean)
     */
    public boolean isLoginAllowedToUpdateLicence()
    {
    	return preferences.getBoolean( ALLOWED_TO_UPDATE, true );
    }
    
    /**
     * Set whether the current product is allowed to receive a software update
     * @param allowedToUpdate true in case software updates are allowed, false otherwise
     * 
     * @see #isLoginAllowedToUpdateLicence()
     */
    public void setLoginAllowedToUpdateLicence( boolean allowedToUpdate )
    {
    	preferences.putBoolean( ALLOWED_TO_UPDATE, allowedToUpdate );
    }
    
    /**
     * Get whether the current signature update is in progress
     * 
     * Note: Always false when not running on Android
     * 
     * @return true in case an update is in progress, false otherwise
     * 
     * @see #setSignatureUpdateInProgress(boolean)
     */
    public boolean isSignatureUpdateInProgress()
    {
    	return RuntimeDetector.isRunningOnAndroid() && preferences.getBoolean( SIGNATURE_UPDATE_IN_PROGRESS, false );
    }
    
    /**
     * Set whether the current signature update is in progress
     * 
     * @param isSignatureUpdateInProgress true in case an update is in progress, false otherwise
     * 
     * @see #isSignatureUpdateInProgress()
     */
    public void setSignatureUpdateInProgress( boolean isSignatureUpdateInProgress )
    {
    	preferences.putBoolean( SIGNATURE_UPDATE_IN_PROGRESS, isSignatureUpdateInProgress );
    }

	/**
	 *
	 * @return email adress
	 */
	public String getVpnEmail()
	{
		String crypted = preferences.getString( VPN_EMAIL, "" );
		if(crypted != null && !"".equals(crypted.toString())) {
			return Crypto.decodeAndDecrypt(crypted);
		}
		return "";
	}

	/**
	 *
	 * @param email email of MyVPN
	 */
	public void setVpnEmail( String email )
	{
		preferences.putString( VPN_EMAIL, Crypto.encryptAndEncode(email) );
	}

	/**
	 *
	 * @return password
	 */
	public String getVpnPassword()
	{
		String crypted =  preferences.getString( VPN_PASSWORD, "" );
		if(crypted != null && !"".equals(crypted)) {
			return Crypto.decodeAndDecrypt(crypted);
		}
		return "";
	}

	/**
	 *
	 * @param password MyVPN password
	 */
	public void setVpnPassword( String password )
	{
		preferences.putString( VPN_PASSWORD, Crypto.encryptAndEncode(password) );
	}

	/**
	 *
	 * @return True, if there is an active MyVPN subscription
	 */
	public boolean isVpnSubscriptionActive()
	{
		return preferences.getBoolean( VPN_SUBSCRIPTION_ACTIVE, false );
	}

	/**
	 *
	 * @param active True, if there is an active MyVPN subscription
	 */
	public void setVpnSubscriptionActive( boolean active )
	{
		preferences.putBoolean( VPN_SUBSCRIPTION_ACTIVE, active );
	}

	/**
	 * Get whether product is registered (= activated)
	 * 
	 * @return true in case product is registered, false otherwise
	 */
	public boolean isPremiumRegistered() {
		return preferences.getBoolean( REGISTER_ACCOUNT_PREMIUM, false );
	}
	
	/**
	 * Set whether product is registered (= activated)
	 * 
	 * @param isRegistered true in case product is registered, false otherwise
	 */
	public void setPremiumRegistered( boolean isRegistered ) {
		preferences.putBoolean( REGISTER_ACCOUNT_PREMIUM, isRegistered );
	}
	
	/**
	 * Get the OEM partner product ID (if product is not an OEM product, empty string is returned)
	 * 
	 * @return OEM partner product id or empty string in case not an OEM product
	 */
	public String getOemPartner() {
		return preferences.getString( OEMOPTION_PARTNER, "" );
	}
	
	/**
	 * Set the OEM partner product ID (empty string is for non OEM product)
	 * 
	 * @param partnerName OEM partner product id or empty string for non OEM products
	 */
	public void setOemPartner( String partnerName ) {
		preferences.putString( OEMOPTION_PARTNER, partnerName );
	}
	
	public boolean getUiOptionBus()
	{
		return preferences.getBoolean( UIOPTION_BUS, false );
	}
	
	public void setUiOptionBus( boolean optionBus )
	{
		preferences.putBoolean( UIOPTION_BUS, optionBus );
	}
	
	/**
	 * Get the trial validation state, one of the TRIAL_STATE_* constants
	 * ({@link #TRIAL_STATE_NONE} if no state is stored)
	 * 
	 * @return trial validation state
	 */
	public int getTrialState()
	{
		return preferences.getInt( TRIAL_STATE, 0 );
	}
	
	
	public void setTrialState( int state )
	{
		preferences.putInt( TRIAL_STATE, state );
	}
	
	/**
	 * Get the region-specific part for the update server 
	 * @return region-specific part for the update server 
	 */
	public String getUpdateServerRegion()
	{
		return preferences.getString( UPDATE_SERVER_REGION, "" );
	}
	
	/**
	 * Set the region-specific part for the update server
	 * @param region region-specific part for the update server
	 */
	public void setUpdateServerRegion( String region )
	{
		preferences.putString( UPDATE_SERVER_REGION, region ); 
	}
	
	/**
	 * Get the update action id for the server communication
	 * @return update action id
	 */
	public String getUpdateActionId() 
	{
		return preferences.getString( UPDATE_ACTION_ID, "" ); 
	}
	
	/**
	 * Set the update action id for the server communication
	 * @param actionId update action id
	 */
	public void setUpdateActionId( String actionId )
	{
		preferences.putString( UPDATE_ACTION_ID, actionId ); 
	}
	
	/**
	 * Set custom installer options
	 * @param options Installer options
	 */
	public void setCustomizedSetupOptions(String options) {
		preferences.putString( CUSTOM_OPTIONS, options);
	}
	
	/**
	 * Get the device id
	 * @return Device identifier
	 */
	public String getDeviceId()
	{
		return preferences.getString( DEVICE_ID, "" );
	}
	
	/**
	 * Get the generation
	 * @return generation
	 */
	public int getGeneration()
	{
		return preferences.getInt( GENERATION, 0 );
	}

	public String getDecryptedUsername()
	{
		return preferences.getString( USERNAME, "" );

	}

	/**
	 * @return the stored default user, or an empty string if none is stored
	 */
	public String getAvFreeDefaultUser()
	{
		String username = preferences.getString( AV_FREE_USER, "" );
		return username;
	}

	/**
	 * @return the stored default password, or an empty string if none is stored
	 */
	public String getAvFreeDefaultPassword()
	{
		String password = preferences.getString( AV_FREE_PASSWORD, "" );
		return password;
	}

	/**
	 * @return True, if this is a google eco application
	 */
	public boolean isEcoVersion()
	{
		return( getOemPartner().equals(GOOGLE_ECO));
	}

   /**
     * @return True, if this is a google freemium application
     */
    public boolean isGoogleFreemium()
    {
        return( getOemPartner().equals(GOOGLE_FREEMIUM)|| isEcoVersion());
    }

    public boolean useUmTestServer()
	{
		return preferences.getBoolean( USE_UM_TEST_SERVER, false );
	}

	/**
	 * @return the test server's address ("host" or "host:port"), or def when none is set
	 */
	public String getUmTestServer( String def )
	{
		return preferences.getString( UM_TEST_SERVER, def );
	}

	public boolean isDebugMode() {
		return preferences.isDebugMode();
	}

	public boolean isChinaOGPartner() {
		return preferences.isChinaOGPartner();
	}
}
