// Stand-in for the GeoNames client's WebService: searches the small place list in Places instead
// of the GeoNames server, which is unreachable here (and the called client version is not served).
package org.geonames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebService {

    private static String userName;

    private WebService() {
    }

    public static void setUserName(String userName) {
        WebService.userName = userName;
    }

    /**
     * Returns the listed places whose name equals name ignoring case, narrowed to countryCode when
     * it is given and to featureCodes when that is non-null, in list order, skipping startRow
     * matches. q, language, style and adminCode are accepted but not used.
     */
    public static ToponymSearchResult search(String q, String countryCode, String name, String[] featureCodes,
            int startRow, String language, Style style, String adminCode) throws Exception {
        String country = countryCode == null ? "" : countryCode.trim();
        List<Toponym> matches = new ArrayList<Toponym>();
        if (name != null && !name.isEmpty()) {
            for (String line : Places.LINES) {
                Toponym t = new Toponym(line);
                if (!t.getName().equalsIgnoreCase(name)) {
                    continue;
                }
                if (!country.isEmpty() && !t.getCountryCode().equalsIgnoreCase(country)) {
                    continue;
                }
                if (featureCodes != null && !contains(featureCodes, t.getFeatureCode())) {
                    continue;
                }
                matches.add(t);
            }
        }
        int from = Math.min(Math.max(startRow, 0), matches.size());
        return new ToponymSearchResult(matches.size(), new ArrayList<Toponym>(matches.subList(from, matches.size())));
    }

    /** The country code and time zone id of the listed place nearest to the given point. */
    public static Timezone timezone(double latitude, double longitude) throws IOException, Exception {
        Toponym nearest = null;
        double best = Double.MAX_VALUE;
        for (String line : Places.LINES) {
            Toponym t = new Toponym(line);
            // Equirectangular distance, in degrees; good enough to pick the nearest place.
            double dLat = t.getLatitude() - latitude;
            double dLng = t.getLongitude() - longitude;
            dLng = dLng - 360.0 * Math.floor((dLng + 180.0) / 360.0);
            double x = dLng * Math.cos(Math.toRadians((t.getLatitude() + latitude) / 2.0));
            double d = x * x + dLat * dLat;
            if (d < best) {
                best = d;
                nearest = t;
            }
        }
        return nearest.getTimezone();
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (value.equals(v)) {
                return true;
            }
        }
        return false;
    }
}
