/*
 * Holds app-wide values in one lazily created shared instance. The instance carries a string
 * settings map, written by putValue and read by getValue, and a list of LoveMessage objects.
 * Integer codes for sex (MALE, FEMALE) and screen side (LEFT, RIGHT) sit alongside.
 */
package torneRia.helpers;

import java.util.ArrayList;
import java.util.HashMap;

import torneRia.models.LoveMessage;

public class Constants {
    public final static int MALE = 1;
    public final static int FEMALE = 2;

    public final static int LEFT = 1;
    public final static int RIGHT = 2;

    private static Constants ourInstance;

    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {
    }

    public HashMap<String, String> settings = new HashMap<>();
    public ArrayList<LoveMessage> mLoveMessages = new ArrayList<>();

    /**
     * Reports false only if the map insertion throws; writing an existing key replaces its value.
     */
    public boolean putValue(String key, String value) {
        boolean success;
        try {
            settings.put(key, value);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public String getValue(String key) {
        return settings.get(key);
    }
}
