// The small place list that the GeoNames stand-in (WebService) searches, in place of the
// GeoNames server, which is unreachable here. One place a line, fields separated by '|':
// geonameId|name|countryCode|countryName|featureCode|lat|lng|timezoneId|adminName1|adminName2|
// adminName3|population|elevation (adminName3, population and elevation may be empty).
package org.geonames;

final class Places {

    private Places() {
    }

    /**
     * Fifteen places, with some names repeated (Bern three times, Paris twice). A search here can
     * only find these names, whereas the GeoNames server searches its full database.
     */
    static final String[] LINES = {
        "2661552|Bern|CH|Switzerland|PPLC|46.94809|7.44744|Europe/Zurich|Bern|Bern-Mittelland|Bern|121631|542",
        "2661551|Bern|CH|Switzerland|ADM1|46.82500|7.62500|Europe/Zurich|Bern|||1034977|",
        "4268794|Bern|US|United States|PPL|39.96223|-95.97192|America/Chicago|Kansas|Nemaha County||166|394",
        "2657896|Z\u00fcrich|CH|Switzerland|PPLA|47.36667|8.55|Europe/Zurich|Zurich|Bezirk Z\u00fcrich|Z\u00fcrich|341730|413",
        "2661604|Basel|CH|Switzerland|PPLA|47.55839|7.57327|Europe/Zurich|Basel-City|Basel-Stadt|Basel|164488|260",
        "2988507|Paris|FR|France|PPLC|48.85341|2.3488|Europe/Paris|\u00cele-de-France|Paris|Paris|2138551|42",
        "4717560|Paris|US|United States|PPLA2|33.66094|-95.55551|America/Chicago|Texas|Lamar County||24782|181",
        "2950159|Berlin|DE|Germany|PPLC|52.52437|13.41053|Europe/Berlin|Land Berlin||Berlin, Stadt|3426354|74",
        "2911298|Hamburg|DE|Germany|PPLA|53.57532|10.01534|Europe/Berlin|Hamburg||Hamburg, Freie und Hansestadt|1739117|15",
        "3143244|Oslo|NO|Norway|PPLC|59.91273|10.74609|Europe/Oslo|Oslo|Oslo||580000|26",
        "2643743|London|GB|United Kingdom|PPLC|51.50853|-0.12574|Europe/London|England|Greater London||7556900|25",
        "2761369|Wien|AT|Austria|PPLC|48.20849|16.37208|Europe/Vienna|Vienna|Wien Stadt|Wien|1691468|171",
        "5128581|New York City|US|United States|PPL|40.71427|-74.00597|America/New_York|New York|||8175133|10",
        "1850147|Tokyo|JP|Japan|PPLC|35.6895|139.69171|Asia/Tokyo|Tokyo|||8336599|44",
        "2147714|Sydney|AU|Australia|PPLA|-33.86785|151.20732|Australia/Sydney|New South Wales|City of Sydney||4627345|58",
    };
}
