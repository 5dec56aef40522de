/*
 * Base for upload parts that tracks them in the controller's counters. Construction raises
 * expectedComponents, and markCreated raises readyComponents after Component's own handling.
 */
package app.dispatch;

/** A part of the upload controller, counted when constructed and when marked created. */
public abstract class UploadPart extends Component {
    protected final UploadController controller;

    protected UploadPart(UploadController controller) {
        super(controller.app);
        this.controller = controller;
        controller.expectedComponents++;
    }

    @Override
    public void markCreated() {
        super.markCreated();
        controller.readyComponents++;
    }
}
