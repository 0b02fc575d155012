package media.encoder;

import android.media.MediaCodec;
import android.os.Process;

import java.nio.ByteBuffer;

/**
 * Once the muxer has started, writes the samples of every track's ring buffer, earliest first, through the
 * muxer; ends when the muxer has stopped and the buffers are empty.
 */
class MuxerThread extends Thread {
	private final MuxerWrapper muxer;
	private final int threadPriority;

	MuxerThread(MuxerWrapper muxer, int threadPriority) {
		super("MuxerThread");
		this.muxer = muxer;
		this.threadPriority = threadPriority;
	}

	@Override
	public void run() {
		Process.setThreadPriority(threadPriority);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		try {
			synchronized (muxer) {
				while (!muxer.isStarted()) {
					// Stopped before ever starting: nothing to write.
					if (muxer.stopped) {
						return;
					}
					muxer.wait(100);
				}
			}
			while (true) {
				int track = -1;
				long earliest = Long.MAX_VALUE;
				// Picks the track whose next sample is earliest, so output stays in time order.
				for (int i = 0; i < muxer.buffers.length; i++) {
					AudioRingBuffer buffer = muxer.buffers[i];
					if (buffer != null && !buffer.isEmpty() && buffer.readNext(info) != null
							&& info.presentationTimeUs < earliest) {
						earliest = info.presentationTimeUs;
						track = i;
					}
				}
				if (track >= 0) {
					ByteBuffer data = muxer.buffers[track].readNext(info);
					muxer.writeSampleData(track, data, info);
					// Advanced only after the write, freeing the slot.
					muxer.buffers[track].advanceReadIndex();
				} else if (!muxer.isStarted()) {
					// Ends only once nothing is buffered and the muxer is no longer started.
					return;
				} else {
					Thread.sleep(5);
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
