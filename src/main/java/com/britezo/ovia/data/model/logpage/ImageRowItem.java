package com.britezo.ovia.data.model.logpage;

/**
 * A row holding a photo of the day (its value is the image's path or address).
 */
public class ImageRowItem extends RowItem {
}
