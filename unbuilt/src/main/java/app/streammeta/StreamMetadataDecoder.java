/*
 * Decodes a buffer of stream metadata into a SubtitleTrack holding one ParcelTagC, which keeps the
 * raw bytes together with any stream title and URL found. The text is decoded with the primary
 * decoder, or with the fallback when that fails, and then scanned for key='value'; pairs. If
 * neither decoder succeeds, the entry carries only the bytes.
 */
package app.streammeta;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import n4.e_2;
import s4.b_2;
import app.decoding.AppContextHolder;
import app.metadata.AitEntry;
import app.metadata.SubtitleParams;
import app.metadata.SubtitleTrack;

public final class StreamMetadataDecoder extends AppContextHolder {
  /**
   * Reluctant groups take the shortest key before =' and the shortest value before ';, so
   * StreamTitle='It's'; yields It's. Flag 32 is Pattern.DOTALL, which lets values span line
   * breaks.
   */
  public static final Pattern metadataPattern = Pattern.compile("(.+?)='(.*?)';", 32);
  public final CharsetDecoder primaryDecoder = e_2.c.newDecoder();
  public final CharsetDecoder fallbackDecoder = e_2.b.newDecoder();

  public StreamMetadataDecoder() {
  }

  @Override
  public final SubtitleTrack decode(SubtitleParams inputBuffer, ByteBuffer buffer) {
    String data;

    // the primary charset is tried first, the fallback only when the primary one can't decode
    try {
      data = primaryDecoder.decode(buffer).toString();
      // Resetting and rewinding after each attempt keeps the reused decoders ready and puts the
      // buffer back at position 0.
      primaryDecoder.reset();
      ((Buffer) buffer).rewind();
    } catch (CharacterCodingException primaryError) {
      primaryDecoder.reset();
      ((Buffer) buffer).rewind();
      try {
        data = fallbackDecoder.decode(buffer).toString();
      } catch (CharacterCodingException fallbackError) {
        data = null;
      } finally {
        fallbackDecoder.reset();
        ((Buffer) buffer).rewind();
      }
    } catch (Throwable error) {
      // Any other error still restores the decoder and the buffer before it is rethrown.
      primaryDecoder.reset();
      ((Buffer) buffer).rewind();
      throw error;
    }

    // Copies the whole buffer from position 0 up to its limit, whatever decoding achieved.
    byte[] array = new byte[buffer.limit()];
    buffer.get(array);

    if (data == null) {
      AitEntry[] tags = new AitEntry[1];
      tags[0] = new ParcelTagC(array, null, null);
      return new SubtitleTrack(tags);
    }

    String streamTitle = null;
    String streamUrl = null;
    Matcher metadataMatcher = metadataPattern.matcher(data);
    // find(index) resumes at the previous match end; a later key that normalizes the same way
    // overwrites the earlier value.
    for (int index = 0; metadataMatcher.find(index); index = metadataMatcher.end()) {
      String key = metadataMatcher.group(1);
      String value = metadataMatcher.group(2);
      if (key != null) {
        String normalizedKey = b_2.G(key);
        if (!normalizedKey.equals("streamurl")) {
          if (normalizedKey.equals("streamtitle")) {
            streamTitle = value;
          }
        } else {
          streamUrl = value;
        }
      }
    }

    AitEntry[] tags = new AitEntry[1];
    tags[0] = new ParcelTagC(array, streamTitle, streamUrl);
    return new SubtitleTrack(tags);
  }
}
