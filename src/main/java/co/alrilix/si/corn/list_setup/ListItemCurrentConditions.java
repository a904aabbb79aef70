/*
 * Mutable holder for a list row carrying two text lines, a tag and a CurrentWeather object. The
 * type code defaults to the R.integer.list_item_current_conditions resource ID and hideTapEffect
 * starts true; every other field stays null until set.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.CurrentWeather;

public class ListItemCurrentConditions {

    String firstText;

    String secondText;

    Integer tag;

    /**
     * setCurrentWeather stores the given reference without copying it, so later changes to that
     * CurrentWeather object show through getCurrentWeather.
     */
    CurrentWeather currentWeather;

    Integer type = R.integer.list_item_current_conditions;

    Boolean hideTapEffect = true;

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }
}
