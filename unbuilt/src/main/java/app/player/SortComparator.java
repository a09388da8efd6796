// Text record (not built): SortComparator kinds of library internals (collections, track selection, AppLovin ...) that nothing in the build constructs; only kinds 3/4 are used.
import collect.ComparisonChain;
import collect.ComparisonChains;
import collect.Ordering;
import com.applovin.impl.o7_2;
import com.applovin.impl.p7_2;
import common.IndexedEntry;
import common.TimedEntry;
import control.ControlPayload;
import entries.Entry;
import entries.KeyedEntry;
import naming.FileNames;
import ranking.RankedItem;
import sortkeys.SortKey;
import trackselection.TrackChoice;
import trackselection.TrackInfo;
import trackselection.TrackSelector;
import trackselection.VideoTrack;
import weights.WeightedItem;

            /**
             * Both arguments must really be KeyedEntry instances, or the cast throws
             * ClassCastException. The order is whatever the key's own compareTo gives.
             */
            case 2:
                Entry r = (Entry) o1;
                Entry r1 = (Entry) o2;
                return ((KeyedEntry) r).key.compareTo(((KeyedEntry) r1).key);
            case 7:
                /**
                 * Only the first FileNames.prefixLength characters of each name are compared, so
                 * names that share that prefix compare equal. A name shorter than the prefix makes
                 * substring throw StringIndexOutOfBoundsException.
                 */
                return ((File) o1).getName().substring(0, FileNames.prefixLength).compareTo(((File) o2).getName().substring(0, FileNames.prefixLength));
            case 8:
                /**
                 * The arguments are swapped, so higher ranks sort first: for ranks 2 (o1) and 5
                 * (o2), Integer.compare(5, 2) is 1, which places the rank 5 item before the rank 2
                 * item.
                 */
                return Integer.compare(((RankedItem) o2).rank, ((RankedItem) o1).rank);
            case 9:
                return o7_2.b((p7_2) o1, (p7_2) o2);
            case 10:
                IndexedEntry indexed1 = (IndexedEntry) o1;
                IndexedEntry indexed2 = (IndexedEntry) o2;
                /**
                 * Items sort in ascending order of the order field of each entry's item.
                 */
                return Integer.compare(indexed1.item.order, indexed2.item.order);
            case 11:
                TimedEntry timed1 = (TimedEntry) o1;
                TimedEntry timed2 = (TimedEntry) o2;
                /**
                 * Items sort in ascending time order, and Long.compare gives the sign directly
                 * without subtracting.
                 */
                return Long.compare(timed1.time, timed2.time);
            case 12:
                ControlPayload controlPayload = (ControlPayload) o1;
                /**
                 * Priority sorts in descending order by subtraction: priorities 3 (o1) and 7 (o2)
                 * give 7 - 3 = 4, so the priority 7 payload comes first.
                 */
                return ((ControlPayload) o2).priority - controlPayload.priority;
            case 14:
                Integer num3 = (Integer) o1;
                Integer num4 = (Integer) o2;
                Ordering formatOrder = TrackSelector.FORMAT_ORDER;
                return 0;
            case 15:
                List list1 = (List) o1;
                List list2 = (List) o2;
                /**
                 * The lists are compared first by kind 18 preference between each list's best
                 * track under kind 18, then by list size, then by each list's best track under
                 * kind 19. An empty list makes Collections.max throw NoSuchElementException.
                 */
                return ComparisonChains.withResult(VideoTrack.comparePreference((VideoTrack) Collections.max(list1, new SortComparator(18)), (VideoTrack) Collections.max(list2, new SortComparator(18)))).compareInts(list1.size(), list2.size()).compare((VideoTrack) Collections.max(list1, new SortComparator(19)), (VideoTrack) Collections.max(list2, new SortComparator(19)), new SortComparator(19)).result();
            case 16:
                List list3 = (List) o1;
                List list4 = (List) o2;
                /**
                 * Each list is reduced to its natural maximum, so TrackInfo elements must be
                 * mutually Comparable and neither list may be empty.
                 */
                return ((TrackInfo) Collections.max(list3)).compareWith((TrackInfo) Collections.max(list4));
            case 17:
                List list5 = (List) o1;
                List list6 = (List) o2;
                /**
                 * Only the first element of each list takes part, and an empty list throws
                 * IndexOutOfBoundsException.
                 */
                return ((TrackChoice) list5.get(0)).compareWith((TrackChoice) list6.get(0));
            case 18:
                return VideoTrack.comparePreference((VideoTrack) o1, (VideoTrack) o2);
            case 19:
                VideoTrack track1 = (VideoTrack) o1;
                VideoTrack track2 = (VideoTrack) o2;
                /**
                 * Only track1's flags decide the direction: if it is outside the limits or the
                 * capabilities, the format order is reversed for pixel count and the second
                 * bitrate step.
                 */
                Ordering qualityOrder = (!track1.withinLimits || !track1.withinCapabilities) ? TrackSelector.FORMAT_ORDER.reverse() : TrackSelector.FORMAT_ORDER;
                /**
                 * Bitrate is compared first, with the reversed format order when track1's
                 * parameters force the lowest bitrate and with NO_ORDER otherwise. Pixel count and
                 * then bitrate follow under qualityOrder.
                 */
                return ComparisonChain.START.compare(track1.bitrate, track2.bitrate, track1.parameters.forceLowestBitrate ? TrackSelector.FORMAT_ORDER.reverse() : TrackSelector.NO_ORDER).compare(track1.pixelCount, track2.pixelCount, qualityOrder).compare(track1.bitrate, track2.bitrate, qualityOrder).result();
            case 20:
                SortKey key1 = (SortKey) o1;
                SortKey key2 = (SortKey) o2;
                /**
                 * Secondary sorts in descending order, then name and then detail in ascending
                 * order. For secondary 4 (o1) and 9 (o2), Integer.compare(9, 4) is 1, so the key
                 * with 9 sorts first.
                 */
                int compare = Integer.compare(key2.secondary, key1.secondary);
                if (compare == 0) {
                    compare = key1.name.compareTo(key2.name);
                    if (compare == 0) {
                        return key1.detail.compareTo(key2.detail);
                    }
                }
                return compare;
            case 21:
                SortKey key3 = (SortKey) o1;
                SortKey key4 = (SortKey) o2;
                /**
                 * Unlike kind 20, every step here reads from o2 to o1, so primary, name and detail
                 * are all in descending order.
                 */
                int compare2 = Integer.compare(key4.primary, key3.primary);
                if (compare2 == 0) {
                    compare2 = key4.name.compareTo(key3.name);
                    if (compare2 == 0) {
                        return key4.detail.compareTo(key3.detail);
                    }
                }
                return compare2;
            case 22:
                WeightedItem item1 = (WeightedItem) o1;
                WeightedItem item2 = (WeightedItem) o2;
                /**
                 * Items sort in ascending index order by subtraction: indexes 2 and 5 give -3, so
                 * index 2 comes first.
                 */
                return item1.index - item2.index;
            default: {
                WeightedItem item3 = (WeightedItem) o1;
                WeightedItem item4 = (WeightedItem) o2;
                // Float.compare orders NaN above every other weight and -0.0 below 0.0.
                return Float.compare(item3.weight, item4.weight);
            }
