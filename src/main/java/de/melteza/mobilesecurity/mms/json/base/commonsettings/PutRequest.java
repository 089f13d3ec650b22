package de.melteza.mobilesecurity.mms.json.base.commonsettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload carrying the name, client and device info, settings items and the GCM registration id.
 * Items starts empty; every other field is null until set.
 */
public class PutRequest {

	private String												Name;

	/**
	 * ClientInfo carries EngineDate as DATE_FORMAT text, so the engine date is sent as that
	 * string, not as a Date.
	 */
	private ClientInfo										ClientInfo;

	private DeviceInfo										DeviceInfo;

	private List<Item>										Items					= new ArrayList<Item>();

	private String												GcmRegistrationId;

	/**
	 * Name
	 * 
	 * @param value
	 */
	public void setName( String value) {

		Name = value;
	}

	/**
	 * Name
	 * 
	 * @return value
	 */
	public String getName() {

		return Name;
	}

	/**
	 * Name
	 * 
	 * @param value
	 */
	public PutRequest withName( String value) {

		Name = value;
		return this;
	}

	/**
	 * ClientInfo
	 * 
	 * @param value
	 */
	public void setClientInfo( ClientInfo value) {

		ClientInfo = value;
	}

	/**
	 * ClientInfo
	 * 
	 * @return value
	 */
	public ClientInfo getClientInfo() {

		return ClientInfo;
	}

	/**
	 * ClientInfo
	 * 
	 * @param value
	 */
	public PutRequest withClientInfo( ClientInfo value) {

		ClientInfo = value;
		return this;
	}

	/**
	 * DeviceInfo
	 * 
	 * @param value
	 */
	public void setDeviceInfo( DeviceInfo value) {

		DeviceInfo = value;
	}

	/**
	 * DeviceInfo
	 * 
	 * @return value
	 */
	public DeviceInfo getDeviceInfo() {

		return DeviceInfo;
	}

	/**
	 * DeviceInfo
	 * 
	 * @param value
	 */
	public PutRequest withDeviceInfo( DeviceInfo value) {

		DeviceInfo = value;
		return this;
	}

	/**
	 * Items
	 * 
	 * @param value
	 */
	public void setItems( List<Item> value) {

		Items = value;
	}

	/**
	 * Items
	 * 
	 * @return value
	 */
	public List<Item> getItems() {

		return Items;
	}

	/**
	 * Items
	 * 
	 * @param value
	 */
	public PutRequest withItems( List<Item> value) {

		Items = value;
		return this;
	}

	/**
	 * GcmRegistrationId
	 * 
	 * @param value
	 */
	public void setGcmRegistrationId( String value) {

		GcmRegistrationId = value;
	}

	/**
	 * GcmRegistrationId
	 * 
	 * @return value
	 */
	public String getGcmRegistrationId() {

		return GcmRegistrationId;
	}

	/**
	 * GcmRegistrationId
	 * 
	 * @param value
	 */
	public PutRequest withGcmRegistrationId( String value) {

		GcmRegistrationId = value;
		return this;
	}
}
