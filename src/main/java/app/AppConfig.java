package app;

import android.content.Context;
import android.os.SystemClock;

/**
 * Tracks app sessions and the time spent between them. BaseActivity.onStart() calls refresh()
 * each time a screen comes to the front: the first call, or one after more than
 * SESSION_TIMEOUT_MS without a refresh, starts a new session; the time since the previous refresh
 * is reported as foreground time when it falls inside a session and as background time when it
 * ends one.
 */
public class AppConfig {

  public interface Listener {

    void onTimeTracked(long duration, boolean isInForeground);

    void onSessionStarted();
  }

  private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

  private final Listener listener;

  private final int themeResId;

  private final String uploadKeyPrefix;

  private long lastRefresh = -1;

  private int selectedChildId = -1;

  public AppConfig(Context context, Listener listener) {
    this.listener = listener;
    themeResId = context.getApplicationInfo().theme;
    uploadKeyPrefix = context.getPackageName();
  }

  public synchronized void refresh() {
    long now = SystemClock.elapsedRealtime();
    long elapsed = now - lastRefresh;
    boolean newSession = (lastRefresh < 0) || (elapsed > SESSION_TIMEOUT_MS);
    if (lastRefresh >= 0) {
      listener.onTimeTracked(elapsed, !newSession);
    }
    lastRefresh = now;
    if (newSession) {
      listener.onSessionStarted();
    }
  }

  public int getThemeResId() {
    return themeResId;
  }

  public String getUploadKeyPrefix() {
    return uploadKeyPrefix;
  }

  public int getSelectedChildId() {
    return selectedChildId;
  }

  public void setSelectedChildId(int childId) {
    selectedChildId = childId;
  }
}
