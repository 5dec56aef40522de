/*
 * Holds per-type consent states together with the source that set them. It converts them to and
 * from the compact text stored in preferences, and ranks sources so that a lower-ranked source
 * cannot overwrite a higher one. Maps built by read or parse hold only GRANTED or DENIED; a
 * missing entry means not set.
 */
package app.dispatch;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Consent states with the source that set them. A smaller source ranks higher; 100 is nothing set
 * and -10, the manifest default, ranks just above it. Stored as "source:" and a letter per type.
 */
public class ConsentSettings {
    public final EnumMap<ConsentType, ConsentState> states;
    public final int source;

    public ConsentSettings(EnumMap<ConsentType, ConsentState> states, int source) {
        this.states = states;
        this.source = source;
    }

    public ConsentSettings(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        return new ConsentSettings(read(bundle, ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE), source);
    }

    /** Reads "granted" or "denied" under each type's lower-case name. */
    static EnumMap<ConsentType, ConsentState> read(Bundle bundle, ConsentType... types) {
        // The bundle keys are ad_storage, analytics_storage and ad_user_data. Other values, or a
        // missing key, leave that type out of the map.
        EnumMap<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
        for (ConsentType type : types) {
            String value = bundle.getString(type.name().toLowerCase(Locale.ROOT));
            if ("granted".equals(value)) {
                states.put(type, ConsentState.GRANTED);
            } else if ("denied".equals(value)) {
                states.put(type, ConsentState.DENIED);
            }
        }
        return states;
    }

    /**
     * False for an empty map, and also for a map that holds only UNINITIALIZED.
     */
    public boolean hasAnySetting() {
        for (ConsentState state : states.values()) {
            if (state != ConsentState.UNINITIALIZED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type with no entry counts as granted; only DENIED returns false.
     */
    public boolean isGranted(ConsentType type) {
        return states.get(type) != ConsentState.DENIED;
    }

    /** Whether a setting from newSource may replace one from storedSource. */
    public static boolean canOverride(int newSource, int storedSource) {
        // Equal ranks pass, so a source may replace its own setting. Example: new 30 over stored
        // 100 gives 60 <= 200, allowed; new 100 over stored -10 gives 200 <= 199, refused.
        return rank(newSource) <= rank(storedSource);
    }

    private static int rank(int source) {
        // Doubling the source leaves room for -10 at 199, between source 99 (198) and source 100
        // (200).
        return source == -10 ? 2 * 100 - 1 : 2 * source;
    }

    /**
     * Writes one letter per type in ordinal order: AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA.
     * Example: source 30 with ad storage granted, analytics denied and the third type unset gives
     * 30:GD-.
     */
    String serialize() {
        StringBuilder text = new StringBuilder().append(source).append(':');
        for (ConsentType type : ConsentType.values()) {
            ConsentState state = states.get(type);
            text.append(state == ConsentState.GRANTED ? 'G' : state == ConsentState.DENIED ? 'D' : '-');
        }
        return text.toString();
    }

    /**
     * Expects the format that serialize writes. A text with fewer than three letters after the
     * colon throws StringIndexOutOfBoundsException, and any letter other than G or '-' reads as
     * DENIED. Null gives source 100 with nothing set.
     */
    static ConsentSettings parse(String text) {
        if (text == null) {
            return new ConsentSettings(100);
        }
        int colon = text.indexOf(':');
        EnumMap<ConsentType, ConsentState> states = new EnumMap<>(ConsentType.class);
        for (ConsentType type : ConsentType.values()) {
            char letter = text.charAt(colon + 1 + type.ordinal());
            if (letter != '-') {
                states.put(type, letter == 'G' ? ConsentState.GRANTED : ConsentState.DENIED);
            }
        }
        return new ConsentSettings(states, Integer.parseInt(text.substring(0, colon)));
    }

    @Override
    public String toString() {
        return serialize();
    }
}
