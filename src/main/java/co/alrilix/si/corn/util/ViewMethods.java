/*
 * Turns one schedule's water-balance numbers into bar heights and remaining-deficit values for a
 * water deficit graph. Rain counts at 90% of its amount, with a user-entered value taking
 * precedence, and irrigation counts at the field's efficiency percentage. Both are converted to
 * percentages of available water capacity and capped at the schedule's deficit percentage. The
 * deficit left after subtracting them is reported both in percent and in the schedule's own units,
 * never below zero.
 */
package co.alrilix.si.corn.util;

import android.content.Context;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.model.WaterDeficitGraph;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewMethods {
	Context mContext;
	Calendar cal;
	AppDelegate appDelegate = AppDelegate.getInstance();
	SimpleDateFormat dateFormat;
	
	public ViewMethods(Context context) 
	{
		this.mContext = context;
		cal = Calendar.getInstance();
	}
	
	/**
	 * Example: awc 2.0, deficit 1.0 (50%), rain 0.5 becomes 0.45 or 22.5%, irrigation 1.0 at
	 * efficiency 80 becomes 0.8 or 40%; the remaining deficit is max(50-40-22.5, 0) = 0% and
	 * max(1.0-0.45-0.8, 0) = 0.
	 */
	public WaterDeficitGraph estimateWaterDeficitGraph(Field field, Schedule schedule, Double maxHeight){

        Double rainEffective = 0.0;
        Double rainEffectivePer = 0.0;
        Double rainObserved = 0.0;
        Double irrigationApplied = 0.0;
        Double irrigationAppliedPer = 0.0;

        if(schedule.getRainObserved() != null) {
            rainEffective = schedule.getRainObserved() * 0.9;
            rainEffectivePer = schedule.getRainObserved() * 0.9;
            rainObserved = schedule.getRainObserved();
        }

        // a user-entered rain value overrides the observed one
        if(schedule.getRainObservedUser() != null) {
            rainEffective = schedule.getRainObservedUser() * 0.9;
            rainEffectivePer = schedule.getRainObservedUser() * 0.9;
            rainObserved = schedule.getRainObservedUser();
        }

        // Without a positive deficit, rain adds no bar height; the cap compares against
        // getWaterDeficitPer from the schedule, not the percentage computed further down.
        if(rainEffectivePer > 0 && schedule.getWaterDeficit() > 0)
        {
            rainEffectivePer = rainEffectivePer * 100 / schedule.getAwc();
            if((schedule.getWaterDeficitPer() - rainEffectivePer) < 0)
            {
                rainEffectivePer = schedule.getWaterDeficitPer();
            }
        }
        else
        {
            rainEffectivePer = 0.0;
        }


        // Dividing by 100.0 keeps the efficiency as a fraction, so efficiency 80 scales 1.0
        // applied down to 0.8.
        if(schedule.getIrrigationApplied() != null) {
            irrigationApplied = schedule.getIrrigationApplied() * (field.getIrrEf() / 100.0);
            irrigationAppliedPer = schedule.getIrrigationApplied() * (field.getIrrEf() / 100.0);
        }

        if(irrigationAppliedPer > 0 && schedule.getWaterDeficit() > 0)
        {
            irrigationAppliedPer = irrigationAppliedPer * 100 / schedule.getAwc();
            if((schedule.getWaterDeficitPer() - irrigationAppliedPer) < 0)
            {
                irrigationAppliedPer = schedule.getWaterDeficitPer();
            }

        }
        else
        {
            irrigationAppliedPer = 0.0;
        }

        // Floating-point division, so an awc of zero yields infinity or NaN rather than an
        // exception.
        Double waterDeficitPer = schedule.getWaterDeficit() * 100.0 / schedule.getAwc();

		WaterDeficitGraph waterDeficitGraph = new WaterDeficitGraph();
		// Heights are percentages multiplied by maxHeight, so maxHeight acts as the height of one
		// percent; for example, 50% deficit with maxHeight 3 gives 150.
		waterDeficitGraph.setWaterDeficitViewHeight((100 - waterDeficitPer) * maxHeight);
		waterDeficitGraph.setIrrigationViewHeight((irrigationAppliedPer) * maxHeight);
		waterDeficitGraph.setRainViewHeight((rainEffectivePer) * maxHeight);
		waterDeficitGraph.setWaterDeficitPer(Math.max((waterDeficitPer - irrigationAppliedPer - rainEffectivePer), 0.0));
        waterDeficitGraph.setWaterDeficitIn(Math.max((schedule.getWaterDeficit() - rainEffective - irrigationApplied), 0.0));
        waterDeficitGraph.setRainObserved(rainObserved);
        waterDeficitGraph.setEffectiveIrrigation(irrigationApplied);
        waterDeficitGraph.setEffectiveRain(rainEffective);
		
		return waterDeficitGraph;
	}
}
