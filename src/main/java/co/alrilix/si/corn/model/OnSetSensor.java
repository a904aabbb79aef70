/*
 * Holds one logger record: its id and name, the client id, client secret and user id stored with
 * it, and a Timezone object.
 */
package co.alrilix.si.corn.model;

/**
 * An Onset logger with the account it is read with.
 */
public class OnSetSensor {
    /**
     * Logger ids are Strings, so two of them must be compared with equals rather than ==.
     */
    private String loggerId;
    private String name;
    private String clientId;
    private String clientSecret;
    private String userId;
    /**
     * Unlike DavisSensor, which keeps its timezone as a String, this class holds the Timezone
     * model object by reference.
     */
    private Timezone timezone;

    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(Timezone timezone) {
        this.timezone = timezone;
    }
}
