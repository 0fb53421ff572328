package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, whose decoder is native
 * code): decodes the GIF's first frame with BitmapFactory and shows it as a still picture, at its
 * size in pixels. Frames handed out are copies, which the caller may recycle.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), decodeFile(filePath));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decoded(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), "the given bytes"));
    }

    public Bitmap getCurrentFrame() {
        return getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Only the first frame is decoded, so every index gives that one. */
    public Bitmap seekToFrameAndGet(int frameIndex) {
        return getCurrentFrame();
    }

    public void recycle() {
        getBitmap().recycle();
    }

    private static Bitmap decodeFile(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            return decoded(BitmapFactory.decodeStream(in), filePath);
        }
    }

    private static Bitmap decoded(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + source);
        }
        return bitmap;
    }
}
