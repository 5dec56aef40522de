/*
 * Holds the app's ids, which initialize reads; until then the getters return null. When the
 * identifier changes, it sends fresh app info to the service.
 */
package app.dispatch;

/** The app's ids: the app id is the package name, the GMP and AdMob ids come from the manifest. */
public final class EventStore extends Component {
    public final String origin;
    public final long creationTime;
    public String identifier;
    private String appId;
    private String gmpAppId;
    private String adMobAppId;

    public EventStore(AppCore app, String origin, long creationTime) {
        super(app);
        this.origin = origin;
        this.creationTime = creationTime;
        // Counts this part in the core's initCount.
        app.initCount++;
    }

    public void initialize() {
        appId = app.context.getPackageName();
        gmpAppId = app.config.getGmpAppId();
        adMobAppId = app.config.getAdMobAppId();
    }

    public String getAppId() {
        return appId;
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    /** Sends fresh app info to the service when it is ready. */
    public void onIdentifierChanged() {
        Session session = app.getSession();
        // When the service is not ready, this method sends nothing and queues nothing.
        if (session.isServiceReady()) {
            session.runOnService(new SessionAppTask(session, session.buildAppInfo(false), 4));
        }
    }
}
