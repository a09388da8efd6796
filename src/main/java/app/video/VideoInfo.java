package app.video;

/**
 * The video a tap or a link points at: its id (null when unknown) and its SD URL.
 */
public final class VideoInfo {
    public final String videoId;
    public final String sdUrl;

    public VideoInfo(String videoId, String sdUrl) {
        this.videoId = videoId;
        this.sdUrl = sdUrl;
    }

    /**
     * The byte only tells this constructor apart from the two-String one. Its value is ignored,
     * and videoId is always null.
     */
    public VideoInfo(String sdUrl, byte unused) {
        this(null, sdUrl);
    }
}
