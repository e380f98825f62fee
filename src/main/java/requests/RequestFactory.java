/*
 * Declares four request methods, each returning an RxJava Observable; only loadById takes an
 * argument.
 */
package requests;

import io.reactivex.Observable;

public interface RequestFactory {
   Observable loadAll();
   Observable loadNext();
   Observable refresh();
   Observable loadById(int id);
}
