/*
 * Wraps one string. The field keeps its snake_case name, which Gson matches against the JSON key
 * when the feed is parsed.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** TveData */
public class TveData {
    private String software_statement;

    public String getSoftware_statement() { return software_statement; }

    public void setSoftware_statement(String software_statement) { this.software_statement = software_statement; }
}
