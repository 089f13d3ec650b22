package de.melteza.mobilesecurity.inapp.plasma;

import de.melteza.logging.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 
 * Represents an item that can be purchased. Items are offered by item groups.
 * 
 */
public class ItemInformation {

	/** The actual SamsungApps item object. */
	Object itemInformationObject = null;

	/** The item's class. Populated by reflection. */
	Class<?> itemInformationClass = null;

	/**
	 * Constructor. Instantiates the actual SamsungApps item object via
	 * reflection.
	 * 
	 */
	public ItemInformation() {

		// Reflection keeps this class loadable when the SamsungApps library is absent. If the
		// lookup succeeds but construction fails, the class field is set while the object stays
		// null. Every getter then logs and returns its default.
		try {
			itemInformationClass = Class
					.forName("com.samsungapps.plasma.ItemInformation");
			Constructor<?> classConstructor = itemInformationClass
					.getConstructor();
			itemInformationObject = classConstructor.newInstance();
		} catch (Exception e) {
			// Only the exception's string form is logged, not its stack trace.
			Log.error("Couldn't instantiate ItemInformation class " + e, getClass().getName());
		}

	}

	/**
	 * Constructor. Simply casts the given object.
	 * 
	 * @param object
	 *            an object that can be cast to a SamsungApps object
	 */
	public ItemInformation(Object object) {

		// Class.cast returns null for a null argument without throwing, so a null input leaves the
		// object null. An object of another type throws ClassCastException, which is caught here,
		// and the object also stays null.
		try {

			itemInformationClass = Class
					.forName("com.samsungapps.plasma.ItemInformation");
			itemInformationObject = itemInformationClass.cast(object);

		} catch (Exception e) {

			Log.error("Couldn't instantiate ItemInformation class " + e, getClass().getName());
		}

	}

	/**
	 * Returns the item's product ID.
	 * 
	 * @return product ID or <code>null</code> in case of error
	 */
	public String getItemId() {

		// Every getter checks only the object, not the class, because the object can be set only
		// after the class was found.
		if (itemInformationObject != null) {

			try {

				// getDeclaredMethod finds only methods declared directly on itemInformationClass,
				// not inherited ones. The lookup runs on every call and is not cached.
				Method methodGetItemId = itemInformationClass
						.getDeclaredMethod("getItemId");
				// invoke requires itemInformationObject to be an instance of itemInformationClass.
				// In a PurchasedItemInformation, the object is replaced but the class is left as
				// set here. A mismatch throws, is caught below, and yields null.
				String itemId = (String) methodGetItemId
						.invoke(itemInformationObject);

				return itemId;

			} catch (Exception e) {

				Log.error("Invocation of getItemId() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		// Null here means either an error or a native null; callers cannot tell them apart.
		return null;

	}

	
	/**
	 * Returns the item's name.
	 * 
	 * @return the item's name or <code>null</code> in case of error
	 */
	public String getItemName() {

		if (itemInformationObject != null) {

			try {

				Method methodGetItemName = itemInformationClass
						.getDeclaredMethod("getItemName");
				String itemName = (String) methodGetItemName
						.invoke(itemInformationObject);

				return itemName;

			} catch (Exception e) {

				Log.error("Invocation of getItemName() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

	
	/**
	 * Returns the item's description.
	 * 
	 * @return the item's description or <code>null</code> in case of error
	 */
	public String getItemDescription() {

		if (itemInformationObject != null) {

			try {

				Method methodGetItemDescription = itemInformationClass
						.getDeclaredMethod("getItemDescription");
				String itemDescription = (String) methodGetItemDescription
						.invoke(itemInformationObject);

				return itemDescription;

			} catch (Exception e) {

				Log.error("Invocation of getItemDescription() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

	
	/**
	 * Returns the item's price.
	 * 
	 * @return the item's price or 0 in case of error
	 */
	public double getItemPrice() {

		if (itemInformationObject != null) {

			try {

				Method methodGetItemPrice = itemInformationClass
						.getDeclaredMethod("getItemPrice");
				// The result is unboxed from Double. A native null (NullPointerException) or
				// another numeric type (ClassCastException) is caught and gives 0.
				double itemPrice = (Double) methodGetItemPrice
						.invoke(itemInformationObject);

				return itemPrice;

			} catch (Exception e) {

				Log.error("Invocation of getItemPrice() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		// A return of 0 cannot be told apart from an item whose real price is 0.
		return 0;

	}

	
	/**
	 * Returns the item's currency unit.
	 * 
	 * @return the item's currency unit or <code>null</code> in case of error
	 */
	public String getCurrencyUnit() {

		if (itemInformationObject != null) {

			try {

				Method methodGetCurrencyUnit = itemInformationClass
						.getDeclaredMethod("getCurrencyUnit");
				String currencyUnit = (String) methodGetCurrencyUnit
						.invoke(itemInformationObject);

				return currencyUnit;

			} catch (Exception e) {

				Log.error("Invocation of getCurrencyUnit() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

	
	/**
	 * Returns internal data.
	 * 
	 * @return the data or <code>null</code> in case of error
	 */
	public String getReserved1() {

		if (itemInformationObject != null) {

			try {

				Method methodGetReserved1 = itemInformationClass
						.getDeclaredMethod("getReserved1");
				String reserved1 = (String) methodGetReserved1
						.invoke(itemInformationObject);

				return reserved1;

			} catch (Exception e) {

				Log.error("Invocation of getReserved1() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

	
	/**
	 * Returns internal data.
	 * 
	 * @return the data or <code>null</code> in case of error
	 */
	public String getReserved2() {

		if (itemInformationObject != null) {

			try {

				Method methodGetReserved2 = itemInformationClass
						.getDeclaredMethod("getReserved2");
				String reserved2 = (String) methodGetReserved2
						.invoke(itemInformationObject);

				return reserved2;

			} catch (Exception e) {

				Log.error("Invocation of getReserved2() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		return null;

	}

	
	/**
	 * Returns whether the currency unit has a decimal part.
	 * 
	 * @return <code>true</code> or <code>false</code>; <code>false</code> in
	 *         case of error
	 */
	public boolean getCurrencyUnitHasPenny() {

		if (itemInformationObject != null) {

			try {

				Method methodGetCurrencyUnitHasPenny = itemInformationClass
						.getDeclaredMethod("getCurrencyUnitHasPenny");
				// The result is unboxed from Boolean. A null or a non-Boolean result is caught and
				// gives false.
				boolean currencyUnitHasPenny = (Boolean) methodGetCurrencyUnitHasPenny
						.invoke(itemInformationObject);

				return currencyUnitHasPenny;

			} catch (Exception e) {

				Log.error("Invocation of getCurrencyUnitHasPenny() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		// A return of false cannot be told apart from a real false.
		return false;

	}

	
	/**
	 * Returns whether the currency unit is to be placed in front of the
	 * numeric price or behind it.
	 * 
	 * @return <code>true</code> or <code>false</code>; <code>false</code> in
	 *         case of error
	 */
	public boolean getCurrencyUnitPrecedes() {

		if (itemInformationObject != null) {

			try {

				Method methodGetCurrencyUnitPrecedes = itemInformationClass
						.getDeclaredMethod("getCurrencyUnitPrecedes");
				boolean currencyUnitPrecedes = (Boolean) methodGetCurrencyUnitPrecedes
						.invoke(itemInformationObject);

				return currencyUnitPrecedes;

			} catch (Exception e) {

				Log.error("Invocation of getCurrencyUnitPrecedes() failed: " + e, getClass()
						.getName());
			}

		} else {

			Log.debug("ItemInformation object is null", getClass().getName());
		}

		// A return of false here reads the same as a real false, so an error looks like "unit
		// follows the price".
		return false;

	}

}
