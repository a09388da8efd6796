/*
 * One Parcelable.Creator serves many types. The type number fixed at construction picks both what
 * createFromParcel builds and what array newArray allocates, so the two switches must keep the
 * same number-to-class pairing. Types 0 to 28 have their own cases, and every other value falls to
 * the default. Most cases pass the parcel to the target's constructor. Types 0, 2, 17, 21, 22 and
 * the default read fields here, so their read order is the wire format and must match the writing
 * side. AitDescriptor.CREATOR uses type 0.
 */
package media.metadata;

import media.record.ParcelRecord;

import media.model.ParcelModelA;
import media.model.ParcelModelB;
import media.model.ParcelModelC;
import media.model.ParcelModelD;
import media.model.ParcelModelE;
import media.model.ParcelModelF;
import media.model.ParcelModelJ;
import media.model.ParcelModelK;
import media.model.ParcelModelL;
import media.model.ParcelModelM;
import media.model.ParcelModelN;

import media.segment.ParcelSegmentI;

import app.streammeta.ParcelTagB;
import app.streammeta.ParcelTagC;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

import media.event.EventMessage;
import app.config.ConfigBuilder;
import media.frame.ParcelFrameA;
import media.frame.ParcelFrameB;
import media.chapter.ParcelChapterA;
import media.chapter.ParcelChapterB;
import media.chapter.ParcelChapterC;
import media.chapter.ParcelChapterList;
import media.chapter.ParcelChapterE;
import media.payload.ParcelPayloadB;
import media.segment.ParcelSegmentA;
import media.segment.ParcelSegmentE;
import media.segment.ParcelSegmentF;
import media.segment.ParcelSegmentJ;
import util.collect.StringList;
import util.collect.StringListUtils;

public final class MetadataCreator implements Parcelable.Creator {

    public final int type;

    public MetadataCreator(int type) {
        this.type = type;
    }

    public final Object createFromParcel(Parcel parcel) {
        Object result;
        switch (this.type) {
            case 0:
                String url = parcel.readString();
                // getClass on a null string throws NullPointerException, so a parcel holding a
                // null url fails here. The url is read before the int, matching the order
                // AitDescriptor.writeToParcel writes them.
                url.getClass();
                result = new AitDescriptor(parcel.readInt(), url);
                break;
            case 1:
                result = new EventMessage(parcel);
                break;
            case 2:
                ConfigBuilder b = new ConfigBuilder(0);
                b.alpha = 255;
                b.count = -2;
                b.maxChars = -2;
                b.maxCount = -2;
                b.visible = Boolean.TRUE;
                // Fields come back in a fixed sequence of ints, strings and serializables that
                // must match the writer exactly, since a Parcel carries no field names.
                // readSerializable returns null for a null that was written, so the boxed fields
                // may end up null.
                b.id = parcel.readInt();
                b.fillColor = (Integer) parcel.readSerializable();
                b.labelColor = (Integer) parcel.readSerializable();
                b.labelStyle = (Integer) parcel.readSerializable();
                b.expandedLabelStyle = (Integer) parcel.readSerializable();
                b.shapeStyle = (Integer) parcel.readSerializable();
                b.expandedShapeStyle = (Integer) parcel.readSerializable();
                b.accentColor = (Integer) parcel.readSerializable();
                b.alpha = parcel.readInt();
                b.text = parcel.readString();
                b.count = parcel.readInt();
                b.maxChars = parcel.readInt();
                b.maxCount = parcel.readInt();
                b.description = parcel.readString();
                b.countDescription = parcel.readString();
                b.descriptionRes = parcel.readInt();
                b.accessibilityRes = (Integer) parcel.readSerializable();
                b.gravity = (Integer) parcel.readSerializable();
                b.horizontalPadding = (Integer) parcel.readSerializable();
                b.verticalPadding = (Integer) parcel.readSerializable();
                b.horizontalOffset = (Integer) parcel.readSerializable();
                b.verticalOffset = (Integer) parcel.readSerializable();
                b.expandedHorizontalOffset = (Integer) parcel.readSerializable();
                b.expandedVerticalOffset = (Integer) parcel.readSerializable();
                b.extraHorizontalOffset = (Integer) parcel.readSerializable();
                b.extraVerticalOffset = (Integer) parcel.readSerializable();
                // This value is cast to Boolean for visible, not to Locale; the Locale is the next
                // read.
                Object readerLocale = parcel.readSerializable();
                b.visible = (Boolean) readerLocale;
                b.locale = (Locale) parcel.readSerializable();
                b.autoAdjust = (Boolean) parcel.readSerializable();
                result = b;
                break;
            case 3:
                result = new ParcelFrameA(parcel);
                break;
            case 4:
                result = new ParcelFrameB(parcel);
                break;
            case 5:
                result = new ParcelRecord(parcel);
                break;
            case 6:
                result = new ParcelTagB(parcel);
                break;
            case 7:
                result = new ParcelTagC(parcel);
                break;
            case 8:
                result = new ParcelModelA(parcel);
                break;
            case 9:
                result = new ParcelModelB(parcel);
                break;
            case 10:
                result = new ParcelModelC(parcel);
                break;
            case 11:
                result = new ParcelModelD(parcel);
                break;
            case 12:
                result = new ParcelModelE(parcel);
                break;
            case 13:
                result = new ParcelModelF(parcel);
                break;
            case 14:
                result = new ParcelModelJ(parcel);
                break;
            case 15:
                result = new ParcelModelK(parcel);
                break;
            case 16:
                result = new ParcelModelL(parcel);
                break;
            case 17:
                String mimeType = parcel.readString();
                // mimeType and the keyword array must be non-null or getClass throws; schemeIdUri
                // is passed on unchecked and may be null.
                mimeType.getClass();
                String schemeIdUri = parcel.readString();
                String[] keywordArray = parcel.createStringArray();
                keywordArray.getClass();
                StringList keywords = StringListUtils.of(keywordArray);
                result = new ParcelModelM(mimeType, schemeIdUri, keywords);
                break;
            case 18:
                result = new ParcelModelN(parcel);
                break;
            case 19:
                result = new ParcelChapterA(parcel);
                break;
            case 20:
                result = new ParcelChapterB(parcel);
                break;
            case 21:
                ArrayList chapters = new ArrayList();
                // Elements are looked up with ParcelChapterC's class loader, so list entries
                // written as that class can be rebuilt.
                parcel.readList(chapters, ParcelChapterC.class.getClassLoader());
                result = new ParcelChapterList(chapters);
                break;
            case 22: {
                // The read order is start, end, type, but the constructor takes type first.
                long startUs = parcel.readLong();
                long endUs = parcel.readLong();
                int type = parcel.readInt();
                result = new ParcelChapterC(type, startUs, endUs);
                break;
            }
            case 23:
                result = new ParcelChapterE(parcel);
                break;
            case 24:
                result = new ParcelPayloadB(parcel);
                break;
            case 25:
                result = new ParcelSegmentA(parcel);
                break;
            case 26:
                result = new ParcelSegmentE(parcel);
                break;
            case 27:
                // This case reads nothing from the parcel.
                result = new ParcelSegmentF();
                break;
            case 28:
                result = new ParcelSegmentI(parcel);
                break;
            default:
                // Any type above 28 or below 0 reads two longs, start then end.
                long startUs = parcel.readLong();
                long endUs = parcel.readLong();
                result = new ParcelSegmentJ(startUs, endUs);
        }

        return result;
    }

    public final Object[] newArray(int i) {
        Object[] result = null;
        // Each case allocates an array of the class createFromParcel returns for the same type,
        // with every slot null.
        switch (this.type) {
            case 0:
                result = new AitDescriptor[i];
                break;
            case 1:
                result = new EventMessage[i];
                break;
            case 2:
                result = new ConfigBuilder[i];
                break;
            case 3:
                result = new ParcelFrameA[i];
                break;
            case 4:
                result = new ParcelFrameB[i];
                break;
            case 5:
                result = new ParcelRecord[i];
                break;
            case 6:
                result = new ParcelTagB[i];
                break;
            case 7:
                result = new ParcelTagC[i];
                break;
            case 8:
                result = new ParcelModelA[i];
                break;
            case 9:
                result = new ParcelModelB[i];
                break;
            case 10:
                result = new ParcelModelC[i];
                break;
            case 11:
                result = new ParcelModelD[i];
                break;
            case 12:
                result = new ParcelModelE[i];
                break;
            case 13:
                result = new ParcelModelF[i];
                break;
            case 14:
                result = new ParcelModelJ[i];
                break;
            case 15:
                result = new ParcelModelK[i];
                break;
            case 16:
                result = new ParcelModelL[i];
                break;
            case 17:
                result = new ParcelModelM[i];
                break;
            case 18:
                result = new ParcelModelN[i];
                break;
            case 19:
                result = new ParcelChapterA[i];
                break;
            case 20:
                result = new ParcelChapterB[i];
                break;
            case 21:
                result = new ParcelChapterList[i];
                break;
            case 22:
                result = new ParcelChapterC[i];
                break;
            case 23:
                result = new ParcelChapterE[i];
                break;
            case 24:
                result = new ParcelPayloadB[i];
                break;
            case 25:
                result = new ParcelSegmentA[i];
                break;
            case 26:
                result = new ParcelSegmentE[i];
                break;
            case 27:
                result = new ParcelSegmentF[i];
                break;
            case 28:
                result = new ParcelSegmentI[i];
                break;
            default:
                result = new ParcelSegmentJ[i];
        }

        return result;
    }
}
