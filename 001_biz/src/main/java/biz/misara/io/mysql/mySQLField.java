/*
 * Models one MySQL column in two forms. One is a definition built from constructor arguments and
 * setter calls, which toString renders as a column clause for a CREATE or ALTER TABLE statement.
 * The other is a described column filled from a six-element row, which getStructure renders as
 * tab-separated text. The setters only flip flags or store strings, and nothing is checked until
 * toString assembles the clause.
 */
package biz.misara.io.mysql;

import java.util.Vector;

public class mySQLField
{
		public String		gField;
		public String		gType;
		public String		gNull;
		public String		gKey;
		public String		gDefault = null;
		public String		gExtra;
		public String		gTypeSize = null;
		public boolean 		gUnsigned = false;
		public boolean 		gZeroFill = false;
		public boolean 		gBinary = false;
		public boolean		gNotNull = false;
		public boolean		gAutoInc = false;
		/**
		 * Action codes compared with gACTION in toString; gACTION 0, its initial value, means a
		 * plain column definition with no ADD or DROP prefix.
		 */
		private int			ADD_COLUMN  = 3;
		private int			DROP_COLUMN = 4;
		private boolean		gAlter = false;
		public int			gACTION = 0;

		/**
		 * Named values for the boolean constructor parameters, so a call can pass UNSIGNED or
		 * NO_ZEROFILL instead of bare true and false.
		 */
		public static boolean UNSIGNED	= true;
		public static boolean SIGNED	= false;
		public static boolean ZEROFILL	= true;
		public static boolean NO_ZEROFILL	= false;
        public static boolean BINARY	= true;
        public static boolean NOT_BINARY	= false;
        public static boolean NOTNULL	= true;
        public static boolean ALLOW_NULL  = false;

		public final static String INT          = "INT";
        public final static String TINYINT      = "TINYINT";
        public final static String SMALLINT     = "SMALLINT";
        public final static String MEDIUMINT    = "MEDIUMINT";
        public final static String BIGINT       = "BIGINT";
        public final static String FLOAT        = "FLOAT";
        public final static String DECIMAL      = "DECIMAL";
        public final static String DOUBLE       = "DOUBLE";
        public final static String CHAR         = "CHAR";
        public final static String VARCHAR      = "VARCHAR";
        public final static String ENUM         = "ENUM";
        public final static String SET          = "SET";
        public final static String TINYBLOB     = "TINYBLOB";
        public final static String MEDIUMBLOB   = "MEDIUMBLOB";
        public final static String LONGBLOB     = "LONGBLOB";
        public final static String TEXT         = "TEXT";
        public final static String MEDIUMTEXT   = "MEDIUMTEXT";
        public final static String LONGTEXT     = "LONGTEXT";
        public final static String DATE         = "DATE";
        public final static String TIME         = "TIME";
        public final static String TIMESTAMP    = "TIMESTAMP";
        public final static String DATETIME     = "DATETIME";
        public final static String YEAR         = "YEAR";

		public mySQLField(	String aName,
					                    	String aType,
										String TypeSize,
										boolean isUnsigned,
										boolean isZeroFill,
										boolean isBinary,
										boolean isNotNull,
										String aDefault)
		{
			gField	   = aName;
			gType 	   = aType;
			gTypeSize  = TypeSize;
			gUnsigned  = isUnsigned;
			gZeroFill  = isZeroFill;
			gBinary    = isBinary;
			gNotNull   = isNotNull;
			gDefault   = aDefault;
		}

		/**
		 * Leaves every flag false and the size and default null, so toString yields just the name
		 * and type, e.g. "id INT".
		 */
		public mySQLField(	String aName,
					                    	String aType)
		{
			gField	   = aName;
			gType 	   = aType;
		}

		/**
		 * Expects the six values in the column order of MySQL's SHOW COLUMNS output: Field, Type,
		 * Null, Key, Default, Extra. Any other size leaves every field at its initial value. gNull
		 * is kept as text and not turned into gNotNull, so toString on such an object adds no NOT
		 * NULL.
		 */
		public mySQLField(Vector fieldParams)
		{
			if(fieldParams.size() == 6)
			{
				gField	   = (String)fieldParams.elementAt(0);
				gType 	   = (String)fieldParams.elementAt(1);
				gNull	   = (String)fieldParams.elementAt(2);
				gKey 	   = (String)fieldParams.elementAt(3);
				gDefault   = (String)fieldParams.elementAt(4);
				gExtra 	   = (String)fieldParams.elementAt(5);
			}
		}
		/**
		 * Each set option is appended with spaces on both sides, so the spacing doubles between
		 * options. Example: field id, type INT, size 11, unsigned, notNull and autoIncrement give
		 * "id INT (11)  UNSIGNED  NOT NULL  auto_increment ". After addField the same text follows
		 * " ADD COLUMN ".
		 */
		public String toString()
		{
			String structure = "";
			// A drop needs only the column name, so it returns before any type or option text is
			// added.
			if(gACTION == DROP_COLUMN)
			{
				structure += " DROP COLUMN " + gField;
				return structure;
			}
			if(gACTION == ADD_COLUMN)
				structure += " ADD COLUMN ";

			structure += gField + " " +  gType;
			if(gTypeSize != null)
      				structure += " (" +  gTypeSize + ") ";

			if(gUnsigned)
    				structure += " UNSIGNED ";
    		if(gZeroFill)
    			structure += " ZEROFILL ";
    		if(gBinary)
    			structure += " BINARY ";
    		if(gNotNull)
    			structure += " NOT NULL ";
    		if(gAutoInc)
    				structure +=  " auto_increment ";
    		if(gDefault != null)
    				structure += " DEFAULT '" + gDefault + "'";
			return structure;
		}

		public void unsigned()
		{
			gUnsigned = true;
		}

		public void signed()
		{
			gUnsigned = false;
		}

        public void binary()
        {
            gBinary = true;
        }

        public void notBinary()
        {
            gBinary = false;
        }

        public void notNull()
        {
            gNotNull = true;
        }

        public void allowNull()
        {
            gNotNull = false;
        }

        public void setDefault(String defaultValue)
        {
            gDefault = defaultValue;
        }

        public void setTypeSize(String bytesize)
        {
            gTypeSize = bytesize;
        }

        public void autoIncrement()
        {
            gAutoInc = true;
        }

		/**
		 * Selects the ADD COLUMN prefix in toString; a later dropField replaces it, since both
		 * write the same gACTION.
		 */
		public void addField()
		{
			gAlter = true;
			gACTION = ADD_COLUMN;
		}

		public void dropField()
		{
			gAlter = true;
			gACTION = DROP_COLUMN;
		}

		public String getStructure()
		{
			// Joins the six described values with tabs; any value never set, such as after the
			// two-argument constructor, appears as the text null.
			return gField + "\t" +  gType + "\t" + gNull + "\t" + gKey + "\t" + gDefault  + "\t" + gExtra;
		}

}
