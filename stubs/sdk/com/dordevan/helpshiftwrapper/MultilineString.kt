// Part of the stand-in for the Helpshift support-chat wrapper (see HelpshiftWrapper): a custom
// issue field value that may span several lines. It travels in intent extras.
package com.dordevan.helpshiftwrapper

import java.io.Serializable

data class MultilineString(val value: String) : Serializable
