package de.melteza.mobilesecurity.receiver;

import android.content.Intent;

/**
 * Callback of PackageAddedReceiver and PackageModifiedReceiver: gets every package broadcast they
 * receive, with its action and "package:" data.
 */
public interface IPackageModifiedListener
{
	void onPackageModified(Intent intent);
}
