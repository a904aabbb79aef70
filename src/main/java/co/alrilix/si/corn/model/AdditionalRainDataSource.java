/*
 * Four independent Boolean flags, one per named rain data source, that all start false.
 * setAllFalse resets them together.
 */
package co.alrilix.si.corn.model;

public class AdditionalRainDataSource {
  Boolean trellis = false;
  Boolean metos = false;
  Boolean davis = false;
  Boolean onset = false;

  public Boolean getTrellis() {
    return trellis;
  }

  public void setTrellis(Boolean trellis) {
    this.trellis = trellis;
  }

  public Boolean getMetos() {
    return metos;
  }

  public void setMetos(Boolean metos) {
    this.metos = metos;
  }

  public Boolean getDavis() {
    return davis;
  }

  public void setDavis(Boolean davis) {
    this.davis = davis;
  }

  public Boolean getOnset() {
    return onset;
  }

  public void setOnset(Boolean onset) {
    this.onset = onset;
  }

  public void setAllFalse() {
    // The chained assignment evaluates from right to left, giving each of the four flags the same
    // false value.
    trellis = metos = davis = onset = false;
  }
}
