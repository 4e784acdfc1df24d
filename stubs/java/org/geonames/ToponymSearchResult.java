// Stand-in for the GeoNames client's ToponymSearchResult: the matches of a search.
// The called client version is not served and its server is unreachable, so it is replaced here.
package org.geonames;

import java.util.List;

public class ToponymSearchResult {

    private final int totalResultsCount;
    private final List<Toponym> toponyms;

    ToponymSearchResult(int totalResultsCount, List<Toponym> toponyms) {
        this.totalResultsCount = totalResultsCount;
        this.toponyms = toponyms;
    }

    public int getTotalResultsCount() {
        return totalResultsCount;
    }

    public List<Toponym> getToponyms() {
        return toponyms;
    }
}
