package app.metadata;

/** Stands in for ExoPlayer's Metadata (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class MetadataBundle {
}
