/*
 * Supplies display strings for SMS screaming start, SMS lock confirmation and forgotten-password
 * prompts.
 */
package com.bd.android.shared.ui;

public interface IPhraser {

	public abstract String getSMSScreamingStartedString();

	public abstract String getSMSLockOkString();

	public abstract String getForgotPassString();
	public abstract String getForgotPassShortString();
}
