/*
 * Builds the file scan report payload from the reports table. The constructor reads unsent rows
 * with status exactly 2 and message id 11 or 12. It turns each infected row into scanner VIRUS
 * items and marks every row it reads as sent. The two static helpers move rows through status
 * bits: flagItemsToSend sets bit 4 on rows without bit 2. flagSuccess then sets bit 2 and clears
 * bit 4, so a row that went through both ends at 2. Both helpers match the same profile set, which
 * the UI option flips.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.filescanreport.Item;
import de.melteza.mobilesecurity.mms.json.base.filescanreport.PutRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileScanReportPutRequest extends PutRequest {

    /**
     * Group 1 is a run of letters, digits, spaces and the listed punctuation. The optional group 2
     * is a space, then parentheses holding a digit, a hyphen and alphanumerics. For "Trojan.X
     * (1-abc)", group 1 is "Trojan.X" and group 2 is " (1-abc)". Text with parentheses in another
     * form does not match and is skipped.
     */
    private static final Pattern pattern = Pattern.compile("([A-Za-z0-9. !\"\u00a7$%&=?~#\\-_|<>]+)( \\([0-9]-[A-Za-z0-9 ]+\\))?");

    public FileScanReportPutRequest(Context ctx)
    {
        // Opened under the class name as its tag and closed with the same tag at the end of the
        // constructor.
        SQLiteDatabase db = DatabaseHelper.getDatabase(ctx, this.getClass().getName());
        // This cursor contains all reports that have to be sent
        String query =  "SELECT id, date, infection, msg_id, msg_extra " +
                        "FROM reports " +
                        "WHERE status = 2 " +
                        "AND (msg_id IN (12, 11)) " +   // filter out other messages than the ones relevant for this context (virus -> on install, file_system_scan)
                        "AND isSend = 0 " +
                        "ORDER BY date DESC";
        // Rows come newest first, and items are appended in that order.
        Cursor c = db.rawQuery(query, null);

        while(c.moveToNext())
        {
            Item item;
            String msgExtra;
            String[] extraExtract;
            String fileName;
            String virusName;
            String msgDate;
            String id;
            Boolean infection;
            Integer msgId;

            id = c.getString(c.getColumnIndex("id"));
            // Any nonzero value counts as infected; clean rows add no item but are still marked
            // sent below.
            infection = (c.getInt(c.getColumnIndex("infection")) != 0);
            msgId = c.getInt(c.getColumnIndex("msg_id"));
            msgExtra = c.getString(c.getColumnIndex("msg_extra"));
            msgDate = c.getString(c.getColumnIndex("date"));

            if(infection)
            {
                // msg_extra is pipe-delimited; the pipe is escaped because split takes a regex.
                extraExtract = msgExtra.split("\\|");
                if(msgId.intValue() == 12)
                {
                    // Message 12 needs at least three fields: field 1 is the file name and field 2
                    // the virus name. "x|a.apk|Eicar" gives file a.apk and virus Eicar.
                    if(extraExtract.length > 2)
                    {
                        try
                        {
                            item = new Item().withSender(Item.Senders.SCANNER).withState(Item.States.VIRUS);
                            fileName = extraExtract[1];
                            item.withFileName(fileName);
                            virusName = extraExtract[2];
                            item.withVirusName(virusName);
                            item.withDate(MyDate.fromString(msgDate));
                            this.getItems().add(item);
                        }
                        catch(ParseException e)
                        {
                            // A bad date drops only this item; the row is still marked sent.
                            Log.error("Parsing date from [" + msgDate + "] failed.", FlowName.ACTION_CENTER, e, this.getClass().getName());
                        }
                    }
                }
                else if(msgId.intValue() == 11)
                {
                    ArrayList<String> infections = new ArrayList<String>();
                    // The declared count returned by getInfections is not used here; only the
                    // collected lines are.
                    getInfections(extraExtract, infections);
                    for (int a = 1; a < infections.size(); a += 4) {
                        String infection_detected = infections.get(a);
                        Matcher matcher = pattern.matcher(infection_detected);
                        if(matcher.matches())
                        {
                            try {
                                virusName = matcher.group(1);
                                // The file name comes from the trimmed parenthesised suffix,
                                // parentheses included, and is empty when the suffix is absent.
                                fileName = (matcher.group(2) == null) ? "" : matcher.group(2).trim();
                                item = new Item().withSender(Item.Senders.SCANNER).withState(Item.States.VIRUS);
                                item.withFileName(fileName).withVirusName(virusName).withDate(MyDate.fromString(msgDate));
                                this.getItems().add(item);
                            } catch(ParseException e) {
                                Log.error("Parsing [" + msgDate + "] failed.", FlowName.ACTION_CENTER, e, this.getClass().getName());
                            }
                        }
                    }
                }
            }
            // after JsonObject was constructed, mark entry in db as sent
            ContentValues cv = new ContentValues();
            // Set for every row read, including rows that produced no item or failed to parse.
            cv.put("isSend", true);
            db.update("reports", cv, "id = ?", new String[]{id});
        }
        this.withItems(this.getItems());
        c.close();
        DatabaseHelper.close(this.getClass().getName());
    }

    /**
     * Parses field 3 as the declared count, splits field 6 into lines appended to result, and
     * returns the count. With fewer than seven fields, or a non-numeric field 3, it throws out of
     * the constructor uncaught.
     */
    private int getInfections(String[] msgExtraExtract, ArrayList<String> result)
    {
        int size = Integer.parseInt(msgExtraExtract[3]);
        String infectionString = msgExtraExtract[6];
        StringReader sr = new StringReader(infectionString);
        BufferedReader br = new BufferedReader(sr);
        try {
            String line;
            while((line=br.readLine()) != null)
            {
                result.add(line);
            }
        } catch (IOException e) {
            Log.error("Error while reading infections from log extra: " + e.getStackTrace(), this.getClass().getName());
        }
        return size;
    }

    public static void flagItemsToSend(Context ctx, MobileSecurityPreferences prefs)
    {
        SQLiteDatabase mydb = DatabaseHelper.getDatabase(ctx, "FSRPR.flagItemsToSend");
        // Sets bit 4 only on rows lacking bit 2: status 1 becomes 5, and status 3 is left alone.
        // With the UI option on, NOT selects profiles outside the three names. Otherwise it
        // selects profiles among them. A null or empty profile matches in both cases.
        String query = "UPDATE reports " +
                       "SET status = status | 4 " +
                       "WHERE status & 2 = 0 " +
                       "AND (profile " + ((prefs.getUiOptionBus())?" NOT ":"") +  " IN ('Private', 'Toddler', 'Teenager') OR profile IS NULL OR profile = '')";
        mydb.execSQL(query);
        DatabaseHelper.close("FSRPR.flagItemsToSend");
    }

    public static void flagSuccess(Context ctx, MobileSecurityPreferences prefs)
    {
        SQLiteDatabase mydb = DatabaseHelper.getDatabase(ctx, "FSRPR.flagSuccess");
        // Inserts NOT under the same condition as flagItemsToSend, so both helpers touch the same
        // profile set.
        String  s = (prefs.getUiOptionBus())?" NOT ":"";
        // 251 is 255 minus 4, so the AND clears bit 4 in the low byte. Status 5 becomes (5|2)&251
        // = 3, and status 4 becomes 2.
        int clearSending = 251;
        String query = "UPDATE reports " +
                       "SET status = (status | 2) & " + clearSending + " " + // This clears the send flag, that way a report can be sent again if something went wrong
                       "WHERE status & 4 <> 0 AND (profile " + s + " IN ('Private', 'Toddler', 'Teenager') OR profile IS NULL OR profile = '')";
        mydb.execSQL(query);
        DatabaseHelper.close("FSRPR.flagSuccess");
    }
}
