/*
 * Activity that shows one of two dialogs for a Wi-Fi network, chosen from intent extras. When
 * NEW_NETWORK is true it asks whether the network is trusted and records the answer in
 * preferences. Otherwise it shows a warning whose positive button disconnects from Wi-Fi and whose
 * negative button, once the exception checkbox is ticked, registers an exception with
 * WatcherService. Both dialogs key a network as ssid + "$" + bssid. onCreate must read the extras
 * before calling showDialog, because onCreateDialog reads those fields, and each dialog button
 * finishes the activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class ArpWarning extends GdActivity {

    /**
     * Intent extra keys read in onCreate. A key that is absent leaves the matching field at its
     * default.
     */
    public static final String EXTRA_NEW_NETWORK = "NEW_NETWORK";
    public static final String EXTRA_SSID = "EXTRA_SSID";
    public static final String EXTRA_BSSID = "EXTRA_BSSID";
    public static final String EXTRA_BSSID_ANALYSIS = "EXTRA_BSSID_ANALYSIS";

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int ARP_ATTACK = 1;
    private static final int QUERY_NETWORK = 2;

    private boolean newNetwork = false;

    private String ssid = null;

    private String bssid = null;

    /**
     * Chooses between the BSSID and the plain variant of the warning text, checkbox label and
     * exception list.
     */
    private boolean bssidAnalysis = false;

    /**
     * Set only when the warning dialog is built, and reset to null for the query dialog, so
     * onCreate wires the checkbox only for the warning.
     */
    private AlertDialog warningDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_dialog);
		Bundle extras = getIntent().getExtras();
		if(extras!=null) {
			if(extras.containsKey(EXTRA_NEW_NETWORK)) {
				newNetwork = extras.getBoolean(EXTRA_NEW_NETWORK);
			}
			if(extras.containsKey(EXTRA_SSID)) {
				ssid = extras.getString(EXTRA_SSID);
			}
			if(extras.containsKey(EXTRA_BSSID)) {
				bssid = extras.getString(EXTRA_BSSID);
			}
			if(extras.containsKey(EXTRA_BSSID_ANALYSIS)) {
				bssidAnalysis = extras.getBoolean(EXTRA_BSSID_ANALYSIS);
			}
		}
		// The extras were read above, so onCreateDialog sees the final ssid, bssid and
		// bssidAnalysis values.
		if(newNetwork) {
			showDialog(QUERY_NETWORK);
		} else {
			showDialog(ARP_ATTACK);
		}
        
        // initialize button state to "not checked"
        // and listen for check box state changed
        if(warningDialog != null) {
        // The dialog is already shown here, so getButton returns the real button. The negative
        // "accept" button starts disabled and follows the checkbox state.
        final Button continueButton = warningDialog
               .getButton(AlertDialog.BUTTON_NEGATIVE);
            continueButton.setEnabled(false);
    		final CheckBox checkBox = (CheckBox) warningDialog.findViewById(R.id.arp_exception_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    				continueButton.setEnabled(isChecked);
    			}
    		});
        }
    }

    private void addToQueriedNetworks(MobileSecurityPreferences prefs, String networkId) {
    	WatcherService.logArpLine(this, "Add to queried networks: " + networkId);
    	// The stored list is entries each followed by a backslash. Prepending one more lets the
    	// first entry match too: stored "home$aa\" becomes "\home$aa\", which contains
    	// "\home$aa\", so the entry is not appended again.
    	if(!("\\" + prefs.getQueriedNetworks()).contains("\\" + networkId + "\\")) {
    		prefs.setQueriedNetworks(prefs.getQueriedNetworks() + networkId + "\\");
    	}
    	WatcherService.logArpLine(this, "Queried networks: " + prefs.getQueriedNetworks());
    }

    private void addToTrustedNetworks(MobileSecurityPreferences prefs, String networkId) {
    	WatcherService.logArpLine(this, "Add to trusted networks: " + networkId);
    	if(!("\\" + prefs.getTrustedNetworks()).contains("\\" + networkId + "\\")) {
    		prefs.setTrustedNetworks(prefs.getTrustedNetworks() + networkId + "\\");
    	}
    	WatcherService.logArpLine(this, "Trusted networks: " + prefs.getTrustedNetworks());
    }

	@Override
	protected AlertDialog onCreateDialog(int id) {
        WatcherService.logArpLine(this, "Dialog: " + (id == QUERY_NETWORK ? "query" : "attack"));
        WatcherService.logArpLine(this, "Dialog: " + (id == QUERY_NETWORK ? "query" : "attack"));
		// Same ssid$bssid key as the button handlers use, here only for logging.
		final String network = ssid + "$" + bssid;
		// Cleared first so a query dialog leaves warningDialog null and onCreate skips the
		// checkbox wiring.
		warningDialog = null;
        switch (id) {
        case ARP_ATTACK:
        	final View arpView = LayoutInflater.from(this).inflate(R.layout.arp_warning, null);
        	WatcherService.logArpLine(this, "Building dialog");
    		WatcherService.logArpLine(this, "BSSID analysis: " + bssidAnalysis);
    		WatcherService.logArpLine(this, "Network: " + network);
        	// Not cancelable, so the user must choose disconnect or accept.
        	warningDialog = new AlertDialog.Builder(this)
        	.setTitle(R.string.arp_warning_dialog_title)
        	.setView(arpView)
        	.setMessage(bssidAnalysis ? R.string.arp_warning_dialog_bssid_text : R.string.arp_warning_dialog_text)
        	.setPositiveButton(R.string.arp_warning_dialog_continue, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					WatcherService.logArpLine(ArpWarning.this, "Disconnect from WiFi");
					MyUtil.disconnectFromWifi(ArpWarning.this, ArpWarning.this.ssid, false);
					ArpWarning.this.finish();
				}
			})
        	.setNegativeButton(R.string.arp_warning_dialog_accept, new DialogInterface.OnClickListener() {
                // The checkbox is read from arpView at click time. bssidAnalysis then decides
                // whether the key goes to the BSSID or the ARP exception list.
                public void onClick(DialogInterface dialog, int whichButton) {
                	CheckBox checkBox = (CheckBox) arpView.findViewById(R.id.arp_exception_checkbox);
                	WatcherService.logArpLine(ArpWarning.this, "Add exception: " + checkBox.isChecked());
                    if(checkBox.isChecked()) {
                    	if(bssidAnalysis) {
                    		WatcherService.addBssidException(ArpWarning.this.ssid + "$" + ArpWarning.this.bssid);
                    	} else {
                    		WatcherService.addArpException(ArpWarning.this.ssid + "$" + ArpWarning.this.bssid);
                    	}
                    }
                 	ArpWarning.this.finish();
                }
        	})
        	.setCancelable(false).create();
        	
			// The checkbox label matches the message variant chosen above.
			CheckBox checkBox = (CheckBox) arpView.findViewById(R.id.arp_exception_checkbox);
			if(bssidAnalysis) {
				checkBox.setText(getApplicationContext().getString(R.string.arp_exception_bssid_text));
			} else {
				checkBox.setText(getApplicationContext().getString(R.string.arp_exception_text));
			}

        	warningDialog.setCanceledOnTouchOutside(false);
        	
            return warningDialog;
        case QUERY_NETWORK:
        	// The message ends with the SSID and BSSID so the user can see which network is meant.
        	AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.arp_network_dialog_title)
            .setMessage(getApplicationContext().getString(R.string.arp_network_dialog_text) + "\n" + ssid + "  " + bssid)
            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                // "Yes" records the network as both queried and trusted.
                public void onClick(DialogInterface dialog, int whichButton) {
                	MobileSecurityPreferences prefs = new MobileSecurityPreferences(ArpWarning.this);
                	WatcherService.logArpLine(ArpWarning.this, "Trust: " + network);
            		addToQueriedNetworks(prefs, ArpWarning.this.ssid + "$" + ArpWarning.this.bssid);
            		addToTrustedNetworks(prefs, ArpWarning.this.ssid + "$" + ArpWarning.this.bssid);
                	ArpWarning.this.finish();
                }
            })
            .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                // "No" records the network only as queried, so it is not added to the trusted
                // list.
                public void onClick(DialogInterface dialog, int whichButton) {
                	MobileSecurityPreferences prefs = new MobileSecurityPreferences(ArpWarning.this);
                	WatcherService.logArpLine(ArpWarning.this, "Don't trust: " + network);
            		addToQueriedNetworks(prefs, ArpWarning.this.ssid + "$" + ArpWarning.this.bssid);
                	ArpWarning.this.finish();
                }
            })
            .setCancelable(true)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WatcherService.logArpLine(ArpWarning.this, "Cancel ...");
					ArpWarning.this.finish();
				}
            })
            .create();
        	alertDialog.setCanceledOnTouchOutside(false);
        	return alertDialog;
        // Unknown ids yield no dialog.
        default:
            return null;
        }
	}
	
}
