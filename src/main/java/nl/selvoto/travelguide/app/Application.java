package nl.selvoto.travelguide.app;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.RetConfig;

public class Application extends TravelguideApplication {

    /**
     * Constructing RetConfig is the whole setup; the instance is not kept.
     */
    @Override
    public void initTravelguideConfig() {
        new RetConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns a fixed name, not a localised resource.
     */
    @Override
    public String getApplicationName() {
        return "RET";
    }

    @Override
    public String getUmpApplicationName() {
        return "MijnRET";
    }
}
