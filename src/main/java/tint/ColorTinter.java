/*
 * Tints colours equal to the theme's surface colour by layering the elevation overlay colour over
 * them, at an opacity from computeFactor. The flag and both colours are read once in the
 * constructor. Missing colour attributes resolve to 0, and a missing flag resolves to false, which
 * makes tintIfMatching and tintTarget return their input unchanged.
 */
package tint;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Logarithmic color tinting based on the display density.
 *
 * Density is read once from the constructor's context.
 *
 * General formula:
 *   min((2 + (float) Math.log1p(distance / density) * 4.5f) / 100, 1)
 */
public class ColorTinter {

	private final float density;
	private final int targetColor;
	private final int tintColor;
	private final boolean enabled;

	public ColorTinter(Context context) {
		enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
		tintColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
		targetColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);

		density = context.getResources().getDisplayMetrics().density;
	}

	private boolean matchesTarget(int color) {
		return ColorUtils.setAlphaComponent(color, 255) == targetColor;
	}

	public float computeFactor(float distance) {
		if ((density <= 0.0f) || (distance <= 0.0f)) {
			return 0.0f;
		}
		// With density 2 and distance 8, log1p(4) ≈ 1.609; times 4.5 that is ≈ 7.24, plus 2 gives
		// 9.24, so the factor is ≈ 0.092. A zero or negative density or distance gives 0.
		return Math.min(((2.0f + (float) Math.log1p(distance / density) * 4.5f) / 100.0f), 1.0f);
	}

	public int blend(int color, float distance) {
		float computedAlpha = computeFactor(distance);
		int alpha = Color.alpha(color);
		int colorOpaque = ColorUtils.setAlphaComponent(color, 255);
		return ColorUtils.setAlphaComponent(MaterialColors.layer(colorOpaque, tintColor, computedAlpha), alpha); //blend, then put alpha back
	}

	public int tintIfMatching(int color, float distance) {
		return (enabled && matchesTarget(color)) ? blend(color, distance) : color;
	}

	public int tintTarget(float distance) {
		return tintIfMatching(targetColor, distance);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
