// Stand-in for the HTTP client's response: a() is true for a 2xx answer, b() the converted body (null otherwise).
package c;

public class l<T> {
    private final int code;
    private final T body;

    l(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean a() {
        return code >= 200 && code < 300;
    }

    public T b() {
        return body;
    }
}
