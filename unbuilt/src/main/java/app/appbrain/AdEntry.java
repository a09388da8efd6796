/*
 * Builds one ad record from index i of the parallel per-ad lists held by an AdSpecBuilder.
 * Settings that are not lists, such as hasPosition and providerName, are copied as they are, so
 * every entry built from the same builder shares them.
 */
package app.appbrain;

import app.messages.AdSpec;
import app.messages.AdSpecBuilder;
import app.proto.CountedList;
import app.proto.FloatArrayList;

/**
 * Internal representation of an advertisement.
 */
public final class AdEntry {
    public final String url;
    public final String title;
    public final String imageUrl;
    public final String description;
    public final String buttonText;
    public final String clickUrl;
    public final int position;
    public final boolean hasPosition;
    public final String providerName;
    public final String spec;

    /**
     * The url, title, image, description, button text and click url lists are read at i with no
     * bound check, so i must be valid for all of them. The other lists are compared with i before
     * they are read.
     */
    public AdEntry(AdSpecBuilder spec, int i) {
        url = spec.urls.get(i);
        title = spec.titles.get(i);
        imageUrl = spec.imageUrls.get(i);
        description = spec.descriptions.get(i);
        buttonText = spec.buttonTexts.get(i);
        clickUrl = spec.clickUrls.get(i);
        // Positions are read only below the list's count. For example, with a count of 2, index 2
        // gets position 0.
        position = ((CountedList) spec.positions).count > i ? ((CountedList) spec.positions).get(i) : 0;
        hasPosition = spec.hasPosition;
        providerName = spec.providerName;
        // An empty specs list gives every index the value of AdSpec.DEFAULT. A non-empty list must
        // have an element at i.
        this.spec = (spec.specs.size() == 0 ? AdSpec.DEFAULT : spec.specs.get(i)).value;
        if (spec.extras.size() > i) {
            String extra = spec.extras.get(i);
        }
        FloatArrayList floats = (FloatArrayList) spec.floats;
        if (floats.count > i) {
            // The floats are read from the backing array only when i is below count.
            floats.checkIndex(i);
            float value = floats.values[i];
        }
        if (spec.tags.size() > i) {
            String tag = spec.tags.get(i);
        }
        if (spec.labels.size() > i) {
            String label = spec.labels.get(i);
        }
    }
}
