/*
 * Interface through which the generated component injects a BaseDoctorProviderFragment's fields.
 */
package com.britezo.ovia.ui.fragment.doctorprovider;

public interface DoctorProviderFragmentInjector {

  void inject(BaseDoctorProviderFragment fragment);
}
