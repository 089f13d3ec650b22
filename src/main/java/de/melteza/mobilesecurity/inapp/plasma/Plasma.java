package de.melteza.mobilesecurity.inapp.plasma;

import android.app.Activity;

import de.melteza.logging.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Represents SamsungApps in-app purchase and allows to start the execution of
 * in-app payment procedures.
 * 
 */
public class Plasma {

	/**
	 * The plasma version against which we build.<br>
	 * This field is public so that the app can ensure the compatibility of the
	 * plasma SAPI.
	 */
	public static final int VERSION = 17700;

	// Result codes
	/** Everything went okay. */
	public static final int STATUS_CODE_SUCCESS = 0;

	/** Cancelled by user. */
	public static final int STATUS_CODE_CANCEL = 100;

	/** Samsung network error. */
	public static final int STATUS_CODE_NETWORKERROR = 200;

	/** Unexpected error. */
	public static final int STATUS_CODE_PROCESSERROR = 9000;

	// approval error code
	/** The specified item group does not exist or access was denied. */
	public static final int STATUS_CODE_ITEMGROUPIDNOTFOUND = 9201;

	/** The requested service is currently unavailable. */
	public static final int STATUS_CODE_SERVICEUNAVAILABLE = 9200;

	// verification error code
	/** The specified payment does not exist. */
	public static final int STATUS_CODE_PAYMENTIDNOTFOUND = 9203;

	/** The credit card used in the payment is invalid. */
	public static final int STATUS_CODE_INVALIDCREDITCARD = 9205;

	/** The user account entered is not verified. */
	public static final int STATUS_CODE_INVALIDACCOUNT = 9211;

	/** The specified item ID does not exist or an error occurred. */
	public static final int STATUS_CODE_ITEMIDNOTFOUND = 9207;

	/** The listener that is notified of Plasma results. */
	PlasmaListener plasmaListener;
	
	/** The actual SamsungApps Plasma object. */
	Object plasmaObject = null;

	/** The Plasma object's class. Populated by reflection. */
	Class<?> plasmaClass = null;

	/**
	 * Constructor. Instantiates the actual SamsungApps Plasma object via
	 * reflection.
	 * 
	 * @param groupId
	 *            the ID of the item group that should be purchased by this
	 *            Plasma object
	 * @param activity
	 *            the activity passed to the native Plasma object
	 */
	public Plasma(String groupId, Activity activity) {

		// If the library is missing or construction fails, plasmaObject stays null. Every later
		// call then logs and returns false or does nothing. Use isNativePlasmaObjectNotNull to
		// detect this.
		try {

			plasmaClass = Class.forName("com.samsungapps.plasma.Plasma");
			// The constructor is looked up by its exact parameter types (String, Activity), so a
			// subtype of either does not match.
			Constructor<?> classConstructor = plasmaClass
					.getConstructor(String.class, Activity.class);
			plasmaObject = classConstructor.newInstance(groupId, activity);
		} catch (Exception e) {

			Log.error(
					"Coundn't instancate Plasma class; probably library not delivered: "
							+ e, getClass().getName());
		}

	}

	/**
	 * Simple test to check whether Plasma library is available / delivered with
	 * the APK.
	 * 
	 * @return <code>true</code> if the library is delivered with the APK or
	 *         <code>false</code> if not
	 */
	public static boolean isPlasmaAvailable() {

		// Class.forName reports a missing class by throwing, not by returning null. Only
		// ClassNotFoundException is caught. Errors such as a failed static initializer of the
		// loaded class propagate to the caller.
		try {
			Class<?> cl = Class.forName("com.samsungapps.plasma.Plasma");

			if (cl != null) {

				return true;
			}

		} catch (ClassNotFoundException exception) {
			// library not available
		}

		return false;

	}
	
	/**
	 * Simple test to check whether Plasma object was instantiated correctly.
	 * 
	 * @return <code>true</code> if it was correctly instantiated or
	 *         <code>false</code> if not
	 */
	public boolean isNativePlasmaObjectNotNull() {
		return this.plasmaObject != null;
	}

	/**
	 * Sets the plasma listener.
	 * 
	 * @param listener
	 *            the object that implements all callback methods
	 */
	public void setPlasmaListener(PlasmaListener listener) {
		// The listener is stored even when the native object is null or the listener is null. A
		// null listener is not forwarded, so any proxy registered earlier stays on the native
		// object.
		this.plasmaListener = listener;

		if (plasmaObject != null && listener != null) {

			try {

				// fetch the native listener interface
				Class<?> interfaceClass = Class
						.forName("com.samsungapps.plasma.PlasmaListener");
				// The parameter type must be the native interface itself. A lookup with
				// PlasmaListener from this package would not match.
				Method methodSetPlasmaListener = plasmaClass.getDeclaredMethod(
						"setPlasmaListener", interfaceClass);
				// Each call builds and registers a new proxy. If proxy creation fails, null is
				// passed to the native object.
				methodSetPlasmaListener.invoke(plasmaObject,
						getNativePlasmaListener());

			} catch (Exception e) {

				Log.error("Invocation of setPlasmaListener(...) failed: " + e,
						getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

	}

	/**
	 * Returns the dynamic object that represents the Plasma listener in a way
	 * that is understood by SamsungApps.<br>
	 * Creates a proxy that implements the native Plasma listener interface and
	 * forwards the callbacks to the plasma listener.
	 * 
	 * @return the Plasma listener object
	 */
	public Object getNativePlasmaListener() {

		// Stays null if the native interface cannot be loaded or the proxy cannot be created.
		Object proxy = null;

		// the interface we try to create proxies from
		Class<?> plasmaListenerInterface;

		try {

			// fetch the interface to create a proxy for
			plasmaListenerInterface = Class
					.forName("com.samsungapps.plasma.PlasmaListener");

			// create the proxy
			proxy = plasmaListenerInterface.cast(Proxy.newProxyInstance(
					plasmaListenerInterface.getClassLoader(),
					new Class[] { plasmaListenerInterface },
					new InvocationHandler() {

						// The native library supplies the lists as ArrayList of native objects, so
						// these casts are unchecked.
						@SuppressWarnings("unchecked")
						public Object invoke(Object object, Method method,
								Object[] args) throws Throwable {

							// Calls are dispatched by method name only. Any other method invoked
							// on the proxy returns null without reaching plasmaListener.
							String methodName = method.getName();
							
							// The argument layout is the same for all three callbacks: args[0] and
							// args[1] are Integers and args[2] carries the payload.
							if (methodName
									.equals("onItemInformationListReceived")) {

								ArrayList<ItemInformation> itemInformationList = new ArrayList<ItemInformation>();
								// A null native list is turned into an empty list, so the listener
								// never receives null here.
								if (args[2] != null) {
									ArrayList<Object> nativeItemInformationList = (ArrayList<Object>) args[2];
									for (Object nativeItemInformation : nativeItemInformationList) {
										// An element of the wrong type does not throw here. It
										// yields a wrapper whose getters return their defaults.
										itemInformationList
												.add(new ItemInformation(nativeItemInformation));
									}
								}

								// plasmaListener is read when the callback arrives, so the
								// listener set most recently receives it.
								plasmaListener.onItemInformationListReceived(
										(Integer) args[0], (Integer) args[1],
										itemInformationList);

							} else if (methodName
									.equals("onPurchasedItemInformationListReceived")) {

								ArrayList<PurchasedItemInformation> purchasedItemInformationList = new ArrayList<PurchasedItemInformation>();
								if (args[2] != null) {
									ArrayList<Object> nativePurchasedItemInformationList = (ArrayList<Object>) args[2];
									for (Object nativePurchasedItemInformation : nativePurchasedItemInformationList) {
										purchasedItemInformationList
												.add(new PurchasedItemInformation(
														nativePurchasedItemInformation));
									}
								}

								plasmaListener
										.onPurchasedItemInformationListReceived(
												(Integer) args[0],
												(Integer) args[1],
												purchasedItemInformationList);

							} else if (methodName
									.equals("onPurchaseItemFinished")) {

								PurchasedItemInformation purchasedItemInformation;

								// Unlike the list callbacks, there is no null check here. A null
								// args[2] still produces a wrapper whose getters return null or
								// defaults, so the listener never receives null.
								purchasedItemInformation = new PurchasedItemInformation(
										args[2]);

								plasmaListener.onPurchaseItemFinished(
										(Integer) args[0], (Integer) args[1],
										purchasedItemInformation);
							}

							// All forwarded callbacks are treated as returning nothing.
							return null;
						}

					}));
		} catch (Exception e) {

			// This only covers setup. Exceptions thrown by plasmaListener during a callback escape
			// invoke and reach the native caller.
			Log.error("Setting up native PlasmaListener failed: " + e,
					getClass().getName());
		}

		return proxy;

	}

	/**
	 * Sets the developer flag of the native Plasma object.
	 * 
	 * @param flag
	 *            the developer flag
	 */
	public void setDeveloperFlag(int flag) {

		if (plasmaObject != null) {

			try {

				// The parameter type must be int.class; Integer.class would not match the native
				// signature.
				Method methodSetLogging = plasmaClass.getDeclaredMethod(
						"setDeveloperFlag", int.class);
				methodSetLogging.invoke(plasmaObject, flag);

			} catch (Exception e) {

				Log.error("Invocation of setDeveloperFlag(...) failed: " + e,
						getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

	}

	/**
	 * Sets whether the progress dialog should be shown or not.
	 * 
	 * @param show
	 *            <code>true</code> if the progress dialog should be shown or
	 *            <code>false</code>
	 */
	public void setShowProgressDialog(boolean show) {

		if (plasmaObject != null) {

			try {

				// boolean.class, not Boolean.class, is required to match the native signature.
				Method methodSetShowProgressDialog = plasmaClass
						.getDeclaredMethod("setShowProgressDialog",
								boolean.class);
				methodSetShowProgressDialog.invoke(plasmaObject, show);

			} catch (Exception e) {

				Log.error("Invocation of setShowProgressDialog(...) failed: "
						+ e, getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

	}

	/**
	 * Requests the item group's item list from the item group server.
	 * 
	 * @param transactionId
	 *            a simple integer value set by the developer
	 * @param startNum
	 *            the initial index of the page of the item list you want the
	 *            information for
	 * @param endNum
	 *            the last index of the page of the item list you want the
	 *            information for
	 * @return <code>true</code> on success or <code>false</code> on error
	 */
	public boolean requestItemInformationList(int transactionId, int startNum,
			int endNum) {

		// False is returned both when the native call reports failure and when no native object
		// exists.
		if (plasmaObject != null) {

			try {

				Method methodRequestItemInformationList = plasmaClass
						.getDeclaredMethod("requestItemInformationList",
								int.class, int.class, int.class);
				// The result is unboxed from Boolean, so a null native result raises
				// NullPointerException, which is caught and gives false.
				boolean requestResult = (Boolean) methodRequestItemInformationList
						.invoke(plasmaObject, transactionId, startNum, endNum);

				return requestResult;

			} catch (Exception e) {

				Log.error("Invocation of requestItemInformationList(...) failed: "
						+ e, getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

		return false;

	}

	/**
	 * Starts the purchase item procedure.
	 * 
	 * @param transactionId
	 *            a simple integer value set by the developer
	 * @param itemId
	 *            the ID of the item to purchase
	 * @return <code>true</code> on success or <code>false</code> on error
	 */
	public boolean requestPurchaseItem(int transactionId, String itemId) {

		if (plasmaObject != null) {

			try {

				// The parameter types must be exactly (int, String). The itemId is passed through
				// unchanged, including null.
				Method methodRequestPurchaseItem = plasmaClass
						.getDeclaredMethod("requestPurchaseItem", int.class,
								String.class);
				boolean requestResult = (Boolean) methodRequestPurchaseItem
						.invoke(plasmaObject, transactionId, itemId);

				return requestResult;

			} catch (Exception e) {

				Log.error("Invocation of requestPurchaseItem(...) failed: "
						+ e, getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

		return false;

	}

	/**
	 * Requests the item group's purchased item list from the item group server.
	 * 
	 * @param transactionId
	 *            a simple integer value set by the developer
	 * @param startNum
	 *            the initial index of the page of the purchased item list you
	 *            want the information for
	 * @param endNum
	 *            the last index of the page of the purchased item list you want
	 *            the information for
	 * @return <code>true</code> on success or <code>false</code> on error
	 */
	public boolean requestPurchasedItemInformationList(int transactionId,
			int startNum, int endNum) {

		if (plasmaObject != null) {

			try {

				Method methodRequestPurchasedItemInformationList = plasmaClass
						.getDeclaredMethod(
								"requestPurchasedItemInformationList",
								int.class, int.class, int.class);
				// Like the other requests, a false return can mean a refused request, a missing
				// native object, or a reflection failure.
				boolean requestResult = (Boolean) methodRequestPurchasedItemInformationList
						.invoke(plasmaObject, transactionId, startNum, endNum);

				return requestResult;

			} catch (Exception e) {

				Log.error("Invocation of requestPurchasedItemInformationList(...) failed: "
						+ e, getClass().getName());
			}

		} else {

			Log.debug("Plasma object is null", getClass().getName());
		}

		return false;

	}

}
