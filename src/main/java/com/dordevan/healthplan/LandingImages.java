package com.dordevan.healthplan;

import com.britezo.parenting.R;

/**
 * Drawables of the health-plan enrollment screens: the four landing-carousel pictures, the stage
 * indicator's end icon, the congratulations picture and the verification-failed circles.
 */
public abstract class LandingImages {
    public static final int IMG_MOM = R.drawable.hpe_landing_mom;
    public static final int IMG_STROLLER = R.drawable.hpe_landing_stroller;
    public static final int IMG_SYMPTOMS = R.drawable.hpe_landing_symptoms;
    public static final int IMG_WAITING = R.drawable.hpe_landing_waiting;
    public static final int progressEndIcon = R.drawable.hpe_progress_end;
    public static final int congratulationsImage = R.drawable.hpe_congratulations;
    public static final int contactSupport = R.drawable.hpe_contact_support;
    public static final int verificationInfo = R.drawable.hpe_verification_info;
}
