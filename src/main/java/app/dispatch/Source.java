/*
 * Holds only a back reference to its controller, which creates one as a field initializer.
 */
package app.dispatch;

/** A part of the upload controller that the service only creates. */
public final class Source {
    public final UploadController controller;

    public Source(UploadController controller) {
        this.controller = controller;
    }
}
