/*
 * Defers calling the source until getValue is first used, then caches the result; a null result is
 * not cached, so the source is asked again on each call.
 */
package app.lazy;

public abstract class Lazy {
    private ValueSource source;
    private Object value;

    public static Lazy ofSource(ValueSource source) {
        return new Lazy(source, null) {};
    }

    public final Object getValue() {
        if (this.value == null && (this.source != null)) {
            this.value = this.source.load();
        }
        return this.value;
    }

    private Lazy(ValueSource source, Object value) {
        this.source = source;
        this.value = value;
    }
}
