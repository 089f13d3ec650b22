/*
 * Shows and edits the privacy settings of one hidden entry, either a hidden contact or a hidden
 * phone number, whose row is given by the "uri" argument. A ContentObserver drives loading: when
 * it fires and uptodate is false, getData reads the row, fills the header through
 * setContactPicture and writes the flags back through updateContact, then checkCheckboxes binds
 * the two switches. Switch changes set m_hide or m_suppress and call updateContact, which updates
 * the row and invokes the observer again. The uptodate flag is cleared in onResume and onPause,
 * and the observer is registered in onResume and unregistered in onPause and onDestroy.
 */
package de.melteza.mobilesecurity.privacy;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.io.ByteArrayInputStream;
import java.util.List;

public class DetailSettings extends Fragment {

    public static final String TAG = "detail_settings";
    /**
     * Hide switch state, loaded in getData; updateContact writes it to the row only for contacts
     * whose stored value differs.
     */
    private boolean m_hide;
    private boolean m_suppress;
    /**
     * While false, the next observer callback reloads the row; setContactPicture sets it from
     * whether a non-empty name was shown.
     */
    private boolean uptodate = false;
    private Contact m_contact;
    /**
     * After getData exactly one of m_hiddenContact and m_hiddenNumber is non-null, depending on
     * whether the row has a contact_id column; before the first load both are null.
     */
    private HiddenContact m_hiddenContact;
    private HiddenNumber m_hiddenNumber;
    private Drawable m_drawable;
    private String m_displayName;
    private String m_phoneNumber;
    private String m_contactType;
    /**
     * Loaded once in onCreateView and shown for a contact without a photo or for a plain number.
     */
    private Drawable m_defaulContactPicture;
    private LinearLayout m_suppressLayout;
    private LinearLayout m_hideLayout;
    private SwitchCompat m_suppressBox;
    private SwitchCompat m_hideBox;
    private ImageView m_imageView;
    private TextView m_nameView;
    private TextView m_phoneView;
    private TextView m_typeView;
    private TextView m_title;
    private View m_devider;
    private ContentObserver m_observer;
    private Uri m_dataUri;
    /**
     * Set while the hide warning dialog is open so a repeated check does not show a second one;
     * saved across recreation under "dialog_shown".
     */
    private boolean m_dialogShown;

    /**
     * Most recently created view instance; onDestroy clears it only if it still points to this
     * instance.
     */
    static DetailSettings mFragment;

    public DetailSettings() {
    }

    /**
     * False before any load, because both holders are still null.
     */
    private boolean isContact() {
        return m_hiddenNumber == null && m_hiddenContact != null;
    }

    /**
     * An MMS contact is a contact whose resolved Contact has a profile id greater than zero.
     */
    public boolean isMMSContact() {
        return isContact() && (m_contact != null && m_contact.getProfileId() > 0);
    }

    /**
     * For a contact, the first call only resolves m_contact (see HiddenContact.getContact) and
     * shows whatever values are already cached; a later call with m_contact set derives name,
     * photo, the number list and the type label. For a plain number the number itself becomes the
     * name. Each branch sets uptodate to whether a non-empty name was displayed, so a blank name
     * lets the next observer callback load again.
     */
    public void setContactPicture() {
        if (isContact()) {
            Context context = getActivity();
            if (m_contact == null) {
                m_contact = m_hiddenContact.getContact(context);
            } else {
                m_displayName = m_contact.getDisplayName();
                byte[] _photo = m_contact.getPhoto();
                if (_photo != null) {
                    m_drawable = BitmapDrawable.createFromStream(new ByteArrayInputStream(_photo), "");
                } else {
                    m_drawable = m_defaulContactPicture;
                }
                // Each number is followed by a newline, so numbers "123" and "456" give
                // "123\n456\n".
                StringBuilder sb = new StringBuilder();
                final List<String> _phoneNumbers = m_contact.getPhoneNumbers(context);
                for (String _address : _phoneNumbers) {
                    sb.append(_address);
                    sb.append("\n");
                }
                m_phoneNumber = sb.toString();
                // The type label is only set while the fragment is attached to an activity.
                if (isAdded()) {
                    m_contactType = context.getString(R.string.privacy_contact);
                    // The MMS label replaces the plain privacy label when the contact's profile id
                    // is above zero.
                    if (isMMSContact()) {
                        m_contactType = context.getString(R.string.mms_contact);
                    }
                }
            }


            if (m_imageView != null) {
                m_imageView.setImageDrawable(m_drawable);
            }

            if (m_nameView != null) {
                m_nameView.setText(m_displayName);
                if (m_displayName != null) {
                    uptodate = !m_displayName.equals("");
                } else {
                    uptodate = false;
                }
            }
            if (m_phoneView != null) {
                m_phoneView.setText(m_phoneNumber);
            } else {
                Log.debug(m_phoneNumber, getClass().getName());
            }

            if (m_typeView != null) {
                m_typeView.setText(m_contactType);
            }
        } else {
            m_drawable = m_defaulContactPicture;
            m_displayName = m_hiddenNumber != null ? m_hiddenNumber.getNumber() : "";
            if (m_imageView != null) {
                m_imageView.setImageDrawable(m_drawable);
            }
            if (m_nameView != null) {
                m_nameView.setText(m_displayName);
                if (m_displayName != null) {
                    uptodate = !m_displayName.equals("");
                } else {
                    uptodate = false;
                }
            }
        }

        // The hide option applies only to contacts, so it is removed for plain numbers.
        if (m_hideLayout != null) {
            m_hideLayout.setVisibility(!isContact() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Turning hide off is applied at once. Turning it on first needs the one-time warning: if
     * PrivacyPreferences reports it has not been shown, a ChangeAccountDialog carrying the data
     * URI is shown and nothing is stored, so the flag is applied only on a later call once the
     * warning is recorded.
     */
    public void tryHide(boolean check) {
        if (check) {
            PrivacyPreferences pref = new PrivacyPreferences(getActivity());
            if (!pref.getHideWarningShown()) {
                if (m_dialogShown) {
                    return;
                }
                ChangeAccountDialog dialog = new ChangeAccountDialog();
                Bundle arg = new Bundle(1);
                arg.putParcelable("uri", m_dataUri);

                dialog.setArguments(arg);
                dialog.show(getFragmentManager(), "dialog");
                m_dialogShown = true;
                return;
            }

            m_dialogShown = false;
        }

        setHideFromStore(check);
        updateContact();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.privacy_detail_settings, container, false);
        if (!PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_CONTACTS)) {
            MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_CONTACTS);
            getActivity().finish();
            return v;
        }

        if (container == null) {
            return null;
        }

        // No handler is given, so the callback moves its work to the UI thread before touching
        // views.
        m_observer = new ContentObserver(/* handler */null) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting uptodate before loading keeps the observer calls made during the
                        // load from starting another one.
                        if (!uptodate) {
                            uptodate = true;
                            setBusy(true);
                            getData();
                            checkCheckboxes();
                            setBusy(false);
                        } else {
                            setBusy(false);
                        }
                    }
                });
            }
        };

        // Restores the dialog flag so a recreated fragment does not show the warning twice.
        m_dialogShown = savedInstanceState != null && savedInstanceState.getBoolean("dialog_shown");

        if (m_defaulContactPicture == null) {
            m_defaulContactPicture = getResources().getDrawable(R.drawable.ic_contact_picture);
        }

        Bundle args = getArguments();
        // The arguments must carry the row URI under "uri"; every query, update and observer
        // registration uses it.
        m_dataUri = args.getParcelable("uri");

        m_suppressLayout = (LinearLayout) v.findViewById(R.id.privacy_details);
        m_suppressBox = (SwitchCompat) v.findViewById(R.id.privacy_block_calls);
        m_hideBox = (SwitchCompat) v.findViewById(R.id.privacy_hide_contact);
        m_hideLayout = (LinearLayout) v.findViewById(R.id.hide_contact_container);
        m_imageView = (ImageView) v.findViewById(R.id.privacy_detail_image);
        m_imageView.setImageDrawable(m_drawable);
        m_nameView = (TextView) v.findViewById(R.id.name);
        m_nameView.setText(m_displayName);
        m_phoneView = (TextView) v.findViewById(R.id.privacy_details_phone);
        m_phoneView.setText(m_phoneNumber);
        m_typeView = (TextView) v.findViewById(R.id.privacy_details_type);
        m_typeView.setText(m_contactType);
        m_title = (TextView) v.findViewById(R.id.privacy_details_settings_title);
        m_devider = v.findViewById(R.id.privacy_details_settings_divider);

        // Runs the first load before the observer is registered in onResume.
        m_observer.onChange(true);

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        final Typeface typeFace = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, typeFace);

        mFragment = this;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        uptodate = false;
        updateContact();
        getActivity().getContentResolver().registerContentObserver(m_dataUri, false, m_observer);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dialog_shown", m_dialogShown);
    }

    @Override
    public void onPause() {
        super.onPause();
        uptodate = false;
        setBusy(false);
        getActivity().getContentResolver().unregisterContentObserver(m_observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragment == this) {
            mFragment = null;
        }
        if (m_observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(m_observer);
        }
    }

    /**
     * Binds the switches only for the private profile type; for any other type the settings rows,
     * title and divider are hidden. On KitKat and later the suppress row is hidden and its switch
     * unchecked, which, with its listener already attached, stores false and calls updateContact
     * when the switch was on.
     */
    public void checkCheckboxes() {

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        if (Profile.Types.PRIVATE.intValue() == prefs.getProfileType()) {
            m_suppressBox.setChecked(isSuppressCommunication());
            m_suppressBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
                    setSuppressCommunication(isChecked);
                    updateContact();
                }
            });

            m_hideBox.setChecked(isHideFromStore());
            m_hideBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
                    // Ignores changes that match the stored state, such as the setChecked in
                    // setHideFromStore, so tryHide is not entered again.
                    if (isChecked == isHideFromStore()) {
                        return;
                    }
                    tryHide(isChecked);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                m_suppressLayout.setVisibility(View.GONE);
                m_suppressBox.setChecked(false);
            }
            m_hideLayout.setVisibility(!isContact() ? View.GONE : View.VISIBLE);
        } else {
            m_hideLayout.setVisibility(View.GONE);
            m_suppressLayout.setVisibility(View.GONE);
            m_title.setVisibility(View.GONE);
            m_devider.setVisibility(View.GONE);
        }
    }

    private boolean isHideFromStore() {
        return m_hide;
    }

    /**
     * Keeps the stored flag and the switch in step.
     */
    private void setHideFromStore(boolean isChecked) {
        m_hide = isChecked;
        m_hideBox.setChecked(isChecked);
    }

    private boolean isSuppressCommunication() {
        return m_suppress;
    }

    protected void setSuppressCommunication(boolean isChecked) {
        m_suppress = isChecked;
    }

    /**
     * The suppress flag is always written; remove_from_store only for a contact whose stored value
     * differs from the switch, and then the cached Contact is dropped so setContactPicture
     * resolves it again from the matching source. The observer is also invoked directly, not only
     * through the provider's change notification.
     */
    protected void updateContact() {
        ContentValues cv = new ContentValues();
        cv.put("suppress_communcation", isSuppressCommunication());
        if (isContact() && m_hiddenContact.isRemoveFromStore() != isHideFromStore()) {
            cv.put("remove_from_store", isHideFromStore());
            m_contact = null;
        }

        if (getActivity() != null && getActivity().getContentResolver() != null) {
            if (m_observer != null) {
                m_observer.onChange(true);
            }
            getActivity().getContentResolver().update(m_dataUri, cv, null, null);
        }
    }

    /**
     * Disables both switches and shows the action bar progress indicator while a load runs.
     */
    private void setBusy(boolean busy) {
        m_hideBox.setEnabled(!busy);
        m_suppressBox.setEnabled(!busy);
        if ((AppCompatActivity) getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(busy);
        }
    }

    private void getData() {
        Cursor c = getActivity().getContentResolver().query(m_dataUri, null, null, null, null);
        if (c.moveToFirst()) {
            // A row without a contact_id column is a hidden number: hide is forced off and only
            // its suppress flag is read.
            if (c.getColumnIndex("contact_id") == -1) {
                m_hiddenNumber = new HiddenNumber(c);
                m_hiddenContact = null;
                m_hide = false;
                m_suppress = m_hiddenNumber.isSuppresCommuncation();
            } else {
                m_hiddenContact = new HiddenContact(c);
                m_hiddenNumber = null;
                m_hide = m_hiddenContact.isRemoveFromStore();
                m_suppress = m_hiddenContact.isSuppresCommunication();
            }
            c.close();
        }

        c.close();
        setContactPicture();
        // uptodate is held true while updateContact invokes the observer, so that call does not
        // start another load, then restored; a later provider notification reloads only if
        // setContactPicture left it false, as when a contact's first pass only resolved the
        // Contact.
        boolean wasUptodate = uptodate;
        uptodate = true;
        updateContact();
        uptodate = wasUptodate;
    }

    /**
     * Reverts the hide switch after the warning is dismissed; because the stored flag is still
     * false, the switch listener returns without calling tryHide.
     */
    public void cancelHide() {
        m_hideBox.setChecked(false);
        m_dialogShown = false;
    }
}
