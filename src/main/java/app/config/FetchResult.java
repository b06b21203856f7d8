/*
 * Holds whether a fetch succeeded and whether the server marked the result as cached, which
 * ConfigFetcher maps to load-state 2 or 1.
 */
package app.config;

class FetchResult {
  public boolean success;
  public boolean fromCache;
  public FetchResult(boolean success, boolean fromCache) {
    this.success = success;
    this.fromCache = fromCache;
  }
}
