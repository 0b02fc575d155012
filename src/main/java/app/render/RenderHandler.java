package app.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.filter.FrameFilter;

/**
 * The video encoder's render thread: an EGL14 context of its own, sharing the caller's, with a window
 * surface on the encoder's input Surface; each draw() draws the texture through the filter onto it.
 */
public class RenderHandler implements Runnable {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public int frameRate = 30;
    public FrameFilter filter;

    private final Object sync = new Object();
    private EGLContext sharedContext;
    private int textureId;
    private Surface surface;
    private boolean recordable;
    private boolean requestSetEglContext;
    private boolean requestRelease;
    private int requestDraw;
    private long frameCount;

    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface eglSurface;

    /**
     * The thread starts before the handler is returned; requests made before it waits are kept in
     * the flags, not lost.
     */
    public static RenderHandler create(String name) {
        RenderHandler handler = new RenderHandler();
        new Thread(handler, name).start();
        return handler;
    }

    public void setEglContext(EGLContext sharedContext, int textureId, Surface surface, boolean recordable) {
        synchronized (sync) {
            this.sharedContext = sharedContext;
            this.textureId = textureId;
            this.surface = surface;
            this.recordable = recordable;
            requestSetEglContext = true;
            sync.notifyAll();
        }
    }

    public void draw() {
        synchronized (sync) {
            // A count, not a queue: draws arriving before the thread wakes produce one frame.
            requestDraw++;
            sync.notifyAll();
        }
    }

    public void release() {
        synchronized (sync) {
            requestRelease = true;
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            boolean setContext;
            boolean drawNow;
            synchronized (sync) {
                while (!requestRelease && !requestSetEglContext && requestDraw == 0) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        // Interruption leaves without releasing EGL.
                        return;
                    }
                }
                // Release wins over pending context changes and draws.
                if (requestRelease) {
                    break;
                }
                setContext = requestSetEglContext;
                requestSetEglContext = false;
                drawNow = requestDraw > 0;
                requestDraw = 0;
            }
            if (setContext) {
                // Each setEglContext rebuilds display, context and surface from scratch,
                // restarting the frame count.
                releaseEgl();
                createEgl();
            }
            // Draws are dropped until a context has been set and a filter assigned.
            if (drawNow && eglSurface != null && filter != null) {
                int[] size = new int[2];
                // GL calls go to the context current on this thread, so it is made current before
                // each draw.
                EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
                // Size is read from the surface each frame, so the drawing follows the surface's
                // size.
                EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_WIDTH, size, 0);
                EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_HEIGHT, size, 1);
                filter.drawFrame(textureId, size[0], size[1]);
                // Nanoseconds from the frame count: frame 3 at 30 fps gives 100,000,000 ns; the L
                // literal keeps the product in long.
                EGLExt.eglPresentationTimeANDROID(display, eglSurface, frameCount++ * 1000000000L / frameRate);
                EGL14.eglSwapBuffers(display, eglSurface);
            }
        }
        releaseEgl();
    }

    private void createEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        context = EGL14.eglCreateContext(display, configs[0],
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        frameCount = 0;
    }

    private void releaseEgl() {
        if (display == null) {
            return;
        }
        // Unbinds first, so the surface and context are not current when destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        // Nulled so a second call returns at the check above.
        display = null;
        eglSurface = null;
        context = null;
    }
}
