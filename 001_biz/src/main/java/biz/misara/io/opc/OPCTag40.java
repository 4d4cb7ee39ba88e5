/*
 * Implements OPCTag with private state: a path joined to an optional prefix on read, a raw value,
 * a type and a boolean quality. The post operation is armed by a flag that the operator and
 * operand setters raise once both are non-empty. getOPCValue then recomputes the value from the
 * raw one on each call and falls back to the raw value on failure. Quality text is derived from
 * the boolean, so only GOOD or OPC_QUALITY_BAD is ever reported.
 */
package biz.misara.io.opc;

import biz.misara.interfaces.OPCTag;
import biz.misara.lang.MisaraException;
import biz.misara.util.Debug;

/**
 * Just like a tag on your clothes show size and measurement<br>
 * for socks, sweaters and the like, the OPCTag tells you one<br>
 * thing about something in the OPC Server Project that can not<br>
 * be overseen - Status.<br>
 *
 * If the OPCTag is hard to read on the clothes tag, it will fail,<br>
 * if the size is gone, there is no tag.<br>
 */
public class OPCTag40 implements OPCTag {

    private static final int INT = 0;
    private static final int FLOAT = 1;
    /**
     * Possible value in the <code>OPCQuality</code>
     */
    public static final String OPC_QUALITY_GOOD = "GOOD";
    public static final String OPC_QUALITY_BAD = "OPC_QUALITY_BAD";
    public static final String OPC_VALUE_BAD = "999";
    public static final String OPC_TYPE_STRING = "STRING";
    public static final String EMPTY = "";
    /**
     * Instance variables declaration
     */
    private String OPCPath = "uninitval";
    private String OPCValue = "uninitval";
    private String OPCType = "STRING";

    private String OPCPathPrefix = EMPTY;
    private boolean quality = false;
    /**
     * Only the two post-op setters set this, and nothing in this class clears it. Emptying the
     * operator or operand later leaves it true, so getOPCValue keeps trying the operation, which
     * then fails and returns the raw value.
     */
    private boolean gDoApplyPostOp = false;
    private String postOPOperator = EMPTY; // Post Operator on opcTAG value
    private String postOPValue = EMPTY; // Post OP value on opcTAG value
    private int postOPValueType = INT; // float or integer operation

    public OPCTag40() {
    }

    /**
     * For an OPCTag40 source this copies the prefixed path and the post-operated value into the
     * raw fields; the prefix and post-operation settings are not copied.
     */
    public OPCTag40(OPCTag inTag) {
        setOPCPath(inTag.getOPCPath());
        setOPCValue(inTag.getOPCValue());
        setOPCType(inTag.getOPCType());
        setOPCQuality(inTag.getOPCQuality());
    }

    @Override
    public void setPostOPValue(String value) {
        postOPValue = value;
        // An empty operand is still stored and only logged; a null one throws NullPointerException
        // at length().
        if (postOPValue.length() > 0) {
            if (postOPOperator.length() > 0) {
                gDoApplyPostOp = true;
            }
        } else {
            Debug.errPrint(this, "setPostOPValue() failed! invalid value of " + value);
        }
    }

    @Override
    public void setPostOPOperator(String op) {
        postOPOperator = op;
        if (postOPOperator.length() > 0) {
            if (postOPValue.length() > 0) {
                gDoApplyPostOp = true;
            }
        } else {
            Debug.errPrint(this, "setPostOPOperator() failed! invalid operator " + op);
        }
    }

    @Override
    public void setPostOPValueType(String type) {
        // Only the exact text "INT" selects integer results; any other text selects FLOAT.
        if (type.compareTo("INT") == 0) {
            postOPValueType = INT;
        } else {
            postOPValueType = FLOAT;
        }
    }

    @Override
    public void setOPCPathPrefix(String prefix) {
        OPCPathPrefix = prefix;
    }

    public String getOPCTagName() {
        // Returns the text after the last '.', so "Area.Line.Temp" gives "Temp". With no dot,
        // lastIndexOf returns -1 and the whole path is returned.
        return OPCPath.substring(OPCPath.lastIndexOf('.') + 1);
    }

    private String applyPostOP() {
        double inValue;
        double scaler;
        double result;

        String retValue = null;
        try {
            // Example: raw "12.5", operator "*", operand "2" gives 25.0, returned as "25" for INT
            // or "25.0" for FLOAT. Unparsable numbers or an unknown operator are caught, logged
            // and yield null.
            inValue = Double.parseDouble(OPCValue);
            scaler = Double.parseDouble(postOPValue);

            if (postOPOperator.compareTo("*") == 0) {
                result = inValue * scaler;
            } else if (postOPOperator.compareTo("/") == 0) {
                result = inValue / scaler;
            } else if (postOPOperator.compareTo("+") == 0) {
                result = inValue + scaler;
            } else {
                throw new MisaraException("Unknown operator " + postOPOperator + " !");
            }

            if (postOPValueType == INT) {
                retValue = String.valueOf((int) result);
            } else {
                retValue = String.valueOf(result);
            }
            return retValue;
        } catch (Exception err) {
            System.err.println("OPCTag::applyPostOP() encountered an error!");
            System.err.println(err.toString());
            System.err.println("On " + getOPCPath() + " = " + OPCValue + ", " + " postOP = " + postOPValue);
            return null;
        }
    }

    @Override
    public String toString() {
        String retValue = "";
        retValue = retValue + "Information on : " + getOPCPath() + "\n";
        retValue = retValue + "OPCValue = " + getOPCValue() + "\n";
        retValue = retValue + "OPCType = " + getOPCType() + "\n";
        retValue = retValue + "OPCQuality = " + getOPCQualityString() + "\n";
        retValue = retValue + "postOPOperator = " + postOPOperator + "\n";
        retValue = retValue + "postOPValue = " + postOPValue + "\n";
        retValue = retValue + "postOPValueType = " + postOPValueType + "\n";
        return retValue;
    }

    @Override
    public String getOPCPath() {
        // Prefix "Plant." and path "Line.Temp" give "Plant.Line.Temp"; an empty prefix returns the
        // path itself without concatenating.
        return OPCPathPrefix.length() > 0 ? OPCPathPrefix.concat(OPCPath) : OPCPath;
    }

    @Override
    public boolean getOPCQuality() {
        return quality;
    }

    @Override
    public String getOPCQualityString() {
        return quality ? OPC_QUALITY_GOOD : OPC_QUALITY_BAD;
    }

    @Override
    public String getOPCType() {
        return OPCType;
    }

    @Override
    public String getOPCValue() {
        String newVal;
        if (!gDoApplyPostOp) {
            return OPCValue;
        }
        newVal = applyPostOP();
        // A null from applyPostOP means the operation failed, so the raw value is returned
        // instead.
        return newVal != null ? newVal : OPCValue;
    }

    @Override
    public void setOPCPath(String path) {
        OPCPath = path;
    }

    @Override
    public void setOPCQuality(boolean isQualityGood) {
        quality = isQualityGood;
    }

    @Override
    public void setOPCQuality(String value) {
        // Any text other than exactly "GOOD", including "good", marks the tag bad; null throws
        // NullPointerException.
        if (value.compareTo(OPC_QUALITY_GOOD) == 0) {
            quality = true;
        } else {
            quality = false;
        }
    }

    @Override
    public void setOPCType(String type) {
        OPCType = type;
    }

    @Override
    public void setOPCValue(String value) {
        OPCValue = value;
    }

    @Override
    public String getOPCPathPrefix() {
        return OPCPathPrefix;
    }

    public static void main(String[] args) {
        // Times two ways of putting a backslash before each '.' over 100000 runs each, after a
        // one-second pause: a regex replaceAll and a manual indexOf loop. Both print the same
        // escaped path followed by the elapsed milliseconds.
        String fullPath = "Hello.World.MyName.Is.Slim.S.h.a.d.y";
        try {
            Thread.sleep(1000);
        } catch (Exception ae) {
        }
        long startt = System.currentTimeMillis();
        String t = "";
        for (int i = 0; i < 100000; i++) {
            t = fullPath.replaceAll("\\.", "\\\\.");
        }
        long endt = System.currentTimeMillis();
        System.out.println(t);
        System.out.println("Time took: " + (endt - startt) + " milliseconds");

        startt = System.currentTimeMillis();
        String t2 = "";
        for (int i = 0; i < 100000; i++) {
            // The Java literal is a backslash followed by a dot, the same text that the replaceAll
            // replacement produces.
            String escapeString = "\\.";
            StringBuffer tmp = new StringBuffer();
            int pos, lastpos = 0;
            while ((pos = fullPath.indexOf('.', lastpos)) != -1) {
                tmp.append(fullPath.substring(lastpos, pos)).append(escapeString);
                lastpos = pos + 1;
            }
            t2 = tmp.append(fullPath.substring(lastpos)).toString();
            tmp.setLength(0);//clean up
        }
        endt = System.currentTimeMillis();
        System.out.println(t2);
        System.out.println("Time took: " + (endt - startt) + " milliseconds");
    }
}
