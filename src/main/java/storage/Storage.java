package storage;

/**
 * Written from its callers: AppInfo.getStorage() only returns it and no caller uses any member,
 * so the type declares none.
 */
public interface Storage {
}
