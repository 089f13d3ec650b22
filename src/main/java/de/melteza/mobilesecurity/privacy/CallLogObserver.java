/*
 * Moves call-log entries and SMS that match suppressed numbers out of the system stores and into
 * per-profile tables served by PrivacyContentProvider. Any content change runs cleanAll, which is
 * serialized on a static lock. It first rebuilds the profile-to-numbers map, then scans, deletes
 * and re-inserts matching call-log rows, then does the same for SMS through SMSStore. The rebuilt
 * map is the only state the two clean steps share, so it must be refreshed before they run.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogObserver extends ContentObserver
{



    /**
     * Supplies the content resolver, the preferences used for number normalization and the context
     * for security-exception handling.
     */
    Context m_ctx;
    /**
     * Static, so runs from every observer instance in the process are serialized, not just runs of
     * this one.
     */
    private static final Object sLock = new Object();
    /**
     * Keyed by profile id, and replaced as a whole on each run by buildSuppressionList.
     */
    Map<Integer, List<String>> mSuppressedNumbers = new HashMap<Integer, List<String>>();
    public CallLogObserver( Context ctx )
    {
        // With no Handler, onChange is not posted to a looper and runs on the thread that delivers
        // the notification, so overlapping runs are held off only by the lock in cleanAll.
        super( null );
        m_ctx = ctx;
    }

    @Override
    public void onChange( boolean selfChange, Uri uri )
    {

        // The uri is ignored, so any change triggers a full rescan of both stores.
        cleanAll();

    }

    @Override
    public void onChange( boolean selfChange )
    {
        // The older callback is routed into the same full cleanup.
        this.onChange(selfChange, null);
    }

    public void cleanAll(){
        // A SecurityException from any step ends the run, is reported, and skips the remaining steps.
        synchronized ( sLock )
        {
            try
            {
                buildSuppressionList();
                cleanCallLog();
                cleanSMSStore();
            }
            catch ( SecurityException e )
            {
                MyUtil.handleSecurityException(m_ctx, e.getMessage());
            }
        }
    }


    // numbers to hide, grouped by profile id
    private void buildSuppressionList(){
        mSuppressedNumbers = PrivacyBlocker.fetchSuppressedNumbers(m_ctx);
    }

    private void cleanCallLog()
    {

        try
        {
            ContentResolver contentResolver = m_ctx.getContentResolver();

            Cursor c = contentResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
            int number = c.getColumnIndex("number");
            int id = c.getColumnIndex("_id");

            PhoneNumberUtil utils = PhoneNumberUtil.getInstance();
            Map<Integer, List<Call>> calls = new HashMap<>();
            ArrayList<String> ids = new ArrayList<String>(c.getCount());
            boolean callCleaned = false;
            while ( c.moveToNext() )
            {
                String callNumber = c.getString(number);
                // Reset for each row, so a row is copied to at most one profile: the first
                // profile, in map iteration order, that has a matching number.
                callCleaned = false;
                for (Map.Entry<Integer, List<String>> suppressionInfo : mSuppressedNumbers.entrySet())
                {
                    Integer profileId = suppressionInfo.getKey();
                    // A profile gets a list as soon as the scan reaches it, even with no matches,
                    // so bulkInsert below can receive an empty array.
                    if ( !calls.containsKey(profileId) )
                    {
                        calls.put(profileId, new ArrayList<Call>());
                    }

                    if(!callCleaned) {
                        for (String supNumber : suppressionInfo.getValue()) {

                            if(!callCleaned){
                                // Every match level other than NO_MATCH and NOT_A_NUMBER counts,
                                // so exact, national-number and short matches are all hidden.
                                switch (utils.isNumberMatch(callNumber, supNumber)) {
                                    case NO_MATCH:
                                    case NOT_A_NUMBER:
                                        break;
                                    default:
                                        Call call = new Call(c);
                                        // The copy keeps the normalized form of the number, not
                                        // the raw call-log text.
                                        call.setNumber(PrivacyPreferences.normalizeNumber(call.getNumber(), m_ctx));
                                        calls.get(profileId).add(call);
                                        // The row id is collected so the system entry can be
                                        // deleted after the cursor is closed.
                                        ids.add(c.getString(id));
                                        callCleaned = true;
                                }
                            }else{
                                break;
                            }
                        }
                    }else{
                        break;
                    }
                }
            }
            c.close();
            if ( ids.size() > 0 )
            {

                // delete in batches of iterationSize ids
                int deleted = 0;
                int pos = 0;
                // For example, 45 ids are deleted in three calls covering ids 0–19, 20–39 and
                // 40–44, and the loop stops once pos reaches 60.
                int iterationSize = 20;
                do
                {
                    int end = Math.min(ids.size(), pos + iterationSize);
                    List<String> subList = ids.subList(pos, end);
                    String placeholders = MyUtil.buildInPlaceholders(subList.size());
                    deleted += contentResolver.delete(android.provider.CallLog.Calls.CONTENT_URI,
                            String.format("_id IN (%s)", placeholders),
                            subList.toArray(new String[subList.size()]));
                    pos += iterationSize;
                }
                while ( pos < ids.size() );
                // A count mismatch is only logged, and the copies are still inserted below.
                if ( deleted != ids.size() )
                {
                    Log.error("Privacy: deleted call count mismatch.", getClass().getName());
                }
            }

            // Copies are written only after the system rows have been deleted.
            for (int profile : calls.keySet())
            {
                Uri uri = PrivacyContentProvider.getCallsUri(profile);
                List<Call> callList = calls.get(profile);
                ContentValues[] cv = new ContentValues[callList.size()];
                for (int i = 0; i < cv.length; i++)
                {
                    cv[i] = callList.get(i).toContentValues();
                }
                contentResolver.bulkInsert(uri, cv);
            }
        }
        catch ( SecurityException ex )
        {
            MyUtil.handleSecurityException(m_ctx, ex.getMessage());
        }
    }

    private void cleanSMSStore() {
        SMSStore smsStore = new SMSStore(m_ctx);
        ContentResolver contentResolver = m_ctx.getContentResolver();
        for (Map.Entry<Integer, List<String>> suppressionInfo : mSuppressedNumbers.entrySet())
        {
            int profile = suppressionInfo.getKey();
            String[] numberArray = suppressionInfo.getValue().toArray(new String[0]);
            // The messages are read before they are removed, so copies of them can still be
            // inserted afterwards.
            List<SMS> smses = smsStore.getSMS(numberArray, false);
            smsStore.removeSMS(numberArray, false);
            Uri uri = PrivacyContentProvider.getSMSUri(profile);
            ContentValues[] cv = new ContentValues[smses.size()];
            for ( int i = 0 ; i < cv.length ; ++i )
            {
                cv[i] = smses.get(i).toContentValues();
            }
            // Runs once for each profile, even when no SMS matched and the array is empty.
            contentResolver.bulkInsert(uri, cv);
        }
    }
}
