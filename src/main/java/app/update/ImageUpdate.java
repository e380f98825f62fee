/*
 * An ImageUpdatable that also reports a count through getCount.
 */
package app.update;

import com.britezo.ovia.data.network.update.ImageUpdatable;

public interface ImageUpdate extends ImageUpdatable {
    int getCount();
}
