/*
 * Loads build metadata from a version properties file on the classpath, once, and exposes its date
 * and build number through static getters and title(). loadProperties looks up the resource the
 * caller names, or else three default locations in a fixed order. It loads the first one found
 * into the shared props field and copies BUILD_DATE and BUILD_NUMBER out of it. title() runs that
 * load before formatting, so callers need not load first.
 */
package com.misara.app.version;

import com.misara.logging.Trace;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BuildDetails {

    public static String getBUILD_DATE() {
        return BUILD_DATE;
    }

    public static String getBUILD_NUMBER() {
        return BUILD_NUMBER;
    }
    
    private static String BUILD_DATE="_DATE?_";
    private static String BUILD_NUMBER="_NUMBER?_";
    
    /**
     * Also acts as the loaded-once flag. It stays null until a resource is found, so calls that
     * found nothing try again, while any call after a load returns at once, even with a different
     * class or file.
     */
    public static Properties props = null;
    private static final String defaultPropertiesFile = "/BuildVersion/version.properties";
    private static final String defaultPropertiesFile2 ="version.properties";

    public static void loadProperties() {
        loadProperties(BuildDetails.class, null);
    }

    public static void loadProperties(Class klass, String properties_file) {
        if (props != null) {
            return;
        }
        try {
            // With no file named, the order is the path relative to klass, then the same path
            // through klass's class loader, then the bare name through the class loader; the first
            // hit wins.
            if (properties_file == null) {
                // try with defaultPropertiesFile
                if (klass.getResource(defaultPropertiesFile) != null) {
                    props = new Properties();
                    try (InputStream in = klass.getResourceAsStream(defaultPropertiesFile)) { props.load(in); }
                    Logger.getLogger(BuildDetails.class.getName()).log(Level.INFO, "klass.getResource({0}) found", defaultPropertiesFile);
                } // try with defaultPropertiesFile through the class loader
                else if (klass.getClassLoader().getResource(defaultPropertiesFile) != null) {
                    props = new Properties();
                    try (InputStream in = klass.getClassLoader().getResourceAsStream(defaultPropertiesFile)) { props.load(in); }
                    Logger.getLogger(BuildDetails.class.getName()).log(Level.INFO, "klass.getClassLoader().getResource({0}) found", defaultPropertiesFile);
                } // try with defaultPropertiesFile2 through the class loader
                else if (klass.getClassLoader().getResource(defaultPropertiesFile2) != null) {
                    props = new Properties();
                    try (InputStream in = klass.getClassLoader().getResourceAsStream(defaultPropertiesFile2)) { props.load(in); }
                    Logger.getLogger(BuildDetails.class.getName()).log(Level.INFO, "klass.getClassLoader().getResource({0}) found", defaultPropertiesFile2);
                }
                else {
                    Logger.getLogger(BuildDetails.class.getName()).log(Level.INFO, "No version.properties file found!!");
                }
            } // try with the given properties_file
            else if (klass.getResource(properties_file) != null) {
                props = new Properties();
                try (InputStream in = klass.getResourceAsStream(properties_file)) { props.load(in); }
            } else {
                Logger.getLogger(BuildDetails.class.getName()).log(Level.WARNING, "No version.properties file found!!");
            }
            if (props != null) {
                BUILD_DATE = props.getProperty("BUILD_DATE", BUILD_DATE);
                BUILD_NUMBER = props.getProperty("BUILD_NUMBER", BUILD_NUMBER);
            }
        } catch (Exception ex) {
            Logger.getLogger(BuildDetails.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static String title() {
        BuildDetails.loadProperties();
        return "@" + BUILD_DATE + "."+BUILD_NUMBER;
    }

    public static void main(String[] applicationArgs) {

        Trace.info(BuildDetails.title());
    }
}
