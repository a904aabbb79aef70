package co.alrilix.si.corn.model;

/**
 * Result of a form check: whether it passed and the message to show when not.
 */
public class ValidationReturn {
    private Boolean valid;
    private String message;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
