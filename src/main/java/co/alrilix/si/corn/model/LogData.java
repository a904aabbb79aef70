/*
 * Holds the fields of one usage log record: a content id, device and OS strings, the user's
 * language, a type string, and numeric platform and user ids, all set and read through accessors.
 */
package co.alrilix.si.corn.model;

/**
 * One usage log entry sent by SetLog.
 */
public class LogData {
    private Integer contentId;
    private String device;
    private String languageUser;
    private String os;
    private String type;
    /**
     * platform and user are boxed Integers that stay null until set; this class defines no mapping
     * from these numbers to meanings.
     */
    private Integer platform;
    private Integer user;

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }
}
