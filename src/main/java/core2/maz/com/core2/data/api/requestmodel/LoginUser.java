/*
 * Wraps Info, so the JSON body nests the credentials under the key info.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Body of the BConnect login calls.
 */
public class LoginUser {
    private Info info;

    public Info getInfo() { return info; }

    public void setInfo(Info info) { this.info = info; }
}
