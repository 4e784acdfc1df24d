// Stand-in for the GeoNames client's Style: how much detail a search answers with.
// The called client version is not served and its server is unreachable, so it is replaced here.
package org.geonames;

public enum Style {
    SHORT, MEDIUM, LONG, FULL
}
