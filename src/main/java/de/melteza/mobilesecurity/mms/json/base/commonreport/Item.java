/*
 * Describes one report entry: when it happened, which kind of event it is and free text about it.
 * MessageId takes one of the codes in the nested MessageIds class, and MessageData carries any
 * extra detail as a string. Each field has a plain setter, a getter and a with-method that sets
 * the field and returns this, so an entry can be built in one chained expression. No field is
 * checked, so any of them may be left null.
 */
package de.melteza.mobilesecurity.mms.json.base.commonreport;

import java.util.Date;

public class Item {

	/**
	 * The field shares its name with java.util.Date; in type positions the name still means the
	 * class, and in code it means the field.
	 */
	private Date	Date;

	/**
	 * Expected to hold a MessageIds code; nothing here rejects other numbers or null.
	 */
	private Integer	MessageId;

	/**
	 * Free text that goes with the message code; it may be null.
	 */
	private String	MessageData;

	/**
	 * Date
	 * 
	 * @param value
	 */
	public void setDate( Date value) {

		Date = value;
	}

	/**
	 * Date
	 * 
	 * @return value
	 */
	public Date getDate() {

		return Date;
	}

	/**
	 * Date
	 * 
	 * @param value
	 */
	public Item withDate( Date value) {

		Date = value;
		// Returning this lets calls chain, as in new
		// Item().withDate(d).withMessageId(MessageIds.LOCATE).
		return this;
	}

	/**
	 * MessageId
	 * 
	 * @param value
	 */
	public void setMessageId( Integer value) {

		MessageId = value;
	}

	/**
	 * MessageId
	 * 
	 * @return value
	 */
	public Integer getMessageId() {

		return MessageId;
	}

	/**
	 * MessageId
	 * 
	 * @param value
	 */
	public Item withMessageId( Integer value) {

		MessageId = value;
		return this;
	}

	/**
	 * MessageData
	 * 
	 * @param value
	 */
	public void setMessageData( String value) {

		MessageData = value;
	}

	/**
	 * MessageData
	 * 
	 * @return value
	 */
	public String getMessageData() {

		return MessageData;
	}

	/**
	 * MessageData
	 * 
	 * @param value
	 */
	public Item withMessageData( String value) {

		MessageData = value;
		return this;
	}

	/**
	 * The codes run 0 through 22 without gaps, then jump to 49 for APP_PROTECTION_DISABLED. They
	 * are boxed Integer values, so compare them with equals rather than ==, and expect that
	 * MessageId may be null.
	 */
	public static class MessageIds {

		/**
		 * OutgoingCallBlocked
		 * 
		 */
		public final static Integer	OUTGOING_CALL_BLOCKED				= 0;
		/**
		 * IncommingCallBlocked
		 * 
		 */
		public final static Integer	INCOMMING_CALL_BLOCKED				= 1;
		/**
		 * AppLocked
		 * 
		 */
		public final static Integer	APP_LOCKED							= 2;
		/**
		 * AppBlocked
		 * 
		 */
		public final static Integer	APP_BLOCKED							= 3;
		/**
		 * SimChanged
		 * 
		 */
		public final static Integer	SIM_CHANGED							= 4;
		/**
		 * Locate
		 * 
		 */
		public final static Integer	LOCATE								= 5;
		/**
		 * SmsHidden
		 * 
		 */
		public final static Integer	SMS_HIDDEN							= 6;
		/**
		 * CallHidden
		 * 
		 */
		public final static Integer	CALL_HIDDEN							= 7;
		/**
		 * HashCodeMismatch
		 * 
		 */
		public final static Integer	HASHCODE_MISMATCH					= 8;
		/**
		 * HashCodeBlockApp
		 * 
		 */
		public final static Integer	HASHCODE_BLOCK_APP					= 9;
		/**
		 * SigsOutdated
		 * 
		 */
		public final static Integer	SIGS_OUTDATED						= 10;
		/**
		 * ScanOutdated
		 * 
		 */
		public final static Integer	SCAN_OUTDATED						= 11;
		/**
		 * StorageEncryptionFail
		 * 
		 */
		public final static Integer	STORAGE_ENCRYPTION_FAIL				= 12;
		/**
		 * StorageEncryptionSuccess
		 * 
		 */
		public final static Integer	STORAGE_ENCRYPTION_SUCCESS			= 13;
		/**
		 * RootedDevice
		 * 
		 */
		public final static Integer	ROOTED_DEVICE						= 14;
		/**
		 * PhishingSiteDetected
		 * 
		 */
		public final static Integer	PHISHING_SITE_DETECTED				= 15;
		/**
		 * LockSuccess
		 * 
		 */
		public final static Integer	LOCK_SUCCESS						= 16;
		/**
		 * LockPasswordReset
		 * 
		 */
		public final static Integer	LOCK_PASSWORD_RESET					= 17;
		/**
		 * LockNoPassword
		 * 
		 */
		public final static Integer	LOCK_NO_PASSWORD					= 18;
		/**
		 * LockFail
		 * 
		 */
		public final static Integer	LOCK_FAIL							= 19;
		/**
		 * SetPasswordSuccess
		 * 
		 */
		public final static Integer	SET_PASSWORD_SUCCESS				= 20;
		/**
		 * SetPasswordFail
		 * 
		 */
		public final static Integer	SET_PASSWORD_FAIL					= 21;
		/**
		 * SetCameraStateFail
		 * 
		 */
		public final static Integer	SET_CAMERA_STATE_FAIL				= 22;
		/**
		 * AppProtectionDisabled
		 * 
		 */
		public final static Integer	APP_PROTECTION_DISABLED				= 49;
	}
}
