package checklistdetails;

/**
 * Listed on the component's contract for a fragment screen that this app doesn't ship, so it
 * declares no inject method.
 */
public interface ChecklistDetailsFragmentInjector {
}
