// Stand-in for the app's method channel to its UI layer: hands each call to the handler it
// was given.
package channel;

public final class MethodChannel {
    public interface Handler {
        void onCall(String method, Object arguments, Object result);
    }

    private final Handler handler;

    public MethodChannel(Handler handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, Object result) {
        handler.onCall(method, arguments, result);
    }
}
