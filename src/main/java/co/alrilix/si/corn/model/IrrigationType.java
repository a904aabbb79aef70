/*
 * A catalog entry for an irrigation type. It holds an id, a name and a description, plus minimum,
 * maximum and default values for rate, efficiency and press time. It also carries a free-text rate
 * unit and an index. All fields start null, and the setters perform no checks, so nothing enforces
 * that a minimum is at most its default or that a default is at most its maximum.
 */
package co.alrilix.si.corn.model;

public class IrrigationType {
  Integer irrTypeId;
  String name;
  String descr;
  /**
   * Each quantity has a min, max and default triple. These are plain stored values, so any range
   * check has to happen in the code that reads them.
   */
  Double minRate;
  Double maxRate;
  Double defRate;
  Double minEf;
  Double maxEf;
  Double defEf;
  Double minPressTime;
  Double maxPressTime;
  Double defPressTime;
  /**
   * A string kept alongside the numeric rates and not used in any computation here.
   */
  String rateUnit;
  Integer index;

  /**
   * The explicit no-arg constructor leaves every field null, so callers should expect null from
   * any getter that was not set.
   */
  public IrrigationType() {

  }

  public Integer getIrrTypeId() {
    return irrTypeId;
  }

  public void setIrrTypeId(Integer irrTypeId) {
    this.irrTypeId = irrTypeId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescr() {
    return descr;
  }

  public void setDescr(String descr) {
    this.descr = descr;
  }

  public Double getMinRate() {
    return minRate;
  }

  public void setMinRate(Double minRate) {
    this.minRate = minRate;
  }

  public Double getMaxRate() {
    return maxRate;
  }

  public void setMaxRate(Double maxRate) {
    this.maxRate = maxRate;
  }

  public Double getDefRate() {
    return defRate;
  }

  public void setDefRate(Double defRate) {
    this.defRate = defRate;
  }

  public Double getMinEf() {
    return minEf;
  }

  public void setMinEf(Double minEf) {
    this.minEf = minEf;
  }

  public Double getMaxEf() {
    return maxEf;
  }

  public void setMaxEf(Double maxEf) {
    this.maxEf = maxEf;
  }

  public Double getDefEf() {
    return defEf;
  }

  public void setDefEf(Double defEf) {
    this.defEf = defEf;
  }

  public Double getMinPressTime() {
    return minPressTime;
  }

  public void setMinPressTime(Double minPressTime) {
    this.minPressTime = minPressTime;
  }

  public Double getMaxPressTime() {
    return maxPressTime;
  }

  public void setMaxPressTime(Double maxPressTime) {
    this.maxPressTime = maxPressTime;
  }

  public Double getDefPressTime() {
    return defPressTime;
  }

  public void setDefPressTime(Double defPressTime) {
    this.defPressTime = defPressTime;
  }

  public String getRateUnit() {
    return rateUnit;
  }

  public void setRateUnit(String rateUnit) {
    this.rateUnit = rateUnit;
  }

  public Integer getIndex() {
    return index;
  }

  public void setIndex(Integer index) {
    this.index = index;
  }
}
