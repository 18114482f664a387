package ezy.boost.update;

public interface DownloadListener {
    byte[] download(String url) throws Exception;
}
