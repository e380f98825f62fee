package app.di.modules;

import androidx.annotation.NonNull;

import com.britezo.ovia.timeline.datasource.TimelineModel;

import timelineitems.ItemTypeResolver;

/**
 * Passes the listed timeline types through as their own item type; all others go to the base resolver.
 */
public class TimelineItemTypeResolver extends ItemTypeResolver {
    @Override
    public int getItemType(@NonNull TimelineModel model) {
        // Listed type codes come back unchanged as their own item type. Every other code keeps the
        // base resolver's mapping.
        switch (model.getType()) {
            case 266:
            case 287:
            case 288:
            case 289:
            case 531:
            case 546:
            case 549:
            case 570:
            case 577:
            case 578:
                return model.getType();
            default:
                return super.getItemType(model);
        }
    }
}
