/*
 * Wraps the location database helper and runs every read and write on the location table through
 * one SQLiteDatabase reference. open() must be called first: each other method uses that
 * reference, and it is null until then. close() closes the helper again. Rows come back as
 * OneLocation objects through one cursor conversion, and updates and deletes pick a row by its
 * _id.
 */
package com.j3.wetterduo.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j3.wetterduo.Log;

import java.util.ArrayList;
import java.util.List;

public class OneLocationDataSource {

    private static final String LOG_TAG = "OneLocationDataSource";

    // Hält eine Referenz zum Datenbank-Helper
    private OneLocationDbHelper dbHelper;
    /**
     * Set by open and cleared by close; the query methods don't read it.
     */
    private boolean OneLocationDataSourceIsOpen = false;

    /**
     * Referenz zur Datenbank
     */
    private SQLiteDatabase database;

    public OneLocationDataSource(Context context) {
        dbHelper = new OneLocationDbHelper(context);
    }

    /**
     * Statte die OneLocationDataSource mit einer Datenbank aus.
     */
    public void open() {
        // On first use, getWritableDatabase runs the helper's onCreate, so the first open may
        // execute the CREATE TABLE statement.
        database = dbHelper.getWritableDatabase();
        OneLocationDataSourceIsOpen = true;
        Log.d(LOG_TAG, "Datenbank-Referenz erhalten. Pfad zur Datenbank: " + database.getPath());
    }

    public void close() {
        // Closing the helper also closes the database it handed out, so open must be called again
        // before any other method here.
        dbHelper.close();
        OneLocationDataSourceIsOpen = false;
        Log.d(LOG_TAG, "Datenbank mit Hilfe des DbHelpers geschlossen.");
    }

    boolean isOpen() {
        return OneLocationDataSourceIsOpen;
    }

    /**
     * Erstellt einen neuen LocationDataSet.
     *
     * @param name,
     * @param locationId
     * @param admname1
     * @param admname2
     * @param country
     * @param latitude
     * @param longitude
     * @param timezone
     */
    public long createOneLocationDataSet
    (String name, long locationId, String admname1, String admname2, String country, double latitude, double longitude, String timezone) {

        // _id is not put, so SQLite assigns the next AUTOINCREMENT id. featureCode has no column
        // and is not stored.
        ContentValues values = new ContentValues();
        values.put(OneLocationDbHelper.COLUMN_NAME, name);
        values.put(OneLocationDbHelper.COLUMN_LOCATION_ID, locationId);
        values.put(OneLocationDbHelper.COLUMN_ADM_NAME1, admname1);
        values.put(OneLocationDbHelper.COLUMN_ADM_NAME2, admname2);
        values.put(OneLocationDbHelper.COLUMN_COUNTRY, country);
        values.put(OneLocationDbHelper.COLUMN_LAT, latitude);
        values.put(OneLocationDbHelper.COLUMN_LONG, longitude);
        values.put(OneLocationDbHelper.COLUMN_TIMEZONE, timezone);

        // Den Eintrag mit Hilfe von ContentValues in die sql db speichern
        // und die ID mittels .insert() der Variable insertId zuweisen
        long insertId = database.insert(OneLocationDbHelper.TABLE_LOCATION_LIST, null, values);

        // This is the new row id, or -1 if the insert failed, so callers should check for -1.
        return insertId;
    }


    /**
     * Hilfsfunktion zum Konvertieren eines Cursors in eine OneLocation-Instanz.
     */
    private OneLocation cursor_convertToLocationDataSet(Cursor cursor) {
        // The column names are written out here rather than taken from the helper's constants, so
        // they must match COLUMN_SQL_ID and the rest. getColumnIndex returns -1 for an unknown
        // name.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        long locI = cursor.getLong(cursor.getColumnIndex("locID"));                      // long locationId
        String admn1 = cursor.getString(cursor.getColumnIndex("admname1"));
        String admn2 = cursor.getString(cursor.getColumnIndex("admname2"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
        double lon = cursor.getDouble(cursor.getColumnIndex("longitude"));
        String tzone = cursor.getString(cursor.getColumnIndex("timezone"));

        // featureCode is passed as null because the table has no such column, and the constructor
        // empties admNamesAll, so neither value survives a save and reload.
        return new OneLocation(id, name, locI, admn1, admn2, country, lat, lon, tzone, null);
    }



    public List<OneLocation> getAllLocationDataSets() {
        List<OneLocation> result = new ArrayList<>();
        // All columns, no filter, sorted by name ascending.
        Cursor cursor = database.query(OneLocationDbHelper.TABLE_LOCATION_LIST, null, null, null, null, null, "name ASC");

        // An empty table skips the loop and returns an empty list, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            //noinspection WhileLoopReplaceableByForEach
            while (!cursor.isAfterLast()) {
                result.add(cursor_convertToLocationDataSet(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return result;
    }

    public OneLocation getLocationDataSet(long id) {
        // The id is a long, so concatenating it into the WHERE clause yields only digits, for
        // example "_id=7". Since _id is the primary key, at most one row matches.
        Cursor cursor = database.query(OneLocationDbHelper.TABLE_LOCATION_LIST,
                null, OneLocationDbHelper.COLUMN_SQL_ID + "=" + id,
                null, null, null, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            OneLocation loc = cursor_convertToLocationDataSet(cursor);

            cursor.close();

            return loc;
        } else {
            // No row with that id gives null, so callers must check for it.
            cursor.close();
            return null;
        }
    }


    void updateLatLong(long id, double lat, double lon) {
        ContentValues values = new ContentValues();
        values.put(OneLocationDbHelper.COLUMN_LAT, lat);
        values.put(OneLocationDbHelper.COLUMN_LONG, lon);

        // The count of changed rows is not returned, so the caller cannot tell whether any row had
        // this id.
        database.update(OneLocationDbHelper.TABLE_LOCATION_LIST, values, OneLocationDbHelper.COLUMN_SQL_ID + "=" + id, null);

    }


    /**
     * Updatet nur diese neuen gegebenen Werte von einem Eintrag der angegebenen ID
     * @param id
     * @param country
     * @param timezone
     * @return int der Erfolg
     */
    public int updateCountryAndTimeZone(long id, String country, String timezone) {

        ContentValues values = new ContentValues();
        values.put(OneLocationDbHelper.COLUMN_COUNTRY, country);
        values.put(OneLocationDbHelper.COLUMN_TIMEZONE, timezone);

        // Returns the number of updated rows: 1 when the id exists, 0 when it doesn't.
        return database.update(
                OneLocationDbHelper.TABLE_LOCATION_LIST,        // Table
                values,                                         // Values
                OneLocationDbHelper.COLUMN_SQL_ID + "=" + id, // Whereclause
                null);

    }


    /**
     * Löscht einen bestimmten Eintrag
     * @param id
     */
    public void deleteOneEntry(long id) {

        database.delete(OneLocationDbHelper.TABLE_LOCATION_LIST, OneLocationDbHelper.COLUMN_SQL_ID + "=" + id, null);

        // Logs whether or not a row with this id existed.
        Log.d(LOG_TAG, "GPS Log Eintrag gelöscht! ID: " + id);
    }


    /**
     * Löscht alle Einträge der Tabelle der angegebenen Datenbank
     */

    void deleteAllEntries() {
        // Removes every row but keeps the AUTOINCREMENT counter, so new rows still get ids above
        // the old ones.
        database.execSQL("delete from " + OneLocationDbHelper.TABLE_LOCATION_LIST);
    }


    public int getCount() {
        // Counts by loading every row into a cursor and reading its size; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + OneLocationDbHelper.TABLE_LOCATION_LIST;
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


}
