/*
 * Ranks the stations held by AppDelegate by distance from a point and keeps a selected station
 * among the closest ones. nearestStations measures each station with Android Location, converts
 * metres to miles through ConversionMethods, and sorts the entries nearest first.
 * setStationSelected takes that sorted list and keeps the current station if it is among the first
 * four. Otherwise it switches to the nearest one.
 */
package co.alrilix.si.corn.util;

import android.content.Context;
import android.location.Location;

import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.StationList;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocationAndDistanceMethods {
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;


    public LocationAndDistanceMethods(Context context){
        mContext = context;
        conversionMethods = new ConversionMethods(mContext);
    }

    public ArrayList<StationList> nearestStations(Double lat, Double lng){
        ArrayList<StationList> listStation = new ArrayList<>();
        ArrayList<Station> stations = new ArrayList<>();

        LatLng point = new LatLng(lat, lng);

        // Each entry records the station's position in the AppDelegate list as its index, before
        // sorting reorders the entries.
        for (int i = 0; i < appDelegate.getStations().size(); i++){
            Station station = appDelegate.getStations().get(i);
            LatLng stationPoint = new LatLng(station.getLatitude(), station.getLongitude());
            Double distance = distFrom(point.latitude, point.longitude, stationPoint.latitude, stationPoint.longitude);
            // Metres go to kilometres and then to miles. For example, 16093.44 m gives 16.09344
            // km, which is 10 miles.
            Double distanceKilometers = conversionMethods.metersToKilometers(distance);
            Double distanceMiles = conversionMethods.kilometersToMiles(distanceKilometers);

            StationList stationList = new StationList();
            stationList.setStationId(station.getStationId().toString());
            stationList.setDescription(station.getName());
            stationList.setDistance(distanceMiles);

            stationList.setIndex(i);
            stationList.setStation(station);

            listStation.add(stationList);
        }

        Collections.sort(listStation, new Comparator<StationList>() {
            @Override
            public int compare(StationList c1, StationList c2) {
                // Orders by exact distance, nearest first. Collections.sort is stable, so stations
                // at equal distance keep their list order.
                return Double.valueOf(c1.getDistance()).compareTo(Double.valueOf(c2.getDistance()));
            }
        });

        return new ArrayList<>(listStation);
    }

    public class CustomComparator implements Comparator<StationList> {
        @Override
        public int compare(StationList o1, StationList o2) {
            // The difference is truncated to an int, so distances less than one mile apart compare
            // as equal here.
            return (int) (o1.getDistance() - o2.getDistance());
        }
    }



    /**
     * Returns metres from Location.distanceTo, a float widened to double. The provider names are
     * labels only.
     */
    public double distFrom(double lat1, double lng1, double lat2, double lng2) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lng1);
        Location locationB = new Location("point B");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lng2);
        return locationA.distanceTo(locationB);

    }

    /**
     * If the current station is among the first four entries, its index becomes its rank in that
     * list. Otherwise, including when currentStation is null, the nearest entry's station is
     * selected with index 0. An empty list returns currentStation unchanged, which may be null.
     */
    public Station setStationSelected(ArrayList<StationList> stationList, Station currentStation){
        Boolean stationFound = false;

        if (stationList.size() > 0){

            if (currentStation != null){
                Integer i;
                // Only the four nearest stations are considered
                for (i = 0; i < 4 && i < stationList.size(); i++){
                    StationList entry = stationList.get(i);
                    // The entry keeps the id as a string, so it is parsed back to an int for the
                    // comparison.
                    if (currentStation.getStationId() == Integer.parseInt(entry.getStationId())){
                        stationFound = true;
                        // The loop does not stop at a match, so with duplicate ids the last
                        // matching rank within the first four is kept.
                        currentStation.setIndex(i);
                    }
                }
            }

            if (!stationFound){
                StationList entry = stationList.get(0);
                currentStation = entry.getStation();
                currentStation.setIndex(0);
            }

        }

        return currentStation;

    }






}
