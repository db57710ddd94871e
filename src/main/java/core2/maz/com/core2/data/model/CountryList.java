/*
 * Extends ArrayList of Country, so the file's whole array maps to this one type and list methods
 * work on it directly. Country has no setters; its fields take their values from the parsed JSON.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The countries of assets/Country-code.json, a JSON array of {name, dial_code, code}.
 */
public class CountryList extends ArrayList<CountryList.Country> {

    public static class Country {
        private String name;
        private String dial_code;
        private String code;

        public String getName() { return name; }

        public String getDial_code() { return dial_code; }

        /** ISO 3166 alpha-2 code, for example "US". */
        public String getCode() { return code; }
    }
}
