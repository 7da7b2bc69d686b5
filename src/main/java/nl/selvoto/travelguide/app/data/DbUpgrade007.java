/*
 * Schema upgrade step, run as a Runnable against the given database, that creates two tables:
 * bicycle info records and their opening hours. Both tables start with the same bookkeeping
 * columns: _id, deleted_at, its time zone id, local_id and synchronized_id, which defaults to 0.
 * Each opening-hours row refers to its parent through the plain integer column
 * mPublicTransportBicyclesInfo, with no foreign key declared. The table names come from the TABLE
 * constants on the model classes.
 */
package nl.selvoto.travelguide.app.data;

import android.database.sqlite.SQLiteDatabase;

import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfo;
import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfoOpeningHours;

public class DbUpgrade007 implements Runnable {
    public final SQLiteDatabase database;

    public DbUpgrade007(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        StringBuilder builder;

        builder = new StringBuilder();
        // The statement has no IF NOT EXISTS clause. Running this step on a database that already
        // has the table makes execSQL throw.
        builder.append("CREATE TABLE ").append(PublicTransportBicyclesInfo.TABLE).append(" (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("deleted_at INTEGER, ");
        builder.append("deleted_at_timeZoneId INTEGER, ");
        builder.append("local_id INTEGER, ");
        builder.append("synchronized_id INTEGER DEFAULT 0, ");
        builder.append("mDescription TEXT, ");
        builder.append("id TEXT, ");
        builder.append("mStationCode TEXT, ");
        builder.append("mOpen INTEGER, ");
        builder.append("mAvailableBicycles INTEGER, ");
        builder.append("mLocationLat REAL, ");
        builder.append("mLocationLon REAL");
        builder.append(");");
        // Each statement runs on its own. If the second one fails, the first table stays created
        // unless the caller wraps the step in a transaction.
        database.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(PublicTransportBicyclesInfoOpeningHours.TABLE).append(" (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("deleted_at INTEGER, ");
        builder.append("deleted_at_timeZoneId INTEGER, ");
        builder.append("local_id INTEGER, ");
        builder.append("synchronized_id INTEGER DEFAULT 0, ");
        builder.append("mOpeningTime TEXT, ");
        builder.append("mDayOfWeek TEXT, ");
        builder.append("mClosingTime TEXT, ");
        builder.append("mPublicTransportBicyclesInfo INTEGER");
        builder.append(");");
        database.execSQL(builder.toString());
    }
}
