/*
 * Drives a MediaMuxer that writes MPEG-4 to the given path for at most one video and one audio
 * encoder. setEncoder registers the encoders, and prepare, start and release are forwarded to
 * them. addTrack stores each track's ring buffer by track index and starts the muxer thread on its
 * first call. Each tryStart call counts one active track, and the muxer starts once that count
 * reaches trackCount. writeSampleData serialises writes under a fair lock, and onEncoderStopped
 * stops and releases the muxer when the count falls to zero.
 */
package media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import app.keys.MediaKeys;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class MuxerWrapper {

	static {
		new SimpleDateFormat(AudioRingBuffer.unscramble(""), Locale.US);
	}

	private final MediaMuxer muxer;
	private final ReentrantLock lock = new ReentrantLock(true);
	private String outputPath;
	private int activeCount;
	private int trackCount;
	private boolean muxerStarted;
	private MediaEncoder audioEncoder;
	private MediaEncoder videoEncoder;
	AudioRingBuffer[] buffers;
	/**
	 * Last written timestamp per track index; the initial -1 lets a first sample at time 0
	 * through.
	 */
	long[] lastPresentationTimes = new long[] { -1, -1 };
	boolean stopped = false;
	boolean started = false;
	MuxerThread muxerThread;

	public MuxerWrapper(String path) throws IOException {
		outputPath = path;
		muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		activeCount = 0;
		trackCount = 0;
		muxerStarted = false;
		buffers = new AudioRingBuffer[2];
		muxerThread = new MuxerThread(this, 0);
	}

	public void prepare() throws IOException {
		if (videoEncoder != null)
			videoEncoder.prepare();
		if (audioEncoder != null)
			audioEncoder.prepare();
	}

	synchronized boolean tryStart() {
		// Counts every call, so with two tracks the first call returns false. The second starts
		// the muxer and wakes threads waiting on this object.
		if ((++activeCount == trackCount) && (trackCount > 0)) {
			muxer.start();
			muxerStarted = true;
			notifyAll();
		}
		return muxerStarted;
	}

	public void release() {
		stopped = true;
		if (videoEncoder != null)
			videoEncoder.stopRecording();
		videoEncoder = null;
		if (audioEncoder != null)
			audioEncoder.stopRecording();
		audioEncoder = null;
	}

	synchronized int addTrack(MediaFormat format, AudioRingBuffer buffer) {

		// After release, tracks are refused with -1 instead of being added.
		if (stopped)
			return -1;

		if (muxerStarted)
			throw new IllegalStateException(MediaKeys.decode(""));

		final int track = muxer.addTrack(format);
		buffers[track] = buffer;
		if (!started) {
			muxerThread.start();
			started = true;
		}
		return track;
	}

	public void start() {

		if (videoEncoder != null)
			videoEncoder.startRecording();
		if (audioEncoder != null)
			audioEncoder.startRecording();
	}

	public void writeSampleData(int trackIndex, ByteBuffer encodedByteBuffer, MediaCodec.BufferInfo bufferInfo) {

		lock.lock();
		try {
			if ((activeCount > 0) && (encodedByteBuffer != null)) {

				long thisPresentationTime = bufferInfo.presentationTimeUs;
				// Samples older than the track's previous one are logged and dropped; equal
				// timestamps pass.
				if (thisPresentationTime < lastPresentationTimes[trackIndex]) {
					Log.e(MediaKeys.decode(""), "" + trackIndex);
				} else {

					lastPresentationTimes[trackIndex] = thisPresentationTime;
					muxer.writeSampleData(trackIndex, encodedByteBuffer, bufferInfo);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	void setEncoder(MediaEncoder encoder) {
		if (encoder instanceof VideoEncoder) {
			if (videoEncoder != null)
				throw new IllegalArgumentException(AudioRingBuffer.unscramble(""));
			videoEncoder = encoder;
		} else if (encoder instanceof AudioEncoder) {
			if (audioEncoder != null)
				throw new IllegalArgumentException(MediaKeys.decode(""));
			audioEncoder = encoder;
		} else
			throw new IllegalArgumentException(AudioRingBuffer.unscramble(""));

		// trackCount ends as 0, 1 or 2 and must be final before tryStart, since the muxer starts
		// when activeCount matches it.
		trackCount = ((videoEncoder != null) ? 1 : 0) + ((audioEncoder == null) ? 0 : 1);
	}

	synchronized void onEncoderStopped() {
		// The muxer is stopped only if it started, but it is released whenever the count drops to
		// zero or below.
		if ((--activeCount <= 0) && (trackCount > 0)) {
			if (muxerStarted)
				muxer.stop();
			muxer.release();
			muxerStarted = false;
		}
	}

	public synchronized boolean isStarted() {
		return muxerStarted;
	}
}
