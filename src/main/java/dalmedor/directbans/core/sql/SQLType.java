/*
 * The database kinds by name; two of them match the SQL subclasses.
 */
package dalmedor.directbans.core.sql;

public enum SQLType {
    NONE, SQLite, MySQL
}
