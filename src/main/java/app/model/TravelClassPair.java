/*
 * Pairs two Station values as fromClass and toClass, given at construction.
 */
package app.model;

import app.entity.Station;

public class TravelClassPair {
    public Station fromClass;

    public Station toClass;

    public TravelClassPair(Station fromClass, Station toClass) {
        this.fromClass = fromClass;
        this.toClass = toClass;
    }
}
