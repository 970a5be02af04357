/*
 * Builds, at class load, a fixed table of 25 bogies. Each bogie has an id from "0" to "24" and a
 * short code picked by position from a hyphen-separated string, and each is kept both in an
 * ordered list and in a map keyed by id; toString returns the code.
 */
package app.coach.detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogieRegistry
{
    public static final List<Bogie> bogies;
    public static final Map<String, Bogie> bogiesById;

    static
    {
        bogies = new ArrayList<Bogie>();
        bogiesById = new HashMap<String, Bogie>();
        for (int i = 0; i < 25; i++)
        {
            // Holds exactly 25 codes to match the loop bound; a higher bound would index past the
            // end of arr.
            String bogie_codes = "L-LUG-GEN-GEN-B1-B2-B3-B4-B5-S1-S2-S3-S4-S5-S6-S7-S8-S9-S10-S11-S12-A1-GEN-GEN-LUG";
            String[] arr = bogie_codes.split("-");
            Bogie item = new Bogie(String.valueOf(i), arr[ i ], "Details about bogies " + i);
            bogies.add(item);
            bogiesById.put(item.id, item);
        }
    }

    public static class Bogie
    {
        public final String id;
        public final String name;

        public Bogie(String id, String name, String details)
        {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }
}
