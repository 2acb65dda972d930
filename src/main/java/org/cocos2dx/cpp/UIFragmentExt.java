/*
 * Reverse geocoding for a LatLng. GeocodeSearch starts a new SearchTask for each request, and that
 * task calls Geocoder.getFromLocation on the AsyncTask background thread for up to
 * MAX_ADDRESS_COUNT addresses. The task wraps the list in a RegeocodeResult and posts the listener
 * callback to UIFragment's handler. getAddress returns the first address, or null when the list is
 * null or empty.
 */
package org.cocos2dx.cpp;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class UIFragmentExt {

    /**
     * 地址搜索监听
     */
    public interface OnGeocodeSearchListener {
        /**
         * 地址解析时触发
         *
         * @param result 返回的搜索结果
         */
        void onSearch(RegeocodeResult result);

    }

    /***
     * 最多显示数量
     */
    static final int MAX_ADDRESS_COUNT = 6;

    /***
     * 返回结果
     */
    public static class RegeocodeResult {

        /**
         * Null when the lookup threw an IOException, and possibly empty when no address matched.
         */
        List<Address> addressList;

        public List<Address> getAddressList() {
            return addressList;
        }

        /***
         * 获取最匹配的地址
         */
        public Address getAddress() {
            if (addressList != null && addressList.size() > 0)
                return addressList.get(0);
            else
                return null;

        }
    }

    /**
     * 地址搜索
     */
    public static class GeocodeSearch {

        private Geocoder geocoder;
        OnGeocodeSearchListener searchListener;

        public GeocodeSearch(Geocoder geocoder,
                             OnGeocodeSearchListener searchListener) {
            this.geocoder = geocoder;
            this.searchListener = searchListener;
        }

        /**
         * 开始搜索
         */
        public void startSearch(LatLng latLng) {
            // A new task is made on each call because an AsyncTask instance can be executed only
            // once.
            SearchTask task = new SearchTask(geocoder, searchListener);
            task.startSearch(latLng);
        }
    }

    static class SearchTask extends AsyncTask<Object, Integer, RegeocodeResult> {

        private Geocoder geocoder;
        OnGeocodeSearchListener searchListener;

        public SearchTask(Geocoder geocoder,
                          OnGeocodeSearchListener searchListener) {
            this.geocoder = geocoder;
            this.searchListener = searchListener;
        }

        public void startSearch(LatLng latLng) {
            // The coordinates are boxed into the Object varargs, latitude first, and
            // doInBackground unpacks them by that position.
            execute(latLng.latitude, latLng.longitude);
        }

        protected RegeocodeResult doInBackground(Object... params) {
            double latitude = (double) params[0];
            double longitude = (double) params[1];
            List<Address> addressList = null;
            final RegeocodeResult result = new RegeocodeResult();
            try {
                addressList = geocoder.getFromLocation(latitude,
                        longitude, MAX_ADDRESS_COUNT);

            } catch (IOException e) {
                // On failure the trace is printed and the list stays null, so the listener still
                // receives a result.
                e.printStackTrace();
            }
            result.addressList = addressList;
            // The callback is posted from the background thread to UIFragment's handler, so it
            // runs on that handler's thread.
            UIFragment.getInstance().handler.post(new Runnable() {

                @Override
                public void run() {
                    searchListener.onSearch(result);
                }
            });

            return result;
        }
    }

}
