/*
 * A mutable row model for a list that holds a view-type identifier, a tag, eight display strings,
 * a field, a schedule, a water deficit graph and a tap-effect flag. Every setter stores its
 * argument as given, with no check, and every getter returns the stored reference. Because the
 * object references are kept rather than copied, changes made through a returned Field, Schedule
 * or WaterDeficitGraph also show up here.
 */
package co.alrilix.si.corn.list_setup;

import co.alrilix.si.corn.R;
import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;

public class ListItemWaterBalanceLarge {
  /**
   * Starts as the generated resource identifier R.integer.list_item_water_balance_large, not the
   * integer value that resource holds. setType can overwrite it, so two items built the same way
   * may still report different types.
   */
  Integer type = R.integer.list_item_water_balance_large;
  /**
   * Null until setTag is called, because nothing in this class assigns it.
   */
  Integer tag;
  /**
   * All eight text fields start null and stay null until their setter is called, so readers must
   * handle a null string.
   */
  String firstText;
  String secondText;
  String thirdText;
  String fourthText;
  String fifthText;
  String sixthText;
  String seventhText;
  String eighthText;
  Field field;
  Schedule schedule;
  /**
   * Defaults to true, but it is a Boolean, so setHideTapEffect(null) is accepted and a caller that
   * unboxes the getter's result would then throw a NullPointerException.
   */
  Boolean hideTapEffect = true;
  WaterDeficitGraph waterDeficitGraph;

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

  public Field getField() {
    return field;
  }

  public void setField(Field field) {
    this.field = field;
  }

  public String getFourthText() {
    return fourthText;
  }

  public void setFourthText(String fourthText) {
    this.fourthText = fourthText;
  }

  public String getFifthText() {
    return fifthText;
  }

  public void setFifthText(String fifthText) {
    this.fifthText = fifthText;
  }

  public String getSixthText() {
    return sixthText;
  }

  public void setSixthText(String sixthText) {
    this.sixthText = sixthText;
  }

  public String getSeventhText() {
    return seventhText;
  }

  public void setSeventhText(String seventhText) {
    this.seventhText = seventhText;
  }

  public String getEighthText() {
    return eighthText;
  }

  public void setEighthText(String eighthText) {
    this.eighthText = eighthText;
  }

  public WaterDeficitGraph getWaterDeficitGraph() {
    return waterDeficitGraph;
  }

  public void setWaterDeficitGraph(WaterDeficitGraph waterDeficitGraph) {
    this.waterDeficitGraph = waterDeficitGraph;
  }
  public Schedule getSchedule() {
    return schedule;
  }

  public void setSchedule(Schedule schedule) {
    this.schedule = schedule;
  }
}
