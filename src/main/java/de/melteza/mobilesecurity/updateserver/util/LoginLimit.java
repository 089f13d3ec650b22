/*
 * Turns a date string from the server into a login-limit Date and reconciles it with the limit
 * stored in BasePreferences. getFromString builds the Date that update compares with the stored
 * one. update writes the result back through prefs in every branch except when both limits are
 * equal or the server limit is set and nothing is stored. It then calls
 * Trial.loginLimitWasExtended at most once, after the preference has been written.
 */
package de.melteza.mobilesecurity.updateserver.util;

import android.content.Context;
import android.text.TextUtils;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.Trial;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LoginLimit {
	static public Date getFromString(String dateString){
		Date result = null;
		try {
			if (!TextUtils.isEmpty(dateString) ){
				// Every non-digit is dropped, so a value shaped like yyyy-MM-dd becomes yyyyMMdd.
				// Fewer than eight digits or an unparsable year throws, and the empty catch leaves
				// the result null.
				String limitString = dateString.replaceAll("\\D", "");
				int year = Integer.parseInt(limitString.substring(0, 4));
				int month = Integer.parseInt(limitString.substring(4, 6));
				int day = Integer.parseInt(limitString.substring(6, 8));
				// Calendar months are zero-based while the string is one-based, hence month - 1.
				GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
				// The returned instant is midnight after the given day, so the limit covers that
				// whole day.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				result = calendar.getTime();
			}			
		}
		catch(Exception e){		
		}
		return result;
	}
	static public void update(Context context, BasePreferences prefs, Date serverLoginLimit){
		Date prefLoginLimit = prefs.getLoginLimit();
		boolean loginLimitChanged = false;
		// nothing in xml?
		if (prefLoginLimit == null && serverLoginLimit != null){
			prefs.setLoginLimit(context, serverLoginLimit);
		}
		// no entry in server xml?		
		else if (serverLoginLimit == null){
			if (prefLoginLimit != null){
				loginLimitChanged = true;
				prefs.setLoginLimit(context, null);
			}
			else {
				loginLimitChanged = true;
				prefs.setLoginLimit(context, new Date(Long.MAX_VALUE));
			}
		}
		else if (prefLoginLimit == null){
			prefs.setLoginLimit(context, serverLoginLimit);
		}
		else if (!prefLoginLimit.equals(serverLoginLimit)){
			if (prefLoginLimit.before(serverLoginLimit)){
				long difference = serverLoginLimit.getTime() - prefLoginLimit.getTime();
				// The millisecond gap is divided by 86,400,000 ms per day, so only a move more
				// than 80 whole days later counts as an extension: 81 days flags it, 80 does not.
				// Moving the limit earlier just overwrites it.
				if (difference/ (1000 * 60 * 60 * 24) > 80)
					loginLimitChanged = true;
			}
			prefs.setLoginLimit(context, serverLoginLimit);
		}
		if (loginLimitChanged)
			Trial.getI(context).loginLimitWasExtended();			
	}	
}
