package com.j3.wetterduo.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j3.wetterduo.Log;

/**
 * Herstellung und Verwaltung einer einfachen Datenbank zum Speichern von Standorten.
 */
class OneLocationDbHelper extends SQLiteOpenHelper {

    private final static String LOG_TAG = "OneLocationDbHelper";

    // Das ist die Version der Datenbank:
    private static final int DB_VERSION = 1;

    // Das ist der Dateiname inkl. Erweiterung der Datenbank:
    private static final String DB_NAME = "wetterduoLocation.db";

    // Das sind die einzelnen Tabellen in der Datenbank. Uns reicht an dieser
    // Stellen eine Tabelle.
    static final String TABLE_LOCATION_LIST = "location_list";

    // Alle Spalten unserer Tabelle. Jede zu speichernde Information stellt einen
    // Spalten-Eintrag dar. Dahinter muss immer der Datentyp stehen.
    static final String COLUMN_SQL_ID = "_id";
    /**
     * These names also appear as literals in the cursor conversion of OneLocationDataSource and
     * must stay the same in both places.
     */
    static final String COLUMN_NAME = "name";
    static final String COLUMN_LOCATION_ID = "locID";
    static final String COLUMN_ADM_NAME1 = "admname1";
    static final String COLUMN_ADM_NAME2 = "admname2";
    static final String COLUMN_COUNTRY = "country";
    static final String COLUMN_LAT = "latitude";
    static final String COLUMN_LONG = "longitude";
    static final String COLUMN_TIMEZONE = "timezone";

    /**
     * Erzeuge den Befehl, um unsere Tabelle/n in der Datenbank anzulegen.
     */
    private final String SQL_CREATE =
            "CREATE TABLE "
                    + TABLE_LOCATION_LIST + "("
                    // Autoincrement stellt sicher, dass jedes Element eine eineindeutige ID erhält:
                    + COLUMN_SQL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_LOCATION_ID + " INTEGER, "
                    + COLUMN_ADM_NAME1 + " TEXT, "
                    + COLUMN_ADM_NAME2 + " TEXT, "
                    + COLUMN_COUNTRY + " TEXT, "
                    + COLUMN_LAT + " REAL, "
                    + COLUMN_LONG + " REAL, "
                    + COLUMN_TIMEZONE + " TEXT"
                    + ");";

    OneLocationDbHelper(Context context) {
        // SQLiteOpenHelper calls onCreate when the file is first opened, and onUpgrade when
        // DB_VERSION is higher than the version stored in the file.
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing CREATE is logged and rethrown, so SQLiteOpenHelper stores no version and the
        // next open tries again.
        try {
            Log.d(LOG_TAG, "Die Tabelle wird mit SQL-Befehl: " + SQL_CREATE + " angelegt.");
            db.execSQL(SQL_CREATE);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler beim Anlegen der SQLite db: " + e.getMessage());
            throw e;
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs. Raising DB_VERSION leaves the existing table as it is.
        Log.d(LOG_TAG, "upgrading from v" + String.valueOf(oldVersion) + " to v" + String.valueOf(newVersion));
    }

}
