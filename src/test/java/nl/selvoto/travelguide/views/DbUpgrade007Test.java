/*
 * Checks that DbUpgrade007 creates the bicycle-information table and its opening-hours table in an
 * empty database. It inserts one linked row into each and reads them back through a join.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nl.selvoto.travelguide.app.data.DbUpgrade007;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbUpgrade007Test {

    @Test
    public void createsTheBicycleInfoTables() {
        // SQLiteDatabase.create(null) gives an in-memory database, so each run starts with no
        // tables at all.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new DbUpgrade007(db).run();

        ContentValues info = new ContentValues();
        info.put("mDescription", "Station Blaak");
        info.put("mAvailableBicycles", 12);
        long infoId = db.insertOrThrow("public_transport_bicycles_info", null, info);
        ContentValues hours = new ContentValues();
        hours.put("mDayOfWeek", "monday");
        hours.put("mPublicTransportBicyclesInfo", infoId);
        db.insertOrThrow("public_transport_bicycles_info_opening_hours", null, hours);

        try (Cursor c = db.rawQuery("SELECT i.mDescription, i.synchronized_id, h.mDayOfWeek FROM public_transport_bicycles_info i"
                + " JOIN public_transport_bicycles_info_opening_hours h ON h.mPublicTransportBicyclesInfo = i._id", null)) {
            c.moveToFirst();
            assertEquals("Station Blaak", c.getString(0));
            // synchronized_id was never set by the insert, so selecting it proves the column
            // exists, and through getInt it reads as 0.
            assertEquals(0, c.getInt(1));
            assertEquals("monday", c.getString(2));
        }
    }
}
