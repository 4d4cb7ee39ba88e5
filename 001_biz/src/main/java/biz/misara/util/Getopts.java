/*
 * Parses Unix-style short options from command-line arguments against a spec string, and then
 * answers questions about the result. The constructor does all the work in one pass: it stores the
 * options in a map keyed by Character and copies the remaining operands into argv. The accessors
 * only read those two fields. An unknown option or a missing value sets the error flag instead of
 * throwing.
 */
package biz.misara.util;

import java.util.HashMap;

public class Getopts {

    /**
     * Stays null when no operand follows the options, so argc() gives 0 and argv(int) gives "".
     */
    String[] argv;
    HashMap options = new HashMap();
    boolean errorFlag = false;

    /**
     * Each letter in the spec is an option, and a letter followed by ':' takes a value, attached
     * or as the next argument. Parsing stops at the first argument not starting with "-" or
     * that is a lone "-". For example, spec "vo:" with -v -o out a b gives v="", o="out" and
     * operands {a, b}.
     */
    public Getopts(String optionListString, String[] args) {
        String optChoices = optionListString;
        int index = 0;
        while (index < args.length) {
            String arg = args[index];
            // A lone "-" counts as an operand and is kept in argv together with everything after
            // it.
            if (!arg.startsWith("-") || arg.length() == 1) {
                argv = new String[args.length - index];
                int offset = index;
                for (; index < args.length; index++) {
                    argv[index - offset] = args[index];
                }
                break;
            } else {
                // Only the second character is read: for a flag, "-vx" sets just v; if v takes a
                // value, "x" becomes that value.
                char optionChar = arg.charAt(1);
                int optionLoc = optChoices.indexOf(optionChar);
                if (optionLoc == -1) {
                    errorFlag = true;
                } else {
                    // In spec "vo:", 'o' is found at index 1 and index 2 holds ':', so o takes a
                    // value and v does not.
                    boolean hasArgument = (optChoices.length() > optionLoc + 1 && optChoices.charAt(optionLoc + 1) == ':');
                    if (hasArgument) {
                        String optarg = arg.substring(2);
                        if (optarg.equals("")) {
                            // The value is taken from the next argument and that argument is used
                            // up; if there is none, the value is "" and the error flag is set.
                            index++;
                            try {
                                optarg = args[index];
                            } catch (Exception e) {
                                optarg = "";
                                errorFlag = true;
                            }
                        }
                        // An option given twice keeps only its last value.
                        options.put(new Character(optionChar), optarg);
                    } else {
                        options.put(new Character(optionChar), "");
                    }
                }
                index++;
            }
        }
    }

    public boolean error() {
        return errorFlag;
    }

    public boolean hasOption(char c) {
        if (options == null) {
            return false;
        }
        return options.containsKey(new Character(c));
    }

    public String option(char c) {
        return option(c, "");
    }

    /**
     * A flag given without a value returns ""; defaultValue is returned only when the option was
     * not given at all.
     */
    public String option(char c, String defaultValue) {
        if (options == null) {
            return defaultValue;
        }
        String s = "";
        try {
            Object o = options.get(new Character(c));
            if ((o != null) && o instanceof String) {
                s = (String) o;
            } else {
                s = defaultValue;
            }
        } catch (Exception e) {
            s = defaultValue;
        }
        return s;
    }

    public String[] args() {
        return argv;
    }

    public int argc() {
        if (argv == null) {
            return 0;
        }
        return argv.length;
    }

    public String argv(int index) {
        if (argv == null) {
            return "";
        }
        return argv[index];
    }
}
