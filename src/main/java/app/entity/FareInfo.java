package app.entity;

/**
 * A row of fare_charges_table: the charges added to the base fare of one fare key.
 */
public class FareInfo {

    public String classType;

    public Integer reservationCharge;

    public Integer superfastCharge;

    public Integer gstPercent;
}
