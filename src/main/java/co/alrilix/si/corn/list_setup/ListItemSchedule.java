/*
 * Carries one schedule row: four display strings, the Schedule it stands for, a layout type key
 * and a tap-effect flag. Every field has a getter and a setter, so an instance can start empty and
 * be filled field by field.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Schedule;

/**
 * Row for one day Schedule of a field with four texts; a tap opens its details.
 */
public class ListItemSchedule {

    String firstText;

    String secondText;

    String thirdText;

    String fourthText;

    /**
     * setSchedule stores the reference it is given and does not copy it, so later changes to that
     * Schedule show through getSchedule.
     */
    Schedule schedule;

    Integer type = R.integer.list_item_schedule;

    /**
     * Defaults to false, unlike the text, range and switch rows, so the tap effect stays on for
     * this row unless setHideTapEffect(true) is called.
     */
    Boolean hideTapEffect = false;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
