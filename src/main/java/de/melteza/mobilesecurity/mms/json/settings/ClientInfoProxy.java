/*
 * Builds the client info reported to the server from the local signature database and the app's
 * version name; read is static and does not use the fields set by the constructor.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.ClientInfo;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.utils.Preferences;

import java.util.Date;

public class ClientInfoProxy {
    Context context;
    ClientInfo clientInfo;

    public ClientInfoProxy(Context context,
                         ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
        this.context = context;
    }

    public static ClientInfo read(Context context){
        ClientInfo clientInfo = new ClientInfo();

        // Signature files are looked up under the app's internal files directory.
        SignatureDb signatureDb = new SignatureDb(context.getFilesDir() );

        Date date = signatureDb.getSignatureFileDate();

        clientInfo.setEngineDate(date);
        clientInfo.setEngineType(ClientInfo.EngineTypes.G_DATA);
        String version = new Preferences().getSignatureVersion();
        // Drops everything from the first "_(" on, e.g. "27.1_(x)" becomes "27.1"; a version
        // without it, or one starting with it at position 0, is kept whole.
        int pos = version.indexOf("_(");
        if(pos > 0){
            version = version.substring(0, pos);
        }
        clientInfo.setEngineVersion(version);
        clientInfo.setProgramVersion(MyPackageManagerUtil.getI(context).getVersionName());

        return clientInfo;
    }
}
