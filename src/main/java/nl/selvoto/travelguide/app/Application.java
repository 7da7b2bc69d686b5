/*
 * Supplies the agency-specific application names and configuration on top of the shared travel
 * guide application.
 */
package nl.selvoto.travelguide.app;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.RetConfig;
import roboguice.RoboGuice;

public class Application extends TravelguideApplication {

    @Override
    public void initTravelguideConfig() {
        // The new RetConfig is discarded right away, so the call has an effect only through its
        // constructor.
        new RetConfig();
    }

    @Override
    public void onCreate() {
        // This build generates no RoboGuice annotation database.
        RoboGuice.setUseAnnotationDatabases(false);
        // The flag is set before the superclass's onCreate runs, so it is already in place during
        // base startup.
        super.onCreate();
    }

    @Override
    public String getApplicationName() {
        return "RET";
    }

    @Override
    public String getUmpApplicationName() {
        return "MijnRET";
    }
}
