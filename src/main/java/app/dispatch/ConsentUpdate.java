/*
 * Extends ConsentSettings for DMA consent. The state map carries AD_USER_DATA, alongside the ad
 * personalization choice and a details string, and the stored text is computed once at
 * construction. parse rebuilds an update from stored text but leaves adPersonalization and details
 * null.
 */
package app.dispatch;

import android.os.Bundle;

import java.util.EnumMap;

/** The DMA consent (AD_USER_DATA) with its source and its stored form. */
public final class ConsentUpdate extends ConsentSettings {
    public final Boolean adPersonalization;
    public final String details;
    public final String serialized;

    public ConsentUpdate(EnumMap<ConsentType, ConsentState> states, int source, Boolean adPersonalization, String details) {
        super(states, source);
        this.adPersonalization = adPersonalization;
        this.details = details;
        // Computed once at construction, so later changes to the states map do not show in it.
        this.serialized = serialize();
    }

    /**
     * Example: source 20 with adUserData true gives 20:--G; a null adUserData leaves AD_USER_DATA
     * unset and gives 20:---.
     */
    public ConsentUpdate(int source, Boolean adUserData, Boolean adPersonalization, String details) {
        this(adUserDataStates(adUserData), source, adPersonalization, details);
    }

    private static EnumMap<ConsentType, ConsentState> adUserDataStates(Boolean adUserData) {
        EnumMap<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
        if (adUserData != null) {
            states.put(ConsentType.AD_USER_DATA, adUserData ? ConsentState.GRANTED : ConsentState.DENIED);
        }
        return states;
    }

    public static ConsentUpdate fromBundle(int source, Bundle bundle) {
        return new ConsentUpdate(read(bundle, ConsentType.AD_USER_DATA), source, personalizedAdsFrom(bundle), null);
    }

    /** allow_personalized_ads of the bundle, or null when it has none. */
    public static Boolean personalizedAdsFrom(Bundle bundle) {
        // Boolean.valueOf is true only for the text true in any letter case, so a value of 1 or
        // yes reads as false.
        Object value = bundle.get("allow_personalized_ads");
        return value == null ? null : Boolean.valueOf(String.valueOf(value));
    }

    static ConsentUpdate parse(String text) {
        ConsentSettings stored = ConsentSettings.parse(text);
        return new ConsentUpdate(stored.states, stored.source, null, null);
    }
}
