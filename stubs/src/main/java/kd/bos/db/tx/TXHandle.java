// Stands in for the host platform.
package kd.bos.db.tx;

import java.sql.SQLException;

import kd.bos.db.DB;

/** A JDBC transaction on the stand-in's connection; an inner required() joins the outer one. */
public class TXHandle implements AutoCloseable {
    private static int depth;
    private static boolean rollback;

    TXHandle() {
        try {
            if (depth++ == 0) {
                rollback = false;
                DB.connection().setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void markRollback() { rollback = true; }

    @Override
    public void close() {
        if (--depth > 0) {
            return;
        }
        try {
            if (rollback) {
                DB.connection().rollback();
            } else {
                DB.connection().commit();
            }
            DB.connection().setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
