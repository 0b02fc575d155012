/*
 * Checks the recording pipeline: encoders register with a shared muxer wrapper, which accepts at
 * most one video and one audio encoder. The wrapper starts only after every registered encoder has
 * called tryStart, and it stops and releases once each one has called onEncoderStopped. A separate
 * test checks that the video encoder's output size depends on the input's aspect ratio and a
 * stored high-resolution preference. The last test checks how far prepare gets with a single
 * registered AVC codec.
 */
package media.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Encoders whose onPrepared fired, in order, so a test can check which ones prepared.
     */
    private final List<MediaEncoder> prepared = new ArrayList<>();
    private final EncoderListener listener = new EncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            prepared.add(encoder);
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
        }
    };

    /**
     * Each call makes a new muxer, all writing to the same file in the app's cache directory.
     */
    private MuxerWrapper muxer() throws Exception {
        return new MuxerWrapper(new File(app.getCacheDir(), "video.mp4").getPath());
    }

    @Test
    public void muxerCountsItsEncodersTracksAndRefusesASecondVideo() throws Exception {
        MuxerWrapper muxer = muxer();
        // Constructing an encoder registers it with the muxer; no separate add call exists.
        new VideoEncoder(muxer, listener, 640, 480, app);
        assertThrows(IllegalArgumentException.class, () -> new VideoEncoder(muxer, listener, 640, 480, app));
        new AudioEncoder(muxer, listener);
        assertThrows(IllegalArgumentException.class, () -> new AudioEncoder(muxer, listener));
        // two tracks: the muxer starts when both encoders are ready
        assertFalse(muxer.tryStart());
        assertTrue(muxer.tryStart());
        assertTrue(muxer.isStarted());
        // With two tracks started, the first stop leaves the muxer running; only the second stop
        // ends it.
        muxer.onEncoderStopped();
        assertTrue(muxer.isStarted());
        muxer.onEncoderStopped();
        assertFalse(muxer.isStarted());

        // one encoder never started: the other's stop releases the muxer it never started
        MuxerWrapper unstarted = muxer();
        new VideoEncoder(unstarted, listener, 640, 480, app);
        new AudioEncoder(unstarted, listener);
        assertFalse(unstarted.tryStart());
        unstarted.onEncoderStopped();
        // The muxer was released without ever starting, so adding a track afterwards fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> unstarted.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), null));
    }

    @Test
    public void videoSizeFollowsTheRatioAndTheHighResolutionSetting() throws Exception {
        // A 4:3 input maps to 960x720, or 1440x1080 with the setting on, and a 16:9 input maps to
        // 1280x720 or 1920x1080; portrait inputs swap the pair. An 800x600 input is scaled up to
        // 960x720, while the square 500x500 input, which is neither ratio, keeps its size.
        int[][] cases = {
                // width, height, high-res setting, expected width, expected height
                {1600, 1200, 0, 960, 720}, {1600, 1200, 1, 1440, 1080},
                {1200, 1600, 0, 720, 960}, {1200, 1600, 1, 1080, 1440},
                {1920, 1080, 0, 1280, 720}, {1920, 1080, 1, 1920, 1080},
                {1080, 1920, 0, 720, 1280}, {1080, 1920, 1, 1080, 1920},
                {800, 600, 1, 960, 720}, {500, 500, 1, 500, 500}};
        for (int[] c : cases) {
            // the setting's key is hidden (""), as the encoder reads it
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("", c[2] == 1).commit();
            // The size is fixed in the constructor, so the preference is committed synchronously
            // before each encoder is built.
            VideoEncoder encoder = new VideoEncoder(muxer(), listener, c[0], c[1], app);
            assertEquals(c[3], encoder.getWidth());
            assertEquals(c[4], encoder.getHeight());
        }
    }

    @Test
    public void prepareStopsAtTheHiddenStrings() throws Exception {
        // Registers one encoder codec for AVC that accepts surface input, so that prepare has a
        // video codec to look for.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        MuxerWrapper muxer = muxer();
        VideoEncoder video = new VideoEncoder(muxer, listener, 640, 480, app);
        AudioEncoder audio = new AudioEncoder(muxer, listener);
        // every codec name "contains" the hidden "": the AVC encoder is skipped and the video encoder
        // stays unprepared; the audio codec starts, and its ring buffer meets the hidden format keys
        assertThrows(NullPointerException.class, muxer::prepare);
        // A null codec shows that the video encoder was never prepared.
        assertNull(video.mediaCodec);
        // Only the audio encoder reached onPrepared before the failure.
        assertEquals(List.of(audio), prepared);
        assertNull(audio.ringBuffer);
    }
}
