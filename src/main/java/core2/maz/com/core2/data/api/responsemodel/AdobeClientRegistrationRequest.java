/*
 * The statement is set through the constructor and written under the key software_statement. A
 * null statement is left out of the JSON under default Gson settings.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Registers the app with Adobe Pass using its software statement.
 */
public class AdobeClientRegistrationRequest {
    private String software_statement;

    public AdobeClientRegistrationRequest(String software_statement) {
        this.software_statement = software_statement;
    }

    public String getSoftware_statement() { return software_statement; }

    public void setSoftware_statement(String software_statement) { this.software_statement = software_statement; }
}
