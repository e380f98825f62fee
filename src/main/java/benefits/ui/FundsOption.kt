/*
 * Holds a fund option's label, with its amount and limit as floats.
 */
package benefits.ui

class FundsOption(
    val label: String,
    val amount: Float,
    val limit: Float
)
