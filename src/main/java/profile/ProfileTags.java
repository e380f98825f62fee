/*
 * Holds a shared tag string; the field is public and not final.
 */
package profile;

public abstract class ProfileTags {

    public static String TAG = "tc.b";
}
