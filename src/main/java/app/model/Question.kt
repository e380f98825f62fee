/*
 * Holds one question's id, text, index, untyped options list and score.
 */
package app.model

class Question(val id: Int,
    val questionText: String,
    val index: Int,
    val options: List<*>,
    val score: Int)
