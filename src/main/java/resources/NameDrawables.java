/*
 * Re-exports nine drawable resource ids from R: three numbered variants each for the female, male
 * and neutral sets, under the resource names in camelCase.
 */
package resources;

import com.britezo.parenting.R;

public abstract class NameDrawables {
    /**
     * The number suffix is only part of the name; nothing here chooses between the variants.
     */
    public static final int femaleDrawable1 = R.drawable.female_drawable1;
    public static final int femaleDrawable2 = R.drawable.female_drawable2;
    public static final int femaleDrawable3 = R.drawable.female_drawable3;
    public static final int maleDrawable1 = R.drawable.male_drawable1;
    public static final int maleDrawable2 = R.drawable.male_drawable2;
    public static final int maleDrawable3 = R.drawable.male_drawable3;
    public static final int neutralDrawable1 = R.drawable.neutral_drawable1;
    public static final int neutralDrawable2 = R.drawable.neutral_drawable2;
    public static final int neutralDrawable3 = R.drawable.neutral_drawable3;
}
