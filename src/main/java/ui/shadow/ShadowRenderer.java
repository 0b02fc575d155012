package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/**
 * Renders a shadow around a rectangle. Use the exposed {@link Paint} to change the look of the shadow.
 */
public class ShadowRenderer {

  private static final int[] edgeColors = new int[3];
  private static final float[] edgeStops = new float[]{0f, .5f, 1f};

  private static final int[] cornerColors = new int[4];
  private static final float[] cornerStops = new float[]{0f, 0f, .5f, 1f};

  private final Path cornerPath = new Path();

  private final Paint fillPaint = new Paint();
  private final Paint cornerPaint;
  private final Paint edgePaint;

  private Paint erasePaint = new Paint();

  private int darkShadowColor, mediumShadowColor, lightShadowColor;

  /**
   * Creates a ShadowRenderer for a black shadow.
   */
  public ShadowRenderer() {
    this(Color.BLACK);
  }

  /**
   * Creates a ShadowRenderer for a shadow of a given color. This color is darkened to create the shadow. The alpha of
   * this color is ignored and a gradient is used to create a semi-transparent shadow around a solid shape.
   */
  public ShadowRenderer(int shadowColor) {
    setBaseColor(shadowColor);

    erasePaint.setColor(0);

    cornerPaint = new Paint(Paint.DITHER_FLAG);
    cornerPaint.setStyle(Paint.Style.FILL);
    edgePaint = new Paint(cornerPaint);
  }

  /**
   * Draw one corner of a shadow.
   *
   * @param c the canvas to draw the corner on.
   * @param canvasMatrix the matrix applied to the canvas before drawing.
   * @param bounds the bounds of the shape being shadowed.
   * @param shadowSize the size of the shadow.
   * @param startAngle the angle to start drawing.
   * @param sweepAngle the sweep of the arc to draw.
   */
  public void drawCorner(Canvas c, Matrix canvasMatrix, RectF bounds, int shadowSize, float startAngle,
                         float sweepAngle) {
    boolean drawInside = sweepAngle < 0;
    Path shadowPath = cornerPath;
    if (drawInside) {
      cornerColors[0] = 0;
      cornerColors[1] = lightShadowColor;
      cornerColors[2] = mediumShadowColor;
      cornerColors[3] = darkShadowColor;
    } else {
      shadowPath.rewind();
      shadowPath.moveTo(bounds.centerX(), bounds.centerY());
      shadowPath.arcTo(bounds, startAngle, sweepAngle);
      shadowPath.close();

      float offset = -shadowSize;
      bounds.inset(offset, offset);

      cornerColors[0] = 0;
      cornerColors[1] = darkShadowColor;
      cornerColors[2] = mediumShadowColor;
      cornerColors[3] = lightShadowColor;
    }
    float radius = bounds.width() / 2f;
    float innerRatio = 1 - (shadowSize / radius);
    if (radius <= 0) {
      return;
    }
    cornerStops[1] = innerRatio;
    cornerStops[2] = innerRatio + ((1 - innerRatio) / 2f);
    Shader shader = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, cornerColors, cornerStops,
        Shader.TileMode.CLAMP);
    cornerPaint.setShader(shader);
    c.save();
    c.concat(canvasMatrix);
    //make an oval so it's clipped per drawArc sweep rules
    c.scale(1, bounds.height() / bounds.width());
    if (!drawInside) {
      c.clipPath(shadowPath, Region.Op.DIFFERENCE);
      c.drawPath(shadowPath, erasePaint);
    }
    c.drawArc(bounds, startAngle, sweepAngle, true, cornerPaint);
    c.restore();
  }

  /**
   * Draw one edge of a shadow.
   *
   * @param c the canvas to draw the edge on.
   * @param canvasMatrix the matrix applied to the canvas before drawing.
   * @param bounds the bounds of the shape being shadowed.
   * @param shadowSize the size of the shadow.
   */
  public void drawEdge(Canvas c, Matrix canvasMatrix, RectF bounds, int shadowSize) {

    bounds.bottom += shadowSize;
    bounds.offset(0, -shadowSize);

    edgeColors[0] = lightShadowColor;
    edgeColors[1] = mediumShadowColor;
    edgeColors[2] = darkShadowColor;

    Shader shader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, edgeColors, edgeStops,
        Shader.TileMode.CLAMP);
    edgePaint.setShader(shader);
    c.save();
    c.concat(canvasMatrix);
    c.drawRect(bounds, edgePaint);
    c.restore();
  }

  public Paint getFillPaint() {
    return fillPaint;
  }

  public void setBaseColor(int shadowColor) {
    this.darkShadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    this.mediumShadowColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    this.lightShadowColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    fillPaint.setColor(darkShadowColor);
  }
}
