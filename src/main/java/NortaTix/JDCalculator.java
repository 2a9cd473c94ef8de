package NortaTix;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Converts between calendar dates (UT, Gregorian) and Julian dates. JD 2440587.5 is
 * 1970/01/01 0h UT, the day java.time counts from.
 */
public class JDCalculator {

	static final double UNIX_EPOCH_JD = 2440587.5;
	private static final DateTimeFormatter CALENDAR_FORMAT =
			DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss 'UT'").withZone(ZoneOffset.UTC);

	/**
	 * The day may hold a fraction of a day: 2000/1/1.5 gives 2451545.0.
	 */
	public double calendarToJD(int year, int month, double day) {
		return LocalDate.of(year, month, 1).toEpochDay() + (day - 1) + UNIX_EPOCH_JD;
	}

	public String jdToCalendar(double jd) {
		long millis = Math.round((jd - UNIX_EPOCH_JD) * 86400000.0);
		return CALENDAR_FORMAT.format(Instant.ofEpochMilli(millis));
	}
}
