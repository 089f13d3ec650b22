package de.melteza.mobilesecurity.mms.json.base.commonsettings;

/**
 * Device and network details sent inside a commonsettings PutRequest. The address fields are plain
 * strings with no format checks, and any of them may be null.
 */
public class DeviceInfo {

	/**
	 * Takes a code from PlatformIds.
	 */
	private Integer	PlatformId;
	
	private String	SystemVersion;

	private String	Ipv4;

	private String	Ipv6;

	private String	MacAddress;

	private String	NetMask;

	private String	NetGateway;

	private String	DnsServer;

	private String	DhcpServer;

	/**
	 * PlatformId.
	 * 
	 * @param value
	 */
	public void setPlatformId( Integer value) {

		PlatformId = value;
	}

	/**
	 * PlatformId.
	 * 
	 * @return Value
	 */
	public Integer getPlatformId() {

		return PlatformId;
	}

	/**
	 * PlatformId.
	 * 
	 * @param value
	 */
	public DeviceInfo withPlatformId( Integer value) {

		PlatformId = value;
		return this;
	}

	/**
	 * SystemVersion.
	 * 
	 * @param value
	 */
	public void setSystemVersion( String value) {

		SystemVersion = value;
	}

	/**
	 * SystemVersion.
	 * 
	 * @return value
	 */
	public String getSystemVersion() {

		return SystemVersion;
	}

	/**
	 * SystemVersion.
	 * 
	 * @param value
	 */
	public DeviceInfo withSystemVersion( String value) {

		SystemVersion = value;
		return this;
	}

	/**
	 * Ipv4
	 * 
	 * @param value
	 */
	public void setIpv4( String value) {

		Ipv4 = value;
	}

	/**
	 * Ipv4
	 * 
	 * @return value
	 */
	public String getIpv4() {

		return Ipv4;
	}

	/**
	 * Ipv4
	 * 
	 * @param value
	 */
	public DeviceInfo withIpv4( String value) {

		Ipv4 = value;
		return this;
	}

	/**
	 * Ipv6
	 * 
	 * @param value
	 */
	public void setIpv6( String value) {

		Ipv6 = value;
	}

	/**
	 * Ipv6
	 * 
	 * @return value
	 */
	public String getIpv6() {

		return Ipv6;
	}

	/**
	 * Ipv6
	 * 
	 * @param value
	 */
	public DeviceInfo withIpv6( String value) {

		Ipv6 = value;
		return this;
	}

	/**
	 * MacAddress
	 * 
	 * @param value
	 */
	public void setMacAddress( String value) {

		MacAddress = value;
	}

	/**
	 * MacAddress
	 * 
	 * @return value
	 */
	public String getMacAddress() {

		return MacAddress;
	}

	/**
	 * MacAddress
	 * 
	 * @param value
	 */
	public DeviceInfo withMacAddress( String value) {

		MacAddress = value;
		return this;
	}

	/**
	 * NetMask
	 * 
	 * @param value
	 */
	public void setNetMask( String value) {

		NetMask = value;
	}

	/**
	 * NetMask
	 * 
	 * @return value
	 */
	public String getNetMask() {

		return NetMask;
	}

	/**
	 * NetMask
	 * 
	 * @param value
	 */
	public DeviceInfo withNetMask( String value) {

		NetMask = value;
		return this;
	}

	/**
	 * NetGateway
	 * 
	 * @param value
	 */
	public void setNetGateway( String value) {

		NetGateway = value;
	}

	/**
	 * NetGateway
	 * 
	 * @return value
	 */
	public String getNetGateway() {

		return NetGateway;
	}

	/**
	 * NetGateway
	 * 
	 * @param value
	 */
	public DeviceInfo withNetGateway( String value) {

		NetGateway = value;
		return this;
	}

	/**
	 * DnsServer
	 * 
	 * @param value
	 */
	public void setDnsServer( String value) {

		DnsServer = value;
	}

	/**
	 * DnsServer
	 * 
	 * @return value
	 */
	public String getDnsServer() {

		return DnsServer;
	}

	/**
	 * DnsServer
	 * 
	 * @param value
	 */
	public DeviceInfo withDnsServer( String value) {

		DnsServer = value;
		return this;
	}

	/**
	 * DhcpServer
	 * 
	 * @param value
	 */
	public void setDhcpServer( String value) {

		DhcpServer = value;
	}

	/**
	 * DhcpServer
	 * 
	 * @return value
	 */
	public String getDhcpServer() {

		return DhcpServer;
	}

	/**
	 * DhcpServer
	 * 
	 * @param value
	 */
	public DeviceInfo withDhcpServer( String value) {

		DhcpServer = value;
		return this;
	}

	/**
	 * Codes for PlatformId: 0 is unknown and 1 is Android. These values appear in the JSON, so
	 * they must keep their numbers. Compare them with equals, since they are boxed.
	 */
	public static class PlatformIds {

		/**
		 * Unknown
		 * 
		 */
		public final static Integer	UNKNOWN	= 0;
		/**
		 * Android
		 * 
		 */
		public final static Integer	ANDROID	= 1;
	}
}
