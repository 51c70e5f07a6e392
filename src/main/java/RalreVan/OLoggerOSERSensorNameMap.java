/*
 * Maps sensor labels to lowercase keys with dots in place of spaces, filled once by the
 * constructor.
 */
package RalreVan;

import java.util.HashMap;

/**
 * Raw map, so get returns Object and callers must cast to String; a label not put here gives null.
 */
final class OLoggerOSERSensorNameMap extends HashMap {
    // Lookup table for sensor names
    OLoggerOSERSensorNameMap () {
        put ("Temperature","temperature");
        put ("RH","rh");
        put ("Pressure","pressure");
        put ("Counts","counts");
        // Multiword labels turn spaces into dots, so "Wind Speed" becomes "wind.speed".
        put ("Wind Speed","wind.speed");
        put ("Rain","rain");
        put ("Solar Radiation","solar.radiation");
        put ("Wind Direction","wind.direction");
        put ("Wetness","wetness");
        put ("PAR","par");
        put ("Raw Current","raw.current");
        put ("Raw Voltage","raw.voltage");
        put ("Current","current");
        put ("Water Pressure","water.pressure");
        put ("Voltage","voltage");
        put ("Gust Speed", "gust.speed");
        put ("Water Content", "water.content");
    }
}
