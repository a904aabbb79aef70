/*
 * Converts between display units (dp and pixels) and between measurement units for temperature,
 * area, distance, speed and length. The two display conversions read the screen density from the
 * held Context on every call. Every other method is a stateless formula on its argument.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConversionMethods {

    Context mContext;

    public ConversionMethods(Context mContext) {
        this.mContext = mContext;
    }

    public Double getDensity(){
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (double) metrics.density;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, so 26 px. A null dp throws on unboxing.
     */
    public Integer convertDiptoPixel(Integer dp){
        Double scale = getDensity();
        return Double.valueOf((dp * scale + 0.5f)).intValue();
    }

    public Integer convertPixeltoDip(Integer px){
        Double scale = getDensity();
        // Rounds to the nearest dp like convertDiptoPixel, for example 10 px at density 1.0 gives
        // 10 dp.
        return Double.valueOf((px/scale + 0.5f)).intValue();
    }

    public Double celciusToFahrenheit(Double value)
    {
        // 20 °C gives 20 * 9 / 5 + 32 = 68 °F. fahrenheitToCelcius below divides by 1.8, which is
        // the same 9/5 ratio, so the two methods invert each other.
        return ((value * 9) / 5) + 32;
    }

    public Double fahrenheitToCelcius(Double value)
    {
        return (value - 32) / 1.8;
    }

    public Double hectareToAcre (Double hectare) { return hectare * 2.47105; }

    public Double acreToHectare (Double acre) { return acre * 0.404686; }

    public Double milesToKilometers (Double miles){ return  miles * 1.609344; }
    public Double kilometersToMiles (Double kilometers){ return  kilometers / 1.609344; }

    public Double metersToKilometers(Double meters){ return meters / 1000;}

    public Double metersPerSecondToKilometersPerHour(Double meterPerSecond){
        // Multiplying by 3600 gives metres per hour, and dividing by 1000 gives kilometres, so 10
        // m/s becomes 36 km/h. The miles-per-hour variant below divides by the metres in one mile
        // instead.
        return (meterPerSecond * 3600) / 1000;
    }

    public Double metersPerSecondToMilesPerHour(Double meterPerSecond){ return (meterPerSecond * 3600) / 1609.344; }

    public Double milimetersToInches(Double milimeters){
        return milimeters / 25.4;
    }
    public Double inchesToMilimeters(Double inches){ return inches * 25.4; }

    public Double mean(Double valueOne, Double valueTwo){ return  (valueOne + valueTwo) / 2; }

    public Double squaredMetersToHectare(Double squaredMeters){ return squaredMeters * 0.0001; }

    public Float doubleToFloat(double number) {
        return (float) number;
    }
}
