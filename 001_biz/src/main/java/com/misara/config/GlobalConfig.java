package com.misara.config;

import com.misara.logging.Trace;

import java.io.InputStream;
import java.util.Properties;

/**
 * Site settings of an HMI (customer name, server addresses, ports, names), read from the settings
 * file that ships with the main code. A system property of the same name (-Dkey=value) overrides
 * each entry.
 */
public class GlobalConfig {

    public static final String SETTINGS_FILE = "/com/misara/config/hmi.properties";

    private static final Properties settings = new Properties();

    static {
        try (InputStream in = GlobalConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in != null) {
                settings.load(in);
            } else {
                Trace.err(GlobalConfig.class, "No settings file " + SETTINGS_FILE);
            }
        } catch (Exception e) {
            Trace.err(GlobalConfig.class, e);
        }
    }

    /**
     * @return the setting, or null where neither a system property nor the file sets it
     */
    public static String get(String key) {
        return System.getProperty(key, settings.getProperty(key));
    }

    public static String getCustomerName() {
        return get("hmi.customer.name");
    }

    /**
     * @return the prefix of NQS query ids, or null where none is set
     */
    public static String getNQSPrefix() {
        return get("nqs.prefix");
    }
}
