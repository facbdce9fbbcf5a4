/*
 * Keeps effect strengths in range: 1.5 becomes 1.0 and -0.2 becomes 0.0.
 */
package app.audio

object EffectMath {
    /** An effect strength within 0..1. */
    fun clampStrength(strength: Double): Double = strength.coerceIn(0.0, 1.0)
}
