/*
 * A mutable field model that groups identity, location, irrigation settings, soil and station,
 * thresholds, per-vendor sensors, a list of schedules and a list of growth stages. Nothing in the
 * class derives one value from another. Setters store their arguments by reference, so the lists
 * returned by the getters are the live lists held here. The list fields and
 * additionalRainDataSource are created at construction, so their getters return non-null values
 * unless a setter was given null. Both constructors run the same field initialisers before their
 * own body.
 */
package co.alrilix.si.corn.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

public class Field {
  Integer fieldId;
  String name;
  Date plantingDate;
  Double latitude;
  Double longitude;
  Double elevation;
  IrrigationType irrigationType;
  Double irrRate;
  Double irrEf;
  Integer index;
  Double area;
  Station station;
  SoilType soilType;
  /**
   * Defaults to false, while most other scalars here default to null.
   */
  Boolean gridData = false;
  /**
   * Both lists start empty rather than null, so callers can iterate or add to them right after
   * construction.
   */
  ArrayList<Schedule> schedules = new ArrayList<Schedule>();
  ArrayList<GrowthStage> stages = new ArrayList<GrowthStage>();
  /**
   * Set independently of stages. Nothing here checks that the current stage is one of the entries
   * in the stages list.
   */
  GrowthStage currentStage;
  Integer tag;
  Double deficitThresholdV;
  Double deficitThresholdR;
  Double swhc;
  TrellisSensor trellisSensor;
  MetosSensor metosSensor;
  DavisSensor davisSensor;
  OnSetSensor onSetSensor;
  /**
   * Defaults to 0, unlike tag and index, which start null.
   */
  Integer type = 0;
  /**
   * Each Field gets its own AdditionalRainDataSource instance, so toggling flags on one field does
   * not affect another.
   */
  AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();
  /**
   * Defaults to false until setRedownload is called.
   */
  Boolean redownload = false;

  public Field() {
  }

  /**
   * Declared after the no-arg constructor, but Java initialises all instance fields before any
   * constructor body runs, so the declaration order here does not matter.
   */
  String title, subtitle;
  LatLng coordinate;


  /**
   * Sets only the coordinate, title and subtitle. latitude and longitude stay null because they
   * are separate fields and are not filled from the LatLng.
   */
  public Field(LatLng coordinate, String title, String subtitle) {
    this.coordinate = coordinate;
    this.title = title;
    this.subtitle = subtitle;
  }


  public MetosSensor getMetosSensor() {
    return metosSensor;
  }

  public void setMetosSensor(MetosSensor metosSensor) {
    this.metosSensor = metosSensor;
  }

  public TrellisSensor getTrellisSensor() {
    return trellisSensor;
  }

  public void setTrellisSensor(TrellisSensor trellisSensor) {
    this.trellisSensor = trellisSensor;
  }

  public AdditionalRainDataSource getAdditionalRainDataSource() {
    return additionalRainDataSource;
  }

  public void setAdditionalRainDataSource(AdditionalRainDataSource additionalRainDataSource) {
    this.additionalRainDataSource = additionalRainDataSource;
  }

  public Boolean getRedownload() {
    return redownload;
  }

  public void setRedownload(Boolean redownload) {
    this.redownload = redownload;
  }

  public Integer getFieldId() {
    return fieldId;
  }

  public void setFieldId(Integer fieldId) {
    this.fieldId = fieldId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Date getPlantingDate() {
    return plantingDate;
  }

  public void setPlantingDate(Date plantingDate) {
    this.plantingDate = plantingDate;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public LatLng getCoordinate() {
    return coordinate;
  }

  /**
   * Only replaces the LatLng. latitude and longitude keep their previous values, so the two forms
   * of location can diverge.
   */
  public void setCoordinate(LatLng coordinate) {
    this.coordinate = coordinate;
  }

  public Double getLatitude() {
    return latitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public Double getElevation() {
    return elevation;
  }

  public void setElevation(Double elevation) {
    this.elevation = elevation;
  }

  public IrrigationType getIrrigationType() {
    return irrigationType;
  }

  public void setIrrigationType(IrrigationType irrigationType) {
    this.irrigationType = irrigationType;
  }

  public Double getIrrRate() {
    return irrRate;
  }

  public void setIrrRate(Double irrRate) {
    this.irrRate = irrRate;
  }

  public Double getIrrEf() {
    return irrEf;
  }

  public void setIrrEf(Double irrEf) {
    this.irrEf = irrEf;
  }

  public Boolean getGridData() {
    return gridData;
  }

  public void setGridData(Boolean gridData) {
    this.gridData = gridData;
  }

  public GrowthStage getCurrentStage() {
    return currentStage;
  }

  public void setCurrentStage(GrowthStage currentStage) {
    this.currentStage = currentStage;
  }

  public Station getStation() {
    return station;
  }

  public void setStation(Station station) {
    this.station = station;
  }

  public Integer getTag() {
    return tag;
  }

  public void setTag(Integer tag) {
    this.tag = tag;
  }

  public SoilType getSoilType() {
    return soilType;
  }

  public void setSoilType(SoilType soilType) {
    this.soilType = soilType;
  }

  public Double getArea() {
    return area;
  }

  public void setArea(Double area) {
    this.area = area;
  }

  public Integer getType() {
    return type;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public Integer getIndex() {
    return index;
  }

  public void setIndex(Integer index) {
    this.index = index;
  }

  /**
   * Returns the live list, so adding or removing schedules through it changes this field directly.
   */
  public ArrayList<Schedule> getSchedules() {
    return schedules;
  }

  /**
   * Replaces the list reference, and null is accepted, after which getSchedules returns null.
   */
  public void setSchedules(ArrayList<Schedule> schedules) {
    this.schedules = schedules;
  }

  public ArrayList<GrowthStage> getStages() {
    return stages;
  }

  public void setStages(ArrayList<GrowthStage> stages) {
    this.stages = stages;
  }

  public Double getDeficitThresholdV() {
    return deficitThresholdV;
  }

  public void setDeficitThresholdV(Double deficitThresholdV) {
    this.deficitThresholdV = deficitThresholdV;
  }

  public Double getDeficitThresholdR() {
    return deficitThresholdR;
  }

  public void setDeficitThresholdR(Double deficitThresholdR) {
    this.deficitThresholdR = deficitThresholdR;
  }

  /**
   * swhc is stored as given, with no link to soilType or the deficit thresholds.
   */
  public Double getSwhc() {
    return swhc;
  }

  public void setSwhc(Double swhc) {
    this.swhc = swhc;
  }

  public DavisSensor getDavisSensor() {
    return davisSensor;
  }

  public void setDavisSensor(DavisSensor davisSensor) {
    this.davisSensor = davisSensor;
  }

  public OnSetSensor getOnSetSensor() {
    return onSetSensor;
  }

  public void setOnSetSensor(OnSetSensor onSetSensor) {
    this.onSetSensor = onSetSensor;
  }
}
