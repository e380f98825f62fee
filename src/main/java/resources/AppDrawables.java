package resources;

import com.britezo.parenting.R;

//  Drawable resource ids of the video player's controls.
public final class AppDrawables {

    public static final int ic_play_large = R.drawable.ic_play_large;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_mute = R.drawable.ic_mute;
    public static final int ic_unmute = R.drawable.ic_unmute;
    public static final int ic_expand = R.drawable.ic_expand;

    private AppDrawables() {}
}
