/*
 * Encodes frames drawn onto a codec input surface as H.264 (AVC). The constructor picks an output
 * size from the input size and a stored preference, snapping common aspect ratios to fixed sizes.
 * prepare finds an AVC encoder that accepts surface input and configures it with an estimated
 * bitrate. It then creates the input surface, starts the codec, notifies the listener and builds a
 * ring buffer from the format. startRendering binds an EGL context and texture to that surface
 * through the RenderHandler, and handleFrame draws when the base class reports a frame is due.
 */
package media.encoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import app.filter.FrameFilter;
import app.helpers.XorStringDecoder;
import app.keys.MediaKeys;
import app.render.RenderHandler;

import java.io.IOException;

public class VideoEncoder extends MediaEncoder {

	private int width, height;
	private Surface inputSurface;
	private RenderHandler renderer;
	/**
	 * Static, so all instances share it, and the value set by the most recently constructed
	 * encoder applies.
	 */
	private static float bitRateFactor = 0.16f;

	private int estimateBitrate() {
		// For example 0.16 * 30 * 1280 * 720 = 4423680, logged as about 4.22 after dividing by
		// 1024 twice.
		int estimate = (int) (bitRateFactor * 30 * width * height);
		Log.i("MediaVideoEncoder", String.format(XorStringDecoder.decode(""), estimate / 1024f / 1024f));
		return estimate;
	}

	private void chooseHighResSize(float width, float height) {
		float ratio = width / height;
		// Ratios within 0.1 of 4:3, 3:4, 16:9 and 9:16 snap to fixed sizes; ratios from 0.65 to
		// 0.6625 lie near both 3:4 and 9:16 and take 3:4, which is checked first. A 1920 x 1088
		// input, ratio about 1.765, becomes 1920 x 1080. Any other ratio keeps the input size,
		// truncated to int.
		if (Math.abs(ratio - 1.3333334f) < 0.1f) {
			this.width = 1440;
			this.height = 1080;
		} else if (Math.abs(ratio - 0.75f) < 0.1f) {
			this.width = 1080;
			this.height = 1440;
		} else if (Math.abs(ratio - 1.7777778f) < 0.1f) {
			this.width = 1920;
			this.height = 1080;
		} else if (Math.abs(ratio - 0.5625f) < 0.1f) {
			this.width = 1080;
			this.height = 1920;
		} else {
			this.width = (int) width;
			this.height = (int) height;
		}
	}

	private void chooseLowResSize(float width, float height) {
		float ratio = width / height;
		// Uses the same bands as chooseHighResSize with smaller sizes; a 16:9 input becomes 1280 x
		// 720.
		if (Math.abs(ratio - 1.3333334f) < 0.1f) {
			this.width = 960;
			this.height = 720;
		} else if (Math.abs(ratio - 0.75f) < 0.1f) {
			this.width = 720;
			this.height = 960;
		} else if (Math.abs(ratio - 1.7777778f) < 0.1f) {
			this.width = 1280;
			this.height = 720;
		} else if (Math.abs(ratio - 0.5625f) < 0.1f) {
			this.width = 720;
			this.height = 1280;
		} else {
			this.width = (int) width;
			this.height = (int) height;
		}
	}

	public VideoEncoder(MuxerWrapper muxer, EncoderListener listener, int width, int height, Context context) {
		super(muxer, listener);
		int minDim = Math.min(width, height);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean highRes = sp.getBoolean(XorStringDecoder.decode(""), false);

		// High resolution needs a shorter side above 1000 and the preference set. A 1920 x 1080
		// input gives 1920 x 1080 at factor 0.14 with the preference, otherwise 1280 x 720 at
		// 0.16.
		if ((minDim > 1000) && highRes) {
			bitRateFactor = 0.14f;
			chooseHighResSize(width, height);
		} else {
			bitRateFactor = 0.16f;
			chooseLowResSize(width, height);
		}
		renderer = RenderHandler.create("MediaVideoEncoder");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	protected static int[] supportedColorFormats = { MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface };

	protected static final int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
		int result = 0;
		MediaCodecInfo.CodecCapabilities caps;
		try {

			// Priority is raised only around the capability query, then set to normal in finally
			// even if the query throws.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			caps = codecInfo.getCapabilitiesForType(mimeType);
		} finally {
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		}
		int colorFormat;
		// Takes the first of the codec's formats found in supportedColorFormats; 0 means none and
		// is logged.
		for (int i = 0; i < caps.colorFormats.length; i++) {
			colorFormat = caps.colorFormats[i];
			if (isSupportedColorFormat(colorFormat)) {
				result = colorFormat;
				break;
			}
		}
		if (result == 0)
			Log.e("MediaVideoEncoder", XorStringDecoder.decode("") + codecInfo.getName() + MediaKeys.decode("") + mimeType);
		return result;
	}

	protected static final MediaCodecInfo selectCodec(String mimeType) {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			// Skips decoders and codecs whose name contains the excluded text. The first encoder
			// that lists the MIME type, compared ignoring case, and has a supported color format
			// wins; null means none.
			if (!codecInfo.isEncoder())
				continue;

			if (codecInfo.getName().contains(MediaKeys.decode("")))
				continue;

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++)
				if (types[j].equalsIgnoreCase(mimeType)) {
					Log.e("MediaVideoEncoder", XorStringDecoder.decode("") + codecInfo.getName() + MediaKeys.decode("") + types[j]);
					final int format = selectColorFormat(codecInfo, mimeType);
					if (format != 0)
						return codecInfo;
				}
		}
		return null;
	}

	private static final boolean isSupportedColorFormat(int colorFormat) {
		// A null list counts as empty, so no format is then supported.
		int count = supportedColorFormats != null ? supportedColorFormats.length : 0;
		for (int i = 0; i < count; i++) {
			if (supportedColorFormats[i] == colorFormat)
				return true;
		}
		return false;
	}

	@Override
	protected void prepare() throws IOException {
		trackIndex = -1;
		endOfStream = false;
		muxerStarted = false;

		MediaCodecInfo videoCodecInfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
		// Without a matching codec, prepare returns early with no codec started and no ring buffer
		// created.
		if (videoCodecInfo == null) {
			Log.e("MediaVideoEncoder", MediaKeys.decode(""));
			return;
		}
		Log.e("MediaVideoEncoder", XorStringDecoder.decode("") + videoCodecInfo.getName());

		final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

		format.setInteger(MediaKeys.decode(""), MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(XorStringDecoder.decode(""), estimateBitrate());
		format.setInteger(MediaKeys.decode(""), 30);
		format.setInteger(XorStringDecoder.decode(""), 5);
		format.setInteger(MediaKeys.decode(""), 0);

		Log.e("MediaVideoEncoder", XorStringDecoder.decode("") + format);

		// The input surface can only be created after configure and before start, hence this
		// order.
		mediaCodec = MediaCodec.createByCodecName(videoCodecInfo.getName());
		mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		inputSurface = mediaCodec.createInputSurface();
		mediaCodec.start();

		if (listener != null) {
			// Listener failures are only logged, so preparation still reaches the ring buffer
			// creation.
			try {
				listener.onPrepared(this);
			} catch (final Exception e) {
				Log.e("MediaVideoEncoder", MediaKeys.decode(""), e);
			}
		}

		ringBuffer = new AudioRingBuffer(format, MediaEncoder.bufferDuration);
	}

	@Override
	protected void release() {
		// The surface and renderer are freed before the base release and set to null, so a second
		// call skips them.
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		super.release();
	}

	@Override
	protected void signalEndOfInputStream() {
		// With surface input, end of stream is signalled to the codec directly rather than through
		// a queued buffer.
		mediaCodec.signalEndOfInputStream();
		endOfStream = true;
	}

	public void setFrameRate(int rate) {
		// Needs the renderer, which release sets to null.
		renderer.frameRate = rate;
	}

	public void startRendering(EGLContext sharedContext, int inTexId) {
		renderer.setEglContext(sharedContext, inTexId, inputSurface, true);
	}

	public boolean handleFrame(FrameFilter frameFilter) {
		renderer.filter = frameFilter;
		// Draws only when the base class returns true, and passes that result back to the caller.
		boolean result = super.frameAvailableSoon();
		if (result)
			renderer.draw();
		return result;
	}
}
