/*
 * Decides whether a call or SMS to or from a number is blocked, and supplies the number matching
 * and phonebook lookup that decision uses. shallBlock runs a fixed order of checks: the trial
 * period, emergency numbers, toddler-mode preferences, then every saved filter group, where each
 * group that applies now yields a verdict and the last such group wins. Within a group the list
 * verdict comes from shallBeBlockedByList over the group's contacts, the phonebook verdict from
 * getNameByPhoneNumber, and hidden numbers are judged separately by shallBeBlockedByAnonym.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.ShortNumberInfo;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class BlockConfiguration {
	public static final String FILTER_BY_BLACKLIST = "black";
	public static final String FILTER_BY_WHITELIST = "white";
	public static final String FILTER_BY_PHONEBOOK = "phone";
	/**
	 * shallBlock compares its flag with == TYPE_SMS, so a combined value such as 3 is not treated
	 * as SMS.
	 */
	public static final int TYPE_CALL = 1;
	public static final int TYPE_SMS = 2;
	public static final int TYPE_EMAIL = 4;

	/**
	 * Shared static state; the only write in this class is isAnonymNumber storing 0 for the hidden
	 * number.
	 */
	private static volatile ConcurrentHashMap<String, Integer> numberPermissions = 
			new ConcurrentHashMap<String, Integer>();
	
	public static int DIRECTION_OUT = 2;
	public static int DIRECTION_IN = 1;

	/**
	 * Holder for a name, message type and permission value; the fields are set only in the
	 * constructor and have no setters.
	 */
	public static class MetaData {
		private String name;
		private Integer messageType;
		private Integer permissions;

		public MetaData(String name, Integer messageType, Integer permissions) {
			this.name = name;
			this.messageType = messageType;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		public Integer getMessageType() {
			return messageType;
		}

		public Integer getPermissions() {
			return permissions;
		}
	}

	/**
	 * Performs a pattern matching for phone numbers. Use '*' as wildcard
	 * ( i.e. pattern=+* will match any number beginning with a '+' )
	 * 
	 * @return true if pattern matches number
	 */
	public static boolean isPatternMatch(String pattern, String number) {
		// remove irrelevant chars
		pattern = pattern.replaceAll("[^0-9\\+\\*\\.]", "");
		// replace '*' with regex wildcards
		pattern = pattern.replaceAll("\\*", ".*");
		// replace '+' with masked '+'
		pattern = pattern.replaceAll("\\+", "\\\\+");
		// Pattern.matches needs the whole number to match. Example: "+49 30*" becomes "+4930*",
		// then "+4930.*", then "\+4930.*", which matches "+4930123" but not "004930123"; a '.'
		// kept in the pattern matches any one character.
		if (!Pattern.matches(pattern, number)) {
			// number still might be the same, just differently encoded
			// lets check again..
			final String countryCode = Locale.getDefault().getCountry();

			// Retries after reformatting the number with libphonenumber, using the default
			// locale's country as region, first in international and then in national form, each
			// passed through MyUtil.normalizePhoneNumber before matching.
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				// first, try to match number with international format
				String newStrNumber = phoneUtil.format(
						phoneUtil.parse(number, countryCode),
						PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				newStrNumber = MyUtil.normalizePhoneNumber(newStrNumber, false);
				if (Pattern.matches(pattern, newStrNumber)) {
					return true;
				}
				// if that was not successfull, try again with national number
				newStrNumber = phoneUtil.format(
						phoneUtil.parse(number, countryCode),
						PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				newStrNumber = MyUtil.normalizePhoneNumber(newStrNumber, false);
				if (Pattern.matches(pattern, newStrNumber)) {
					return true;
				}
			} catch (NumberParseException e) {
				// A number libphonenumber cannot parse is logged and counts as no match.
				Log.error(e.toString(), BlockConfiguration.class.getName());
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns true to block. direction must be DIRECTION_IN or DIRECTION_OUT; any other value
	 * matches no filter group and gives false. Synchronized on the class, so concurrent checks run
	 * one at a time.
	 */
	public static synchronized boolean shallBlock(Context context,
			String phoneNo, int flag, int direction) {
		MobileSecurityPreferences pref = new MobileSecurityPreferences(context);
		// Once the trial period has run out, nothing is blocked.
		if (Trial.getI(context).isTrialOutOfTrialPeriod())
			return false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = telephonyManager.getSimCountryIso();

		// check emergency numbers (skipped on API levels 11 to 13)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
				|| Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			ShortNumberInfo shortNumberInfo = ShortNumberInfo.getInstance();
			if (shortNumberInfo.isEmergencyNumber(phoneNo,
					countryCode.toUpperCase())) {
				return false;
			}
		}

		// check outgoing numbers for toddler mode ( depends on
		// configuration )
		if (direction == DIRECTION_OUT
				&& pref.isKidsguardToddlerActive()
				&& pref.isKidsguardAllowEmergencyCalls()) {
			return true;
		}

		// check incoming numbers for toddler mode ( depends on configuration )
		if (direction == DIRECTION_IN && pref.isKidsguardToddlerActive()
				&& pref.isKidsguardBlockIncomingCalls()) {
			return true;
		}

		// Outgoing SMS sets both isOut and isSMS, and the group condition below accepts outgoing
		// only when not SMS, so outgoing SMS never matches a group.
		boolean isInc = false;
		boolean isOut = false;
		boolean isSMS = false;
		if (direction == DIRECTION_IN) {
			isInc = true;
		}
		if (direction == DIRECTION_OUT) {
			isOut = true;
		}
		if (flag == TYPE_SMS) {
			isSMS = true;
		}

		ArrayList<FilterGroup> filterGroups = FilterGroup
				.loadFilterGroups(context);
		// the last matching filter group decides
		boolean result = false;
		// result is overwritten by each applying group, so the last one in load order decides; if
		// none applies, the number is not blocked.
		for (FilterGroup fg : filterGroups) {
			// A group tied to a location applies only while the device is in range.
			if (fg.getLocation(context) != null
					&& !fg.getLocation(context).isInRange(context)) {
				Log.debug("filter not in range", BlockConfiguration.class.getName());
				continue;
			}
			// A group applies to incoming SMS when its SMS flag is set, to incoming calls when its
			// incoming flag is set and to outgoing calls when its outgoing flag is set, and only
			// if it is activated, active today and inside its time window.
			if ((isInc && ((isSMS && fg.getIsSms()) || (fg.getIsIncoming() && !isSMS)) || (isOut && fg
					.getIsOutgoing() && !isSMS))
					&& fg.getIsActivated()
					&& fg.isActiveToday(MyUtil.getCurrentDay())
					&& fg.isActiveByTimeRightNow()) {
				boolean shallBeBlockedByList = false;
				ArrayList<FilterGroupContact> contacts = fg.getRefreshedContacts(context);
				// Keeps the verdict of the last contact checked. A blacklist stops at the first
				// entry that blocks; a whitelist stops at the first entry that lets the caller
				// through, so a whitelist blocks only if no entry matched.
				for (FilterGroupContact fgc : contacts) {
					 shallBeBlockedByList = shallBeBlockedByList(fg, fgc,
							 context, phoneNo);
					 
					 if(fg.getIsBlacklist() && shallBeBlockedByList) {
						 break;
					 }
					 if(!fg.getIsBlacklist() && !shallBeBlockedByList) {
						 break;
					 }
				}
				
				// special case for empty whitelists
				if( contacts != null && contacts.size() == 0 && !fg.getIsBlacklist())
					shallBeBlockedByList = true;

				boolean shallBeBlockedByPhonebook = shallBeBlockedByPhonebook(
						fg, context, phoneNo);

				boolean shallBeBlockedByAnonym = shallBeBlockedByAnonym(fg,
						phoneNo);
				// Hidden numbers follow only the anonymous rule. A whitelist that includes the
				// phonebook lets a caller through when found in either the list or the phonebook;
				// otherwise both verdicts are ORed. Example: caller not listed but a known contact
				// gives phonebook false, so result is false.
				if (!fg.getIsBlacklist() && fg.getIncludesTB()
						&& (!shallBeBlockedByPhonebook || !shallBeBlockedByList)
						&& !isAnonymNumber(phoneNo))
					result = false;
				else if (isAnonymNumber(phoneNo))
					result = shallBeBlockedByAnonym;
				else
					result = (shallBeBlockedByList || shallBeBlockedByPhonebook);

				Log.debug(
						"BLOCKING: " + shallBeBlockedByList + " "
								+ shallBeBlockedByAnonym + " "
								+ shallBeBlockedByPhonebook,BlockConfiguration.class.getName());
			}
		}
		return result;
	}

	/**
	 * On a match with BlockingItem.HIDDEN_NUMBER it also stores permissions 0 for that key in
	 * numberPermissions.
	 */
	public static boolean isAnonymNumber(String phoneNo) {
		boolean isAnonymNumber = false;
		if(BlockingItem.HIDDEN_NUMBER.equals(phoneNo)) {
			numberPermissions.put(BlockingItem.HIDDEN_NUMBER, 0);
			isAnonymNumber = true;
		}
		return isAnonymNumber;
	}

	/**
	 * Any number that is not hidden gives false. For a hidden number, a set allow-anonymous flag
	 * means block on a blacklist and let through on a whitelist.
	 */
	private static boolean shallBeBlockedByAnonym(FilterGroup fg, String phoneNo) {
		boolean isAnonymNumber = isAnonymNumber(phoneNo);
		boolean shallBeBlocked = false;
		if (isAnonymNumber) {
			if (fg.getIsBlacklist()) {
				if (fg.isAllowAnonymousCalls()) {
					shallBeBlocked = true;
				} else {
					shallBeBlocked = false;
				}
			} else {
				if (fg.isAllowAnonymousCalls()) {
					shallBeBlocked = false;
				} else {
					shallBeBlocked = true;
				}
			}
		}
		return shallBeBlocked;
	}

	/**
	 * Entries containing '*' or '.' go to isPatternMatch; others use isNumberMatch, where an
	 * exact, NSN or short NSN match puts the caller in the list. A blacklist then blocks callers
	 * in the list, a whitelist those not in it.
	 */
	private static boolean shallBeBlockedByList(FilterGroup fg,
			FilterGroupContact fgc, Context context, String phoneNo) {
		String entryfromList = fgc.getNumber();
		boolean callerIsInList;
		// list entry is a 'dialable string', not an exact number
		if (entryfromList.contains("*") || entryfromList.contains(".")) {
			if (isPatternMatch(entryfromList, phoneNo))
				callerIsInList = true;
			else
				callerIsInList = false;
		} else { // list entry is an exact number
			// use libphonenumber to check for a match
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			PhoneNumberUtil.MatchType match = phoneUtil.isNumberMatch(
					phoneNo, entryfromList);
			if (match == PhoneNumberUtil.MatchType.EXACT_MATCH
					|| match == PhoneNumberUtil.MatchType.NSN_MATCH
					|| match == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH)
				callerIsInList = true;
			else
				callerIsInList = false;
		}

		boolean shallBeBlockedByList = false;
		if (fg.getIsBlacklist()) {
			if (callerIsInList)
				shallBeBlockedByList = true;
			else
				shallBeBlockedByList = false;
		} else {
			if (callerIsInList)
				shallBeBlockedByList = false;
			else
				shallBeBlockedByList = true;
		}
		return shallBeBlockedByList;
	}

	/**
	 * Only groups that include the phonebook give a verdict; otherwise false. A number with a
	 * contact name is blocked on a blacklist and let through on a whitelist, and the reverse when
	 * getNameByPhoneNumber returns the BlockingItem.UNKNOWN_NAME reference.
	 */
	private static boolean shallBeBlockedByPhonebook(FilterGroup fg,
			Context context, String phoneNo) {
		boolean shallBeBlockedByPhonebook = false;

		if (fg.getIncludesTB()
				&& getNameByPhoneNumber(context, phoneNo) != BlockingItem.UNKNOWN_NAME) {
			if (fg.getIsBlacklist())
				shallBeBlockedByPhonebook = true;
			else
				shallBeBlockedByPhonebook = false;
		} else if (fg.getIncludesTB()) {
			if (fg.getIsBlacklist())
				shallBeBlockedByPhonebook = false;
			else
				shallBeBlockedByPhonebook = true;
		}

		if (!fg.getIncludesTB())
			shallBeBlockedByPhonebook = false;
		return shallBeBlockedByPhonebook;
	}

	/**
	 * Returns the first matching contact's display name via the PhoneLookup filter URI with the
	 * number URI-encoded. Hidden numbers skip the query; no cursor or no row gives UNKNOWN_NAME,
	 * closing the cursor on both paths. A SecurityException goes to MyUtil.handleSecurityException
	 * and yields an empty string.
	 */
	public static String getNameByPhoneNumber(Context ctx, String phoneNumber) {
		Log.debug("Checking phonebook for number "+phoneNumber+" ...", BlockConfiguration.class.getName());
		String displayName;
		try {
			if(BlockingItem.HIDDEN_NUMBER.equals(phoneNumber)) { // unbekannt
				displayName = BlockingItem.UNKNOWN_NAME;
			} else {
				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber));
				
				Cursor cursor = ctx.getContentResolver().query(
						uri,
						new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
						null, null, null);
	
				if (cursor != null && cursor.moveToFirst()) {
					int nameColumn = cursor
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					displayName = cursor.getString(nameColumn);
					cursor.close();
				} else {
					if (cursor != null) {
						cursor.close();
					}
					displayName = BlockingItem.UNKNOWN_NAME;
				}
			}
		} catch (SecurityException se) {
			MyUtil.handleSecurityException(ctx,se.getMessage());
			displayName = "";
		}
		return displayName;
	}
}
