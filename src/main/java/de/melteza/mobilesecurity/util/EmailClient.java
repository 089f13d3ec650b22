/*
 * Sends a mail through ServerConnection, logged in with the username and password decrypted from
 * MobileSecurityPreferences. send blocks on the request. It reports true only when a response with
 * a result came back and its combined code is 0. sendInThread runs send on a new thread and
 * discards the result.
 */
package de.melteza.mobilesecurity.util;

import android.content.Context;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpCommon;
import de.melteza.um.requests.common.SendMail;

public class EmailClient {

	public static boolean send(Context context, String receiver, String subject, String text) {
		MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
		String user = mobileSecurityPreferences.getDecryptedUsername();
		String pass = mobileSecurityPreferences.getDecryptedPassword();
		ServerConnection.Login login = new ServerConnection.Login(user, pass);
		ServerConnection sc = new ServerConnection(login);

		ServerConnection.Response<UpCommon.SendMailResult> response = SendMail.execute(sc, receiver, subject, text);
		if (response == null || response.getResult() == null || response.getCombinedCode() != 0) {
			return false;
		}

		return true;
	}
	
	public static void sendInThread (final Context context, final String receiver, final String subject, final String text){
		Thread t = new Thread(){
			@Override
			public void run(){
				send(context, receiver, subject, text);
			}
		};
		t.start();
		
	}

}
