package com.britezo.parenting.ui.view.breastfeeding

/**
 * The screen hosting the running timer. The view reports its events through the on* members, which
 * the screen answers with the navigation members it implements.
 */
interface TimerListener {

    fun finishWithResultOk()

    fun onSessionBackgrounded()

    fun navigateToLogPage()

    fun setControlsVisible(allow: Boolean)

    /**
     * "Go back" in the ongoing-timer dialog.
     */
    fun onStartClicked() = finishWithResultOk()

    /**
     * The timer state was stored because the view went to the background.
     */
    fun onStopClicked() = onSessionBackgrounded()

    /**
     * "Log manually": the session goes on in the log page.
     */
    fun onResetClicked() = navigateToLogPage()

    /**
     * True while no session is running, so the child can still be changed.
     */
    fun onTimerUpdated(noSession: Boolean) = setControlsVisible(noSession)

    fun onSessionSaved() = finishWithResultOk()
}
