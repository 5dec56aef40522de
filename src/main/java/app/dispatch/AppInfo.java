/*
 * Carries one app's identifiers and DMA consent string to the service. The ids are fixed at
 * construction, while dmaConsent can be replaced later.
 */
package app.dispatch;

/** What the service knows of an app: its ids and its DMA consent. */
public final class AppInfo {
    public final String appId;
    public final String gmpAppId;
    public final String adMobAppId;
    public String dmaConsent;

    public AppInfo(String appId, String gmpAppId, String adMobAppId, String dmaConsent) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.adMobAppId = adMobAppId;
        this.dmaConsent = dmaConsent;
    }
}
