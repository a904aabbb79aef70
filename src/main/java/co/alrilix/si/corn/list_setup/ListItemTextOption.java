/*
 * Carries one selectable option row: two texts, an optional Station, an optional Timezone, a
 * position index, an integer tag, a layout type key and a tap-effect flag. Every field has a
 * getter and a setter. Nothing here decides whether station or timezone is set, and both start
 * null, so a reader has to check each one for null.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.Timezone;

/**
 * Selectable option row with two texts for a weather Station (or the grid row) or a Timezone;
 * index points into the list the option came from.
 */
public class ListItemTextOption {

    String firstText;

    String secondText;

    Station station;

    Timezone timezone;

    /**
     * Null until set, so getIndex returns null on a fresh instance, and unboxing that into an int
     * throws NullPointerException.
     */
    Integer index;

    Integer tag;

    Integer type = R.integer.list_item_text_option;

    /**
     * Defaults to false, so the tap effect shows on option rows unless a caller turns it off.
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

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public void setTimezone(Timezone timezone) {
        this.timezone = timezone;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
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
