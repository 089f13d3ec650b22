/*
 * Fills the DeviceInfo object sent to the server with network and system details gathered by the
 * same-named utility class; read is static and does not use the fields set by the constructor.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.DeviceInfo;

public class DeviceInfoProxy {
    Context context;
    DeviceInfo deviceInfo;

    public DeviceInfoProxy(Context context, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    public static DeviceInfo read(Context context){
        DeviceInfo deviceInfo = new DeviceInfo();
        // Fully qualified because its simple name clashes with the imported result type.
        de.melteza.mobilesecurity.util.DeviceInfo devInfo = new de.melteza.mobilesecurity.util.DeviceInfo(context);
        deviceInfo.setDhcpServer(devInfo.getDhcpServer());
        deviceInfo.setDnsServer(devInfo.getDNSServer());
        deviceInfo.setIpv4(devInfo.getLocalIpAddress());
        deviceInfo.setMacAddress(devInfo.getMacAddress(context));
        deviceInfo.setNetMask(devInfo.getNetMask());
        deviceInfo.setPlatformId(devInfo.getPlatformId());
        deviceInfo.setSystemVersion(devInfo.getSystemVersion());
        return deviceInfo;
    }
}
