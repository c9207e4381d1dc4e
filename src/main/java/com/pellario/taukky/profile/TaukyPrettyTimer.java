package com.pellario.taukky.profile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a server time, "yyyy-MM-dd HH:mm:ss" in the device's own time zone, into a relative time
 * such as "5 minutes ago". A text that does not parse is given back as it came.
 */
public class TaukyPrettyTimer {

	SimpleDateFormat serverformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	public TaukyPrettyTimer() {
		serverformat.setLenient(false);
	}

	public String GetPrettyTime(String serverDate) {
		Date date;
		try {
			date = serverformat.parse(serverDate);
		} catch (Exception e) {
			return serverDate;
		}
		// A time ahead of the device clock counts as now.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "just now";
		}
		long minutes = seconds / 60;
		if (minutes < 60) {
			return ago(minutes, "minute");
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return ago(hours, "hour");
		}
		long days = hours / 24;
		if (days < 7) {
			return ago(days, "day");
		}
		if (days < 30) {
			return ago(days / 7, "week");
		}
		if (days < 365) {
			return ago(days / 30, "month");
		}
		return ago(days / 365, "year");
	}

	private String ago(long count, String unit) {
		return count + " " + unit + (count == 1 ? "" : "s") + " ago";
	}
}
