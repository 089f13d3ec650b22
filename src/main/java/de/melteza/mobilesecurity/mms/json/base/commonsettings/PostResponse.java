package de.melteza.mobilesecurity.mms.json.base.commonsettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile and Items start as empty lists. Name, UpdateCredential, ClientInfo and GcmSenderId are
 * null until set.
 */
public class PostResponse {

	private String												Name;

	private UpdateCredential							UpdateCredential;

	private ClientInfo										ClientInfo;

	/**
	 * The field is named Profile but holds a list. The accessors keep the singular name, and under
	 * Gson's default naming it is also the JSON key.
	 */
	private List<Profile>									Profile	= new ArrayList<Profile>();

	private List<Item>										Items		= new ArrayList<Item>();
	/**
	 * Gcm Sender ID
	 */
	private String													GcmSenderId;

	/**
	 * Name.
	 * 
	 * @param value
	 */
	public void setName( String value) {

		Name = value;
	}

	/**
	 * Name.
	 * 
	 * @return value
	 */
	public String getName() {

		return Name;
	}

	/**
	 * Name.
	 * 
	 * @param value
	 */
	public PostResponse withName( String value) {

		Name = value;
		return this;
	}

	/**
	 * UpdateCredential.
	 * 
	 * @param value
	 */
	public void setUpdateCredential( UpdateCredential value) {

		UpdateCredential = value;
	}

	/**
	 * UpdateCredential.
	 * 
	 * @return value
	 */
	public UpdateCredential getUpdateCredential() {

		return UpdateCredential;
	}

	/**
	 * UpdateCredential.
	 * 
	 * @param value
	 */
	public PostResponse withUpdateCredential( UpdateCredential value) {

		UpdateCredential = value;
		return this;
	}

	/**
	 * ClientInfo.
	 * 
	 * @param value
	 */
	public void setClientInfo( ClientInfo value) {

		ClientInfo = value;
	}

	/**
	 * ClientInfo.
	 * 
	 * @return value
	 */
	public ClientInfo getClientInfo() {

		return ClientInfo;
	}

	/**
	 * ClientInfo.
	 * 
	 * @param value
	 */
	public PostResponse withClientInfo( ClientInfo value) {

		ClientInfo = value;
		return this;
	}

	/**
	 * ProfileList.
	 * 
	 * @param value
	 */
	public void setProfile( List<Profile> value) {

		Profile = value;
	}

	/**
	 * ProfileList.
	 * 
	 * @return value
	 */
	public List<Profile> getProfile() {

		return Profile;
	}

	/**
	 * ProfileList.
	 * 
	 * @param value
	 */
	public PostResponse withProfile( List<Profile> value) {

		Profile = value;
		return this;
	}

	/**
	 * ItemList.
	 * 
	 * @param value
	 */
	public void setItems( List<Item> value) {

		Items = value;
	}

	/**
	 * ItemList.
	 * 
	 * @return value
	 */
	public List<Item> getItems() {

		return Items;
	}

	/**
	 * ItemList.
	 * 
	 * @param value
	 */
	public PostResponse withItems( List<Item> value) {

		Items = value;
		return this;
	}

	/**
	 * GcmSenderId.
	 * 
	 * @param value
	 */
	public void setGcmSenderId( String value) {

		GcmSenderId = value;
	}

	/**
	 * GcmSenderId.
	 * 
	 * @return value
	 */
	public String getGcmSenderId() {

		return GcmSenderId;
	}

	/**
	 * GcmSenderId.
	 * 
	 * @param value
	 */
	public PostResponse withGcmSenderId( String value) {

		GcmSenderId = value;
		return this;
	}
}
