package ezy.boost.update;

public interface InstallListener {
    void onInstall(String path);
}
