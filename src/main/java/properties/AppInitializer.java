package properties;

import com.britezo.ovia.model.ads.AdManagerInfo;

/**
 * One survey (Alchemer) person-data property: its name and its value for the current user. A null
 * or empty value removes the property (see BaseApplication.reportUserProperties).
 */
public abstract class AppInitializer {

    public abstract String getName();

    public abstract String getValue(AdManagerInfo info);
}
