package de.melteza.mobilesecurity.mms.json.base;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.melteza.mobilesecurity.util.MyDate;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Gson adapter between Date and JSON strings. Reading keeps only the digits and takes them as
 * epoch milliseconds; writing emits local time followed by a ±hh:mm offset.
 */
public class MSNetDateTimeAdapter extends TypeAdapter<Date> {

	Calendar						calendar	= null;

	// String pattern für das Selektieren aller Nicht-Zahlen
	String							pattern		= "[^0-9]";

	/**
	 * Konstruktor.
	 */
	public MSNetDateTimeAdapter() {
		// The zone and DST offsets used by write are read from this calendar, which is set up when
		// the adapter is created.
		calendar = Calendar.getInstance();
	}

	@Override
	public Date read(final JsonReader reader) throws IOException {

		// Datum Festlegen und Default mit null belegen, damit kein alte Wert vorhanden ist
		Date date = null;

		// A JSON null must be consumed with nextNull so the reader moves past it; the result is
		// then null.
		if (reader.peek() == JsonToken.NULL) {

			reader.nextNull();
		} else {

			// das Ganze Datum fertig machen
			String string = reader.nextString();

			// alles außer einer Zahl entfernen
			string = string.replaceAll(pattern, "");

			// Example: "/Date(1400000000000)/" leaves "1400000000000". No digits at all, or a
			// number beyond the long range, gives null.
			if (!TextUtils.isEmpty(string)) {

				try {

					// Datum erzeugen und setzen
					date = new Date(Long.parseLong(string));
				} catch (final NumberFormatException e) {

				}
			}
		}
		return date;
	}

	@Override
	public void write(final JsonWriter out, final Date value) throws IOException {

		// wenn der Value null ist .. nullValue zurückgeben
		if (value == null) {

			out.nullValue();
		}
		// ansonsten .. datum selber in das entsprechende Format bringen
		else {

			// zeitzone Kalkulieren
			final int zoneOffset = calendar.getTimeZone().getOffset(value.getTime());
			String zoneSignum;
			// An offset of exactly zero gets the "-" sign.
			if (zoneOffset > 0) {
				zoneSignum = "+";
			} else {
				zoneSignum = "-";
			}

			final int absoluteOffset = (Math.abs(zoneOffset));
			// Example: 19800000 ms gives 5 hours and 30 minutes, written as "+05:30".
			final int hours = absoluteOffset / 3600000;
			final int minutes = (absoluteOffset - 3600000 * hours) / 60000;

			// datum mit zeitzone
			out.value(MyDate.toFormatedString(value).substring(0, 19).replace(' ', 'T') + zoneSignum + (hours < 10 ? "0" + hours : hours) + ":"
				+ (minutes < 10 ? "0" + minutes : minutes));
		}
	}
}
