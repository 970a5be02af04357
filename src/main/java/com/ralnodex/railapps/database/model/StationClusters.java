package com.ralnodex.railapps.database.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stations that serve one city: a search from or to one of them also covers the others.
 */
public class StationClusters {

    private static final String[][] CLUSTERS = {
            {"SC", "HYB", "KCG", "LPI"},
            {"KZJ", "WL"},
    };

    /**
     * A new list of the codes in code's cluster, code included; just code when it has none.
     */
    public static List<String> getCluster(String code) {
        for (String[] cluster : CLUSTERS) {
            if (Arrays.asList(cluster).contains(code)) {
                return new ArrayList<>(Arrays.asList(cluster));
            }
        }
        return new ArrayList<>(Collections.singletonList(code));
    }
}
