/*
 * Builds a strip of filter buttons by running one input bitmap through each filter in turn, one
 * renderer at a time. The constructor fixes the filter list, and the end of that list depends on
 * premium status. start() places the first filter's renderer between the image source and the
 * ImageProcessor. Each finished bitmap comes back through onImageProcessed, which moves to the UI
 * thread, adds a button showing that bitmap and calls applyNextFilter to put the next renderer in
 * place. After the last filter the pipeline stays paused and the preview view is hidden. The
 * context must be an Activity that also implements FilterSelectionListener.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenredor.black.billing.ShopActivity;
import fenredor.black.camera.R;

import project.android.imageprocessing.FastImageProcessingView;

import b5.FilterPipeline;
import c5.FilterRenderer;
import g5.ImageSource;
import h5.ImageProcessor;
import strings.StringLookup;
import purchases.PurchaseManager;

import y4.BlurFilter;
import y4.BrightnessFilter;
import y4.ContrastFilter;
import y4.EmptyFilter;
import y4.ExposureFilter;
import y4.FadeFilter;
import y4.FilterItem;
import y4.GrainFilter;
import y4.HighlightFilter;
import y4.HueFilter;
import y4.InvertFilter;
import y4.LookupTableFilter;
import y4.PosterizeFilter;
import y4.PurchaseFilter;
import y4.SaturationFilter;
import y4.SepiaFilter;
import y4.SharpenFilter;
import y4.ToneCurveFilter;
import y4.VibranceFilter;
import y4.VignetteFilter;
import y4.VintageFilter;
import y4.WarmthFilter;

/**
 * Αποδίδει διαδοχικά μία προεπισκόπηση για κάθε φίλτρο και προσθέτει ένα κουμπί επιλογής ανά φίλτρο.
 */
public class FilterEditor implements ImageProcessor.OnImageProcessedListener {
    /**
     * Taken from the context in the constructor. It receives the tapped filter, or an EmptyFilter
     * when the highlighted button is tapped again.
     */
    FilterSelectionListener selectionListener;
    ArrayList<FilterItem> filters = new ArrayList<>();
    FilterItem currentFilter;
    /**
     * Renderer currently wired between imageSource and processor. Each step unhooks it from both
     * and hands it to the pipeline before the next one is created.
     */
    FilterRenderer currentRenderer;
    /**
     * Index in filters of the filter whose preview is being rendered. start resets it to 0.
     */
    int filterIndex = 0;
    Context context;
    /**
     * Set by start. The buttons built in onImageProcessed are appended to it.
     */
    LinearLayout container;
    private ImageProcessor processor;
    private LayoutInflater layoutInflater;
    /**
     * Button view that currently has the cyan highlight, or null when no button is selected.
     */
    View selectedView = null;
    /**
     * Πρόκειται για το View προεπισκόπησης του αποτελέσματος του κάθε φίλτρου.
     */
    private FastImageProcessingView previewView;
    private FilterPipeline pipeline;
    ImageSource imageSource;

    /**
     * The pipeline is attached to the preview view, and the image source is registered as its
     * root, before any filter renderer exists. start and applyNextFilter hook their renderers onto
     * that source. The context is cast to FilterSelectionListener here, and elsewhere to Activity,
     * so any other context type throws ClassCastException.
     */
    public FilterEditor(Context context, boolean isDarkTheme, Bitmap inputBitmap,
                        FastImageProcessingView previewView) {
        this.context = context;
        pipeline = new FilterPipeline();
        this.previewView = previewView;
        this.previewView.setPipeline(pipeline);
        imageSource = new ImageSource(this.previewView, inputBitmap);
        processor = new ImageProcessor(this);
        pipeline.addRootRenderer(imageSource);

        filters.add(new BrightnessFilter(context, StringLookup.decode("")));
        filters.add(new ExposureFilter(context, AltXorStringDecoder.decode("")));
        filters.add(new SharpenFilter(context, StringLookup.decode("")));
        filters.add(new PosterizeFilter(context, AltXorStringDecoder.decode("")));
        // The tone-curve arguments are RGB triples written on a 0 to 255 scale and divided by 255
        // to fall in 0..1; for example, 40f / 255f is about 0.157.
        filters.add(
                new ToneCurveFilter(StringLookup.decode(""),
                        new float[]{40f / 255f, 37f / 255f, 44f / 255f},
                        new float[]{226f / 255f, 228f / 255f, 229f / 255f}, 1f));
        filters.add(new InvertFilter(context, AltXorStringDecoder.decode("")));
        filters.add(new BlurFilter(context, StringLookup.decode("")));
        filters.add(new SepiaFilter(context, AltXorStringDecoder.decode("")));
        filters.add(new HueFilter(context, StringLookup.decode("")));
        filters.add(
                new ToneCurveFilter(AltXorStringDecoder.decode(""),
                        new float[]{19f / 255f, 15f / 255f, 10f / 255f},
                        new float[]{253f / 255f, 251f / 255f, 237f / 255f}, 1f));
        filters.add(new GrainFilter(context, StringLookup.decode("")));
        filters.add(new SaturationFilter(context, AltXorStringDecoder.decode("")));
        filters.add(new ContrastFilter(context, StringLookup.decode("")));
        filters.add(new FadeFilter(context, AltXorStringDecoder.decode("")));

        // Premium status is read only here, so this editor's filter list does not change for the
        // rest of its life. A premium user gets 14 common filters plus 8 extra (22 in all). Other
        // users get the 14 plus one purchase entry (15).
        if (PurchaseManager.getInstance().isPremium()) {
            filters.add(new LookupTableFilter(context, R.drawable.old, StringLookup.decode("")));
            filters.add(new WarmthFilter(context, AltXorStringDecoder.decode("")));
            filters.add(new HighlightFilter(context, StringLookup.decode("")));
            filters.add(new VibranceFilter(context, AltXorStringDecoder.decode("")));
            filters.add(
                    new ToneCurveFilter(StringLookup.decode(""),
                            new float[]{90f / 255f, 90f / 255f, 90f / 255f},
                            new float[]{240f / 255f, 210f / 255f, 180 / 255f}, 1f));
            filters.add(new LookupTableFilter(context, R.drawable.lut_litho, AltXorStringDecoder.decode("")));
            filters.add(new VignetteFilter(context, StringLookup.decode("")));
            filters.add(new VintageFilter(context, AltXorStringDecoder.decode("")));
        } else {
            // This single PurchaseFilter takes the place of the premium set. addFilterButton shows
            // it with a buy icon, and tapping it opens the shop.
            filters.add(new PurchaseFilter(context, StringLookup.decode("")));
        }

        selectionListener = (FilterSelectionListener) context;
        layoutInflater = (LayoutInflater) context.getSystemService(AltXorStringDecoder.decode(""));
    }

    /**
     * Moves filterIndex forward and rewires the graph. Past the end, it only tears down the
     * current renderer and hides the preview. Otherwise it swaps in the next filter's renderer and
     * requests a frame. With 15 filters, index 14 is the last one rendered, and the next call sees
     * 15 >= 15 and ends the chain.
     */
    private void applyNextFilter() {
        if (++filterIndex >= filters.size()) {
            pipeline.pauseRendering();
            imageSource.removeTarget(currentRenderer);
            currentRenderer.removeTarget(processor);
            pipeline.addFilterToDestroy(currentRenderer);
            previewView.setVisibility(View.GONE);
        } else {
            currentFilter = filters.get(filterIndex);
            pipeline.pauseRendering();
            imageSource.removeTarget(currentRenderer);
            currentRenderer.removeTarget(processor);
            pipeline.addFilterToDestroy(currentRenderer);
            // The new renderer is connected to the processor before it is attached to the source.
            // The restart and render request then lead to the next onImageProcessed call.
            currentRenderer = currentFilter.createRenderer(context);
            currentRenderer.addTarget(processor);
            imageSource.addTarget(currentRenderer);
            pipeline.startRendering();
            previewView.requestRender();
        }
    }

    @Override
    public void onImageProcessed(final Bitmap bitmap) {
        Log.e(StringLookup.decode(""), AltXorStringDecoder.decode(""));
        pipeline.pauseRendering();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFilterButton(container, currentFilter, bitmap);
                applyNextFilter();
            }
        });
    }

    /**
     * Needs to be called once after construction with a non-null container, because every later
     * button is appended to it. It resets the index and wires the first filter; the rest of the
     * chain runs through onImageProcessed.
     */
    public void start(LinearLayout container) {
        filterIndex = 0;
        this.container = container;
        currentFilter = filters.get(0);
        currentRenderer = currentFilter.createRenderer(context);
        imageSource.addTarget(currentRenderer);
        currentRenderer.addTarget(processor);
        pipeline.startRendering();
        previewView.requestRender();
    }

    public void addFilterButton(LinearLayout container, FilterItem filter, Bitmap outputImage) {
        // Inflated with attachToRoot false, so the view is only added to the container by the
        // explicit addView at the end.
        View v = layoutInflater.inflate(R.layout.action_layout, container, false);
        final ImageView btnTool = v.findViewById(R.id.menuImage);

        // A PurchaseFilter shows a fixed buy icon instead of its rendered bitmap.
        if (filter instanceof PurchaseFilter) {
            btnTool.setImageResource(R.drawable.buy);
        } else {
            btnTool.setImageBitmap(outputImage);
        }
        btnTool.setClickable(true);

        btnTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter instanceof PurchaseFilter) {
                    // Opens the shop for a result, using ShopActivity.resultCode as the request
                    // code that the hosting activity sees in onActivityResult.
                    Intent intent = new Intent(context, ShopActivity.class);
                    ((Activity) context).startActivityForResult(intent, ShopActivity.resultCode);
                } else {
                    // Visually highlight selection
                    if (selectedView != null) {
                        selectedView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Tapping the highlighted button again clears the highlight and reports an
                    // EmptyFilter. Tapping a different button moves the cyan highlight to it,
                    // after the old highlight was cleared just above.
                    if (selectedView == v) {
                        selectionListener.onFilterSelected(new EmptyFilter(context));
                        selectedView = null;
                    } else {
                        selectionListener.onFilterSelected(filter);
                        selectedView = v;
                        selectedView.setBackgroundColor(Color.CYAN);
                        // Fire event listeners
                        selectionListener.onFilterSelected(filter);
                    }
                }
            }
        });

        TextView nameView = v.findViewById(R.id.textfilter);
        // toUpperCase() without arguments uses the device's default locale.
        nameView.setText(filter.getName().toUpperCase());

        // Add button
        container.addView(v, container.getChildCount());
    }
}
