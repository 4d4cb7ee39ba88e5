package biz.misara.io.opc;

import biz.misara.interfaces.OPCTag;
import biz.misara.lang.MisaraException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Just like a tag on your clothes show size and measurement<br>
 * for socks, sweaters and the like, the OPCTag tells you one<br>
 * thing about something in the OPC Server Project that can not<br>
 * be overseen - Status.<br>
 *
 * If the OPCTag is hard to read on the clothes tag, it will fail,<br>
 * if the size is gone, there is no tag.<br>
 */
public class OPCTag50 implements OPCTag, Cloneable {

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
    private String opcPath;
    private String opcValue;
    private String opcType;

    /**
     * getOPCPath does not include this prefix; a caller that needs the full path must join the two
     * itself.
     */
    private String opcPathPrefix;
    // indicate current value is not bad...
    private boolean opcQuality;
    /**
     * This flag is set once both operator and value are non-empty, and nothing here resets it.
     * Clearing either afterwards makes applyPostOP fail, and the raw value is returned.
     */
    private boolean doApplyPostOp;
    private String postOPOperator; // Post Operator on opcTAG value
    private String postOPValue; // Post OP value on opcTAG value
    private int postOPValueType; // float or integer operation
    /**
     * These fields get no defaults: the longs start at 0 and the strings at null, so toString
     * shows "ID = null" until setTagIdCompound is called.
     */
    private long lastUpdated;
    private String sourceId;
    private String sourceUUID;
    private long tagId;
    private String tagIdCompound;
    private String engUnit;
    private static Logger logger = Logger.getLogger(OPCTag50.class.getName());

    public OPCTag50() {
        opcPath = "uninitval";
        opcValue = "uninitval";
        opcType = "STRING";
        opcPathPrefix = EMPTY;
        opcQuality = false;
        postOPValueType = INT;
        postOPOperator = EMPTY;
        postOPValue = EMPTY;
        doApplyPostOp = false;
    }

    @Override
    public String toString() {
        // 250 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(250);
        sb.append("Information on : ").append(getOPCPath()).append("\n");
        sb.append("ID = ").append(getTagIdCompound()).append("\n");
        sb.append("OPCValue = ").append(getOPCValue()).append("\n");
        sb.append("OPCType = ").append(getOPCType()).append("\n");
        sb.append("OPCQuality = ").append(getOPCQualityString()).append("\n");
        return sb.toString();
    }

    /**
     * Shallow copy. Every field is a String or a primitive, so the clone shares nothing mutable.
     * The clone keeps the post-op settings and flag, so its getOPCValue applies the same
     * transform.
     */
    @Override
    public OPCTag50 clone() {
        try {
            return (OPCTag50) super.clone();
        } catch (CloneNotSupportedException ex) {
            // This class implements Cloneable, so this branch and its null return are not reached.
            logger.log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Example: "12" "+" "0.5" gives "12" with INT and "12.5" with FLOAT. Any parse failure or
     * unknown operator logs three warnings and returns null.
     */
    private String applyPostOP() {
        double inValue;
        double scaler;
        double result;

        String retValue = null;
        try {
            inValue = Double.parseDouble(opcValue);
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
            logger.warning("OPCTag::applyPostOP() encountered an error!");
            logger.warning(err.toString());
            logger.warning("On " + getTagIdCompound() + ":" + getOPCPath() + " = " + opcValue + ", " + " postOP = " + postOPValue);
            return null;
        }
    }

    /**
     * Set the value type applied when doing post operations on it
     *
     * @param vtype INT for integer, anything else for float
     */
    @Override
    public void setPostOPValueType(String vtype) {
        // A null vtype throws NullPointerException. Anything other than exactly "INT" selects
        // FLOAT.
        if (vtype.equals("INT")) {
            postOPValueType = INT;
        } else {
            postOPValueType = FLOAT;
        }
    }

    /**
     * Set the values to use when doing post conversion of the value property.
     *
     * @param value a float or int
     */
    @Override
    public void setPostOPValue(String value) {
        // The value is stored even when empty, with only a warning. A null value throws
        // NullPointerException at length().
        postOPValue = value;
        if (postOPValue.length() > 0) {
            if (postOPOperator.length() > 0) {
                doApplyPostOp = true;
            }
        } else {
            logger.warning("setPostOPValue() failed! invalid value of " + value);
        }
    }

    /**
     * Set the operator to use when doing post conversion of the value property.
     *
     * @param operator one of +, /, *
     */
    @Override
    public void setPostOPOperator(String operator) {
        // The operator is stored even when empty, with only a warning. The flag turns on only if
        // postOPValue is already non-empty.
        postOPOperator = operator;
        if (postOPOperator.length() > 0) {
            if (postOPValue.length() > 0) {
                doApplyPostOp = true;
            }
        } else {
            logger.warning("setPostOPOperator() failed! invalid operator " + operator);
        }
    }

    /**
     * Set the opc path of the tag
     *
     * @param path the opc path
     */
    @Override
    public void setOPCPath(String path) {
        opcPath = path;
    }

    /**
     * Set the value of the opc tag
     *
     * @param value any string as the value
     */
    @Override
    public void setOPCValue(String value) {
        opcValue = value;
    }

    /**
     * Set the datatype of the value
     *
     * @param type any string is valid here
     */
    @Override
    public void setOPCType(String type) {
        opcType = type;
    }

    /**
     * Set the bad/good status of the opc tag.
     *
     * @param quality "GOOD" for good, anything else is bad
     */
    @Override
    public void setOPCQuality(String quality) {
        // Comparison is exact and case-sensitive. A null argument throws NullPointerException.
        opcQuality = quality.equals(OPC_QUALITY_GOOD);
    }

    /**
     * Set the bad/good status of the opc tag.
     *
     * @param isGood true for "GOOD" or false for bad
     */
    @Override
    public void setOPCQuality(boolean isGood) {
        opcQuality = isGood;
    }

    /**
     * The prefix that is NOT in the opc path variable.
     *
     * @param pprefix is the path to use
     */
    @Override
    public void setOPCPathPrefix(String pprefix) {
        opcPathPrefix = pprefix;
    }

    /**
     * What is the opc path prefix?
     *
     * @return the path prefix
     */
    @Override
    public String getOPCPathPrefix() {
        return opcPathPrefix;
    }

    /**
     * Get the opc path
     *
     * @return the path, without the prefix
     */
    @Override
    public String getOPCPath() {
        return opcPath;
    }

    /**
     * Get the value of the opc .. that's after the operator (if set) is applied)
     *
     * @return the value
     */
    @Override
    public String getOPCValue() {
        // The post-op is recomputed and, on failure, logged on every call. The stored raw value is
        // never overwritten.
        String newVal;
        if (!doApplyPostOp) {
            return opcValue;
        }
        newVal = applyPostOP();
        return newVal != null ? newVal : opcValue;
    }

    /**
     * Get the data type of the value
     *
     * @return the type
     */
    @Override
    public String getOPCType() {
        return opcType;
    }

    /**
     * Get the quality of the value in boolean
     *
     * @return boolean value
     */
    @Override
    public boolean getOPCQuality() {
        return opcQuality;
    }

    /**
     * Get the quality of the value in string
     *
     * @return the string "GOOD" or "OPC_QUALITY_BAD"
     */
    @Override
    public String getOPCQualityString() {
        return opcQuality ? OPC_QUALITY_GOOD : OPC_QUALITY_BAD;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceUUID() {
        return sourceUUID;
    }

    public void setSourceUUID(String sourceUUID) {
        this.sourceUUID = sourceUUID;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagIdCompound() {
        return tagIdCompound;
    }

    public void setTagIdCompound(String tagIdCompound) {
        this.tagIdCompound = tagIdCompound;
    }

    public String getEngUnit() {
        return engUnit;
    }

    public void setEngUnit(String unit) {
        engUnit = unit;
    }
}
