package biz.misara.io.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**<p>
Stores configuration data from a file

Name: NVConfigClass
*/
public class NVConfigClass{

    /**
     * This stays null until a loadConfig call. Every other method uses it, so calling them first
     * throws NullPointerException.
     */
    private Properties gConfigurationItems;
    public static final String gDefaultValue = "NULL";

    /**<p>
        Loads the config object from a given file
    @param filePath path of the file to read
    @throws MisaraException
    */
    public void loadConfig(String filePath) throws biz.misara.lang.MisaraException{

        //initialize the hashtable
        gConfigurationItems = new Properties();

        //get line from file, remove all comments,spaces, etc and throw data
        //onto a table with respective values to the keys
        FileInputStream in = null;
        try {

            // A fresh Properties is created before each load, so earlier keys are gone even if
            // this load fails. Properties.load reads key=value or key:value lines as ISO 8859-1
            // and skips '#' and '!' comments.
            in = new FileInputStream(new File(filePath));
            gConfigurationItems.load(in);

        } catch (Exception err){//catch all errors
            System.err.println("loadConfig(String): Error loading file("+filePath+")");
            throw new biz.misara.lang.MisaraException("in loadConfig(String): "+err.toString());
        } finally {
            if(in != null) try { in.close(); } catch(Exception e){}
        }
    }//END loadConfig(String)

    /**<p>
        Loads the config object from System.in
    @throws MisaraException
    */
    public void loadConfig() throws biz.misara.lang.MisaraException{

        //initialize the hashtable
        gConfigurationItems = new Properties();

        //get line from file, remove all comments,spaces, etc and throw data
        //onto a table with respective values to the keys
        try {
            // This reads System.in until end of stream.
            gConfigurationItems.load(System.in);
        } catch(Exception err){//catch all errors
            System.err.println("loadConfig() did not get any lines!");
            throw new biz.misara.lang.MisaraException("in loadConfig(): "+err.toString());
        }
    }//END loadConfig()

    /**<p>
            Saves items to a config file
        @param filePath path of the file to write
        @throws MisaraException
        */
        public void saveConfig(String filePath) throws biz.misara.lang.MisaraException{

            OutputStream out = null;
            try {
                out = new FileOutputStream(new File(filePath));
                // store writes a comment line with this text, then a timestamp line. Key order is
                // not kept, and special characters are escaped.
                gConfigurationItems.store(out, "Historian Configuration Saved @ "+new Date());
                out.close();
            } catch (Exception err){
                System.err.println("saveConfig(string) failed!");
                throw new biz.misara.lang.MisaraException("in saveConfig(string): "+err.toString());
            } finally {
                if(out != null) try { out.close(); } catch(Exception e){}
            }
        }

    /**<p>
       Reads the configuration hashtable for given key
       @return String value of key if found, gDefaultValue otherwise
    */
    public String getKeyValue(String key){
        String retVal = gConfigurationItems.getProperty(key);
        // A missing key gives the string "NULL", not null, so callers compare against
        // gDefaultValue.
        if(retVal == null ) retVal = gDefaultValue;
        return retVal;
    }

    public String getKeyValue(String key, String defaultVal){
        String retVal = gConfigurationItems.getProperty(key);
        if(retVal == null ) retVal = defaultVal;
        return retVal;
    }

    /**<p>
       @return boolean  - true if no keys are loaded
    */
    public boolean isEmpty(){
        return gConfigurationItems.isEmpty();
    }

    /**<p>
    Returns all keys as a vector
    */
    public Vector getAllKeys(){
        Vector keys = new Vector();
        // Names come from the loaded table. No defaults table is set here.
        Enumeration e = gConfigurationItems.propertyNames();

        while(e.hasMoreElements()){
            keys.add(e.nextElement());
        }
        return keys;
    }//END getAllKeys()

    /**<p>
    Returns all keys which start with the prefix
    */
    public Vector getAllKeysWith(String prefix){

        Vector keys = new Vector();
        Enumeration e = gConfigurationItems.propertyNames();
        String aKey;

        while(e.hasMoreElements()){
            // Keys must be Strings. addKeys accepts any Hashtable, and a key of another type makes
            // the enumeration fail.
            aKey = (String)e.nextElement();
            if(aKey.startsWith(prefix)) keys.add(aKey);
        }
        return keys;
    }//END getAllKeysWith()

    /**<p>
    Returns all keys which DO NOT start with the prefix
    */
    public Vector getAllKeysWithout(String prefix){
        Vector keys = new Vector();
        Enumeration e = gConfigurationItems.propertyNames();
        String aKey;
        while(e.hasMoreElements()){
            aKey = (String)e.nextElement();
            if(!aKey.startsWith(prefix)) keys.add(aKey);
        }
        return keys;
    }//END getAllKeysWithout()

    /**<p>
    Adds a single key={value}
    @param aKey key/variable to add
    @param aVal value to add as a String
    */
    public void addKey(String aKey, String aVal){
        try{
            // Hashtable rejects a null key or value with NullPointerException. That is swallowed
            // here, so the pair is silently skipped.
            gConfigurationItems.put(aKey, aVal);
        } catch(Exception e){}//do nothing
    }//END addKey

    /**<p>
    Adds a hashtable with keys and values, all values are Strings
    @param keyMap keys to add
    */
    public void addKeys(Hashtable keyMap){
        // getProperty returns null for a non-String value, so such entries read back as the
        // default value.
        gConfigurationItems.putAll(keyMap);
    }//END addKeys()

    /**<p>
    Removes the correspongin key
    */
    public void removeKey(String aKey){
        gConfigurationItems.remove(aKey);
    }//END removeKey()

    /**<p>
    Removes all keys in a Vector
    */
    public void removeKeys(Vector keys){
        for(int i=0; i<keys.size(); i++){
            // Keys that are not present are ignored.
            gConfigurationItems.remove(keys.elementAt(i));
        }
    }//END removeKeys

    /**<p>
    Removes all Keys - best to rescue out once the datas populated
    */
    public void removeAllKeys(){
        // Saving after this writes a file with only the comment header.
        gConfigurationItems.clear();
    }//END removeAllKeys()

    /**<p>
    Returns true if the key is present
    */
    public boolean containsToken(String key){
        return gConfigurationItems.containsKey(key);
    }//END containsToken()

    /**
    * Loads a test file and prints all its keys with their values
    */
    public static void main(String args[]){

        try{
            NVConfigClass config = new NVConfigClass();
            // Any text file parses as properties, so every non-comment line becomes a key.
            config.loadConfig("/home/someuser/.bashrc");
            Vector keys = config.getAllKeys();
            System.out.println("FileContains");

            for(int i=0;i<keys.size(); i++){
                String key = (String) keys.elementAt(i);
                System.out.println(key+" is equal to "+config.getKeyValue(key));
            }
        } catch( Exception err){
            System.err.println(err.toString());
        }
    }//END main()


}
