/*
 * Creates a Poster for an AdManager and reports main-thread support.
 */
package eventbus;

public interface PosterFactory {
    boolean supportsMainThread();

    Poster createPoster(AdManager eventBus);
}
