/*
 * Turns a metadata buffer into a SubtitleTrack, with kind choosing the format. Kind 0 walks a
 * bit-packed section. It checks the first byte, finds the section end from a 12-bit length, then
 * collects a base string and an extension string from each entry's descriptors. When both were
 * found it adds an AitDescriptor; when no entry qualifies it returns null. Any other kind reads
 * one EventMessage from two strings, two longs and the remaining bytes.
 */
package media.metadata;

import media.entry.AitEntry;
import media.entry.SubtitleParams;
import media.entry.SubtitleTrack;

import media.bits.BitReader;

import media.decode.AppContextHolder;

import media.bytes.ByteReader;

import util.charset.Charsets;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import media.event.EventMessage;

public final class TrackDecoder extends AppContextHolder {

    public final int kind;

    public TrackDecoder(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final SubtitleTrack decode(SubtitleParams params, ByteBuffer buffer) {
        SubtitleTrack result;
        switch (this.kind) {
            case 0:
                byte tsType = buffer.get();
                // Only sections whose first byte is 0x74 are parsed.
                if (tsType == 0x74) {
                    byte[] array = buffer.array();
                    int limit = buffer.limit();
                    BitReader reader = new BitReader(array, limit);
                    reader.skipBits(12);
                    // After 12 skipped bits, a 12-bit length gives the section size counted from
                    // the end of that field; subtracting 4 keeps the last 4 bytes out of the entry
                    // loop. For example, with the reader at byte 3 and a length of 100, entries
                    // are read while the position is below 99.
                    int sectionLength = reader.readBits(12);
                    int sectionEnd = reader.getBytePosition() + sectionLength - 4;
                    reader.skipBits(44);
                    // A 12-bit length is followed by that many bytes, skipped whole, then 16 more
                    // bits before the first entry.
                    reader.skipBytes(reader.readBits(12));
                    reader.skipBits(16);

                    ArrayList<AitEntry> ait = new ArrayList();
                    while (reader.getBytePosition() < sectionEnd) {
                        // Each entry has 48 skipped bits, an 8-bit id that becomes the
                        // descriptor's controlCode, 4 skipped bits and a 12-bit length for its
                        // descriptor loop.
                        reader.skipBits(48);
                        int id = reader.readBits(8);
                        reader.skipBits(4);
                        int descriptorsLength = reader.readBits(12);
                        int descriptorsEnd = reader.getBytePosition() + descriptorsLength;
                        // Reset per entry, so strings never carry over from one entry to the next.
                        String urlBase = null;
                        String urlExtension = null;

                        while (reader.getBytePosition() < descriptorsEnd) {
                            int type = reader.readBits(8);
                            int size = reader.readBits(8);
                            // Each descriptor is an 8-bit type, an 8-bit size and size bytes of
                            // data; dataOffset is the byte just past that data.
                            int dataOffset = reader.getBytePosition() + size;
                            if (type == 2) {
                                int appId = reader.readBits(16);
                                reader.skipBits(8);

                                // Only a 16-bit value of 3 is used. Its data is a run of names,
                                // each with an 8-bit length prefix and kept as urlBase, so the
                                // last one read wins. Each name is followed by an 8-bit count of
                                // length-prefixed byte runs, which are skipped.
                                if (appId == 3) {
                                    while (reader.getBytePosition() < dataOffset) {
                                        int nameLen = reader.readBits(8);
                                        Charset charset = Charsets.DEFAULT;
                                        byte[] nameBytes = new byte[nameLen];
                                        reader.readBytes(nameLen, nameBytes);
                                        urlBase = new String(nameBytes, charset);
                                        int urlLen = reader.readBits(8);

                                        for (int i = 0; i < urlLen; ++i) {
                                            reader.skipBytes(reader.readBits(8));
                                        }
                                    }
                                }
                            } else if (type == 21) {
                                Charset charset = Charsets.DEFAULT;
                                // For type 21, the whole data of size bytes is the extension
                                // string.
                                byte[] urlBytes = new byte[size];
                                reader.readBytes(size, urlBytes);
                                urlExtension = new String(urlBytes, charset);
                            }

                            // Jumping to dataOffset, given in bits, realigns after every
                            // descriptor whether its data was read fully, partly or not at all,
                            // which also skips unknown types.
                            reader.setPosition(dataOffset * 8);
                        }

                        // The same realignment for the whole entry, so a descriptor loop that
                        // reads past or short of its length cannot shift the next entry.
                        reader.setPosition(descriptorsEnd * 8);
                        // An entry missing either part adds nothing.
                        if (urlBase != null && urlExtension != null) {
                            String url = urlBase + urlExtension;
                            ait.add(new AitDescriptor(id, url));
                        }
                    }

                    if (!ait.isEmpty()) {
                        result = new SubtitleTrack(ait);
                        return result;
                    }
                }

                result = null;
                break;
            default:
                ByteReader dr = new ByteReader(buffer.array(), buffer.limit());
                String schemeUri = dr.readString();
                // schemeUri and keyword must be non-null, or getClass throws.
                schemeUri.getClass();
                String keyword = dr.readString();
                keyword.getClass();
                long eventStart = dr.readLong();
                long eventEnd = dr.readLong();
                // Everything left after the two strings and two longs, up to limit, is copied, so
                // the body does not share the buffer's array.
                byte[] messageBody = Arrays.copyOfRange(dr.data, dr.position, dr.limit);
                AitEntry[] messages = {new EventMessage(schemeUri, keyword, eventStart, eventEnd, messageBody)};
                result = new SubtitleTrack(messages);
        }

        return result;
    }
}
