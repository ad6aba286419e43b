/*
 * Points SQL at one SQLite file, with no user or password. open() first creates the file's parent
 * folders; if that fails, the JDBC open fails.
 */
package dalmedor.directbans.core.sql;

import java.io.File;
import java.sql.SQLException;

public class SQLite extends SQL {
    private final File file;

    public SQLite(File file) {
        super("org.sqlite.JDBC", "jdbc:sqlite:" + file.getPath(), null, null);
        this.file = file;
    }

    @Override
    public void open() throws SQLException, ClassNotFoundException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        super.open();
    }
}
