/*
 * Groups a token string with two language strings and a numeric platform, each with a getter and a
 * setter.
 */
package co.alrilix.si.corn.model;

/**
 * A device's push token with the user's language and platform.
 */
public class Token {
    private String token;
    /**
     * language and languageUser are separate fields, and nothing checks that they agree.
     */
    private String language;
    private String languageUser;
    /**
     * Boxed and null until setPlatform is called.
     */
    private Integer platform;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }
}
