/*
 * Plural resource ids for ages and for spans of days, weeks, months and years, each resolved with
 * a quantity count.
 */
package res;

import com.britezo.parenting.R;

public abstract class Plurals {
    public static final int age_days = R.plurals.age_days;
    public static final int days = R.plurals.days;
    public static final int days_ago = R.plurals.days_ago;
    public static final int months = R.plurals.months;
    public static final int weeks = R.plurals.weeks;
    public static final int years = R.plurals.years;
}
