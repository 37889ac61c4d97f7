// Part of the Baidu search/geocoding stand-ins, with no SDK counterpart: the small place list the
// stand-ins answer from instead of Baidu's servers. Read from the file named by the JVM system
// property "baidu.places" (default "stubs/places.txt", relative to the working directory).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StubPlaces {
    public static class Place {
        public String name, province, city, district, street, streetNumber, phone;
        public LatLng location;

        public String address() {
            return city + district + street + streetNumber;
        }

        public PoiInfo toPoi() {
            PoiInfo p = new PoiInfo();
            p.name = name;
            // The uid here is a hash of the name and location, not an identifier issued by Baidu,
            // so it changes whenever a place's name or coordinates change in the file.
            p.uid = Integer.toHexString((name + location).hashCode());
            p.address = address();
            p.province = province;
            p.city = city;
            p.area = district;
            p.street_id = street;
            p.phoneNum = phone;
            p.location = location;
            return p;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places != null) return places;
        List<Place> list = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.places", "stubs/places.txt")), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                Place p = new Place();
                p.name = f[0]; p.province = f[1]; p.city = f[2]; p.district = f[3]; p.street = f[4]; p.streetNumber = f[5];
                p.location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
                p.phone = f.length > 8 ? f[8] : "";
                list.add(p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        places = list;
        return places;
    }

    /** Places within radius metres of the point, nearest first. */
    public static List<Place> near(LatLng point, double radius) {
        List<Place> result = new ArrayList<>();
        for (Place p : all()) {
            if (DistanceUtil.getDistance(point, p.location) <= radius) result.add(p);
        }
        result.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        return result;
    }

    public static Place nearest(LatLng point, double radius) {
        List<Place> near = near(point, radius);
        return near.isEmpty() ? null : near.get(0);
    }
}
