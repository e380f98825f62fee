/*
 * TimeSource backed by System.currentTimeMillis, giving wall-clock milliseconds; getInstance
 * creates one shared instance on first call and reuses it.
 */
package app.time;

public class SystemClock2 implements TimeSource {

    private static SystemClock2 instance;

    private SystemClock2() {}

    public static SystemClock2 getInstance() {
        if (instance == null) {
            instance = new SystemClock2();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

}
