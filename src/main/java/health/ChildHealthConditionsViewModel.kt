package health

/** The health welcome screen as its presenter drives it. */
interface ChildHealthConditionsViewModel {
    /** The health assessment is not complete: the screen opens its intro. */
    fun showNativeWelcome()
}
