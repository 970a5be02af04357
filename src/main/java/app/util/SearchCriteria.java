/*
 * Source and destination strings plus a TravelClassPair, bundled as one Serializable search
 * description.
 */
package app.util;

import app.model.TravelClassPair;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    public String source;

    public String destination;

    public TravelClassPair classPair;

    public SearchCriteria(String source, String dest, TravelClassPair classPair){
        this.source = source;
        this.destination = dest;
        this.classPair = classPair;
    }
}
