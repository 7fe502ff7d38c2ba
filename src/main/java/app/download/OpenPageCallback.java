package app.download;

/**
 * Passed along with a download request; every caller passes null and nothing calls it back.
 */
public interface OpenPageCallback {
}
