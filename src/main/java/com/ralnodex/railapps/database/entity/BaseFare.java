package com.ralnodex.railapps.database.entity;

/**
 * A row of fares_table: the base fare of each fare key for one distance range.
 */
public class BaseFare {

    public int type1Gn;
    public int type1Fc;
    public int type2Ss;
    public int type2Sl;
    public int type2Fc;
    public int type3Ss;
    public int type3Sl;
    public int type3Fc;
    public int type3Cc;
    public int type3Ac3;
    public int type3Ac2Lean;
    public int type3Ac2Peak;
    public int type3Ac3e;
    public int type3Ac1Lean;
    public int type3Ac1Peak;
    public int type5Cc;
    public int type5Ac3;
    public int type6Ac3;
    public int type6Ac2;
    public int type6Ac1;
    public int type7Cc;
    public int type7Ac1;
    public int type8Ss;
    public int type8Cc;
    public int type9NonYouth;
    public int type9Youth;
}
