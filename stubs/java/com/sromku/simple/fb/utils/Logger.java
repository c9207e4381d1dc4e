// Stand-in for Simple Facebook's Logger: only the switch the app sets.
package com.sromku.simple.fb.utils;

public class Logger {

	public static boolean DEBUG_WITH_STACKTRACE = false;
}
