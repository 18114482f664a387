package ezy.boost.update;

public interface ErrorListener {
    void onError(Exception e);
}
