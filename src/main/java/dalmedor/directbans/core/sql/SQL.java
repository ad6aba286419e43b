package dalmedor.directbans.core.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One JDBC connection, shared by the whole core.
 */
public abstract class SQL {
    private final String driver;
    private final String url;
    private final String username;
    private final String password;
    private Connection connection;

    protected SQL(String driver, String url, String username, String password) {
        this.driver = driver;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public void open() throws SQLException, ClassNotFoundException {
        // The plug-in's own class loader holds the driver, so it is loaded by name first.
        Class.forName(driver);
        connection = DriverManager.getConnection(url, username, password);
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
