/*
 * Exercises several library wrappers on the JVM, one test per wrapper, each building its own
 * inputs and checking only what the wrapper returns or writes. The tests cover equality of ad
 * sizes, the field layout a parcel writer produces, a binder proxy's round trip, the binding and
 * pooling of SQL statements, theme-overlay wrapping, colour tinting by elevation, and shadow
 * gradients drawn into a bitmap. The pooled-statement pool is static, so the reuse checks assume
 * no other test has released statements into it.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Parcel;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.ColorUtils;
import androidx.sqlite.db.SupportSQLiteProgram;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import ads.size.AdSizeWrapper;
import parcel.SafeParcelWriter;
import referrer.InstallReferrerProxy;
import statement.PooledStatement;
import theme.ThemeOverlay;
import tint.ColorTinter;
import ui.shadow.ShadowRenderer;

/**
 * Robolectric supplies working Parcel, Binder, resources, themes and Bitmap objects, which these
 * tests need outside a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void adSizesCompareByWidthAndHeight() {
        // BANNER must report 320 by 50, which is what makes the 320x50 wrapper built below equal
        // to it.
        assertEquals(320, AdSizeWrapper.BANNER.getWidth());
        assertEquals(50, AdSizeWrapper.BANNER.getHeight());
        assertEquals(-2, AdSizeWrapper.FLUID.getHeight());
        AdSizeWrapper banner = new AdSizeWrapper(new AdSize(320, 50));
        // Two separately built wrappers of the same size must be equal and share a hash code, so
        // they can serve as map keys.
        assertEquals(AdSizeWrapper.BANNER, banner);
        assertEquals(AdSizeWrapper.BANNER.hashCode(), banner.hashCode());
        assertNotEquals(AdSizeWrapper.BANNER, AdSizeWrapper.LARGE_BANNER);
        // A wrapper is never equal to a raw AdSize of the same dimensions, so comparisons only
        // work between wrappers.
        assertNotEquals(AdSizeWrapper.BANNER, new AdSize(320, 50));
    }

    @Test
    public void safeParcelHeadersAndFilledInSizes() {
        Parcel parcel = Parcel.obtain();
        // The value beginHeader returns is kept, because finishHeader needs it to fill in the
        // object's size once every field has been written.
        int header = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, 7);
        SafeParcelWriter.writeString(parcel, 3, "abc", false);
        SafeParcelWriter.writeString(parcel, 4, null, true);
        SafeParcelWriter.writeString(parcel, 5, null, false);
        SafeParcelWriter.writeByteArray(parcel, 6, new byte[70000], false);
        SafeParcelWriter.finishHeader(parcel, header);
        int end = parcel.dataPosition();

        parcel.setDataPosition(0);
        // The first int carries 20293 in its low 16 bits with all high bits set; that long form
        // means the size comes in the following int rather than inside the header.
        assertEquals(20293 | 0xffff0000, parcel.readInt());
        // The size that finishHeader filled in equals the end position minus the value beginHeader
        // returned.
        assertEquals(end - header, parcel.readInt());
        // A fixed-size int field uses the short form, with id 2 in the low half and its 4-byte
        // length in the high half: 2 | 4<<16 = 262146.
        assertEquals(2 | (4 << 16), parcel.readInt());
        assertEquals(7, parcel.readInt());
        // Strings take the long form even at three characters, because their length is known only
        // after writing.
        assertEquals(3 | 0xffff0000, parcel.readInt());
        int size = parcel.readInt();
        int start = parcel.dataPosition();
        assertEquals("abc", parcel.readString());
        // The recorded size must cover exactly the bytes that readString consumed.
        assertEquals(size, parcel.dataPosition() - start);
        assertEquals(4, parcel.readInt()); // a null written as an empty field
        // Field 5, a null written with writeNull false, leaves nothing in the parcel, so field 6
        // follows field 4 directly.
        assertEquals(6 | 0xffff0000, parcel.readInt());
        size = parcel.readInt();
        // createByteArray reads its own length prefix, so the field size read just before it is
        // not checked here; the 70000 bytes exceed the 65535 a short-form header could hold.
        assertEquals(70000, parcel.createByteArray().length);
        // Nothing may follow the last field, or the object size from finishHeader would be wrong.
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();
    }

    /**
     * Subclass that makes the proxy's protected request and transact helpers callable with one
     * string argument.
     */
    static class ReferrerProxy extends InstallReferrerProxy {
        ReferrerProxy(Binder remote) {
            super(remote);
        }

        String ask(String question) throws Exception {
            // The request parcel must already carry the service's interface token, or
            // enforceInterface in the test service would reject the call.
            Parcel request = obtainRequestParcel();
            request.writeString(question);
            // transactAndRead returns the reply only after a remote exception has been checked, so
            // an exception surfaces here instead of as an answer.
            Parcel reply = transactAndRead(request);
            String answer = reply.readString();
            reply.recycle();
            return answer;
        }
    }

    @Test
    public void referrerProxyTransactsWithItsDescriptorAndRethrows() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                String question = data.readString();
                if (question == null) {
                    reply.writeException(new IllegalStateException("no question"));
                } else {
                    reply.writeNoException();
                    reply.writeString(code + ":" + question);
                }
                return true;
            }
        };
        ReferrerProxy proxy = new ReferrerProxy(service);
        // asBinder must hand back the exact binder given to the constructor.
        assertSame(service, proxy.asBinder());
        // The answer "1:referrer" shows that the proxy sends transaction code 1.
        assertEquals("1:referrer", proxy.ask("referrer"));
        // A null question makes the service write an IllegalStateException, which the proxy must
        // rethrow with that same type.
        assertThrows(IllegalStateException.class, () -> proxy.ask(null));
    }

    /**
     * Records each bind as position, a type letter and the value (a blob's length only), so order
     * and types can be compared as strings.
     */
    static class Recorder implements SupportSQLiteProgram {
        final List<String> calls = new ArrayList<>();

        public void bindLong(int position, long value) { calls.add(position + "L" + value); }
        public void bindBlob(int position, byte[] value) { calls.add(position + "B" + value.length); }
        public void bindString(int position, String value) { calls.add(position + "S" + value); }
        public void bindNull(int position) { calls.add(position + "N"); }
        public void bindDouble(int position, double value) { calls.add(position + "D" + value); }
        public void clearBindings() { }
        public void close() { }
    }

    @Test
    public void pooledStatementBindsReusesAndTrimsThePool() {
        PooledStatement statement = PooledStatement.acquire("SELECT ?, ?, ?, ?, ?", 5);
        statement.bindLong(1, 4L);
        statement.bindString(2, "x");
        statement.bindNull(3);
        statement.bindDouble(4, 1.5);
        statement.bindBlob(5, new byte[2]);
        Recorder recorder = new Recorder();
        // bindTo replays the stored arguments onto another program in position order, each with
        // the type it was bound with.
        statement.bindTo(recorder);
        assertEquals(List.of("1L4", "2Sx", "3N", "4D1.5", "5B2"), recorder.calls);
        assertEquals("SELECT ?, ?, ?, ?, ?", statement.getSql());

        // Release returns the statement to the shared pool; the same instance must not be used
        // after this except through a new acquire.
        statement.release();
        // the smallest pooled statement that holds enough arguments is reused
        PooledStatement again = PooledStatement.acquire("SELECT ?", 1);
        // Reuse happens even with different SQL and fewer arguments, since a capacity of 5 covers
        // a request for 1, and acquire replaces the SQL text.
        assertSame(statement, again);
        assertEquals("SELECT ?", again.getSql());

        // Sixteen statements with capacities 101 to 116 overflow the pool's limit so that trimming
        // runs; `again` stays acquired, so the pool starts out empty here.
        PooledStatement[] released = new PooledStatement[16];
        for (int i = 0; i < 16; i++) {
            released[i] = PooledStatement.acquire("", 101 + i);
        }
        for (PooledStatement s : released) {
            s.release();
        }
        // 16 pooled: the largest dropped until 10 remain (101..110)
        assertSame(released[9], PooledStatement.acquire("", 110));
        // No statement left in the pool holds 111 arguments, so acquire must build a new one
        // rather than return any trimmed or pooled instance.
        PooledStatement fresh = PooledStatement.acquire("", 111);
        for (PooledStatement s : released) {
            assertNotSame(s, fresh);
        }
    }

    @Test
    public void themeOverlayWrapsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AttributeSet plain = Robolectric.buildAttributeSet().build();
        // Without a materialThemeOverlay attribute, the context comes back unchanged rather than
        // wrapped.
        assertSame(activity, ThemeOverlay.wrapWithOverlay(activity, plain, 0, 0));

        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/Theme.Black").build();
        Context wrapped = ThemeOverlay.wrapWithOverlay(activity, overlay, 0, 0);
        assertTrue(wrapped instanceof ContextThemeWrapper);
        // The wrapper's theme is the style named by the attribute, here the platform's Black
        // theme.
        assertEquals(android.R.style.Theme_Black, ((ContextThemeWrapper) wrapped).getThemeResId());
        // Passing an already-wrapped context with the same overlay returns it as is, so wrapping
        // does not stack.
        assertSame(wrapped, ThemeOverlay.wrapWithOverlay(wrapped, overlay, 0, 0));
    }

    @Test
    public void colorTinterFactorAndBlend() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ColorTinter tinter = new ColorTinter(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Zero elevation gives exactly 0, not the formula's 0.02 floor.
        assertEquals(0f, tinter.computeFactor(0f), 0f);
        // The factor is (4.5·ln(1 + elevation/density) + 2)/100, with elevation converted from
        // pixels to dp; at density 1, 10 px gives (4.5·2.398 + 2)/100 ≈ 0.128.
        assertEquals((2f + (float) Math.log1p(10f / density) * 4.5f) / 100f, tinter.computeFactor(10f), 1e-6f);
        // Very large elevations are capped at 1.
        assertEquals(1f, tinter.computeFactor(1e30f), 0f);
        // the theme sets no overlay attrs: disabled, and layering transparent black changes nothing
        assertEquals(false, tinter.isEnabled());
        // Even at the full factor of 1, the colour comes back unchanged.
        assertEquals(0x80FFFFFF, tinter.blend(0x80FFFFFF, 1e30f));
        // the dark material theme: white layered over its surface colour only, keeping the alpha
        ColorTinter dark = new ColorTinter(new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents));
        assertTrue(dark.isEnabled());
        // At zero elevation the factor is 0, so the target is the untinted surface colour; it
        // serves as the reference for the checks below.
        int surface = dark.tintTarget(0f);
        // Transparent white is not the surface colour, so tintIfMatching leaves it alone.
        assertEquals(0x00FFFFFF, dark.tintIfMatching(0x00FFFFFF, 1e30f));
        // The surface colour at alpha 0x40 still counts as the surface; at factor 1 it turns fully
        // white while keeping alpha 0x40.
        assertEquals(0x40FFFFFF, dark.tintIfMatching(ColorUtils.setAlphaComponent(surface, 0x40), 1e30f));
        // A positive elevation moves the target toward white, so its red channel rises above the
        // surface's.
        assertTrue(Color.red(dark.tintTarget(10f)) > Color.red(surface));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shadowRendererDrawsGradients() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShadowRenderer renderer = new ShadowRenderer(Color.RED);
        // The fill paint keeps the shadow colour's RGB and uses a fixed alpha of 68.
        assertEquals(Color.argb(68, 255, 0, 0), renderer.getFillPaint().getColor());
        renderer.drawEdge(canvas, new Matrix(), new RectF(10, 20, 90, 30), 10);
        // Near the bottom of the edge rectangle (y 28) the shadow is more opaque than above it (y
        // 11), and below it (y 40) nothing is drawn.
        assertTrue(Color.alpha(bitmap.getPixel(50, 28)) > Color.alpha(bitmap.getPixel(50, 11)));
        assertEquals(0, bitmap.getPixel(50, 40));
        renderer.drawCorner(canvas, new Matrix(), new RectF(40, 50, 60, 70), 10, 0, 90);
        // The 90-degree corner from angle 0 shades a point to the right of its rectangle (68, 62)
        // but leaves a point inside it (52, 62) clear.
        assertTrue(Color.alpha(bitmap.getPixel(68, 62)) > 0);
        assertEquals(0, bitmap.getPixel(52, 62));
    }
}
