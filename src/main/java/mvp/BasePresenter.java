package mvp;

/**
 * A screen's presenter: started when its view comes to the front and stopped when it leaves.
 */
public interface BasePresenter {

    void start();

    void stop();
}
