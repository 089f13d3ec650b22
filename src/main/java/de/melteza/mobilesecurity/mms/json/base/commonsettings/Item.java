package de.melteza.mobilesecurity.mms.json.base.commonsettings;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Common;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Scan;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Update;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Web;

/**
 * Settings for one profile. Update, Web, Scan and Common may each be null.
 */
public class Item {

	private Long		ProfileId;

	/**
	 * The fields have the same names as their types. In type positions Java still resolves to the
	 * imported item classes.
	 */
	private Update	Update;

	private Web			Web;

	private Scan		Scan;

	private Common	Common;

	/**
	 * ProfileId
	 * 
	 * @param value
	 */
	public void setProfileId( Long value) {

		ProfileId = value;
	}

	/**
	 * ProfileId
	 * 
	 * @return value
	 */
	public Long getProfileId() {

		return ProfileId;
	}

	/**
	 * ProfileId
	 * 
	 * @param value
	 */
	public Item withProfileId( Long value) {

		ProfileId = value;
		return this;
	}

	/**
	 * Update
	 * 
	 * @param value
	 */
	public void setUpdate( Update value) {

		Update = value;
	}

	/**
	 * Update
	 * 
	 * @return value
	 */
	public Update getUpdate() {

		return Update;
	}

	/**
	 * Update
	 * 
	 * @param value
	 */
	public Item withUpdate( Update value) {

		Update = value;
		return this;
	}

	/**
	 * Web
	 * 
	 * @param value
	 */
	public void setWeb( Web value) {

		Web = value;
	}

	/**
	 * Web
	 * 
	 * @return value
	 */
	public Web getWeb() {

		return Web;
	}

	/**
	 * Web
	 * 
	 * @param value
	 */
	public Item withWeb( Web value) {

		Web = value;
		return this;
	}

	/**
	 * Scan
	 * 
	 * @param value
	 */
	public void setScan( Scan value) {

		Scan = value;
	}

	/**
	 * Scan
	 * 
	 * @return value
	 */
	public Scan getScan() {

		return Scan;
	}

	/**
	 * Scan
	 * 
	 * @param value
	 */
	public Item withScan( Scan value) {

		Scan = value;
		return this;
	}

	/**
	 * Common
	 * 
	 * @param value
	 */
	public void setCommon( Common value) {

		Common = value;
	}

	/**
	 * Common
	 * 
	 * @return value
	 */
	public Common getCommon() {

		return Common;
	}

	/**
	 * Common
	 * 
	 * @param value
	 */
	public Item withCommon( Common value) {

		Common = value;
		return this;
	}
}
