package models;

/**
 * The SD and HD video links found in one page; null means not found.
 */
public final class VideoResponseModel {
    public String sdUrl;
    /**
     * Either link can be null on its own, whatever the other holds.
     */
    public String hdUrl;
}
