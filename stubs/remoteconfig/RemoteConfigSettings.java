/*
 * Stand-in for Firebase Remote Config, whose backend cannot be had here: a small working client over a
 * local source. The parameter values live in a JSON object file named by the system property
 * remoteconfig.file (stubs/remote_config.json for the tests and the start).
 */
package remoteconfig;

public class RemoteConfigSettings {
    final long fetchIntervalSeconds;

    private RemoteConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds;

        /** A fetch within this many seconds of the last one reuses the values it read. */
        public Builder setFetchInterval(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(fetchIntervalSeconds);
        }
    }
}
