package media.encoder;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An encoder of one track. Its own thread drains the codec's output into its ring buffer, from which the
 * muxer thread writes it; the first output format adds the track to the muxer.
 */
public abstract class MediaEncoder implements Runnable {
	protected static final int TIMEOUT_USEC = 10000;
	// milliseconds of encoded data the ring buffer holds
	public static int bufferDuration = 2000;

	private final Object sync = new Object();
	private final MuxerWrapper muxer;
	private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	protected final EncoderListener listener;
	protected volatile boolean isCapturing;
	protected volatile boolean requestStop;
	private int requestDrain;
	protected boolean endOfStream;
	protected boolean muxerStarted;
	// counted in by the muxer's tryStart, so counted out by onEncoderStopped
	private boolean counted;
	protected int trackIndex;
	protected MediaCodec mediaCodec;
	protected AudioRingBuffer ringBuffer;

	/**
	 * Registers with the muxer and starts the thread at once; the thread waits for a stop or drain
	 * request.
	 */
	public MediaEncoder(MuxerWrapper muxer, EncoderListener listener) {
		this.muxer = muxer;
		this.listener = listener;
		muxer.setEncoder(this);
		new Thread(this, getClass().getSimpleName()).start();
	}

	protected abstract void prepare() throws IOException;

	protected abstract void signalEndOfInputStream();

	/** Asks the thread to drain the codec; false when not capturing. */
	public boolean frameAvailableSoon() {
		synchronized (sync) {
			if (!isCapturing || requestStop) {
				return false;
			}
			// Counted, but run resets it to zero, so several requests make one drain.
			requestDrain++;
			sync.notifyAll();
		}
		return true;
	}

	protected void startRecording() {
		synchronized (sync) {
			isCapturing = true;
			requestStop = false;
			sync.notifyAll();
		}
	}

	protected void stopRecording() {
		synchronized (sync) {
			// Does nothing when not capturing or already stopping, so repeated calls have no
			// effect.
			if (!isCapturing || requestStop) {
				return;
			}
			requestStop = true;
			sync.notifyAll();
		}
	}

	@Override
	public void run() {
		while (true) {
			boolean stop;
			synchronized (sync) {
				while (!requestStop && requestDrain == 0) {
					try {
						sync.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				stop = requestStop;
				requestDrain = 0;
			}
			if (stop) {
				// Order matters: drain pending output, signal end of input, then drain until the
				// end-of-stream buffer arrives.
				drain();
				signalEndOfInputStream();
				drain();
				release();
				return;
			}
			drain();
		}
	}

	private void drain() {
		if (mediaCodec == null) {
			return;
		}
		while (isCapturing) {
			int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// After end of input, keeps polling until the end-of-stream buffer clears
				// isCapturing.
				if (!endOfStream) {
					return;
				}
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				trackIndex = muxer.addTrack(mediaCodec.getOutputFormat(), ringBuffer);
				muxer.tryStart();
				// Set at once, so release counts this encoder out even if the muxer never starts.
				counted = true;
				synchronized (muxer) {
					// Waits in 100 ms steps until the muxer starts or stops.
					while (!muxer.isStarted() && !muxer.stopped) {
						try {
							muxer.wait(100);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				muxerStarted = muxer.isStarted();
			} else if (index >= 0) {
				ByteBuffer data = mediaCodec.getOutputBuffer(index);
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					// Codec config data is not written as a sample.
					bufferInfo.size = 0;
				}
				if (bufferInfo.size != 0 && muxerStarted) {
					// A negative result means the ring buffer is full; retries until space frees
					// or the muxer stops.
					while (ringBuffer.write(data, bufferInfo) < 0 && muxer.isStarted()) {
						Thread.yield();
					}
				}
				// Returned to the codec whether or not it was written.
				mediaCodec.releaseOutputBuffer(index, false);
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					isCapturing = false;
				}
			}
		}
	}

	protected void release() {
		isCapturing = false;
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Exception e) {
				Log.e("MediaEncoder", "failed releasing the codec", e);
			}
			mediaCodec = null;
		}
		if (counted) {
			counted = false;
			muxerStarted = false;
			muxer.onEncoderStopped();
		}
		if (listener != null) {
			listener.onStopped(this);
		}
	}
}
