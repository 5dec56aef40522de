/*
 * A Component with no behavior of its own beyond what it inherits from Component.
 */
package app.dispatch;

/** The core's scheduler part; startup creates it. */
public final class Scheduler extends Component {
    public Scheduler(AppCore app) {
        super(app);
    }
}
