package app.filter;

import c5.FilterRenderer;
import g5.TextureSource;

/**
 * Draws a texture onto the current EGL surface: the end point that shows a frame, and the video frame.
 */
public class FrameFilter extends FilterRenderer {

    /** Draws the texture over the whole of the current surface, of the given size. */
    public void drawFrame(int texture, int width, int height) {
        inputTexture = texture;
        this.width = width;
        this.height = height;
        // Framebuffer 0 is the current EGL surface itself, not an offscreen target.
        drawOnto(0);
    }

    /** Shows the frame, and hands it on as it is. */
    @Override
    public void renderFilters(int texture, TextureSource source, boolean newData) {
        // Size comes from the source, so the surface is drawn at the source's size.
        drawFrame(texture, source.getWidth(), source.getHeight());
        handOn(texture, newData);
    }
}
