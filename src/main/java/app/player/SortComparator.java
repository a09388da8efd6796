/*
 * Comparator whose order is chosen by kind. Files sort by modification time, ascending for 0 and
 * descending for 1. Download records sort by time ascending for both 3 and 4. Byte arrays sort by
 * length and then by signed byte values for 5, and files sort by name descending for 6. Any other
 * kind compares Integers with -1 placed first. Each case casts its arguments, so elements of the
 * wrong type throw ClassCastException.
 */
package app.player;

import com.tonyodev.fetch2.database.DownloadInfo;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        int i2 = 0;
        switch (this.kind) {

            case 0:
                File file1 = (File) o1;
                File file2 = (File) o2;
                return Long.compare(file1.lastModified(), file2.lastModified());
            case 1:
                File file3 = (File) o1;
                File file4 = (File) o2;
                // The arguments are swapped compared with case 0, so the newest files come first.
                return Long.compare(file4.lastModified(), file3.lastModified());
            case 3:
                DownloadInfo downloadInfo = (DownloadInfo) o1;
                return Long.compare(downloadInfo.time, ((DownloadInfo) o2).time);
            case 4:
                DownloadInfo downloadInfo1 = (DownloadInfo) o1;
                return Long.compare(downloadInfo1.time, ((DownloadInfo) o2).time);
            case 5:
                byte[] bytes1 = (byte[]) o1;
                byte[] bytes2 = (byte[]) o2;
                if (bytes1.length == bytes2.length) {
                    while (i2 < bytes1.length) {
                        byte b = bytes1[i2];
                        byte b2 = bytes2[i2];
                        if (b == b2) {
                            i2++;
                        } else {
                            // Bytes compare as signed values, so 0x80 (-128) sorts before 0x01.
                            return b - b2;
                        }
                    }
                    return 0;
                }
                // Length decides before content, so {9} sorts before {1, 2} because 1 - 2 is
                // negative.
                return bytes1.length - bytes2.length;
            case 6:
                // Reversing the arguments gives descending String order of names, so "b.mp4" comes
                // before "a.mp4".
                return ((File) o2).getName().compareTo(((File) o1).getName());
            case 13:
            default:
                Integer num = (Integer) o1;
                Integer num2 = (Integer) o2;
                // -1 sorts before every other value: compare(-1, 5) gives -1, compare(5, -1) gives
                // 1, and two -1s are equal.
                if (num.intValue() == -1) {
                    return num2.intValue() != -1 ? -1 : 0;
                } else if (num2.intValue() == -1) {
                    return 1;
                } else {
                    // All other values sort ascending; for example, compare(3, 7) returns -4.
                    return num.intValue() - num2.intValue();
                }

        }
    }
}
