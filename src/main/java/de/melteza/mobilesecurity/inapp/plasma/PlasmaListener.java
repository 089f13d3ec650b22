package de.melteza.mobilesecurity.inapp.plasma;

import java.util.ArrayList;

/**
 * Receives the results of the Plasma requests; Plasma forwards the native library's callbacks
 * here.
 */
public interface PlasmaListener {

	void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemInformationList);

	void onPurchasedItemInformationListReceived(int transactionId,
			int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList);

	void onPurchaseItemInitialized(int transactionId, int statusCode,
			PurchaseTicket purchaseTicket);

	void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation);
}
