package de.melteza.mobilesecurity.inapp.plasma;

import de.melteza.logging.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 
 * Represents an already purchased item. Items are offered by item groups.
 * 
 */
public class PurchasedItemInformation extends ItemInformation {

	/** The actual SamsungApps purchased item object. */
	Object purchasedItemInformationObject = null;

	/** The purchased item's class. Populated by reflection. */
	Class<?> purchasedItemInformationClass = null;

	/**
	 * Constructor. Instantiates the actual SamsungApps purchased item object
	 * via reflection.
	 * 
	 */
	public PurchasedItemInformation() {

		// The implicit super() runs first and creates its own native ItemInformation. Assigning
		// itemInformationObject below points the inherited getters at the purchased object
		// instead. itemInformationClass keeps the value set by super().
		try {

			purchasedItemInformationClass = Class
					.forName("com.samsungapps.plasma.PurchasedItemInformation");
			Constructor<?> classConstructor = purchasedItemInformationClass
					.getConstructor();
			purchasedItemInformationObject = classConstructor.newInstance();
			itemInformationObject = purchasedItemInformationObject;

		} catch (Exception e) {

			Log.error("Couldn't instantiate PurchasedItemInformation class " + e, getClass().getName());
		}

	}

	/**
	 * Constructor. Simply casts the given object.
	 * 
	 * @param object
	 *            an object that can be cast to a SamsungApps object
	 */
	public PurchasedItemInformation(Object object) {

		// The implicit super() also runs here. A null argument sets both objects to null. An
		// argument of the wrong type throws before itemInformationObject is reassigned, so the
		// inherited getters keep reading the native ItemInformation that super() created.
		try {

			purchasedItemInformationClass = Class
					.forName("com.samsungapps.plasma.PurchasedItemInformation");
			purchasedItemInformationObject = purchasedItemInformationClass
					.cast(object);
			itemInformationObject = purchasedItemInformationObject;

		} catch (Exception e) {

			Log.error("Couldn't instantiate PurchasedItemInformation class " + e, getClass().getName());
		}

	}

	/**
	 * Returns the payment ID.
	 * 
	 * @return the payment ID or <code>null</code> in case of error
	 */
	public String getPaymentId() {

		// Only purchasedItemInformationObject is checked. The inherited getters check
		// itemInformationObject instead, which can differ after a failed cast.
		if (purchasedItemInformationObject != null) {

			try {

				Method methodGetPaymentId = purchasedItemInformationClass
						.getDeclaredMethod("getPaymentId");
				String paymentId = (String) methodGetPaymentId
						.invoke(purchasedItemInformationObject);

				return paymentId;

			} catch (Exception e) {

				Log.error("Invocation of getPaymentId() failed: " + e, getClass().getName(), getClass().getName());
			}

		} else {

			Log.error("ItemInformation object is null");
		}

		return null;

	}

	/**
	 * Returns the purchase date.
	 * 
	 * @return the purchase date or <code>null</code> in case of error
	 */
	public Date getPurchaseDate() {

		if (purchasedItemInformationObject != null) {

			try {

				Method methodGetPurchaseDate = purchasedItemInformationClass
						.getDeclaredMethod("getPurchaseDate");
				// The native result must be a java.util.Date; any other type is caught and yields
				// null.
				Date purchaseDate = (Date) methodGetPurchaseDate
						.invoke(purchasedItemInformationObject);

				return purchaseDate;

			} catch (Exception e) {

				Log.error("Invocation of getPurchaseDate() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

}
