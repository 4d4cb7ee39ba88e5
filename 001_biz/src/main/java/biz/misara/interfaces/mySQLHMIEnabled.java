/*
 * Gets and sets a mySQL comm name, and accepts a mySQLHMI instance.
 */
package biz.misara.interfaces;

import biz.misara.io.mysql.mySQLHMI;

public interface mySQLHMIEnabled
{
    void set_mySQLCommName(String temp);

    String get_mySQLCommName();

    void setMysqlHMI(mySQLHMI SQLHMI);
}
