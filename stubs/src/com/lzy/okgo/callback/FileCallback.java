// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.ResponseBody;

/** Streams the answer into destFileDir/destFileName, posting downloadProgress to the main thread. */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("Empty response body");
        // The folder and file name are used exactly as given, whereas OkGo falls back to a default
        // download folder for an empty folder and takes the name from the answer for an empty
        // name.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create directory " + dir);
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long done = 0, lastPosted = 0, lastTime = System.currentTimeMillis();
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                if (done != total && (now - lastTime >= 200 || (total > 0 && (done - lastPosted) * 100 >= total))) {
                    post(done, total, false);
                    lastPosted = done;
                    lastTime = now;
                }
            }
        } catch (Throwable t) {
            file.delete();
            throw t;
        }
        post(done, total, true);
        return file;
    }

    private void post(long done, long total, boolean end) {
        Progress p = new Progress(done, total);
        if (end) p.fraction = 1f;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(p));
    }
}
