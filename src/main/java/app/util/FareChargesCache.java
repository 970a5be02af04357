/*
 * Static slots: an instance and a String-keyed map of FareInfo.
 */
package app.util;

import app.entity.FareInfo;

import java.util.HashMap;

public class FareChargesCache {

    public static FareChargesCache instance;

    public static HashMap<String, FareInfo> charges;
}
