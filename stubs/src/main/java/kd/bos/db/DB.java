// Stands in for the host platform.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.FormMeta.FieldMeta;

/** The H2 database of the stand-in; its URL comes from the system property kd.db.url. */
public class DB {
    private static Connection connection;

    public static synchronized Connection connection() {
        try {
            if (connection == null) {
                connection = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"));
                execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int execute(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Rows of the given type, or of a type made from the result's columns when type is null. */
    public static DynamicObjectCollection query(DynamicObjectType type, String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            if (type == null) {
                type = new DynamicObjectType("result");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    type.addProperty(new FieldProp(rs.getMetaData().getColumnLabel(i).toLowerCase(), new FieldMeta()));
                }
            }
            DynamicObjectCollection rows = new DynamicObjectCollection();
            while (rs.next()) {
                DynamicObject row = new DynamicObject(type);
                for (int i = 0; i < type.getProperties().size(); i++) {
                    row.set(type.getProperties().get(i).getName(), rs.getObject(i + 1));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
