/*
 * Builds the coach classes GEN, S, B and A in that order. Only S has two pages, so its tabs read
 * SLEEPER then GEN, while each of the others shows just its first title.
 */
package app.coach.detail;

import java.util.ArrayList;
import java.util.List;

public class CoachClassCatalog
{
    public List<CoachClass> classes = new ArrayList<CoachClass>();

    public CoachClassCatalog()
    {
        classes.add(new CoachClass("GEN", 1,
                                   "GEN", "GEN", "GEN"));
        classes.add(new CoachClass("S", 2,
                                   "SLEEPER", "GEN", "GEN"));
        classes.add(new CoachClass("B", 1,
                                   "Type1", "GEN", "GEN"));
        classes.add(new CoachClass("A", 1,
                                   "FC-Type1", "FC-Type2", "FC-Type3"));
    }
}
