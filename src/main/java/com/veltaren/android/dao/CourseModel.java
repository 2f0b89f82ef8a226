/*
 * SQLite store of courses in one table. load reads a row back into a Course, and saveMyCourse
 * inserts a course or replaces the row with its id. The helper is a process singleton, so all
 * readers and writers share one database.
 */
package com.veltaren.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaren.android.dao.model.Course;

public class CourseModel extends SQLiteOpenHelper {

    public CourseModel(Context context) {
        // Version 1; the table is created the first time the database file is opened.
        super(context, "veltaren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course (id INTEGER PRIMARY KEY, local_price_currency_code TEXT, "
                + "local_price_amount_micros INTEGER, is_my_course INTEGER NOT NULL, sort_order INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the stored course, or null when there is none with this id. */
    public Course load(long id) {
        // The id is bound as a query argument rather than concatenated into the SQL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT local_price_currency_code, local_price_amount_micros, is_my_course, "
                + "sort_order FROM course WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Course course = new Course(id);
            course.setLocalPriceCurrencyCode(cursor.getString(0));
            // getLong would return 0 for a NULL column, so isNull keeps a missing price as null.
            course.setLocalPriceAmountMicros(cursor.isNull(1) ? null : cursor.getLong(1));
            // Stored as 1 or 0; any other value reads as false.
            course.setIsMyCourse(cursor.getInt(2) == 1);
            course.setSortOrder(cursor.getInt(3));
            return course;
        } finally {
            cursor.close();
        }
    }

    public void saveMyCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("local_price_currency_code", course.getLocalPriceCurrencyCode());
        // A null Long is stored as SQL NULL, which load maps back to null.
        values.put("local_price_amount_micros", course.getLocalPriceAmountMicros());
        values.put("is_my_course", course.isMyCourse() ? 1 : 0);
        values.put("sort_order", course.getSortOrder());
        // CONFLICT_REPLACE deletes any row with the same id and inserts the new one. Saving course
        // 7 twice therefore leaves one row, holding the second set of values.
        getWritableDatabase().insertWithOnConflict("course", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
