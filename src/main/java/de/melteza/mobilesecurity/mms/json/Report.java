/*
 * Turns one scan log entry into JSON report objects. Message 12 gives at most one object from
 * install guard fields, and message 11 gives one object per infection line of a scan job. Any
 * other id gives an empty list. Each object carries the machine name, Sender 0, State 2, file and
 * virus names, and a local-time date written as "/Date( ms )/".
 */
package de.melteza.mobilesecurity.mms.json;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.scan.LogEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {


    private LogEntry m_entry;
    private String   m_machineName;

    public Report(String machineName, LogEntry entry) {
        m_machineName = machineName;
        m_entry = entry;
    }

    public List<JSONObject> getJSONReports() {
        List<JSONObject> reports = new ArrayList<JSONObject>();

        switch (m_entry.getMessageId()) {
            case 12: fillInstallGuard(reports); break;
            case 11: fillScanJob(reports); break;
        }

        return reports;
    }

    private void fillInstallGuard(List<JSONObject> reports) {
        String[] extraExtract = m_entry.getMessageExtra().split("\\|");
        // Needs at least three pipe fields: field 1 is the file name and field 2 the virus name.
        if(extraExtract.length >= 3) {
            JSONObject object = new JSONObject();

            String virusName = extraExtract[2];
            String fileName = extraExtract[1];

            try {
                object.put("MachineName", m_machineName);
                object.put("Sender", 0);
                object.put("State", 2);
                object.put("FileName", fileName);
                object.put("VirusName", virusName);
                long time = m_entry.getDate().getTime();

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);

                // Shifts UTC milliseconds by the zone and DST offsets in effect at the entry's
                // date. At UTC+1 with DST this adds 7,200,000 ms.
                time = time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);

                // With spaces inside the parentheses, a time of 1000 becomes "/Date( 1000 )/".
                object.put("Date", String.format("/Date( %d )/", time));
            } catch (JSONException e) {
                Log.error("Failed to parse LogEntry:" + m_entry.getMessageExtra(), this.getClass().getName());
            }
            // Added even when a put threw, so the object can be partial; fillScanJob instead adds
            // only complete objects.
            reports.add(object);
        }
    }

    private void fillScanJob(List<JSONObject> reports) {
        String m_str = m_entry.getMessageExtra();
        String[] extraExtract = m_str.split("\\|");

        // Only entries with exactly nine fields are read: field 3 is the declared infection count
        // and field 6 holds one infection per line.
        if(extraExtract.length == 9)
        {
            // from ScanJob
            int size = Integer.parseInt(extraExtract[3]);
            String infectionString = extraExtract[6];
            StringReader sr = new StringReader(infectionString);
            // size only sets the initial capacity.
            List<String> infections = new ArrayList<String>(size);
            BufferedReader br = new BufferedReader(sr);
            try {
                String line;
                while((line=br.readLine()) != null)
                {
                    infections.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The whole entry is dropped when the line count differs from the declared count;
            // declared 2 with 3 lines gives no reports.
            if(infections.size() == size) {
                // so far so good, extracted all infected files. each JSON entry has to be added to reports JSONObject array
                Pattern pt = Pattern.compile("([A-Za-z0-9. ]*) \\((.*)\\)");
                for(String infection : infections) {
                    JSONObject object = new JSONObject();
                    Matcher m = pt.matcher(infection);
                    if(m.matches()) {
                        String virusName = m.group(1);
                        String fileName = m.group(2);
                        try {
                            object.put("MachineName", m_machineName);
                            object.put("Sender", 0);
                            object.put("State", 2);
                            object.put("FileName", fileName);
                            object.put("VirusName", virusName);
                            long time = m_entry.getDate().getTime();

                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(time);

                            time = time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);

                            object.put("Date", String.format("/Date( %d )/", time));
                            reports.add(object);
                        } catch (JSONException e) {
                            // An object whose put failed is skipped and not added.
                            ;
                        }
                    }

                }
            }
        }
    }

    @Override
    public String toString() {
        // A one-line summary of message id, entry date and infected flag.
        return String.format("%d - %s - Infected: %b", m_entry.getMessageId(), m_entry.getDate().toString(), m_entry.getInfected());
    }
}
