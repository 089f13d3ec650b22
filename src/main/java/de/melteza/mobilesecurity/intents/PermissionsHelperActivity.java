/*
 * Shows a permission explanation dialog and then runs the runtime permission request, after which
 * it opens the activity named in the launching intent and finishes. Callers pass the permissions
 * to ask for, the target class as its Class.toString() form, and a reference string that picks the
 * dialog wording. With no extras at all it requests every missing permission reported by
 * MyUtil.getAllMissingPermissions. The static flags isCurrentlyAskingForPermissions and
 * currentlyMissingPermissions are shared by every instance, so a second launch that arrives while
 * a request is running closes itself at once.
 */
package de.melteza.mobilesecurity.intents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.filter.LocationPickerActivity;
import de.melteza.mobilesecurity.activities.panicbutton.PanicActionWizardOne;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.privacy.PrivacyListActivity;
import de.melteza.mobilesecurity.receiver.PermissionSystemConfigActivity;
import de.melteza.mobilesecurity.util.MyUtil;

public class PermissionsHelperActivity extends Activity {

    /**
     * Request code for the system permission prompt, matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_STRING_REF = "reference";

    /**
     * Static so that the dialog's OK handler and getTextForDialog read the same array that
     * onCreate took from the intent extras.
     */
    private static String[] currentlyMissingPermissions = null;

    /**
     * Passed as the result code to setResult on every exit path of startTheNextActivity, so the
     * caller sees 23 rather than RESULT_OK.
     */
    public static final int PERMISSION_REQ_CODE = 23;


    /**
     * Individual runtime permissions, in contrast to GROUP_PERMISSIONS below, which holds
     * permission groups.
     */
    public static final String[] APP_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CAMERA,
            Manifest.permission.GET_ACCOUNTS
    };

    public static final String[] GROUP_PERMISSIONS = new String[]{
            Manifest.permission_group.CONTACTS,
            Manifest.permission_group.CAMERA,
            Manifest.permission_group.LOCATION,
            Manifest.permission_group.SMS,
            Manifest.permission_group.PHONE,
            Manifest.permission_group.STORAGE
    };

    /**
     * True from just before requestPermissions until the result arrives, the dialog is dismissed
     * or the activity pauses; being static, it is also seen by any new instance.
     */
    private static boolean isCurrentlyAskingForPermissions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that arrives while a request is running finishes without showing anything.
        if (!isCurrentlyAskingForPermissions){
            currentlyMissingPermissions = null;

            if (getIntent() != null && getIntent().getExtras() != null){
                // If extras exist but hold no permission array or an empty one, no check is made
                // and the target activity starts straight away.
                currentlyMissingPermissions = getIntent().getExtras().getStringArray(EXTRA_PERMISSIONS);
                if (currentlyMissingPermissions != null && currentlyMissingPermissions.length > 0){
                    missingPermissionDialog(PermissionsHelperActivity.this);
                }else{
                    startTheNextActivity();
                }
            }else{
                // Reached only when the intent has no extras; passing null makes
                // startPermissionCheck compute the full missing set itself.
                startPermissionCheck(currentlyMissingPermissions);
            }
        }else{
            finish();
        }
    }

    private void startPermissionCheck(String[] currentlyMissingPermissions){
        // Runtime permission requests exist only from API 23, so on older levels this method
        // neither requests anything nor starts the next activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] missingPermissions = null;
            if (currentlyMissingPermissions != null){
                missingPermissions = currentlyMissingPermissions;
            }else{
                missingPermissions = MyUtil.getAllMissingPermissions(this);
            }

            if (missingPermissions != null && missingPermissions.length > 0){
                // Set before the request so that an instance created during the system prompt
                // finishes instead of asking again.
                isCurrentlyAskingForPermissions = true;
                ActivityCompat.requestPermissions(this, missingPermissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }else{
                startTheNextActivity();
            }
        }
    }

    @Override
    protected void onDestroy (){
        super.onDestroy();
    }

    /**
     * Every branch ends with the same setResult and finish, so the helper always closes, even when
     * the class name cannot be resolved.
     */
    private void startTheNextActivity(){
        if (getIntent() != null && getIntent().getExtras() != null){
            String classString = getIntent().getExtras().getString(EXTRA_CLASS);
            if (classString != null){
                try {
                    // EXTRA_CLASS holds a Class.toString() value such as "class a.b.C", so the
                    // "class " prefix is removed before Class.forName. Example: "class de.x.Foo"
                    // becomes "de.x.Foo".
                    Class activityToStart = Class.forName(classString.replace("class ", ""));
                    Intent intent = new Intent(getApplicationContext(), activityToStart);
                    startActivity(intent);

                    setResult(PERMISSION_REQ_CODE, new Intent());
                    finish();


                } catch (ClassNotFoundException e) {
                    setResult(PERMISSION_REQ_CODE, new Intent());
                    finish();
                }
            } else {
                setResult(PERMISSION_REQ_CODE, new Intent());
                finish();
            }
        }else{
            setResult(PERMISSION_REQ_CODE, new Intent());
            finish();
        }
    }


    /**
     * Below API 23 this always returns true. From API 23, a null context, a null permission or an
     * empty permission returns false, and otherwise it returns whether checkSelfPermission reports
     * the permission as granted.
     */
    public static boolean isPermissionsGranted(Context context, String permission) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && permission != null && !permission.isEmpty()){
                if (ActivityCompat.checkSelfPermission(context, permission ) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                }
            }else{
                result = false;
            }
        }

        return result;

    }

    /**
     * Builds a dialog that cannot be cancelled. Its text is a fixed intro followed by one
     * explanation per missing permission. The system request starts only when the user taps OK.
     */
    public void missingPermissionDialog(final Context context) {

        String missingPerms = "";
        String stringReference = "";
        if (getIntent() != null && getIntent().getExtras() != null){
            stringReference = getIntent().getExtras().getString(PermissionsHelperActivity.EXTRA_STRING_REF);
            if (stringReference == null){
                stringReference = "";
            }
        }

        // A missing EXTRA_STRING_REF becomes "", so the reference-specific branches in
        // getTextForDialog fall back to their generic wording.
        missingPerms = getTextForDialog(context, stringReference, currentlyMissingPermissions);

        AlertDialog alertDialog = new AlertDialog.Builder(PermissionsHelperActivity.this).create();
        alertDialog.setTitle(getString(R.string.missing_permission_dialog_header));
        alertDialog.setMessage(MyUtil.getStringAppNameReplaced(this, getString(R.string.permission_string_9_content)) + "\n\n" + missingPerms);
        alertDialog.setCancelable(false);
        // Clears the static flag however the dialog closes, so a later launch is not shut out.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionsHelperActivity.isCurrentlyAskingForPermissions = false;
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Uses the same static array that produced the dialog text, so the system
                        // prompt asks for exactly the permissions that were explained.
                        startPermissionCheck(currentlyMissingPermissions);
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause keeps it from staying set if the activity is left before any
        // result arrives.
        isCurrentlyAskingForPermissions = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch(requestCode){
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                isCurrentlyAskingForPermissions = false;
                // The target activity is started and this activity finishes before the grant
                // results are examined, so the settings screen below opens on top of the target.
                startTheNextActivity();

                for(int i=0; i < permissions.length; i++){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        Log.debug("Permission Granted: " + permissions[i], this.getClass().getName());
                    }else if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            // After a denial, a false result here typically means the user chose
                            // not to be asked again, so the app's own configuration screen is
                            // opened instead.
                            boolean showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                            if (!showRationale){
                                Intent intent = new Intent(getApplicationContext(), PermissionSystemConfigActivity.class);
                                startActivity(intent);
                                // Leaves the loop so that several permanently denied permissions
                                // open the configuration screen only once.
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps each missing permission to one explanation string, using the first branch that matches.
     * The reference string, a Class.toString() value, selects screen-specific wording. Because
     * text already present is never added again, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
     * with an empty reference yield the generic location text only once. A permission with no
     * matching branch, such as WRITE_CONTACTS, or READ_CALL_LOG when the reference names
     * NumberPicker, adds nothing.
     */
    private static String getTextForDialog(Context mContext, String stringReference, String[] permissions){
        int i = 0;
        String missingPerms = "";
        for (String missing : permissions) {
            i++;
            String newPermissionString = "";
            // Checks use contains on the full permission name. For example,
            // "android.permission.WRITE_CONTACTS" does not contain the READ_CONTACTS name, so the
            // two never match each other.
            if (missing.contains(Manifest.permission.READ_PHONE_STATE)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_1_phone_state) + "\n\n");

            } else if ((missing.contains(Manifest.permission.ACCESS_FINE_LOCATION) || missing.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) && stringReference.contains(SettingsFragment.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_3_location_at) + "\n\n");

            } else if (missing.contains(Manifest.permission.READ_SMS) && stringReference.contains(SettingsFragment.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_12_sms) + "\n\n");

            } else if (missing.contains(Manifest.permission.READ_SMS) && stringReference.contains(SettingsFragment.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_12_sms) + "\n\n");

            } else if (missing.contains(Manifest.permission.READ_CONTACTS) && stringReference.contains(PrivacyListActivity.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_4a_read_write_contacts) + "\n\n");

            } else if (missing.contains(Manifest.permission.READ_CALL_LOG) && !stringReference.contains(NumberPicker.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_8_read_write_calllog)+ "\n\n");

            } else if ((missing.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || missing.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_7_read_write_storage)+ "\n\n");

            } else if ((missing.contains(Manifest.permission.ACCESS_FINE_LOCATION) || missing.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) && stringReference.contains(PanicActionWizardOne.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_2_location_pa)+ "\n\n");

            } else if ((missing.contains(Manifest.permission.ACCESS_FINE_LOCATION) || missing.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) && stringReference.contains(LocationPickerActivity.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_3a_location_cf)+ "\n\n");

            } else if ((missing.contains(Manifest.permission.ACCESS_FINE_LOCATION) || missing.contains(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_2_location_pa)+ "\n\n");

            } else if (missing.contains(Manifest.permission.READ_SMS)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_10_sms)+ "\n\n");

            } else if (missing.contains(Manifest.permission.READ_CONTACTS) && !stringReference.contains(PrivacyListActivity.class.toString())) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_4_read_write_contacts)+ "\n\n");

            } else if (missing.contains(Manifest.permission.CALL_PHONE)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_5_call)+ "\n\n");

            } else if (missing.contains(Manifest.permission.CAMERA)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_10_cam)+ "\n\n");

            } else if (missing.contains(Manifest.permission.GET_ACCOUNTS)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_11_get_email)+ "\n\n");

            } else if (missing.contains(Manifest.permission.SEND_SMS)) {
                newPermissionString = add(missingPerms, mContext.getString(R.string.permission_string_10_send_sms)+ "\n\n");
            }

            // Each entry ends in "\n\n", and entries already present yield "" from add, so nothing
            // is appended twice.
            if (!newPermissionString.equals("")) {
                missingPerms += add(missingPerms, newPermissionString);
            }

            // strip the trailing line breaks after the last entry
            if (i == permissions.length && permissions.length >= 1 && missingPerms.length() > 3) {
                missingPerms = missingPerms.substring(0, missingPerms.length() - 2);
            }
        }

        return missingPerms;
    }

    /**
     * Returns newString only when alreadyString does not yet contain it, and "" otherwise. This is
     * the de-duplication step for the dialog text.
     */
    private static String add(String alreadyString, String newString){

        return (!alreadyString.contains(newString))? newString : "";
    }




}
