package ezy.boost.update;

public interface ProgressListener {
    void onProgress(int percent);
}
