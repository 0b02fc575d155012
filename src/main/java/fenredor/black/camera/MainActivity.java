package fenredor.black.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import app.filter.FrameFilter;
import app.helpers.FilterEditor;
import app.helpers.FilterSelectionListener;
import app.helpers.MediaStoreHelper;
import app.helpers.RateDialogHelper;
import b5.FilterPipeline;
import c5.FilterRenderer;
import fenredor.black.billing.ShopActivity;
import g5.ImageSource;
import g5.TextureSource;
import h5.ImageProcessor;
import media.encoder.AudioEncoder;
import media.encoder.EncoderListener;
import media.encoder.MediaEncoder;
import media.encoder.MuxerWrapper;
import media.encoder.VideoEncoder;
import project.android.imageprocessing.FastImageProcessingView;
import y4.EmptyFilter;
import y4.FilterItem;

/**
 * Shows the photo it is started with through the selected filter, with the filter strip under it;
 * saves the shown photo and records it as a video.
 */
public class MainActivity extends Activity implements FilterSelectionListener, EncoderListener,
        ImageProcessor.OnImageProcessedListener {
    private static final String TAG = "MainActivity";

    private Bitmap photo;
    private FastImageProcessingView photoView;
    private FastImageProcessingView previewView;
    private LinearLayout filterStrip;
    private final FilterPipeline pipeline = new FilterPipeline();
    private ImageSource photoSource;
    FilterRenderer shownRenderer;
    FilterEditor filterEditor;
    private ImageProcessor saver;

    MuxerWrapper muxer;
    private VideoEncoder videoEncoder;
    private String videoPath;
    private int recordedTexture;
    private int stoppedEncoders;

    // the end point that shows each frame, and hands it to the video encoder while recording
    private final FrameFilter frame = new FrameFilter() {
        @Override
        public void renderFilters(int texture, TextureSource source, boolean newData) {
            super.renderFilters(texture, source, newData);
            onFrameDrawn(texture);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RateDialogHelper.maybeShowRatePrompt(this);

        photoView = findViewById(R.id.photo);
        previewView = findViewById(R.id.preview);
        filterStrip = findViewById(R.id.filters);
        findViewById(R.id.save).setOnClickListener(v -> save());
        findViewById(R.id.record).setOnClickListener(v -> toggleRecording());

        photo = loadPhoto(getIntent().getData());
        // Without a photo there is nothing to show; the return keeps the rest of onCreate from
        // running.
        if (photo == null) {
            finish();
            return;
        }
        photoView.setPipeline(pipeline);
        photoSource = new ImageSource(photoView, photo);
        pipeline.addRootRenderer(photoSource);
        // An empty filter wires the source to the frame before any choice is made.
        onFilterSelected(new EmptyFilter(this));
        startFilterEditor();
    }

    /**
     * Null for a missing uri, a read error, or data that BitmapFactory cannot decode.
     */
    private Bitmap loadPhoto(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read the photo " + uri, e);
            return null;
        }
    }

    private void startFilterEditor() {
        // Cleared first so restarting the editor does not stack a second set of entries.
        filterStrip.removeAllViews();
        previewView.setVisibility(View.VISIBLE);
        filterEditor = new FilterEditor(this, false, photo, previewView);
        filterEditor.start(filterStrip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the shop: a purchase brings the premium filters
        if (requestCode == ShopActivity.resultCode) {
            startFilterEditor();
        }
    }

    @Override
    public void onFilterSelected(FilterItem item) {
        // Rendering pauses while targets are rewired, so no frame runs through a half-built chain.
        pipeline.pauseRendering();
        if (shownRenderer != null) {
            photoSource.removeTarget(shownRenderer);
            shownRenderer.removeTarget(frame);
            // Handed to the pipeline to destroy rather than destroyed here.
            pipeline.addFilterToDestroy(shownRenderer);
        }
        shownRenderer = item.createRenderer(this);
        // The new renderer gets its target before the source can reach it.
        shownRenderer.addTarget(frame);
        photoSource.addTarget(shownRenderer);
        pipeline.startRendering();
        photoView.requestRender();
    }

    private void save() {
        saver = new ImageProcessor(this);
        // The saver receives the next drawn frame; onImageProcessed detaches it, so one press
        // saves one image.
        frame.addTarget(saver);
        photoView.requestRender();
    }

    @Override
    public void onImageProcessed(Bitmap bitmap) {
        frame.removeTarget(saver);
        try {
            MediaStoreHelper.saveBitmapToGallery(MediaStoreHelper.createImagePath(this), bitmap, this);
        } catch (IOException e) {
            Log.e(TAG, "cannot save the photo", e);
        }
    }

    private void toggleRecording() {
        // A non-null muxer means recording is on; pressing again stops it.
        if (muxer != null) {
            muxer.release();
            muxer = null;
            videoEncoder = null;
            return;
        }
        try {
            videoPath = MediaStoreHelper.createVideoPath(this);
            muxer = new MuxerWrapper(videoPath);
            // Each encoder registers itself with the muxer and starts its own thread when built.
            videoEncoder = new VideoEncoder(muxer, this, photo.getWidth(), photo.getHeight(), this);
            new AudioEncoder(muxer, this);
            // Zero makes the first drawn frame start the video encoder's rendering.
            recordedTexture = 0;
            stoppedEncoders = 0;
            muxer.prepare();
            muxer.start();
        } catch (IOException e) {
            Log.e(TAG, "cannot record", e);
            // Cleared so the next press tries a fresh start.
            muxer = null;
            videoEncoder = null;
            return;
        }
        // Kicks off the first frame; onFrameDrawn keeps requesting the rest.
        photoView.requestRender();
    }

    /**
     * Runs on the GL thread while the view's EGL context is current, which startRendering is
     * given.
     */
    private void onFrameDrawn(int texture) {
        if (videoEncoder == null) {
            return;
        }
        // Rendering restarts only when the drawn texture changes.
        if (texture != recordedTexture) {
            videoEncoder.startRendering(EGL14.eglGetCurrentContext(), texture);
            recordedTexture = texture;
        }
        videoEncoder.handleFrame(frame);
        // Keeps renders coming every 33 ms (1000 / 30 in integers) while recording; stops once
        // videoEncoder is null.
        photoView.postDelayed(photoView::requestRender, 1000 / 30);
    }

    @Override
    public void onPrepared(MediaEncoder encoder) {
        Log.i(TAG, "prepared " + encoder.getClass().getSimpleName());
    }

    @Override
    public synchronized void onStopped(MediaEncoder encoder) {
        // both encoders stopped: the muxer has written the video
        if (++stoppedEncoders == 2) {
            // Copied before posting, so a recording started meanwhile cannot change the path.
            final String path = videoPath;
            runOnUiThread(() -> MediaStoreHelper.insertVideoIntoGallery(path, this));
        }
    }
}
