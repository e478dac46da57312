package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Loads a channel tab's icon from its url, on a worker thread that the caller waits for. */
public class ChannelIconLoader {
    public static Bitmap loadBitmap(final String url) {
        final Bitmap[] result = new Bitmap[1];
        Thread worker = new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                result[0] = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        worker.start();
        try {
            // Waits at most 10 seconds; after a timeout the worker keeps running and null comes
            // back.
            worker.join(10000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
