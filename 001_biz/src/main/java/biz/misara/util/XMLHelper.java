package biz.misara.util;

import java.util.Enumeration;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLHelper {

	private static void showSuccess(String parseStr) {
		// With no name given, the message shows the org.xml.sax.driver property, which prints as
		// "null" when unset.
		if (parseStr == null)
			parseStr = "DEFAULT " + System.getProperty("org.xml.sax.driver");		
		Debug.infoPrint(XMLReader.class, "Success loading " + parseStr + "\n"
				+ "\t" + System.getProperty("java.version") + "\n" + "\t"
				+ System.getProperty("os.name") + "\n" + "\t"
				+ System.getProperty("os.version"));
	}

	/**
	 * Tries four sources in order and returns the first reader created. Returns null when all of
	 * them fail, so callers must check.
	 */
	public static XMLReader getSystemXMLReader() {
		XMLReader parser = null;
		String XMLclassPath = null;

		try {
			// Create the equivalent of SAX Parser depending on the JVM/JRE
			parser = XMLReaderFactory.createXMLReader();
			showSuccess(null); // pick the default parser on this JVM
			return parser;
		} catch (Exception err) {
			Debug.infoPrint(XMLHelper.class,
					"Default XML Parser not found. Will try another...");
			Debug.infoPrint(XMLHelper.class, "err=" + err.toString());
		}

		try {
			XMLclassPath = "org.apache.crimson.parser.XMLReaderImpl";
			
			// This property is JVM-wide and persists. Later XMLReaderFactory.createXMLReader calls
			// anywhere use this class, and the property stays set even if creating it fails.
			System.setProperty("org.xml.sax.driver", XMLclassPath);
			
			// Create the equivalent of SAX Parser depending on the JVM/JRE
			parser = XMLReaderFactory.createXMLReader();
			
			showSuccess(XMLclassPath);
			
			return parser;
		} catch (Exception err) {
			Debug.infoPrint(XMLHelper.class,
					"org.apache.crimson XML Parser not found. Will try another...");
			Debug.infoPrint(XMLHelper.class, "err=" + err.toString());
		}
		
		try {
			XMLclassPath = "com.sun.org.apache.xerces.internal.parsers.SAXParser";
			
			// Overwrites the previous driver setting; after a failure here, the property still
			// names this class.
			System.setProperty("org.xml.sax.driver", XMLclassPath);
			
			// Create the equivalent of SAX Parser depending on the JVM/JRE
			parser = XMLReaderFactory.createXMLReader();
			
			showSuccess(XMLclassPath);
			
			return parser;
		} catch (Exception err) {
			Debug.infoPrint(XMLHelper.class,
					"org.apache.xerces XML Parser not found. Fatal Error!");
			Debug.infoPrint(XMLHelper.class, "err=" + err.toString());
		}

		try {
			// last resort: the JAXP default SAX parser
			parser = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			showSuccess("JRE 1.6 Default XML reader chosen.");
			return parser;
		} catch (Exception err) {
			Debug.infoPrint(XMLHelper.class,
					"org.apache.xerces XML Parser not found. Fatal Error!");
			Debug.infoPrint(XMLHelper.class, "err=" + err.toString());
		}

		return null;
	}

	public static void main(String[] args) {
		Enumeration e = System.getProperties().propertyNames();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = System.getProperty(key);
			System.out.println(key + " = " + value);
		}
	}
}
