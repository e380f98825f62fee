package health;

/**
 * Hands the health welcome screen its presenter factory when it is attached. The application's
 * component implements it.
 */
public interface HealthAssessmentWelcomeInjector {
    void inject(HealthAssessmentWelcomeFragment fragment);
}
