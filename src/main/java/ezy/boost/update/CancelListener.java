package ezy.boost.update;

public interface CancelListener {
    void onCancel();
}
