package app.util;

import app.entity.FareInfo;

import java.util.HashMap;

public class ResultCache {

    public static ResultCache instance;

    /**
     * Static and null until assigned.
     */
    public static HashMap<String, FareInfo> fareCache;
}
