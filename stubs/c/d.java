// Stand-in for the HTTP client's callback: both methods are called on the main thread.
package c;

public interface d<T> {
    void onResponse(b_2<T> call, l<T> response);

    void onFailure(b_2<T> call, Throwable t);
}
