/*
 * Runs four checks in order against one database: one bean read, an insert, an update, and a
 * schema sync on a second table. A single BeanSQLAgent connects first and is disconnected at the
 * end.
 */
package biz.misara.io.mysql.bean;

public class ExampleUse {

    public ExampleUse() {
       runTests();
    }

    /**
     * Tests the client.
     */
    private void runTests() {
        BeanSQLAgent sqlAgent = new BeanSQLAgent();

        try {
            // A failed Connect ends the process, since none of the later checks can run without
            // it.
            sqlAgent.Connect("jdbc:mysql://192.168.100.100/","sampleUser", " ", 3306, 5000 );

        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit( -1 );
        }

        System.err.println( "Running test #1...");
        // readObject returns null for no row or a failed query, and the toString call below then
        // throws.
        PJM_ZONE marketData = (PJM_ZONE)sqlAgent.readObject(
            "SELECT * FROM Markets_PJM.BGE LIMIT 1" , PJM_ZONE.class );

        System.out.println( "marketData = " + marketData.toString() );

        System.err.println( "Running test #2...");
        TestObject toInsert = new TestObject();

        toInsert.setC_vix   (  new Double( 99.99 ) );
        toInsert.setSQLTime( "2006-10-10 16:00:00");

        // Failures in checks 2 to 4 are printed but do not stop the later checks.
        try {
          sqlAgent.insertObject( "test.BGE", toInsert );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.err.println("Running test #3...");
        TestObject toUpdate = new TestObject();

        toUpdate.setC_vix   (  new Double( 66.11 ) );
        toUpdate.setSQLTime( "2006-10-10 14:00:00");

        try {
            // Matches the row by TestObject's table key, so it changes a row only if one with that
            // key value exists.
            sqlAgent.updateObject( "test.BGE", toUpdate );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.err.println("Running test #4...");
        try {
            // Creates test.BGE2 if needed and adds any TestObject fields it lacks as columns.
            sqlAgent.synchronize( "test.BGE2" , TestObject.class );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sqlAgent.Disconnect();
    }


    /**
     * Main method.
     * @param args Not used.
     */
    public static void main(String[] args) {
        new ExampleUse();
    }
}
