package com.dordevan.dlp

import com.britezo.ovia.viewmodel.ErrorType

/** The log page's failures: Save is a failed save, which retrying saves again. */
enum class LogPageError : ErrorType {
    Save,
}
