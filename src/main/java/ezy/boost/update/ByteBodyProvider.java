package ezy.boost.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提供更新信息: 给定的字节, 否则从地址下载
 */
public class ByteBodyProvider implements DownloadListener {
    private final byte[] body;

    public ByteBodyProvider(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] download(String url) throws Exception {
        if (body != null) return body;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
