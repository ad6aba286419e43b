/*
 * Points SQL at a MySQL server, building a jdbc:mysql URL from host, port and database.
 */
package dalmedor.directbans.core.sql;

public class MySQL extends SQL {
    public MySQL(String host, int port, String database, String username, String password) {
        super("com.mysql.cj.jdbc.Driver", "jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
    }
}
