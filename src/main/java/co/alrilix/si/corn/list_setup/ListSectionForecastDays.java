/*
 * A mutable list entry for a forecast section that holds a type identifier, a tag, a Forecast and
 * a hide-tap flag. It also holds six primary strings and five secondary strings that pair with the
 * second through sixth primary ones. No secondary string exists for the first slot. Setters store
 * their arguments unchanged and getters return them, with no validation or derivation between
 * fields.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Forecast;

public class ListSectionForecastDays {
  /**
   * Initialised to the resource identifier R.integer.list_section_forecast_days. setType may
   * replace it with any Integer, including null.
   */
  Integer type = R.integer.list_section_forecast_days;
  /**
   * Stays null until setTag is called.
   */
  Integer tag;
  String firstText;
  String secondText;
  String thirdText;
  String fourthText;
  /**
   * Each secondary string sits beside the primary string with the same ordinal, from second to
   * sixth. The pairs are independent fields, so setting one never fills or clears its partner.
   */
  String secondarySecondText;
  String secondaryThirdText;
  String secondaryFourthText;
  String fifthText;
  String secondaryFifthText;
  String sixthText;
  String secondarySixthText;
  /**
   * Stored by reference, so the Forecast returned by getForecast is the same instance that was
   * passed to setForecast.
   */
  Forecast forecast;
  /**
   * Defaults to true. As a Boolean it may also be set to null, which would throw if a caller
   * unboxes it.
   */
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

  public Forecast getForecast() {
    return forecast;
  }

  public void setForecast(Forecast forecast) {
    this.forecast = forecast;
  }

  public String getSecondarySecondText() {
    return secondarySecondText;
  }

  public void setSecondarySecondText(String secondarySecondText) {
    this.secondarySecondText = secondarySecondText;
  }

  public String getSecondaryThirdText() {
    return secondaryThirdText;
  }

  public void setSecondaryThirdText(String secondaryThirdText) {
    this.secondaryThirdText = secondaryThirdText;
  }

  public String getSecondaryFourthText() {
    return secondaryFourthText;
  }

  public void setSecondaryFourthText(String secondaryFourthText) {
    this.secondaryFourthText = secondaryFourthText;
  }

  public String getFifthText() {
    return fifthText;
  }

  public void setFifthText(String fifthText) {
    this.fifthText = fifthText;
  }

  public String getSecondaryFifthText() {
    return secondaryFifthText;
  }

  public void setSecondaryFifthText(String secondaryFifthText) {
    this.secondaryFifthText = secondaryFifthText;
  }

  public String getSixthText() {
    return sixthText;
  }

  public void setSixthText(String sixthText) {
    this.sixthText = sixthText;
  }

  public String getSecondarySixthText() {
    return secondarySixthText;
  }

  public void setSecondarySixthText(String secondarySixthText) {
    this.secondarySixthText = secondarySixthText;
  }
}
