package media.image;

public abstract class CubicEasing {

    /**
     * @param t Current time (from 0 to the drawing duration)
     * @param b Start value
     * @param c Changes of the value
     * @param d Total time of animation
     */
    public static float easeOutCubic(float t, float b, float c, float d) {
        // Shifts t into the range -1 to 0, so t³ + 1 rises from 0 to 1 and slows near the end.
        // Example: t = d/2 gives 0.875c + b.
        t = t / d - 1.0f;
        return c * (t * t * t + 1.0f) + b;
    }

    /**
     * The first half accelerates and the second decelerates. Both halves meet at b + c/2 when t =
     * d/2.
     */
    public static float easeInOutCubic(float t, float b, float c, float d) {
        t = t / (d / 2);
        if(t < 1) {
            return c / 2 * t * t * t + b;
        }
        t -= 2;
        return c / 2 * (t * t * t + 2) + b;
    }
}
