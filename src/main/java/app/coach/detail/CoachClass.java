/*
 * Describes one coach class: its code, how many seat-layout pages it shows, and three page titles
 * in a fixed three-slot array.
 */
package app.coach.detail;

public class CoachClass
{
    public String code;
    public int count;
    public String[] names = new String[3];

    public CoachClass(String code, int count,
                      String name1, String name2, String name3)
    {
        this.code = code;
        this.count = count;
        names[ 0 ] = name1;
        names[ 1 ] = name2;
        names[ 2 ] = name3;
    }
}
