/*
 * Supplies an object on demand; LazyProvider calls get to fill its stored value.
 */
package app.di.hilt;

public interface ObjectProvider {
    Object get();
}
