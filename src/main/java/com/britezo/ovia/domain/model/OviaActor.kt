package com.britezo.ovia.domain.model

/**
 * An action the server attaches to content: its type, the name of the screen or deep link it
 * opens, and the arguments (messages) for it.
 */
class OviaActor(
    val actorType: Int = 0,
    val actorName: String? = null,
    val messages: List<String>? = null,
)
