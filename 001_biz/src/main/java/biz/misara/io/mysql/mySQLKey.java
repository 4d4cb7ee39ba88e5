/*
 * Holds one primary or unique key over a single field and renders it as a table-constraint clause.
 */
package biz.misara.io.mysql;

public class mySQLKey
{
        private String		gField    = "NO_FIELD_SET";
		private String		gUniqueName    = "NO_UNIQUE_SET";
		private String		PRIMARYKEY   = "PRIMARY KEY ";
		private String		UNIQUEKEY  = "UNIQUE ";
		private boolean			isPrimary = false;
		private boolean			isUnique = false;

		public void setUniqueKey(String name, String field)
		{
			isUnique = true;
			gField = field;
			gUniqueName = name;
		}

		public void setPrimaryKey(String field)
		{
			isPrimary = true;
			gField = field;
		}


		/**
		 * Primary wins if both setters ran, and neither gives null; setPrimaryKey("id") yields
		 * "PRIMARY KEY  (id)".
		 */
		public String toString()
		{
			if(isPrimary)
				return PRIMARYKEY + " (" + gField + ")";
			else if (isUnique)
				return UNIQUEKEY + gUniqueName + " (" + gField + ")";
			else
				return null;
		}

}
