/*
 * Serializable, so it can be carried inside Java-serialized objects. Each field is one string
 * holding every name, for example "A, B" for two actors, and is null when absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Cast and crew of a video, as comma-separated names.
 */
public class Role implements java.io.Serializable {
    private String actor;
    private String director;

    public String getActor() { return actor; }

    public void setActor(String actor) { this.actor = actor; }

    public String getDirector() { return director; }

    public void setDirector(String director) { this.director = director; }
}
