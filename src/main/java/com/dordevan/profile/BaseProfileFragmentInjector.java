/*
 * Static setters that each write one injected value into a BaseProfileFragment. The Function
 * values and the String go straight into fields, while the two int setters call setPendingCount
 * and setPendingStatus instead. The method names do not match the fields they set, so go by each
 * body. None checks its argument, and none depends on call order.
 */
package com.dordevan.profile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class BaseProfileFragmentInjector {

    public static void setActionListener(BaseProfileFragment instance, Function1 injectedValue) {
        instance.getCalendarIntent = injectedValue;
    }

    public static void setConfirmAction(BaseProfileFragment instance, Function2 injectedValue) {
        instance.getMainActivityIntent = injectedValue;
    }

    public static void setTitle(BaseProfileFragment instance, String injectedValue) {
        instance.healthConditionsLabel = injectedValue;
    }

    public static void setSelectionListener(BaseProfileFragment instance, Function1 injectedValue) {
        instance.launchDoctorProvider = injectedValue;
    }

    public static void setDismissAction(BaseProfileFragment instance, Function2 injectedValue) {
        instance.launchHealthPlan = injectedValue;
    }

    public static void setIconRes(BaseProfileFragment instance, int injectedValue) {
        instance.setPendingCount(injectedValue);
    }

    public static void setLabelRes(BaseProfileFragment instance, int injectedValue) {
        instance.setPendingStatus(injectedValue);
    }
}
