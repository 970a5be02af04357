/*
 * Travel class with label and code, ordered by a fixed class rank.
 */
package com.ralnodex.railapps.util;

public class TrainClass implements Comparable {

    public String classCode;

    public String label;

    public TrainClass(String label, String classCode){
        this.classCode = classCode;
        this.label =label;
    }

    /**
     * GN ranks lowest at 1 and 1A highest at 8; any other code gets 9 and sorts last.
     */
    public final int classRank(String c) {
        return c.equals("GN") ? 1
                : c.equals("2S") ? 2
                : c.equals("SL") ? 3
                : c.equals("CC") ? 4
                : c.equals("FC") ? 5
                : c.equals("3A") ? 6
                : c.equals("2A") ? 7
                : c.equals("1A") ? 8
                : 9;
    }
    @Override
    public int compareTo(Object o) {
        TrainClass i = (TrainClass) o;

        // Rank difference clamped to -1, 0 or 1, so SL (3) against 2A (7) yields -1.
        return Integer.compare(classRank(this.classCode) - classRank(i.classCode), 0);
    }
}
