package media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone through AudioRecord into an AAC codec.
 */
public class AudioEncoder extends MediaEncoder {
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 64000;
	private static final int SAMPLES_PER_FRAME = 1024;
	private long startTimeUs;

	public AudioEncoder(MuxerWrapper muxer, EncoderListener listener) {
		super(muxer, listener);
	}

	@Override
	protected void prepare() throws IOException {
		// Reset so a prepared encoder starts with no track and no end of stream.
		trackIndex = -1;
		endOfStream = false;
		muxerStarted = false;

		final MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);

		mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mediaCodec.start();

		if (listener != null) {
			listener.onPrepared(this);
		}

		ringBuffer = new AudioRingBuffer(format, MediaEncoder.bufferDuration);
	}

	@Override
	protected void startRecording() {
		super.startRecording();
		// Presentation times count from here, in microseconds.
		startTimeUs = System.nanoTime() / 1000;
		new Thread(this::record, "AudioRecord").start();
	}

	private void record() {
		// At least 16384 bytes: eight frames of 1024 16-bit mono samples.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLES_PER_FRAME * 2 * 8);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		try {
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e("AudioEncoder", "microphone not initialized");
				return;
			}
			// One frame: 1024 samples of two bytes each.
			ByteBuffer samples = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
			audioRecord.startRecording();
			while (isCapturing && !requestStop && !endOfStream) {
				samples.clear();
				int read = audioRecord.read(samples, SAMPLES_PER_FRAME * 2);
				if (read > 0) {
					// read counts bytes; the limit lets put copy only those.
					samples.limit(read);
					encode(samples, read);
					frameAvailableSoon();
				}
			}
			audioRecord.stop();
		} finally {
			// Released even when initialization failed or a call above throws.
			audioRecord.release();
		}
	}

	private void encode(ByteBuffer samples, int length) {
		int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
		// With no free input buffer within 10 ms, these samples are dropped.
		if (index < 0) {
			return;
		}
		ByteBuffer input = mediaCodec.getInputBuffer(index);
		input.clear();
		long presentationTimeUs = System.nanoTime() / 1000 - startTimeUs;
		// Null samples mean end of stream: an empty buffer carrying the flag.
		if (samples == null) {
			endOfStream = true;
			mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		} else {
			input.put(samples);
			mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
		}
	}

	@Override
	protected void signalEndOfInputStream() {
		encode(null, 0);
	}
}
