/*
 * Maps plain Java classes onto SQLite tables by reflection. The class's simple name is the table
 * name and its declared fields are the columns. A field whose modifiers are exactly private is
 * taken as the primary key, and its column name drops its first character. getInstance caches one
 * helper per database name. createTable first adds columns for new fields through alterTable and
 * existsTable, then issues create table if not exists. insert, update, delete, search and exist
 * build SQL text from field values plus a where fragment from the caller, run it on the writable
 * database, and log rather than throw on failure.
 */
package vip.ddmao.soft.savemoney.core;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vip.adspace.libs.common.SLogger;

public class SMDbHelper extends SQLiteOpenHelper {

    /**
     * Cache of helpers keyed by database name; a later call with the same name gets the cached
     * helper, and the context passed with that call is not used.
     */
    private static Map<String,SMDbHelper> dbMaps = new HashMap<>();

    /**
     * Starts as null and nothing in this class assigns it, so it holds a helper only once other
     * code stores one.
     */
    public static SMDbHelper BookDatabase = null;//账本数据库

    /**
     * 获取数据库实例
     * @param context
     * @param dbName
     * @return
     */
    public static SMDbHelper getInstance(Context context,String dbName){
        // Neither the lookup nor the insertion below is synchronized.
        if (dbMaps.containsKey(dbName)){
            return dbMaps.get(dbName);
        }

        // Version 1 with an empty onCreate and onUpgrade means opening the file creates no tables;
        // tables appear only through createTable.
        SMDbHelper smDbHelper = new SMDbHelper(context,dbName,null,1);
        dbMaps.put(dbName,smDbHelper);
        return smDbHelper;
    }

    /**
     * Counts rows in sqlite_master of type table whose name is the class's simple name, which is
     * placed into the SQL text as is; a count above zero means the table exists.
     */
    public <T>boolean existsTable(Class<T> tClass){
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tClass.getSimpleName() + "';";
        try (Cursor cursor = getWritableDatabase().rawQuery(sql, null)) {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Brings an existing table up to date by adding a column for each non-private field it lacks;
     * columns are never dropped or retyped, and a missing table is left for createTable to build.
     */
    public <T>void alterTable(Class<T> tClass){

        if (!existsTable(tClass)){
            return;
        }

        Field[] fields = tClass.getDeclaredFields();
        List<String> fieldNameList = new ArrayList<>();
        Map<String,Field> fieldMap = new HashMap<>();
        if (fields.length > 0){
            for (Field mField:fields){
                String name = mField.getName();
                // Only modifiers exactly equal to PRIVATE mark the primary key, which is skipped
                // here; a private static or private final field does not match and is handled as
                // an ordinary column.
                boolean isPrimaryKey = (mField.getModifiers() == Modifier.PRIVATE);
                if (!isPrimaryKey){
                    fieldMap.put(name,mField);
                    fieldNameList.add(name);
                }
            }
        }

        if (fieldNameList.size() == 0){
            return;
        }

        //获取表中字段信息
        String sql = "select * from " + tClass.getSimpleName();
        // Column names are available from the cursor even when the table has no rows, so no row
        // needs to be read.
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor == null){
            return;
        }

        List<String> table_fields = Arrays.asList(cursor.getColumnNames());
        cursor.close();

        if (table_fields.size() == 0){
            return;
        }

        List<String> add_fields = new ArrayList<>();
        for (String item:fieldNameList){
            if (table_fields.contains(item)){
                continue;
            }
            add_fields.add(item);
        }

        if (add_fields.size() > 0){
            for (String add_field :add_fields){
                // The DEFAULT gives rows already in the table a value for the new column; a type
                // outside these four cases leaves the column with no declared type, which SQLite
                // accepts.
                String type = fieldMap.get(add_field).getType().getSimpleName();
                String add_sql = "ALTER TABLE " + tClass.getSimpleName() + " ADD COLUMN " + add_field + " ";
                // For example, a new int field count on class Bill produces ALTER TABLE Bill ADD
                // COLUMN count INTEGER DEFAULT 0.
                switch (type){
                    case "int":{
                        add_sql += "INTEGER DEFAULT 0";
                        break;
                    }
                    case "String":{
                        add_sql += "TEXT DEFAULT ''";
                        break;
                    }
                    case "boolean":{
                        add_sql += "TINYINT DEFAULT 0";
                        break;
                    }
                    case "long":{
                        add_sql += "BIGINT DEFAULT 0";
                        break;
                    }
                }

                SLogger.d("add column sql:" + add_sql);
                getWritableDatabase().execSQL(add_sql);
            }
        }

    }

    /**
     * alterTable must run first: create table if not exists leaves an existing table unchanged, so
     * new fields reach it only through added columns; on a missing table alterTable returns at
     * once and this statement builds every column.
     */
    public <T>void createTable(Class<T> tClass){

        //更新表结构
        alterTable(tClass);

        StringBuilder stringBuilder = new StringBuilder("create table if not exists ");
        stringBuilder.append(tClass.getSimpleName());
        stringBuilder.append("(");
        Field[] fields = tClass.getDeclaredFields();
        if (fields.length > 0){
            for (int i = 0;i < fields.length;i++){
                String type = fields[i].getType().getSimpleName();
                String fieldName = fields[i].getName();
                // Field types other than the four cases below keep TEXT as the column type.
                String fieldType = "TEXT";
                String primaryKey = "";
                boolean isPrimaryKey = (fields[i].getModifiers() == Modifier.PRIVATE);
                switch (type){
                    case "String":{
                        fieldType = "TEXT";
                        break;
                    }
                    case "int":{
                        fieldType = "INTEGER";
                        break;
                    }
                    case "boolean":{
                        fieldType = "TINYINT";
                        break;
                    }
                    case "long":{
                        fieldType = "BIGINT";
                        break;
                    }
                }

                // The key column drops the field's first character, e.g. a private int field _id
                // becomes id INTEGER primary key.
                if (isPrimaryKey){
                    fieldName = fieldName.substring(1);
                    primaryKey = " primary key";
                }
                // Skips a name that is already a column: each column follows "(" or "," and is
                // followed by a space.
                if (!stringBuilder.toString().contains("(" + fieldName + " ") && !stringBuilder.toString().contains("," + fieldName + " ")){        //校验重复
                    stringBuilder.append(fieldName);
                    stringBuilder.append(" ");
                    stringBuilder.append(fieldType);
                    stringBuilder.append(primaryKey);
                    stringBuilder.append(",");
                }
            }
        }
        String sql = stringBuilder.toString();
        // Swaps the trailing comma for the closing parenthesis, e.g. Bill(id INTEGER primary
        // key,name TEXT, becomes Bill(id INTEGER primary key,name TEXT).
        sql = sql.substring(0,sql.length()-1);
        sql += ")";
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Builds insert into Table(cols) values(...) from each non-private field's current value, so
     * the primary key column gets no value from this statement.
     */
    public <T>void insert(T mObject,Class<T> tClass){
        StringBuilder stringBuilder = new StringBuilder("insert into " + tClass.getSimpleName());
        Field[] fields = tClass.getDeclaredFields();

        try{

            String fieldsSql = "";
            String fieldsValue = "";
            if (fields.length > 0){
                for (int i = 0;i < fields.length;i++){
                    String type = fields[i].getType().getSimpleName();
                    String fieldName = fields[i].getName();
                    boolean isPrimaryKey = (fields[i].getModifiers() == Modifier.PRIVATE);
                    if(!isPrimaryKey){
                        fieldsSql += fieldName + ",";
                        switch (type){
                            case "String":{
                                //单引号转义
                                fieldsValue += "'" + fields[i].get(mObject).toString().replace("'", "''") + "',";
                                break;
                            }
                            case "int":
                            case "long":
                            case "double":
                            case "float":
                            case "Integer":
                            case "Long":
                            case "Double":
                            case "Float":{
                                // Numbers go in through toString without quotes, so a double 2.5
                                // appears as 2.5.
                                fieldsValue += fields[i].get(mObject).toString() + ",";
                                break;
                            }
                            case "boolean":{
                                int value = 0;
                                // Booleans are stored as 1 or 0 to match the TINYINT columns and
                                // the equals-1 test in search.
                                Boolean value_object = (Boolean)fields[i].get(mObject);
                                if (value_object){
                                    value = 1;
                                }
                                fieldsValue += value + ",";
                                break;
                            }
                        }
                    }
                }
            }

            // Removing the last character drops the trailing comma; with no non-private field the
            // text is empty, substring throws, the catch logs it, and nothing is inserted.
            fieldsSql = fieldsSql.substring(0,fieldsSql.length()-1);
            fieldsValue = fieldsValue.substring(0,fieldsValue.length()-1);
            stringBuilder.append("(");
            stringBuilder.append(fieldsSql);
            stringBuilder.append(") values(");
            stringBuilder.append(fieldsValue);
            stringBuilder.append(")");
            getWritableDatabase().execSQL(stringBuilder.toString());
        }catch (Exception ex){
            SLogger.e("insert sql error:" + ex.toString());
        }

    }

    /**
     * Writes every non-private field's current value to the rows matched by the caller's where
     * fragment; a null or empty fragment adds no where clause, so every row is updated.
     */
    public <T>void update(T mObject, Class<T> tClass,String sql){
        StringBuilder stringBuilder = new StringBuilder("update " + tClass.getSimpleName() + " set ");
        Field[] fields = tClass.getDeclaredFields();
        try{

            Map<String,String> update_fields = new HashMap<>();
            String primaryKeyField = "";
            if (fields.length > 0){
                for (int i = 0;i < fields.length;i++){
                    String type = fields[i].getType().getSimpleName();
                    String fieldName = fields[i].getName();
                    boolean isPrimaryKey = (fields[i].getModifiers() == Modifier.PRIVATE);
                    if (isPrimaryKey){
                        // Only the key's column name is kept, so it can be taken out of the set
                        // list below.
                        primaryKeyField = fieldName.substring(1);
                    }else{
                        switch (type){
                            case "String":{
                                //单引号转义
                                update_fields.put(fieldName,"'" + fields[i].get(mObject).toString().replace("'", "''") + "'");
                                break;
                            }
                            case "int":
                            case "long":
                            case "double":
                            case "float":
                            case "Integer":
                            case "Long":
                            case "Double":
                            case "Float":{
                                update_fields.put(fieldName,fields[i].get(mObject).toString());
                                break;
                            }
                            case "boolean":{
                                int value = 0;
                                Boolean value_object = (Boolean)fields[i].get(mObject);
                                if (value_object){
                                    value = 1;
                                }

                                update_fields.put(fieldName,"" + value);
                                break;
                            }
                        }
                    }

                }
            }

            // Removes an entry whose field name equals the key column name, so a non-private field
            // sharing that name is never written.
            update_fields.remove(primaryKeyField);
            if (update_fields.size() > 0){
                // HashMap order decides the order of assignments in the set clause, which does not
                // change the result.
                Set<String> keys = update_fields.keySet();
                for (String key:keys){
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(update_fields.get(key));
                    stringBuilder.append(",");
                }
            }

            String upString = stringBuilder.toString();
            // Drops the comma after the last assignment.
            upString = upString.substring(0,upString.length()-1);

            // sql is appended after where as is, so any values in it must already be quoted and
            // escaped by the caller.
            if (!TextUtils.isEmpty(sql)){
                upString += " where " + sql;
            }

            getWritableDatabase().execSQL(upString);
        }catch (Exception ex){
            SLogger.e("update sql error:" + ex.toString());
        }

    }

    /**
     * Deletes rows matching the where fragment; a null or empty fragment deletes every row of the
     * table.
     */
    public <T>void delete(Class<T> tClass,String sql){
        try{
            StringBuilder stringBuilder = new StringBuilder("delete from " + tClass.getSimpleName());
            if (!TextUtils.isEmpty(sql)){
                stringBuilder.append(" where ");
                stringBuilder.append(sql);
            }
            getWritableDatabase().execSQL(stringBuilder.toString());
        }catch (Exception ex){
            SLogger.e("delete sql error:" + ex.toString());
        }

    }

    /**
     * Reads matching rows into new objects, copying each column whose name equals a non-private
     * field; the private key field is never filled.
     */
    public <T>List<T> search(Class<T> tClass,String sql){
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try{

            StringBuilder searchSql = new StringBuilder("select * from " + tClass.getSimpleName());
            if (!TextUtils.isEmpty(sql)){
                searchSql.append(" where ");
                searchSql.append(sql);
            }

            cursor = getWritableDatabase().rawQuery(searchSql.toString(),null);
            if (cursor == null){
                return list;
            }

            Field[] fields = tClass.getDeclaredFields();
            Map<String,Field> fieldMap = new HashMap<>();
            if (fields.length > 0){
                for (Field mField:fields){
                    String name = mField.getName();
                    boolean isPrimaryKey = (mField.getModifiers() == Modifier.PRIVATE);
                    if (!isPrimaryKey){
                        fieldMap.put(name,mField);
                    }
                }
            }

            while (cursor.moveToNext()){
                String[] fields_name = cursor.getColumnNames();
                // newInstance needs an accessible no-argument constructor; fields with no matching
                // column keep their initial values.
                T mObject = tClass.newInstance();
                for (String field:fields_name){
                    if (fieldMap.containsKey(field)){
                        int index = cursor.getColumnIndex(field);
                        String fieldType = fieldMap.get(field).getType().getSimpleName();
                        // Field types outside these cases, such as float or Integer, stay unset
                        // even though insert and update write them.
                        switch (fieldType){
                            case "String":{
                                fieldMap.get(field).set(mObject,cursor.getString(index));
                                break;
                            }
                            case "int":{
                                fieldMap.get(field).set(mObject,cursor.getInt(index));
                                break;
                            }
                            case "long":{
                                fieldMap.get(field).set(mObject,cursor.getLong(index));
                                break;
                            }
                            case "double":{
                                fieldMap.get(field).set(mObject,cursor.getDouble(index));
                                break;
                            }
                            case "boolean":{
                                boolean value = false;
                                int result = cursor.getInt(index);
                                // Only exactly 1 reads as true, matching the 1 or 0 that insert
                                // and update store.
                                if (result == 1){
                                    value = true;
                                }
                                fieldMap.get(field).set(mObject,value);
                                break;
                            }
                        }
                    }

                }

                list.add(mObject);
            }

            cursor.close();
        }catch (Exception ex){
            // Objects built before the failure stay in the list, so an error part-way through
            // returns a shorter list rather than an empty one.
            SLogger.e("search sql error:" + ex.toString());
            if (cursor != null) cursor.close();
        }

        return list;
    }


    /**
     * Runs the same select as search and reports whether it yields at least one row; errors are
     * logged and give false.
     */
    public <T>boolean exist(Class<T> tClass,String sql){
        try{
            StringBuilder stringBuilder = new StringBuilder("select * from " + tClass.getSimpleName());
            if (!TextUtils.isEmpty(sql)){
                stringBuilder.append(" where ");
                stringBuilder.append(sql);
            }
            Cursor cursor = getWritableDatabase().rawQuery(stringBuilder.toString(),null);
            if (cursor != null){
                // moveToFirst is false for an empty result, so no row data needs to be read.
                boolean found = cursor.moveToFirst();
                cursor.close();
                return found;
            }else{
                cursor.close();
            }
        }catch (Exception ex){
            SLogger.e("exist sql error:" + ex.toString());
        }

        return false;
    }

    public SMDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SMDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Left empty: tables are made on demand by createTable, not when the database file is created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty, so a version change alters no tables; new fields reach existing tables through
     * alterTable.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
