package com.product.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.product.db.tables.GroupsT;
import com.product.db.tables.HierarchyEmployeRelationShipT;
import com.product.db.tables.HierarchyEmployeT;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The database spearuc.db. Every table is made on first use from its row class: one column per
 * non-static, non-transient field, named as the field (String is TEXT; int, long and boolean are
 * INTEGER), plus an auto-increment _id. Rows are copied to and from objects by field name, so the
 * row classes keep the names Gson binds. Where and order texts of the callers are used as given.
 */
public class DBUtil extends SQLiteOpenHelper {

    private static final String DB_NAME = "spearuc.db";
    private static final int DB_VERSION = 1;
    private static final String ID = "_id";

    /**
     * A trailing "LIMIT a,b". Callers mean the rows from a up to b, so it becomes
     * "LIMIT b-a OFFSET a" (SQLite would read it as skip a, take b).
     */
    private static final Pattern RANGE = Pattern.compile("(?i)\\bLIMIT\\s+(\\d+)\\s*,\\s*(\\d+)\\s*$");

    private static DBUtil dbUtil;

    private final Context context;
    private final Set<String> madeTables = new HashSet<>();

    /**
     * One instance per application; the application context is kept, never an Activity.
     */
    public static synchronized DBUtil getDBUtil(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (dbUtil == null || dbUtil.context != app) {
            if (dbUtil != null) dbUtil.close();
            dbUtil = new DBUtil(app);
        }
        return dbUtil;
    }

    private DBUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made on first use, from the row class.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * isInsert true: inserts the row and returns its new _id (-1 on failure). isInsert false:
     * updates the rows matching where and returns how many changed, so 0 tells the caller to
     * insert instead. The _id field of a row is never written.
     */
    public int insertOrUpdateTable(String table, Object row, boolean isInsert, String where) {
        try {
            SQLiteDatabase db = prepare(table, row.getClass());
            ContentValues values = toValues(row);
            if (isInsert) {
                return (int) db.insert(quoteName(table), ID, values);
            }
            return db.update(quoteName(table), values, hasText(where) ? where : null, null);
        } catch (Exception e) {
            Log.e("DBUtil", "write " + table + ": " + e.getMessage());
            return -1;
        }
    }

    public ArrayList<Object> getAllValuesFromTable(String table, String where, Object prototype) {
        return getAllValuesByOrderFromTable(table, where, prototype, null);
    }

    /**
     * orderBy may end with a LIMIT, e.g. "tStamp DESC LIMIT 20".
     */
    public ArrayList<Object> getAllValuesByOrderFromTable(String table, String where, Object prototype, String orderBy) {
        String sql = "SELECT * FROM " + quoteName(table) + whereText(where) + orderText(orderBy);
        return query(table, prototype.getClass(), sql);
    }

    /**
     * One row per value of distinctColumn, the one with the highest _id, then ordered by orderBy
     * (which may end with a LIMIT).
     */
    public ArrayList<Object> getAllValuesDistinctByOrderFromTable(String table, String where, Object prototype,
                                                                  String orderBy, String distinctColumn) {
        String sql = "SELECT * FROM " + quoteName(table) + " WHERE " + ID + " IN (SELECT MAX(" + ID + ") FROM "
                + quoteName(table) + whereText(where) + " GROUP BY " + distinctColumn + ")" + orderText(orderBy);
        return query(table, prototype.getClass(), sql);
    }

    /**
     * A where clause selecting the rows whose column is a child (hierarchy_relation.childId) of
     * the relation rows matching where.
     */
    public String getChildsByParentsHierarchy(String where, String column) {
        return column + " IN (SELECT childId FROM hierarchy_relation" + whereText(where) + ")";
    }

    /**
     * Employees by name, each with empCount = its number of children. limitClause is appended,
     * e.g. " LIMIT 20" or "" for all.
     */
    public ArrayList<HierarchyEmployeT> getHierarchyEmpFromTable(String where, String limitClause) {
        ArrayList<HierarchyEmployeT> list = new ArrayList<>();
        prepare("hierarchy_relation", HierarchyEmployeRelationShipT.class);
        String sql = "SELECT *, (SELECT COUNT(*) FROM hierarchy_relation r WHERE r.parentId = e.empId) AS empCount"
                + " FROM hierarchy_employee e" + whereText(where) + " ORDER BY empName COLLATE NOCASE ASC"
                + paged(limitClause);
        Cursor cursor = null;
        try {
            cursor = prepare("hierarchy_employee", HierarchyEmployeT.class).rawQuery(sql, null);
            int countIndex = cursor.getColumnIndex("empCount");
            while (cursor.moveToNext()) {
                HierarchyEmployeT row = (HierarchyEmployeT) toRow(cursor, HierarchyEmployeT.class);
                row.setEmpCount(cursor.getInt(countIndex));
                list.add(row);
            }
        } catch (Exception e) {
            Log.e("DBUtil", "read hierarchy_employee: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * limit is the bare value, e.g. "100" or "100,200"; null or "" reads all rows.
     */
    public ArrayList<HierarchyEmployeT> getPhoneContactsFromTable(String where, String limit) {
        String sql = "SELECT * FROM phone_contacts" + whereText(where) + " ORDER BY empName COLLATE NOCASE ASC"
                + (hasText(limit) ? paged(" LIMIT " + limit) : "");
        ArrayList<HierarchyEmployeT> list = new ArrayList<>();
        for (Object row : query("phone_contacts", HierarchyEmployeT.class, sql)) {
            list.add((HierarchyEmployeT) row);
        }
        return list;
    }

    public ArrayList<GroupsT> getGroupsFromTable(String where) {
        String sql = "SELECT * FROM " + quoteName("groups") + whereText(where) + " ORDER BY groupName COLLATE NOCASE ASC";
        ArrayList<GroupsT> list = new ArrayList<>();
        for (Object row : query("groups", GroupsT.class, sql)) {
            list.add((GroupsT) row);
        }
        return list;
    }

    /**
     * The childId of every hierarchy_relation row matching where, e.g. "parentId ='7'".
     */
    public ArrayList<String> getAllChildsByParent(String where) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = prepare("hierarchy_relation", HierarchyEmployeRelationShipT.class)
                    .rawQuery("SELECT childId FROM hierarchy_relation" + whereText(where), null);
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e("DBUtil", "read hierarchy_relation: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Deletes every row; the table stays for the writes that follow. A table never made is left
     * alone.
     */
    public void DropLoginTable(String table) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            if (cursor.moveToFirst()) {
                db.delete(quoteName(table), null, null);
            }
        } catch (Exception e) {
            Log.e("DBUtil", "clear " + table + ": " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private ArrayList<Object> query(String table, Class<?> type, String sql) {
        ArrayList<Object> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = prepare(table, type).rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(toRow(cursor, type));
            }
        } catch (Exception e) {
            Log.e("DBUtil", "read " + table + ": " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Opens the database and makes the table from the row class when this process has not yet
     * done so.
     */
    private synchronized SQLiteDatabase prepare(String table, Class<?> type) {
        SQLiteDatabase db = getWritableDatabase();
        if (!madeTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quoteName(table) + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!field.getName().equals(ID)) {
                    sql.append(", ").append(quoteName(field.getName())).append(" ")
                            .append(field.getType() == String.class ? "TEXT" : "INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
            madeTables.add(table);
        }
        return db;
    }

    /**
     * The stored fields: declared, not static, not transient, of type String, int, long or
     * boolean (or their wrappers).
     */
    private static ArrayList<Field> columns(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            Class<?> t = field.getType();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
            if (t == String.class || t == int.class || t == Integer.class || t == long.class
                    || t == Long.class || t == boolean.class || t == Boolean.class) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues toValues(Object row) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(row.getClass())) {
            String name = field.getName();
            if (name.equals(ID)) continue;
            Object value = field.get(row);
            if (value == null) values.putNull(name);
            else if (value instanceof String) values.put(name, (String) value);
            else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
            else if (value instanceof Long) values.put(name, (Long) value);
            else values.put(name, (Integer) value);
        }
        return values;
    }

    private static Object toRow(Cursor cursor, Class<?> type) throws Exception {
        Object row = type.getDeclaredConstructor().newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) continue;
            Class<?> t = field.getType();
            boolean isNull = cursor.isNull(index);
            if (t == String.class) field.set(row, cursor.getString(index));
            else if (t == int.class) field.setInt(row, cursor.getInt(index));
            else if (t == long.class) field.setLong(row, cursor.getLong(index));
            else if (t == boolean.class) field.setBoolean(row, cursor.getInt(index) != 0);
            else if (isNull) field.set(row, null);
            else if (t == Integer.class) field.set(row, cursor.getInt(index));
            else if (t == Long.class) field.set(row, cursor.getLong(index));
            else field.set(row, cursor.getInt(index) != 0);
        }
        return row;
    }

    private static String whereText(String where) {
        return hasText(where) ? " WHERE " + where : "";
    }

    private static String orderText(String orderBy) {
        return hasText(orderBy) ? " ORDER BY " + paged(orderBy) : "";
    }

    /**
     * Turns a trailing "LIMIT a,b" into "LIMIT b-a OFFSET a"; a single number stays as it is.
     */
    private static String paged(String text) {
        if (text == null) return "";
        Matcher m = RANGE.matcher(text);
        if (!m.find()) return text;
        long from = Long.parseLong(m.group(1));
        long take = Math.max(0, Long.parseLong(m.group(2)) - from);
        return text.substring(0, m.start()) + "LIMIT " + take + " OFFSET " + from;
    }

    private static String quoteName(String name) {
        return "\"" + name + "\"";
    }

    private static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
