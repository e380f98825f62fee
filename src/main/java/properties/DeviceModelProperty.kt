/*
 * Survey property reporting the device's model name from Build.MODEL; the ad info is ignored.
 */
package properties

import com.britezo.ovia.model.ads.AdManagerInfo
import android.os.Build

/**
 * Person-data property: the device model.
 */
class DeviceModelProperty : AppInitializer() {
    override fun getName(): String = "device_model"

    override fun getValue(info: AdManagerInfo): String = Build.MODEL
}
