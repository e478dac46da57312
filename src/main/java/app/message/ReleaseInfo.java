package app.message;

/** The update answer: the latest release and the oldest version that may still postpone it. */
public class ReleaseInfo {
    /**
     * Set from the update answer after login; null until that answer arrives.
     */
    public static ReleaseInfo updateInfo;
    public Release release;
    public int incompatibleVersion;

    public static class Release {
        public String versionName;
        public int versionCode;
        public String changeLog;
        public String url;
    }
}
