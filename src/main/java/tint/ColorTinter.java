package tint;

import android.content.Context;
import android.graphics.Color;

import k3.b_2;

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
		enabled = t3.b_2.b(context, b_2.u, false);
		tintColor = n3.a_2.b(context, b_2.t, 0);
		targetColor = n3.a_2.b(context, b_2.r, 0);

		density = context.getResources().getDisplayMetrics().density;
	}

	private boolean matchesTarget(int color) {
		return y.a_2.d(color, 255) == targetColor;
	}

	public float computeFactor(float distance) {
		if ((density <= 0.0f) || (distance <= 0.0f)) {
			return 0.0f;
		}
		return Math.min(((2.0f + (float) Math.log1p(distance / density) * 4.5f) / 100.0f), 1.0f);
	}

	public int blend(int color, float distance) {
		float computedAlpha = computeFactor(distance);
		int alpha = Color.alpha(color);
		int colorOpaque = y.a_2.d(color, 255);
		return y.a_2.d(n3.a_2.g(colorOpaque, tintColor, computedAlpha), alpha); //blend, then put alpha back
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
