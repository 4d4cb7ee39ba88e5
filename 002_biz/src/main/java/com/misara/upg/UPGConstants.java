/*
 * Rewrites a plot request URL query so it asks for CSV or JSON data instead of a PNG image. Unless
 * the request-format system property is set, CSV requests use the legacy flag. Otherwise both
 * rewrites drop ".png" before "?" and the first "format=png", append the new format parameter, and
 * log the resulting query.
 */
package com.misara.upg;

import com.misara.logging.Trace;

public class UPGConstants {
	/**
	 * The key is the class's full name plus a suffix, giving
	 * "com.misara.upg.UPGConstants.PROP.REQUEST_FORMAT".
	 */
	public static final String PROP_REQUEST_FORMAT = UPGConstants.class.getName() + ".PROP.REQUEST_FORMAT";
	public static final String PROP_DO_CSV = "DoCSVFile=yes";
	public static final String PROP_FORMAT_CSV = "format=csv";
	public static final String PROP_FORMAT_PNG = "format=png";
	public static final String PROP_FORMAT_JSON = "format=json";
	private static final String WEBSERVICE_PNG_FORMAT = "format=png";

	public enum Format {
		OLD_CSV, CSV, PNG, XML, PDF, JSON
	};

	public enum PlotStyles { // gnuplot third-party application
		BOXES, DOTS, IMPULSES, LINES, LINESPOINTS, POINTS, HISTEPS, FSTEPS, STEPS
	}

	public static String GetQuery_CSV(String gURLQuery) {

		StringBuilder sb = new StringBuilder(gURLQuery);
		if(isLegacyCSVFormat()) {
			sb.append("&").append(PROP_DO_CSV);
		} else {
			// For example, "plot.png?x=1&format=png" becomes "plot?x=1&" here, then
			// "plot?x=1&&format=csv".
			if(gURLQuery.contains(".png?")) { // if we find a png in the URI...
				sb = new StringBuilder(gURLQuery.replaceFirst(".png\\?", "\\?")); // ...we'll replace it.
			}
			if(sb.toString().contains(PROP_FORMAT_PNG)) {
				sb = new StringBuilder(sb.toString().replaceFirst(PROP_FORMAT_PNG, ""));
			}
			
			sb.append("&").append(PROP_FORMAT_CSV);
		}

		Trace.err(sb.toString());
		return sb.toString();
	}

	public static String GetQuery_JSON(String gURLQuery) {

		StringBuilder sb = new StringBuilder(gURLQuery);

		if(gURLQuery.contains(".png?")) { // if we find a png in the URI...
			sb = new StringBuilder(gURLQuery.replaceFirst(".png\\?", "\\?")); // ...we'll replace it.
		}
		if(sb.toString().contains(WEBSERVICE_PNG_FORMAT)){
			sb = new StringBuilder(sb.toString().replaceFirst(WEBSERVICE_PNG_FORMAT, ""));
		}

		sb.append("&").append(PROP_FORMAT_JSON);
		Trace.err(sb.toString());
		return sb.toString();
	}

	public static boolean isLegacyCSVFormat() {
		// Legacy mode applies when the property is absent or has no String value; any String value
		// selects the format= style.
		if(!System.getProperties().containsKey(PROP_REQUEST_FORMAT) || System.getProperty(PROP_REQUEST_FORMAT) == null) {
			Trace.info(PROP_REQUEST_FORMAT + " not found in system properties");
			return true;
		}
		return false;
	}
}
