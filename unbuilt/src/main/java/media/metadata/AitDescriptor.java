/*
 * Holds a control code and a URL as an AitEntry. TrackDecoder builds these from parsed sections,
 * and MetadataCreator type 0 rebuilds them from a parcel. writeToParcel writes url then
 * controlCode, the order createFromParcel reads them back. applyTo does nothing, and getSubtitle
 * and getRawData return null.
 */
package media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import media.control.ControlPayload;
import media.control.ControlVisitor;

import util.text.QueryBuilder;

import media.entry.AitEntry;

public final class AitDescriptor implements AitEntry {

    public final String url;
    public final int controlCode;
    public static final Parcelable.Creator<AitDescriptor> CREATOR;

    static {
        CREATOR = new MetadataCreator(0);
    }

    public AitDescriptor(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public void applyTo(ControlVisitor cb) {

    }

    @Override
    public ControlPayload getSubtitle() {
        return null;
    }

    @Override
    public byte[] getRawData() {
        return null;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Ait(controlCode=");
        builder.append(this.controlCode);
        builder.append(",url=");
        return QueryBuilder.appendAndBuild(builder, this.url, ")");
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.controlCode);
    }
}
