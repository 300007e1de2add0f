package com.melvoza.independence.util;

public class GetAddressInfo {

    /** The saved city id; city 1 until a city is saved. */
    public static String getCityId() {
        return PreferencesUtils.getString("city_id", "1");
    }
}
