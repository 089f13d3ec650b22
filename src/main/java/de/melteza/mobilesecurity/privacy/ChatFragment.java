/*
 * Shows the SMS conversation with one hidden contact or hidden number of a privacy profile, and
 * sends new SMS to it. onActivityCreated reads the "uri" argument and derives the profile id from
 * it. onResume resolves that entry's numbers, name and picture on a background thread, then starts
 * the loader on the UI thread. onCreateLoader queries the profile's SMS table for those numbers,
 * and onLoadFinished fills the number spinner, enables sending and hands the cursor to the list
 * adapter. m_numbers must be set before the loader starts, because onCreateLoader builds its query
 * from it; sendSMS later records each successfully sent message back into the same SMS table.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.contacts.Contact;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Entry uri taken from the "uri" argument; both the background query in onResume and the
     * profile id parsing in onActivityCreated use it.
     */
    private Uri                   m_uri;

    private ArrayAdapter<String>         m_numberAdapter;
    /**
     * Numbers of the chat partner; written by the background thread in onResume, bound as query
     * args in onCreateLoader and copied into the spinner in onLoadFinished.
     */
    private String[]              m_numbers;

    /**
     * Picture shown next to incoming messages: the contact's photo, or the default picture for
     * hidden numbers and photoless contacts.
     */
    private Drawable              m_drawable;
    private Drawable              m_defaulContactPicture;
    private Drawable              m_drawableBackgroundLeft;
    private Drawable              m_drawableBackgroundRight;
    /**
     * Sender name shown for incoming messages; for a hidden number it is the number itself.
     */
    private String                m_displayName;

    Spinner                       m_selectNumber;
    EditText                      m_smsText;
    ImageButton                   m_send;

    SMSArrayAdapter               m_smses;
    /**
     * Profile id selecting which SMS table the loader reads and the sent message is inserted into.
     */
    private int                   mProfileId;

    private TextView              m_counter;

    /*
     * text restored into the input field when the view is created
     */
    public static  String                savedText   = "";


    /**
     * The maximum number of characters in an sms that have to be there to get it to count double
     */
    private final static int      SMS_CHARACTERS = 160;

    /**
     * Progress and list containers swapped by setListShown while the conversation loads.
     */
    private View                  mProgressContainer;
    private View				  mListContainer;

    /**
     * Current visibility of the list, so setListShown only animates on a real change; starts
     * false.
     */
    private boolean               mListShown;

    /**
     * Action used both for the receiver's IntentFilter and the PendingIntent, so send results
     * reach the receiver registered in sendSMS.
     */
    private static final String   SMS_SENT       = "SENT";
    private static final String   SMS_FAILED     = "FAILED";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflates the chat layout and applies the font chosen in the preferences to the whole
        // view tree.
        View v = inflater.inflate( R.layout.privacy_chat, container, false );
        BasePreferences pref = new BasePreferences(getActivity());
        android.graphics.Typeface font = TypeFaces.getTypeFace( getActivity().getApplicationContext(), pref.getApplicationFont());
        MyUtil.setAppFont( v, font );

        mProgressContainer = v.findViewById(R.id.privacy_progress_container);
        mListContainer = v.findViewById( R.id.chat_history);
        m_send = (ImageButton) v.findViewById( R.id.chat_sms_send );
        m_smsText = (EditText) v.findViewById( R.id.chat_sms_text );

        TaskIcon taskIcon = new TaskIcon( getActivity() );
        taskIcon.removeAllCustomNotifications();

        m_smsText.addTextChangedListener( new TextWatcher()
        {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {

                // Counter shows characters left in the current 160-character block and the block
                // count: length 0 gives "160/1", length 160 gives remCount 0 and messages 2-1, so
                // "0/1", and length 161 gives "159/2".
                int length = s == null ? 0 : s.length();

                int remCount = length > 0 && length % SMS_CHARACTERS == 0 ? 0 : SMS_CHARACTERS - (length % SMS_CHARACTERS);
                int messages = 1 + (length / SMS_CHARACTERS);
                messages = remCount == 0 ? messages - 1 : messages;

                m_counter.setText( String.format( "%d/%d", remCount, messages ) );

            }
        } );

        // Must be looked up before setText below, because setText fires this watcher, which writes
        // to m_counter.
        m_counter = (TextView) v.findViewById( R.id.chat_sms_counter );

        // A non-empty saved draft replaces the static savedText; an empty one leaves savedText as
        // it was.
        if ( savedInstanceState != null )
        {
            String restoredText = savedInstanceState.getString( "m_smsText" );
            if ( m_smsText != null && !restoredText.equals( "" ) )
            {
                savedText = restoredText;
            }
        }

        // Setting the text also triggers the watcher, so the counter shows its starting value
        // right away.
        m_smsText.setText( savedText );

        m_selectNumber = (Spinner) v.findViewById( R.id.sms_select_number );

        // hide it for now. will show it again if there are several phone
        // numbers.
        m_selectNumber.setVisibility( View.GONE );

        // Loaded once per instance; reused as fallback picture for incoming messages and as the
        // picture for own messages.
        if ( m_defaulContactPicture == null )
        {
            m_defaulContactPicture = getResources().getDrawable(R.drawable.ic_contact_picture);
        }

        // Left background marks incoming messages, right background marks all others in the
        // adapter.
        m_drawableBackgroundLeft = getResources().getDrawable(R.drawable.round_shape);
        m_drawableBackgroundRight = getResources().getDrawable(R.drawable.round_shape_light_grey);

        return v;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        // Saved under the key onCreateView reads back, so a recreated view keeps the draft.
        outState.putString( "m_smsText", m_smsText.getText().toString() );
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        Bundle args = getArguments();
        // Arguments must carry the entry uri; everything that follows depends on it.
        m_uri = (Uri) args.get( "uri" );

        m_smses = new SMSArrayAdapter( getActivity(), null );

        List<String> pathSegments = m_uri.getPathSegments();
        // The second-to-last path segment is the profile id: a path ending in /3/17 gives profile
        // 3; a non-numeric segment throws NumberFormatException.
        mProfileId = Integer.parseInt( pathSegments.get( pathSegments.size() - 2 ) );

        FragmentActivity parent = getActivity();

        if ( parent != null )
        {
            // Empty array until the background query in onResume replaces it.
            m_numbers = new String[0];
            m_numberAdapter = new ArrayAdapter<String>( parent,
                    android.R.layout.simple_spinner_dropdown_item );

            m_selectNumber.setAdapter( m_numberAdapter );
            m_selectNumber.setSelection( 0 );

            // Send stays disabled until onLoadFinished has put the numbers into the spinner, since
            // sendSMS reads the selected spinner item.
            m_send.setEnabled( false );
            m_send.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    sendSMS();
                }
            } );

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume drops the adapter and shows the progress container until the reload
        // finishes.
        setListAdapter( null );
        setListShown( false );

        // Activity captured on the UI thread, because the background thread uses it after
        // getActivity might already return null.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        Thread t = new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                // if there is no activity, just bail out
                if ( activity != null )
                {

                    // Queried off the UI thread; the result decides how numbers, name and picture
                    // are filled.
                    Cursor c = activity.getContentResolver().query( m_uri, null, null, null, null );

                    // query for the correct uri and find out if it is a
                    // hiddencontact or a hiddennumber
                    if ( c.moveToFirst() )
                    {
                        // A row without a contact_id column is read as a hidden number with a
                        // single number; otherwise it is a hidden contact whose numbers come from
                        // the contact.
                        if ( c.getColumnIndex( "contact_id" ) == -1 )
                        {
                            final HiddenNumber hiddenNumber = new HiddenNumber( c );
                            m_numbers = new String[] { hiddenNumber.getNumber() };
                            m_displayName = hiddenNumber.getNumber();
                            m_drawable = m_defaulContactPicture;
                        }
                        else
                        {
                            final HiddenContact hiddenContact = new HiddenContact( c );
                            Contact contactByID = hiddenContact.getContact( activity );
                            List<String> numbers = contactByID.getPhoneNumbers( activity );
                            m_numbers = numbers.toArray( new String[numbers.size()] );

                            m_displayName = contactByID.getDisplayName();
                            byte[] photo = contactByID.getPhoto();

                            if ( photo != null )
                            {
                                // Contact photo bytes are decoded into a drawable; without a photo
                                // the default picture is used.
                                m_drawable = BitmapDrawable.createFromStream( new ByteArrayInputStream( photo ), "" );
                            }
                            else
                            {
                                m_drawable = m_defaulContactPicture;
                            }
                        }

                        // normalize numbers directly after the work is done
                        PrivacyPreferences.normalizeNumbers( m_numbers, activity );
                        c.close();
                    }

                    c.close();

                    // Loader start and spinner visibility are view work, so they are posted back
                    // to the UI thread.
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean detached = isDetached();
                            boolean added = isAdded();

                            // Only a fragment that is added and not detached starts the loader;
                            // otherwise the result of the query is simply left in the fields.
                            if ( !added | detached )
                            {
                                // we are not currently in the fragment -> do nothing.
                            }
                            else
                            {
                                try
                                {
                                    // Loader id 0; started only here, after m_numbers is filled,
                                    // because onCreateLoader needs it. If the fragment state was
                                    // already saved the IllegalStateException is logged and no
                                    // load happens from this call.
                                    getLoaderManager().initLoader(0, null, ChatFragment.this);
                                }
                                catch ( IllegalStateException x )
                                {
                                    Log.error( "ChatFragment was paused before loader was started", getClass().getName() );
                                }

                                // hide it or not depending if we have only
                                // one numbers
                                if ( ChatFragment.this.m_numbers.length < 2 )
                                {
                                    // A single number needs no choice, so the spinner stays
                                    // hidden.
                                    m_selectNumber.setVisibility( View.GONE );
                                }
                                else
                                {
                                    m_selectNumber.setVisibility( View.VISIBLE );
                                }
                            }
                           }
                    } );
                }

            }
        } );

        t.start();
    }

    /**
     * Disables the inputs, splits the text, sends it to the number selected in the spinner and
     * re-enables the inputs once the send result is known.
     */
    private void sendSMS()
    {
        // disable input to prevent skipping of sms
        m_send.setEnabled( false );
        m_smsText.setEnabled( false );

        final String message = m_smsText.getText().toString();
        SmsManager smsManager = SmsManager.getDefault();

        // The number of parts decides between single and multipart send and how many result
        // broadcasts the receiver waits for.
        final ArrayList<String> divideMessage = smsManager.divideMessage( message );

        // Requires a selected spinner item, which exists only after onLoadFinished filled the
        // spinner.
        final String selectedNumber = m_selectNumber.getSelectedItem().toString();

        // Empty text shows a hint and re-enables the inputs; no receiver is registered and nothing
        // is sent.
        if (m_smsText.getText().length() == 0)
        {
            Toast.makeText( getActivity(), getActivity().getString(R.string.sms_enter_text), Toast.LENGTH_SHORT ).show();
            m_send.setEnabled( true );
            m_smsText.setEnabled( true );
        }
        else
        {
            // A new receiver is made for each send and unregisters itself after every part has
            // reported its result.
            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                // Counts down one per result broadcast; m_resultCode keeps the last non-OK code
                // seen.
                private int m_partsLeft = divideMessage.size();
                private int m_resultCode = Activity.RESULT_OK;

                @Override
                public void onReceive( Context arg0, Intent arg1 )
                {
                    // Example: three parts with the second failing with RESULT_ERROR_NO_SERVICE
                    // set m_resultCode to that code; parts left go 3, 2, 1, 0, and on the third
                    // broadcast the switch shows the not-sent toast.
                    if ( getResultCode() != Activity.RESULT_OK )
                    {
                        m_resultCode = getResultCode();
                    }
                    if ( --m_partsLeft > 0 )
                    {
                        return;
                    }

                    // If the activity is gone the result is dropped, and the receiver is not
                    // unregistered through it.
                    Context context = ChatFragment.this.getActivity();

                    if (context == null)
                    {
                        // activity is already gone, nothing to do here
                    }
                    else
                    {
                        switch ( m_resultCode )
                        {
                            case Activity.RESULT_OK:
                                Toast.makeText(ChatFragment.this.getActivity(), ChatFragment.this.getActivity().getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();

                                // save sms to conversation
                                ContentResolver cr = ChatFragment.this.getActivity().getContentResolver();
                                // Builds an outgoing SMS with the selected number, the current
                                // time and the message text as type sent.
                                SMS sent = new SMS(selectedNumber, System.currentTimeMillis(), 0, true, 0, SMS.MESSAGE_TYPE_SENT,
                                        false, message, null, false);

                                // Inserted into the same profile SMS uri the loader queries, so
                                // the conversation can pick up the new message.
                                cr.insert(PrivacyContentProvider.getSMSUri(mProfileId), sent.toContentValues());

                                // Clears both the input field and the static draft, so a recreated
                                // view does not restore the sent text.
                                ChatFragment.this.getActivity().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        savedText = "";
                                        m_smsText.setText("");
                                    }
                                });

                                break;
                            // Radio off and no service show a not-sent toast; any other error code
                            // shows nothing but still unregisters and re-enables the inputs.
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                Toast.makeText(ChatFragment.this.getActivity(), ChatFragment.this.getActivity().getString(R.string.sms_not_sent), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;

                        }

                        // For a multipart send, every part reports through the same intent. The
                        // receiver is unregistered here once the last part has reported.
                        ChatFragment.this.getActivity().unregisterReceiver(this);

                        // reenable inputs
                        m_send.setEnabled(true);
                        m_smsText.setEnabled(true);
                    }
                }
            };

            // Registered before sending, so no result broadcast arrives before a receiver exists.
            getActivity().registerReceiver( receiver, new IntentFilter( SMS_SENT ) );
            // Request code 0 and no flags; this one PendingIntent is reused for every part.
            PendingIntent pi = PendingIntent.getBroadcast( getActivity(), 0, new Intent( SMS_SENT ), 0 );

            if ( divideMessage.size() > 1 )
            {
                // One PendingIntent entry per part, so each part sends one result broadcast and
                // the receiver's countdown reaches zero.
                ArrayList<PendingIntent> pendings = new ArrayList<PendingIntent>( divideMessage.size() );
                for (int i = 0; i < divideMessage.size(); i++)
                {
                    pendings.add(pi);
                }
                smsManager.sendMultipartTextMessage( selectedNumber, null, divideMessage, pendings, null );
            }
            else
            {
                // not longer than 160 characters -> send normal
                smsManager.sendTextMessage( selectedNumber, null, message, pi, null );
            }
        }
    }

    /**
     * Cursor adapter for the conversation rows: newView inflates a row and caches its views in a
     * ViewHolder tag, and bindView fills it from the SMS at the cursor position.
     */
    class SMSArrayAdapter extends CursorAdapter
    {

        private class ViewHolder
        {
            public TextView sender;
            public TextView date;
            public TextView body;
            public ImageView imageLeft;
            public ImageView imageRight;
        }

        public SMSArrayAdapter( Context context, Cursor c )
        {
            // Registers a content observer, so changes to the underlying cursor's data trigger a
            // requery.
            super( context, c, FLAG_REGISTER_CONTENT_OBSERVER );
        }

        public void bindView( View v, Context ctx, Cursor c )
        {

            ViewHolder vh = (ViewHolder) v.getTag();

            SMS s = new SMS( c );

            // Incoming messages show the partner's display name; every other type shows the
            // own-sender label.
            vh.sender.setText( s.getType() == SMS.MESSAGE_TYPE_INBOX ? getDisplayName() : ctx.getString(R.string.sms_self));
            vh.date.setText( android.text.format.DateUtils.formatDateTime( ctx, s.getDate(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR ) );
            vh.body.setText( s.getBody() );

            // Incoming messages use the left image with the partner picture and left background;
            // all other types use the right image with the default picture and right background.
            if (s.getType() == SMS.MESSAGE_TYPE_INBOX) {
                vh.imageLeft.setImageDrawable(m_drawable);
                // setBackground exists from API 16 on; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(m_drawableBackgroundLeft);
                } else {
                    v.setBackgroundDrawable(m_drawableBackgroundLeft);
                }
                vh.imageLeft.setVisibility(View.VISIBLE);
                vh.imageRight.setVisibility(View.GONE);
            } else {
                vh.imageRight.setImageDrawable(m_defaulContactPicture);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(m_drawableBackgroundRight);
                } else {
                    v.setBackgroundDrawable(m_drawableBackgroundRight);
                }
                vh.imageRight.setVisibility(View.VISIBLE);
                vh.imageLeft.setVisibility(View.GONE);
            }
        }

        public View newView( Context ctx, Cursor cursor, ViewGroup group )
        {

            SMS s = new SMS( cursor );
            // Inflated without a parent; the ViewHolder is stored as the view's tag, and bindView
            // reads it back.
            View inflate = LayoutInflater.from( ctx ).inflate( R.layout.sms, null );
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.sender = (TextView) inflate.findViewById( R.id.sms_name );
            viewHolder.date = (TextView) inflate.findViewById( R.id.sms_date );
            viewHolder.body = (TextView) inflate.findViewById( R.id.sms_body );
            viewHolder.imageLeft = (ImageView) inflate.findViewById( R.id.sms_contact_img_left );
            viewHolder.imageRight = (ImageView) inflate.findViewById( R.id.sms_contact_img_right );

            inflate.setTag( viewHolder );

            return inflate;

        }

    }

    public String getDisplayName()
    {
        return m_displayName;
    }

    @Override
    public Loader<Cursor> onCreateLoader( int arg0, Bundle arg1 )
    {
        // One placeholder per number, with m_numbers bound as the arguments, so the query returns
        // only messages to or from this partner.
        String whereClause = String.format( "address in ( %s )", MyUtil.buildInPlaceholders( m_numbers.length ) );
        String[] args = m_numbers;

        // Oldest messages first, so the list reads top to bottom in time order.
        String sortOrder = "date ASC ";

        return new CursorLoader( getActivity(), PrivacyContentProvider.getSMSUri(mProfileId),
                null, whereClause, args, sortOrder );
    }

    /*
     * the cursor adapter asks for an "_id" column, which the sms table calls "id".
     * the wrapper maps "_id" to "id" when looking up column indices.
     */
    @Override
    public void onLoadFinished( Loader<Cursor> arg0, final Cursor cursor )
    {
        // Refills the spinner with notifications off during the adds and a single notify at the
        // end.
        m_numberAdapter.clear();
        m_numberAdapter.setNotifyOnChange( false );

        for ( String s : m_numbers )
            m_numberAdapter.add( s );

        m_numberAdapter.setNotifyOnChange( true );
        m_numberAdapter.notifyDataSetChanged();

        // Numbers are now in the spinner, so sending can be allowed.
        m_send.setEnabled( true );

        m_smses.swapCursor( new CursorWrapper( cursor )
        {
            @Override
            public int getColumnIndexOrThrow( String columnName )
            {
                return super.getColumnIndexOrThrow( "_id".equals( columnName ) ? "id" : columnName );
            }
        } );

        setListAdapter( m_smses );

        // Hides the progress container and shows the conversation.
        setListShown( true );
    }

    @Override
    public void onLoaderReset( Loader<Cursor> arg0 )
    {
        // Drops the adapter's cursor when the loader resets, so the list stops reading from the
        // old data.
        m_smses.swapCursor( null );
    }

    /**
     * Does nothing when the state is unchanged; hiding makes the list INVISIBLE rather than GONE,
     * and animate chooses between fades and an immediate switch.
     */
    public void setListShown( boolean shown, boolean animate )
    {
        if ( mListShown != shown )
        {
            mListShown = shown;
            if ( shown )
            {
                if ( animate )
                {
                    mProgressContainer.startAnimation(AnimationUtils
                            .loadAnimation(getActivity(),
                                    android.R.anim.fade_out));
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                }
                mProgressContainer.setVisibility(View.GONE);
                mListContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                if ( animate )
                {
                    mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_in));
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), android.R.anim.fade_out));
                }
                mProgressContainer.setVisibility(View.VISIBLE);
                mListContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void setListShown( boolean shown )
    {
        // Routes ListFragment's call to the local version, which toggles this layout's own
        // containers with animation.
        setListShown( shown, true );
    }

    @Override
    public void setListShownNoAnimation( boolean shown )
    {
        // Same routing as above, without animation.
        setListShown( shown, false );
    }

}
