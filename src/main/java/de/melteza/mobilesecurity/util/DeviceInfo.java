/*
 * Reports device and network details as strings: SDK level and release, netmask, DHCP and DNS
 * server, local IP and Wi-Fi MAC. While on Wi-Fi, the values come from WifiManager's DhcpInfo
 * integers converted by intToIp. Otherwise, netmask and IP are taken from the first fitting
 * NetworkInterface entry. SocketException is logged, and the caller then gets an empty string.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import de.melteza.logging.Log;
import de.melteza.mii.MacUtils;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.List;

public class DeviceInfo {

	/**
	 * Holds the application context, or null when the constructor received null. All network
	 * getters except getMacAddress use it.
	 */
	Context m_context;
	
	public DeviceInfo(Context context) {
		if (context != null){
			m_context = context.getApplicationContext();
		}
	}
	
	/**
	 * returns the Platform ID
	 */
	public int getPlatformId() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * returns the System Version
	 */
	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	private String intToIp(int ipAddr) {
		String ipString = "";
		if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
			ipString = ((ipAddr) & 0xFF) + "." + ((ipAddr >>= 8) & 0xFF) + "." + 
			((ipAddr >>= 8) & 0xFF) + "." + ((ipAddr >>= 8) & 0xFF);
		}
		else{
			// On big-endian devices the first octet is the high byte.
			ipString = ((ipAddr >> 24) & 0xFF) + "." + ((ipAddr >> 16) & 0xFF) + "." + 
			((ipAddr >> 8) & 0xFF) + "." + ((ipAddr) & 0xFF);			
		}
		return ipString;
	}

	/**
	 * returns the net mask, empty if it cannot be determined
	 */
	public String getNetMask() {
		try{
			if (MyUtil.isConnectedViaWiFi(m_context)){
				WifiManager wifiMgr = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);
	
	
				DhcpInfo info = wifiMgr.getDhcpInfo();
				return intToIp(info.netmask);
			}
			else if (Build.VERSION.SDK_INT >= 9) {
				for (Enumeration<NetworkInterface> en 
						= NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {            	            	
					NetworkInterface intf = en.nextElement();
					if (!intf.isLoopback()){
						List<InterfaceAddress> addrs = intf.getInterfaceAddresses();
						for (InterfaceAddress iaddrs : addrs) {
							short prefix = iaddrs.getNetworkPrefixLength();
							// A prefix length becomes a mask, e.g. 24 gives -1 << 8 = 0xFFFFFF00.
							// A prefix of 0 is handled separately because Java shifts an int only
							// by the count mod 32, so -1 << 32 would stay -1.
							int netMask = prefix == 0 ? 0 : -1 << (32 - prefix);
							if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
								netMask = Integer.reverseBytes(netMask);
							}
							// The result comes from the first address of the first non-loopback
							// interface that has any address.
							return intToIp(netMask);
						}
					}
				}
			}
		}
		catch (SocketException ex) {
			Log.error(ex.toString(), getClass().getName());
		}
		return "";
	}

	public String getMacAddress(Context context) {
		String macAddress;
		macAddress = MacUtils.getWifiMacLegacy(context, 1200);
		try {
			int iterator = 0;
			// After the legacy lookup, up to three retries use getWifiMacAndroid6, with a 250 ms
			// sleep after each, so the call may block for about 750 ms. An interrupt ends the
			// retries and the last value is returned.
			while (!MacUtils.isValidMacAddress(macAddress) && iterator < 3) {
				macAddress = MacUtils.getWifiMacAndroid6();
				iterator++;
				Thread.sleep(250);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return macAddress;
	}

	/**
	* only for WiFi, empty otherwise
	*/
	public String getDhcpServer() {
		String dhcpServer = "";
		if (MyUtil.isConnectedViaWiFi(m_context)){
			WifiManager wifiMgr = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);

			DhcpInfo info = wifiMgr.getDhcpInfo();
			dhcpServer = intToIp(info.serverAddress);
		}		
		return dhcpServer;
	}
	
	/**
	* only for WiFi, empty otherwise
	*/
	public String getDNSServer() {
		String dnsServer = "";
		if (MyUtil.isConnectedViaWiFi(m_context)){
			WifiManager wifiMgr = (WifiManager) m_context.getSystemService(Context.WIFI_SERVICE);

			DhcpInfo info = wifiMgr.getDhcpInfo();
			// Only the first DNS server from DhcpInfo is reported.
			dnsServer = intToIp(info.dns1);
		}
		return dnsServer;	
	}
	
	public String getLocalIpAddress() {
	    try {
			if (MyUtil.isConnectedViaWiFi(m_context.getApplicationContext())){
				WifiManager wifiMgr = (WifiManager) m_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
				DhcpInfo info = wifiMgr.getDhcpInfo();
				return intToIp(info.ipAddress);			
			}
			else {
				
		        // Returns the first non-loopback address in enumeration order, which may be IPv6.
		        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		            NetworkInterface intf = en.nextElement();
			        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			            InetAddress inetAddress = enumIpAddr.nextElement();
			            if (!inetAddress.isLoopbackAddress()) {
			                return inetAddress.getHostAddress().toString();
			            }
		
			        }
		        }
			}

	    } catch (SocketException ex) {
	        Log.error(ex.toString(), getClass().getName());
	    }
	    return "";
	}
}
