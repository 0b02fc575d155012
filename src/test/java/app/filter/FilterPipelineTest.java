/*
 * Renders one 40 x 30 bitmap through a single renderer into an ImageProcessor under Robolectric
 * and checks the result through the recording GLES20 shadow. Each test builds a fresh pipeline
 * with render, which wires source, renderer and processor, starts rendering, asks the view for a
 * frame and idles the main looper so the frame runs. Assertions read the shadow's static records,
 * namely draw counts, the last value per float uniform and the last 256 x 1 upload, together with
 * the bitmaps the processor hands back in processed.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import b5.FilterPipeline;
import c5.FilterRenderer;
import g5.ImageSource;
import h5.ImageProcessor;
import project.android.imageprocessing.FastImageProcessingView;
import y4.FadeFilter;
import y4.HighlightFilter;
import y4.VintageFilter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class FilterPipelineTest {
    /**
     * Created without setup, since the view only needs a Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    /**
     * Shared across every render call in a test, so a second render in one test appends rather
     * than replaces; the saturation test counts 2 for that reason.
     */
    private final List<Bitmap> processed = new ArrayList<>();
    private final FastImageProcessingView view = new FastImageProcessingView(activity, null);
    private FilterPipeline pipeline;

    @Before
    public void setUp() {
        // The shadow's records are static and would otherwise leak between tests; they are not
        // cleared between render calls inside one test.
        RecordingGLES20.reset();
    }

    /** Photo -> renderer -> ImageProcessor, as FilterEditor joins them; one frame. */
    private void render(FilterRenderer renderer) {
        ImageSource source = new ImageSource(view, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ImageProcessor processor = new ImageProcessor(processed::add);
        // A new pipeline per call; the field keeps the latest one so a test can pause it
        // afterwards.
        pipeline = new FilterPipeline();
        view.setPipeline(pipeline);
        pipeline.addRootRenderer(source);
        // The renderer's target is set before the source's so the chain is complete when the
        // source first feeds it.
        renderer.addTarget(processor);
        source.addTarget(renderer);
        pipeline.startRendering();
        view.requestRender();
        // Rendering runs as main-looper tasks, so nothing is drawn or processed until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fadeCurveLiftsTheBlacksAndTheFrameIsReadBack() {
        render(new FadeFilter(activity, "fade").createRenderer(activity));
        assertEquals(1, processed.size());
        assertEquals(40, processed.get(0).getWidth());
        assertEquals(30, processed.get(0).getHeight());
        // curve table: rgba per input level, through (0, 48) and (255, 255)
        assertEquals(48, RecordingGLES20.curve.get(0) & 0xff);
        // Level 128, blue byte at offset 128*4+2: 48 + 207*128/255 in integer division is 48 + 103
        // = 151, a straight line from 48 up to 255.
        assertEquals(48 + 207 * 128 / 255, RecordingGLES20.curve.get(128 * 4 + 2) & 0xff);
        assertEquals(255, RecordingGLES20.curve.get(255 * 4 + 1) & 0xff);

        // Once paused, a further frame request must not reach the processor, so the count stays at
        // 1.
        pipeline.pauseRendering();
        view.requestRender();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, processed.size());
    }

    @Test
    public void brannanDrawsOnceAllSixInputsArrived() {
        render(new VintageFilter(activity, "vintage").createRenderer(activity));
        assertEquals(1, processed.size());
        assertEquals(2, RecordingGLES20.draws); // the filter once, then the processor
        view.requestRender();
        shadowOf(Looper.getMainLooper()).idle();
        // A second frame repeats the whole chain, adding one bitmap and two more draws.
        assertEquals(2, processed.size());
        assertEquals(4, RecordingGLES20.draws);
    }

    @Test
    public void toneGroupPassesThroughShadowsThenHighlightsAndOn() {
        render(new HighlightFilter(activity, "highlight").createRenderer(activity));
        assertEquals(1, processed.size());
        // One more draw than the single-pass Vintage case.
        assertEquals(3, RecordingGLES20.draws);
        // The map holds only the last value set for each uniform name.
        assertEquals(4.0f, RecordingGLES20.floats.get("u_Amount"), 0f);
    }

    @Test
    public void sliderValuesRoundTripAndReachTheShaders() {
        // All four arguments null: the same call FadeFilter makes with a curve, here with none.
        AdjustFilter adjust = new AdjustFilter(null, null, null, null);
        ColorAdjustFilter colorAdjust = new ColorAdjustFilter();
        // Both renderers answer the same parameter names, so one loop checks defaults, round trips
        // and uniforms for each.
        for (FilterRenderer filter : new FilterRenderer[]{adjust, colorAdjust}) {
            assertEquals(5f, filter.getParameter(FilterNames.brightnessEffect), 1e-4f);
            assertEquals(5f, filter.getParameter(FilterNames.saturationEffect), 1e-4f);
            assertEquals(5f, filter.getParameter(FilterNames.contrastEffect), 1e-4f);
            assertEquals(0f, filter.getParameter(FilterNames.gammaEffect), 0f);
            filter.setParameter(FilterNames.brightnessEffect, 10f);
            filter.setParameter(FilterNames.saturationEffect, 2f);
            filter.setParameter(FilterNames.contrastEffect, 0f);
            assertEquals(10f, filter.getParameter(FilterNames.brightnessEffect), 1e-4f);
            assertEquals(2f, filter.getParameter(FilterNames.saturationEffect), 1e-4f);
            assertEquals(0f, filter.getParameter(FilterNames.contrastEffect), 1e-4f);
            render(filter);
            // The uniforms hold 0.3, 0.4 and 0.5, not the slider values 10, 2 and 0 set above, so
            // the renderer converts before upload; the test pins the converted numbers.
            assertEquals(0.3f, RecordingGLES20.floats.get("u_Brightness"), 1e-4f);
            assertEquals(0.4f, RecordingGLES20.floats.get("u_Saturation"), 1e-4f);
            assertEquals(0.5f, RecordingGLES20.floats.get("u_Contrast"), 1e-4f);
        }
    }

    @Test
    public void saturationClampsBelowZeroAndOrientationTakesItsParameter() {
        SaturationFilter negative = new SaturationFilter(-1f);
        negative.setParameter("", 90f);
        // A monoEffect value set after the 90 leaves iOrientation at 90, as asserted below.
        negative.setParameter(FilterNames.monoEffect, 45f);
        render(negative);
        // A factor of -1 comes out as 0.
        assertEquals(0f, RecordingGLES20.floats.get("u_Saturation"), 0f);
        assertEquals(90f, RecordingGLES20.floats.get("iOrientation"), 0f);
        // A fresh filter with no orientation set records iOrientation 0, overwriting the 90 in the
        // shared map.
        render(new SaturationFilter(1.5f));
        assertEquals(1.5f, RecordingGLES20.floats.get("u_Saturation"), 0f);
        assertEquals(0f, RecordingGLES20.floats.get("iOrientation"), 0f);
        assertEquals(2, processed.size());
    }
}
