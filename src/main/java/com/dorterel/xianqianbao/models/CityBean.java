package com.dorterel.xianqianbao.models;

import java.util.ArrayList;

/**
 * Provinces and their cities from the city.json asset, for the bank card's branch location:
 * {"province":[{"name":"…","city":[{"name":"…","cityId":"…"}]}]}. cityId is the city's
 * administrative division code.
 */
public class CityBean {
    private ArrayList<Province> province;

    public ArrayList<Province> getProvince() {
        return province;
    }

    public static class Province {
        private String name;
        private ArrayList<City> city;

        public String getName() {
            return name;
        }

        public ArrayList<City> getCity() {
            return city;
        }

        /**
         * The picker shows each entry by its text.
         */
        @Override
        public String toString() {
            return name;
        }

        public static class City {
            private String name;
            private String cityId;

            public String getName() {
                return name;
            }

            public String getCityId() {
                return cityId;
            }

            @Override
            public String toString() {
                return name;
            }
        }
    }
}
