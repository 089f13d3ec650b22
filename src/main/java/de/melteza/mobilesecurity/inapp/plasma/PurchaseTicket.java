package de.melteza.mobilesecurity.inapp.plasma;

import de.melteza.logging.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 
 * Represents a purchase ticket.
 * 
 */
public class PurchaseTicket {

	/** The actual SamsungApps purchase ticket object. */
	Object purchaseTicketObject = null;

	/** The purchase ticket's class. Populated by reflection. */
	Class<?> purchaseTicketClass = null;

	/**
	 * Constructor. Instantiates the actual SamsungApps purchase ticket object
	 * via reflection.
	 */
	public PurchaseTicket() {

		// Each instance wraps a new native ticket created here; there is no constructor that wraps
		// an existing native ticket.
		try {

			purchaseTicketClass = Class
					.forName("com.samsungapps.plasma.PurchaseTicket");

			Constructor<?> classConstructor = purchaseTicketClass
					.getConstructor();

			purchaseTicketObject = classConstructor.newInstance();

		} catch (Exception e) {

			// On failure purchaseTicketObject stays null, and every getter then logs and returns
			// null.
			Log.error("Couldn't instantiate PurchaseTicket class " + e, getClass().getName());
		}

	}

	/**
	 * Returns the item's product ID.
	 * 
	 * @return product ID or <code>null</code> on error
	 */
	public String getItemId() {

		// Only the object is checked, because it is assigned only after purchaseTicketClass was
		// found.
		if (purchaseTicketObject != null) {

			try {

				// getDeclaredMethod sees only methods declared on the native ticket class itself.
				// The lookup is repeated on every call.
				Method methodGetItemId = purchaseTicketClass
						.getDeclaredMethod("getItemId");
				// A non-String result throws ClassCastException, which is caught and gives null.
				String itemId = (String) methodGetItemId
						.invoke(purchaseTicketObject);

				return itemId;

			} catch (Exception e) {

				Log.error("Invocation of getItemId() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		// Null here means either an error or a native null; callers cannot tell them apart.
		return null;

	}

	/**
	 * Returns parameter 1.
	 * 
	 * @return the parameter or <code>null</code> on error
	 */
	public String getParam1() {

		if (purchaseTicketObject != null) {

			try {

				Method methodGetParam1 = purchaseTicketClass
						.getDeclaredMethod("getParam1");
				String param1 = (String) methodGetParam1
						.invoke(purchaseTicketObject);

				return param1;

			} catch (Exception e) {

				Log.error("Invocation of getParam1() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		return null;

	}

	/**
	 * Returns parameter 2.
	 * 
	 * @return the parameter or <code>null</code> on error
	 */
	public String getParam2() {

		if (purchaseTicketObject != null) {

			try {

				Method methodGetParam2 = purchaseTicketClass
						.getDeclaredMethod("getParam2");
				String param2 = (String) methodGetParam2
						.invoke(purchaseTicketObject);

				return param2;

			} catch (Exception e) {

				Log.error("Invocation of getParam2() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		return null;

	}

	/**
	 * Returns parameter 3.
	 * 
	 * @return the parameter or <code>null</code> on error
	 */
	public String getParam3() {

		if (purchaseTicketObject != null) {

			try {

				Method methodGetParam3 = purchaseTicketClass
						.getDeclaredMethod("getParam3");
				String param3 = (String) methodGetParam3
						.invoke(purchaseTicketObject);

				return param3;

			} catch (Exception e) {

				Log.error("Invocation of getParam3() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		return null;

	}

	/**
	 * Returns the purchase ID.
	 * 
	 * @return the purchase ID or <code>null</code> on error
	 */
	public String getPurchaseId() {

		if (purchaseTicketObject != null) {

			try {

				// Methods are looked up by exact name, so a renamed native getter surfaces only as
				// a logged error and a null result.
				Method methodGetPurchaseId = purchaseTicketClass
						.getDeclaredMethod("getPurchaseId");
				String purchaseId = (String) methodGetPurchaseId
						.invoke(purchaseTicketObject);

				return purchaseId;

			} catch (Exception e) {

				Log.error("Invocation of getPurchaseId() failed: " + e,
						getClass().getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		return null;

	}

	/**
	 * Returns the verify URL.
	 * 
	 * @return the verify URL or <code>null</code> on error
	 */
	public String getVerifyUrl() {

		if (purchaseTicketObject != null) {

			try {

				Method methodGetVerifyUrl = purchaseTicketClass
						.getDeclaredMethod("getVerifyUrl");
				String verifyUrl = (String) methodGetVerifyUrl
						.invoke(purchaseTicketObject);

				return verifyUrl;

			} catch (Exception e) {

				Log.error("Invocation of getVerifyUrl() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("PurchaseTicket object is null", getClass().getName());
		}

		return null;

	}

}
