package model

/**
 * A task of a pathway goal as the pathways screen shows it: its text (which may hold links) and
 * whether it is done. isDone changes when the user ticks the task, before the server answers.
 */
class Task(
    val id: Long,
    val text: String,
    var isDone: Boolean,
)
