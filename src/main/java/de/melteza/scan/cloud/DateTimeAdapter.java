/*
 * Gson adapter that converts Date fields to and from JSON strings; CloudProtocol.getGson and the
 * request toJson methods register it.
 */
package de.melteza.scan.cloud;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * Writes dates as "yyyy-MM-dd HH:mm" strings; reads that format or milli time stamps
 */

public class DateTimeAdapter extends TypeAdapter<Date> {

    /**
     * One formatter per adapter instance, shared by read and write.
     */
    SimpleDateFormat fmt = null;

    public DateTimeAdapter() {
        // probably not thread safe
        fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public Date read(JsonReader in) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        Date date = null;

        String dateString = in.nextString();

        // A parse failure is ignored, which leaves date null for the numeric check below.
        try {
            date = fmt.parse(dateString);
        } catch (ParseException pe) {
        }

        // A numeric string such as "123" replaces any formatted result with new Date(123) as epoch
        // milliseconds. Formatted text makes parseLong fail, so the formatted result stays. An
        // empty string skips both parses and returns null.
        if (!"".equals(dateString))
            try {
                date = new Date(Long.parseLong(dateString));
            } catch (NumberFormatException nfe) {
            }

        return date;
    }

    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.value(fmt.format(value));
    }
}
