/*
 * Keeps encoded samples copied out of MediaCodec output buffers in one direct ByteBuffer, with
 * per-slot arrays of flags, timestamps, offsets and sizes tracked by circular read and write
 * indices. write checks space through hasRoomFor, then copies the bytes and advances writeIndex.
 * hasRoomFor measures the free gap from the end of the newest sample to the start of the oldest
 * and never lets a sample cross a chunk end. readAt and readNext return a positioned view of a
 * slot without removing it, and advanceReadIndex frees the oldest slot. A static unscramble helper
 * reverses an alternating per-character XOR for callers such as MuxerWrapper.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import app.helpers.MediaStoreHelper;
import app.helpers.XorStringDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRingBuffer {

	/**
	 * Holds a single direct buffer, so the chunk arithmetic below always sees one chunk and
	 * capacity equals chunkSize. A sample that would cross its end moves to offset 0.
	 */
	private ByteBuffer[] buffers = new ByteBuffer[1];
	/**
	 * Per-slot metadata arrays, all slotCount long and indexed by the same slot number that write
	 * returns.
	 */
	private int[] flags;
	private long[] timestamps;
	private int[] offsets, sizes;
	private int sampleRate;
	private int readIndex, writeIndex;
	private boolean debug = false;
	private int slotCount;
	private int chunkSize;
	private int capacity;
	private int durationMs;
	/**
	 * Null until the first write, which fixes it for the storage buffer and for every later input.
	 */
	private ByteOrder order;

	public AudioRingBuffer(MediaFormat format, int bufferSizeMs) {
		sampleRate = format.getInteger(XorStringDecoder.decode(""));
		// Bytes per chunk are the format integer times bufferSizeMs divided by 8000. For example
		// 128000 and 1000 ms give 16000 bytes, and durationMs below turns that back into 16000 *
		// 8000 / 128000 = 1000.
		chunkSize = (int) (((long) sampleRate * bufferSizeMs) / 8000);
		buffers[0] = ByteBuffer.allocateDirect(chunkSize);
		capacity = chunkSize = buffers[0].capacity();
		durationMs = (int) (((long) capacity) * 8000 / sampleRate);

		String mimeType = format.getString(MediaStoreHelper.decode(""));
		double framesPerChunk;
		// Picks the frames-per-chunk divisor by MIME type, and any other type throws. With the
		// format integer 128000, a divisor of 25 and a 16000-byte chunk, slotCount is (int)(16000
		// / 640.0 + 1.0) * 2 = 52, with the doubling applied after truncation.
		if (mimeType.equals(""))
			framesPerChunk = format.getInteger(XorStringDecoder.decode(""));
		else if (mimeType.equals(""))
			framesPerChunk = format.getInteger(MediaStoreHelper.decode("")) / 1024.0;
		else
			throw new RuntimeException(XorStringDecoder.decode(""));
		// Twice the number of samples that fit into one chunk, plus one
		slotCount = (int) (chunkSize / (sampleRate / framesPerChunk / 8.0) + 1.0) * 2;

		flags = new int[slotCount];
		timestamps = new long[slotCount];
		offsets = new int[slotCount];
		sizes = new int[slotCount];
		Log.d("", new StringBuilder().append(MediaStoreHelper.decode("")).append(sampleRate).append(XorStringDecoder.decode("")).append(String.format(MediaStoreHelper.decode(""), durationMs)).append(XorStringDecoder.decode("")).append(String.format(MediaStoreHelper.decode(""), chunkSize / 1000)).append(XorStringDecoder.decode("")).append(slotCount).toString());
	}

	/**
	 * Returns the bytes held between the oldest sample and the end of the newest, that is capacity
	 * minus the free gap; 0 when empty. logStatus shows it as a percentage.
	 */
	private int getAvailable() {
		return isEmpty() ? 0 : capacity - distanceFrom(getEndOffset());
	}

	/**
	 * Counts free bytes walking forward from offset to the start of the oldest stored sample,
	 * wrapping at capacity. For example capacity 16000, oldest at 2000 and offset 15000 give (2000
	 * + 16000 - 15000) % 16000 = 3000. An empty ring reports the whole capacity.
	 */
	private int distanceFrom(int offset) {
		return isEmpty() ? capacity : ((offsets[readIndex] + capacity) - offset) % capacity;
	}

	private void logStatus() {
		String usage = String.format(MediaStoreHelper.decode(""), (double) getAvailable() * 100.0 / capacity);
		int count = getCount();
		Log.v("", XorStringDecoder.decode("") + usage + MediaStoreHelper.decode("") + String.format(XorStringDecoder.decode(""), capacity / 1000) + MediaStoreHelper.decode("") + count + XorStringDecoder.decode("") + (slotCount - 1));
	}

	/**
	 * Decides whether size bytes fit without overwriting unread data; a size larger than one chunk
	 * throws, since no placement could hold it. One slot is always kept unused, so a full ring is
	 * distinguishable from an empty one.
	 */
	private boolean hasRoomFor(int size) {

		if (size > chunkSize)
			throw new RuntimeException(MediaStoreHelper.decode("") + size + XorStringDecoder.decode("") + chunkSize);

		// An empty ring restarts at offset 0 (see getEndOffset), so any sample up to chunkSize
		// fits.
		if (isEmpty()) {
			if (debug) {
				int endOffset = getEndOffset();
				int distance = distanceFrom(endOffset);
				Log.v("", MediaStoreHelper.decode("") + String.format(XorStringDecoder.decode(""), endOffset) + MediaStoreHelper.decode("") + size + XorStringDecoder.decode("") + distance + MediaStoreHelper.decode(""));
			}
			return true;
		} else if (((writeIndex + 1) % slotCount) == readIndex) {
			if (debug)
				Log.v("", XorStringDecoder.decode("") + writeIndex + MediaStoreHelper.decode("") + readIndex + XorStringDecoder.decode(""));
			return false;
		}

		int endOffset = getEndOffset();
		int distance = distanceFrom(endOffset);

		if (size > distance) {
			if (debug)
				Log.v("", MediaStoreHelper.decode("") + offsets[readIndex] + XorStringDecoder.decode("") + endOffset + MediaStoreHelper.decode("") + size + XorStringDecoder.decode("") + distance + MediaStoreHelper.decode(""));
			return false;
		}

		// A sample must not span two chunks; otherwise it starts at the next chunk
		int chunkStart = (endOffset / chunkSize) * chunkSize;
		// Example with chunkSize 16000: an end at 15500 and a size of 800 reach byte 16299, past
		// the last byte 15999. The sample is therefore placed at the next chunk start, 16000 %
		// capacity = 0, and the free gap is measured again from there.
		if (((endOffset + size) - 1) > ((chunkStart + chunkSize) - 1)) {
			int nextChunkStart = chunkStart + chunkSize;
			endOffset = nextChunkStart % capacity;
			distance = distanceFrom(endOffset);

			if (size > distance) {
				if (debug)
					Log.v("", XorStringDecoder.decode("") + String.format(MediaStoreHelper.decode(""), offsets[readIndex]) + XorStringDecoder.decode("") + String.format(MediaStoreHelper.decode(""), endOffset) + XorStringDecoder.decode("") + size + MediaStoreHelper.decode("") + distance + XorStringDecoder.decode(""));
				return false;
			}
		}

		if (debug)
			Log.v("", MediaStoreHelper.decode("") + String.format(XorStringDecoder.decode(""), offsets[readIndex]) + MediaStoreHelper.decode("") + String.format(XorStringDecoder.decode(""), endOffset) + MediaStoreHelper.decode("") + size + XorStringDecoder.decode("") + distance + MediaStoreHelper.decode(""));

		return true;
	}

	/**
	 * Offset just past the newest sample, wrapped at capacity. An empty ring gives 0, so writing
	 * after the reader catches up always starts at the buffer front.
	 */
	private int getEndOffset() {
		if (isEmpty())
			return 0;
		int last = getLastIndex();
		return (offsets[last] + sizes[last]) % capacity;
	}

	/**
	 * Slot written most recently, one behind writeIndex modulo slotCount, or -1 when empty.
	 */
	public int getLastIndex() {
		if (isEmpty())
			return -1;
		return (writeIndex + slotCount - 1) % slotCount;
	}

	/**
	 * Releases the oldest slot. Its bytes are not cleared but become free space for later writes,
	 * so any view readAt gave for it must be used before then. Throws on an empty ring.
	 */
	public synchronized void advanceReadIndex() {

		if (debug)
			Log.d("", MediaStoreHelper.decode("") + readIndex + XorStringDecoder.decode("") + timestamps[readIndex]);
		if (isEmpty())
			throw new RuntimeException(MediaStoreHelper.decode(""));
		readIndex = (readIndex + 1) % slotCount;
		if (debug)
			logStatus();
	}

	public int getReadIndex() {
		if (isEmpty())
			return -1;
		return readIndex;
	}

	/**
	 * Number of stored slots, at most slotCount - 1. For example slotCount 52, writeIndex 3 and
	 * readIndex 50 give (3 + 52 - 50) % 52 = 5.
	 */
	public int getCount() {
		return (writeIndex + slotCount - readIndex) % slotCount;
	}

	/**
	 * Copies info.size bytes from info.offset of buffer into the ring and records flags,
	 * timestamp, offset and size. Returns the slot index, or -1 when hasRoomFor refuses, in which
	 * case nothing is stored. The copy moves the source buffer's position.
	 */
	public synchronized int write(ByteBuffer buffer, MediaCodec.BufferInfo info) {
		int sz = info.size;
		if (debug)
			Log.d("", MediaStoreHelper.decode("") + sz + XorStringDecoder.decode("") + Integer.toHexString(info.flags) + MediaStoreHelper.decode("") + info.presentationTimeUs);

		if (order == null) {
			order = buffer.order();
			for (int i = 0; i < buffers.length; i++)
				buffers[i].order(order);
		}

		// Every input must share the byte order seen first, because stored bytes are handed out
		// with that order.
		if (order != buffer.order())
			throw new RuntimeException(XorStringDecoder.decode(""));

		if (!hasRoomFor(sz))
			return -1;
		int endOffset = getEndOffset();
		// Repeats the chunk-crossing move from hasRoomFor, so the sample lands where room was
		// checked.
		int chunkStart = (endOffset / chunkSize) * chunkSize;
		if ((endOffset + sz - 1) > (chunkStart + chunkSize - 1))
			endOffset = (chunkStart + chunkSize) % capacity;

		int bufferOffset = endOffset % chunkSize;
		int buf = endOffset / chunkSize;

		((Buffer) buffer).limit(info.offset + info.size);
		((Buffer) buffer).position(info.offset);
		((Buffer) buffers[buf]).limit(sz + bufferOffset);
		((Buffer) buffers[buf]).position(bufferOffset);
		// Limits are set before positions above, so no position exceeds its limit. The put then
		// copies exactly sz bytes into the window ending at sz + bufferOffset.
		buffers[buf].put(buffer);

		flags[writeIndex] = info.flags;
		timestamps[writeIndex] = info.presentationTimeUs;
		offsets[writeIndex] = endOffset;
		sizes[writeIndex] = sz;
		int out = writeIndex;
		// Advances only after the metadata is stored, so getLastIndex and getEndOffset see the new
		// sample.
		writeIndex = (writeIndex + 1) % slotCount;
		if (debug)
			logStatus();
		return out;
	}

	/**
	 * Fills info from the slot, with info.offset relative to the chunk buffer, and returns a
	 * duplicate whose position and limit frame the sample. The duplicate shares content but not
	 * position state. The index is not checked against the stored range; any exception returns
	 * null, with info possibly part filled.
	 */
	public synchronized ByteBuffer readAt(int index, MediaCodec.BufferInfo info) {
		if (isEmpty())
			throw new RuntimeException(MediaStoreHelper.decode(""));
		ByteBuffer buffer = null;
		try {
			int bufferOffset = offsets[index] % chunkSize;
			int buf = offsets[index] / chunkSize;
			info.flags = flags[index];
			info.presentationTimeUs = timestamps[index];
			info.offset = bufferOffset;
			info.size = sizes[index];
			buffer = buffers[buf].duplicate();
			// A duplicate does not carry over the source's byte order, so the recorded order is
			// set again.
			buffer.order(order);
			((Buffer) buffer).limit(info.offset + info.size);
			((Buffer) buffer).position(info.offset);
		} catch (Exception e) {
			if (debug)
				Log.d("", XorStringDecoder.decode("") + e.getMessage());
		}
		return buffer;
	}

	/**
	 * Reads the oldest slot, which stays stored until advanceReadIndex.
	 */
	public synchronized ByteBuffer readNext(MediaCodec.BufferInfo info) {
		return readAt(getReadIndex(), info);
	}

	/**
	 * Equal indices mean empty; a full ring still leaves one slot free, see hasRoomFor.
	 */
	public boolean isEmpty() {
		return writeIndex == readIndex;
	}

	// Undoes the per-character XOR scrambling, walking from the end in pairs
	public static String unscramble(Object s) {
		String str = (String) s;
		char[] out = new char[str.length()];
		// From the last character backwards, keys alternate: the last is XORed with 0x10, the one
		// before with 0x14, and so on. With an odd length the first character gets 0x10. A
		// non-String argument fails the cast.
		for (int i = str.length() - 1; i >= 0; i--) {
			out[i] = (char) (str.charAt(i) ^ 0x10);
			i--;
			if (i < 0)
				break;
			out[i] = (char) (str.charAt(i) ^ 0x14);
		}
		return new String(out);
	}
}
