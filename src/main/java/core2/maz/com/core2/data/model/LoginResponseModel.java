package core2.maz.com.core2.data.model;

/**
 * Answer of the login and sign-up APIs. error and errors are a message or a list of messages.
 */
public class LoginResponseModel {
    private boolean success;
    private boolean show_digital_sub;
    private String title;
    private String description;
    private Object error;
    private Object errors;
    private int user_id;
    private String auth_token;
    private boolean unified_login;
    private String display_name;
    private String email;
    private SubscriberDataModel subscriberdata;
    private boolean already_exists;

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public boolean isShow_digital_sub() { return show_digital_sub; }

    public void setShow_digital_sub(boolean show_digital_sub) { this.show_digital_sub = show_digital_sub; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Object getError() { return error; }

    public void setError(Object error) { this.error = error; }

    public Object getErrors() { return errors; }

    public void setErrors(Object errors) { this.errors = errors; }

    public int getUser_id() { return user_id; }

    public void setUser_id(int user_id) { this.user_id = user_id; }

    public String getAuth_token() { return auth_token; }

    public String getEmail() { return email; }

    public void setAuth_token(String auth_token) { this.auth_token = auth_token; }

    public boolean isUnified_login() { return unified_login; }

    public void setUnified_login(boolean unified_login) { this.unified_login = unified_login; }

    public String getDisplay_name() { return display_name; }

    public void setDisplay_name(String display_name) { this.display_name = display_name; }

    public SubscriberDataModel getSubscriberdata() { return subscriberdata; }

    public void setSubscriberdata(SubscriberDataModel subscriberdata) { this.subscriberdata = subscriberdata; }

    public boolean isAlready_exists() { return already_exists; }

    public void setAlready_exists(boolean already_exists) { this.already_exists = already_exists; }
}
