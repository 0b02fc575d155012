// Stand-in for the image-processing library's GL view (not served anywhere). No GL surface runs here:
// requestRender draws the pipeline's frame on the main looper.
package project.android.imageprocessing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import b5.FilterPipeline;

public class FastImageProcessingView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FilterPipeline pipeline;

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FilterPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void requestRender() {
        handler.post(() -> pipeline.drawFrame());
    }
}
