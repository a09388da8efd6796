/*
 * Pairs an ItemProto, as listed in a config response, with a float weight.
 */
package app.mediation;

import app.messages.ItemProto;

public final class WeightedItem {
    public final ItemProto item;
    public final float weight;
    public WeightedItem(ItemProto item, float weight) {
        this.item = item;
        this.weight = weight;
    }
}
