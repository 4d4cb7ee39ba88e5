package biz.misara.util;

import java.util.Vector;

/**
 * A set of static String and Vector builders for a Throwable's stack trace
 */
public class StackTraceHelper {

	public static Vector getVector(StackTraceElement [] stack) {
		Vector v = new Vector();
		// An empty array gives an empty Vector.
		for (int i = 0; i < stack.length; v.addElement(stack[i++]));
		return v;
	}

	public static String getString(StackTraceElement [] stack) {
		String msg = "";
		// Every frame, the last one included, ends with "\n"; an empty array gives "".
		for (int i = 0; i < stack.length; msg += stack[i++] + "\n");
		return msg;
	}
}
