package co.alrilix.si.corn.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * The notifications of one field on one date. The date shows unless an earlier section has the
 * same date; the list starts empty.
 */
public class NotificationSection {
    private Date date;
    private Field field;
    private Boolean shouldShowDate = true;
    private ArrayList<Notifications> notifications = new ArrayList<Notifications>();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Boolean getShouldShowDate() {
        return shouldShowDate;
    }

    public void setShouldShowDate(Boolean shouldShowDate) {
        this.shouldShowDate = shouldShowDate;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }
}
