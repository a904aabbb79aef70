/*
 * Holds one notification: an id, a date, a message, a type string, the Field it concerns and an
 * index, each written through its own setter.
 */
package co.alrilix.si.corn.model;

import java.util.Date;

/**
 * One notification about a field.
 */
public class Notifications {
    private String notificationId;
    private Date date;
    private String message;
    private String type;
    /**
     * Stores the Field reference as given, so several notifications can point to the same Field
     * object.
     */
    private Field field;
    private Integer index;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
