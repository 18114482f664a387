package ezy.boost.update;

public interface UpdateListener {
    void onUpdate(AppUpdateInfo info, boolean hasUpdate);
}
