package app.config.defaults;

/**
 * Provides default boolean flags.
 */
public abstract class DefaultFlags {
    /**
     * Base flag, turned off.
     */
    public static final Boolean disabledFlag = Boolean.FALSE;

    /**
     * Same value as {@link #disabledFlag}.
     */
    public static final Boolean enabledFlag = disabledFlag;

    /**
     * Same value as {@link #enabledFlag}.
     */
    public static final Boolean optionalFlag = enabledFlag;

    /**
     * Same value as {@link #optionalFlag}.
     */
    public static final Boolean legacyFlag = optionalFlag;

    /**
     * Language codes.
     */
    public static final String[] supportedLanguages = new String[]{"es", "en"};
}
