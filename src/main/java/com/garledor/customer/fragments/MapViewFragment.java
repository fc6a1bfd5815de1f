/*
 * Shows a Google map that tracks up to three markers: a current or driver point (CURRENT), a
 * pickup point (FROM) and a drop-off point (TO). It also shows a list of nearby users and draws a
 * driving route from the driver to the pickup or drop-off point. Once the map is ready, camera
 * listeners take over, but only while MainActivity has no pick data. Moving the camera clears the
 * centre marker and calls the closure with true. When the camera stops, a marker is placed at the
 * centre and that point is reverse-geocoded off the main thread, and the Address found goes to the
 * same closure. drawRoute downloads Directions JSON with DownloadTask, and ParserTask then redraws
 * the markers and a red route line.
 */
package com.garledor.customer.fragments;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.garledor.customer.R;
import com.garledor.customer.activities.MainActivity;
import com.garledor.customer.business.handlers.CallForServer;
import com.garledor.customer.business.models.User;
import com.garledor.customer.utility.CommonMethods;
import com.garledor.customer.utility.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MapViewFragment extends BaseFragment {

    /**
     * Null until onMapReady; the methods that draw check it first, except addMarker.
     */
    private GoogleMap mGoogleMap;
    /**
     * Nearby-user markers added by addNearbyMarkers; clearNearbyMap removes them from the map and
     * empties the list.
     */
    private ArrayList<Marker> nearbyMarkersList = new ArrayList<>();
    /**
     * Each field is null when its marker is absent; removeMarker and setMarker keep them in step
     * with the map, and other code tests them for presence.
     */
    private Marker mCurrLocationMarker, mCurrLocationMarkerFrom, mCurrLocationMarkerTo;
    /**
     * Zoom used by moveCameraTo; onCameraIdle updates it, so later jumps keep the zoom the user
     * chose.
     */
    private float zoomValue = 18f;
    /**
     * latLng is the last known own position: set by newInstance or loadCurrentLocation, or taken
     * from the old pickup or drop-off when either is cleared.
     */
    private LatLng latLng, customerLocation, destination, driverLocation;
    /**
     * The point of the newest geocoding request; getCurrentAddress compares by reference to drop
     * older results.
     */
    private LatLng addressRequested;
    private MainActivity.Closure closure;
    /**
     * A chosen place whose name and address replace the lines of the next geocoded address; it is
     * cleared after one use.
     */
    private Place place;
    private SupportMapFragment mapFrag;

    /**
     * Returns the pickup marker's position if there is one, else the camera centre; null before
     * the map is ready.
     */
    public LatLng getCurrentLocation() {
        if (mGoogleMap == null) {
            return null;
        }
        return mCurrLocationMarkerFrom != null ? mCurrLocationMarkerFrom.getPosition() : mGoogleMap.getCameraPosition().target;
    }

    /**
     * Only stores the point; unlike the three-argument overload, it moves no camera or marker and
     * works before the map is ready.
     */
    public void setCustomerLocation(LatLng customerLocation) {
        this.customerLocation = customerLocation;
    }

    public void setClosure(MainActivity.Closure closure) {
        this.closure = closure;
    }

    public void setDriverLocation(LatLng driverLocation) {
        this.driverLocation = driverLocation;
    }

    /**
     * With a point, moves the camera there and replaces an existing FROM marker, or adds one only
     * if shouldAddMarker. With null, the old pickup is kept in latLng, the camera goes back to it,
     * and the FROM marker is removed. Example: pickup A, then null, gives latLng = A and the
     * camera at A.
     */
    public void setCustomerLocation(LatLng customerLocation, Place place, boolean shouldAddMarker) {
        if (mGoogleMap == null) {
            return;
        }
        this.place = place;
        if (customerLocation == null) {
            // Must run before the field is overwritten on the next line, or the old point is lost.
            this.latLng = this.customerLocation;
        }
        this.customerLocation = customerLocation;
        if (customerLocation != null) {
            moveCameraTo(customerLocation);
            if (mCurrLocationMarkerFrom != null) {
                removeMarker(MARKER.FROM);
                setMarker(MARKER.FROM, customerLocation, "Pic up point");
            } else if (shouldAddMarker) {
                setMarker(MARKER.FROM, customerLocation, "Pic up point");
            }
        } else {
            if (latLng != null) {
                removeMarker(MARKER.CURRENT);
                moveCameraTo(latLng);
            }
            removeMarker(MARKER.FROM);
        }
    }

    /**
     * Same as setCustomerLocation, but for the drop-off point and its TO marker.
     */
    public void setDestination(LatLng destination, Place place, boolean shouldAddMarker) {
        if (mGoogleMap == null) {
            return;
        }
        this.place = place;
        if (destination == null) {
            this.latLng = this.destination;
        }
        this.destination = destination;
        if (destination != null) {
            moveCameraTo(destination);
            if (mCurrLocationMarkerTo != null) {
                removeMarker(MARKER.TO);
                setMarker(MARKER.TO, destination, "Drop off point");
            } else if (shouldAddMarker) {
                setMarker(MARKER.TO, destination, "Drop off point");
            }
        } else {
            if (latLng != null) {
                removeMarker(MARKER.CURRENT);
                moveCameraTo(latLng);
            }
            removeMarker(MARKER.TO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CommonMethods.createView(mActivity, R.layout.fragment_map_view, null);
    }

    @Override
    public String getFragmentTag() {
        return MapViewFragment.class.getSimpleName();
    }

    @Override
    protected void initView() {
        // The map arrives through the async callback only after the child transaction below
        // commits.
        SupportMapFragment mapFrag = SupportMapFragment.newInstance();
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomValue));
                mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // While pick data exists, the markers come from drawRoute, so the centre
                        // marker and geocoding are skipped.
                        if (((MainActivity) mActivity).getPickData() != null) {
                            return;
                        }
                        removeMarker(MARKER.CURRENT);
                        // The centre marker follows the camera only while pickup or drop-off is
                        // still missing; once both are set, nothing is placed or geocoded.
                        if (mCurrLocationMarkerFrom == null || mCurrLocationMarkerTo == null) {
                            zoomValue = mGoogleMap.getCameraPosition().zoom;
                            setMarker(MARKER.CURRENT, mGoogleMap.getCameraPosition().target, "");
                            getCurrentAddress(mGoogleMap.getCameraPosition().target);
                        }
                    }
                });
                mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        if (((MainActivity) mActivity).getPickData() != null) {
                            return;
                        }
                        if (mCurrLocationMarkerFrom == null || mCurrLocationMarkerTo == null) {
                            // The closure gets true here but an Address from getCurrentAddress, so
                            // its exec must handle both kinds of object.
                            removeMarker(MARKER.CURRENT);
                            if (closure != null) {
                                closure.exec(true);
                            }
                        }
                    }
                });
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click and stops the map's default marker
                        // handling; that happens only when there is no pick data.
                        return ((MainActivity) mActivity).getPickData() == null;
                    }
                });
                if (((MainActivity) mActivity).getPickData() != null) {
                    drawRoute();
                    if (latLng != null) {
                        moveCameraTo(latLng);
                    }
                } else {
                    // With no starting point, the device location is requested from MainActivity;
                    // otherwise the given point is marked and centred.
                    if (latLng == null) {
                        loadCurrentLocation();
                    } else {
                        removeMarker(MARKER.CURRENT);
                        setMarker(MARKER.CURRENT, latLng, "");
                        moveCameraTo(latLng);
                    }
                }
            }
        });
        getChildFragmentManager().beginTransaction().add(R.id.map, mapFrag).commit();
    }

    @Override
    protected void loadData() {
        // Runs only when no dialog is shown, the map is ready and no position is known yet.
        if (shouldLoadCurrentLocation()) {
            loadCurrentLocation();
        }
    }

    private void loadCurrentLocation() {
        ((MainActivity) mActivity).getCurrentLocation(new MainActivity.Closure() {
            @Override
            public void exec(Object obj) {
                // The closure's object is cast to Address, so MainActivity must pass one.
                Address address = (Address) obj;
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
                // Once a driver is known, drawRoute places markers at the driver's position rather
                // than at latLng.
                if (driverLocation != null) {
                    drawRoute();
                } else {
                    removeMarker(MARKER.CURRENT);
                    setMarker(MARKER.CURRENT, latLng, "");
                    moveCameraTo(latLng);
                }
            }
        });
    }

    /**
     * The given point becomes the starting position in onMapReady; null makes it request the
     * device location.
     */
    public static MapViewFragment newInstance(LatLng latLng) {
        MapViewFragment mapViewFragment = new MapViewFragment();
        mapViewFragment.latLng = latLng;
        return mapViewFragment;
    }

    /**
     * Removes only the marker of the given kind, and only if present, then nulls its field so
     * later presence checks see it gone.
     */
    private void removeMarker(MARKER marker) {
        if (mCurrLocationMarker != null && marker.equals(MARKER.CURRENT)) {
            mCurrLocationMarker.remove();
            mCurrLocationMarker = null;
        } else if (mCurrLocationMarkerFrom != null && marker.equals(MARKER.FROM)) {
            mCurrLocationMarkerFrom.remove();
            mCurrLocationMarkerFrom = null;
        } else if (mCurrLocationMarkerTo != null && marker.equals(MARKER.TO)) {
            mCurrLocationMarkerTo.remove();
            mCurrLocationMarkerTo = null;
        }
    }

    private void moveCameraTo(LatLng latLng) {
        if (mGoogleMap != null) {
            // Exact double comparison: the camera is moved only if it is not already centred on
            // that exact point.
            if (latLng.latitude != mGoogleMap.getCameraPosition().target.latitude || latLng.longitude != mGoogleMap.getCameraPosition().target.longitude) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomValue));
            }
        }
    }

    private void getCurrentAddress(final LatLng latLng) {
        final Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        // The geocoder may block on the network, so it runs on its own thread; the address it
        // finds is handed on from the main thread, unless a later place has been asked for since.
        addressRequested = latLng;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reference test drops stale replies. If the camera stops at P1
                            // and then at P2 before P1's reply arrives, addressRequested is P2 and
                            // P1's address is never passed on.
                            if (latLng == addressRequested && addresses != null && addresses.size() != 0) {
                                Address address = addresses.get(0);
                                // The coordinates are replaced with the requested point, so the
                                // closure gets the map centre rather than the geocoder's match.
                                address.setLatitude(latLng.latitude);
                                address.setLongitude(latLng.longitude);
                                if (place != null) {
                                    address.setAddressLine(0, place.getName());
                                    address.setAddressLine(1, place.getAddress());
                                    place = null;
                                } else {
                                    address.setAddressLine(1, address.getAddressLine(0));
                                }
                                if (closure != null) {
                                    closure.exec(address);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // A geocoder IOException is only logged, and the closure is not called.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A null point adds nothing and leaves the field unchanged; an empty title adds none. Callers
     * remove the old marker of the same kind first, otherwise the field is overwritten while the
     * old marker stays on the map.
     */
    private void setMarker(MARKER marker, LatLng latLng, String title) {
        MarkerOptions markerOptions = new MarkerOptions();
        if (latLng != null) {
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            if (!title.equals("")) {
                markerOptions.title(title);
            }
        } else {
            return;
        }
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker));
        if (mGoogleMap != null) {
            if (marker.equals(MARKER.CURRENT)) {
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
            } else if (marker.equals(MARKER.FROM)) {
                mCurrLocationMarkerFrom = mGoogleMap.addMarker(markerOptions);
            } else if (marker.equals(MARKER.TO)) {
                mCurrLocationMarkerTo = mGoogleMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Uses the other-marker icon and needs a ready map, because mGoogleMap is used without a
     * check.
     */
    private Marker addMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_other));
        return mGoogleMap.addMarker(markerOptions);
    }

    /**
     * Builds a Directions request from driver to target in driving mode, with the key read from a
     * string resource, e.g. origin=1.0,2.0&destination=3.0,4.0&...
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String key = "key=" + getString(R.string.google_api_id);
        String parameters = str_origin + "&" + str_dest + "&sensor=false&mode=driving&" + key;
        return CallForServer.GOOGLE_BASE_URL + "maps/api/directions/json?" + parameters;
    }

    /**
     * Joins the body lines without separators. Any failure inside the try, such as an HTTP error
     * status, is logged and gives "". The finally block closes the stream and disconnects even
     * then.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Needs a driver and a ready map. The CURRENT marker is redrawn at the driver when it has
     * moved. Pickup takes priority: the route goes driver to pickup if customerLocation is set,
     * otherwise driver to drop-off. A download starts only when a marker moved, so repeat calls
     * with the same points send no request.
     */
    public void drawRoute() {
        if (driverLocation != null && mGoogleMap != null) {
            boolean shouldDrawRoute = false;
            // Shadows the field; the field is reached as this.destination.
            LatLng destination = null;
            if (mCurrLocationMarker == null || driverLocation.latitude != mCurrLocationMarker.getPosition().latitude || driverLocation.longitude != mCurrLocationMarker.getPosition().longitude) {
                String title = "";
                // The driver marker is titled only when there is no pick data.
                if (((MainActivity) mActivity).getPickData() == null) {
                    title = "Driver";
                }
                removeMarker(MARKER.CURRENT);
                setMarker(MARKER.CURRENT, driverLocation, title);
                moveCameraTo(driverLocation);
                shouldDrawRoute = true;
            }
            if (customerLocation != null) {
                // From
                if (mCurrLocationMarkerFrom == null || customerLocation.latitude != mCurrLocationMarkerFrom.getPosition().latitude || customerLocation.longitude != mCurrLocationMarkerFrom.getPosition().longitude) {
                    removeMarker(MARKER.FROM);
                    setMarker(MARKER.FROM, customerLocation, "Pick up point");
                    moveCameraTo(customerLocation);
                    shouldDrawRoute = true;
                }
                destination = customerLocation;
            } else if (this.destination != null) {
                // To
                if (mCurrLocationMarkerTo == null || this.destination.latitude != mCurrLocationMarkerTo.getPosition().latitude || this.destination.longitude != mCurrLocationMarkerTo.getPosition().longitude) {
                    removeMarker(MARKER.TO);
                    setMarker(MARKER.TO, this.destination, "Drop off point");
                    moveCameraTo(this.destination);
                    shouldDrawRoute = true;
                }
                destination = this.destination;
            }
            // Example: the driver moves but neither pickup nor drop-off is set, so destination
            // stays null and no request is made.
            if (shouldDrawRoute && destination != null) {
                DownloadTask downloadTask = new DownloadTask();
                String url = getDirectionsUrl(driverLocation, destination);
                downloadTask.execute(url);
            }
        }
    }

    /**
     * The points are nulled and the fields are reset through removeMarker before clear, which also
     * erases route lines and nearby markers from the map.
     */
    public void clearMap() {
        destination = null;
        customerLocation = null;
        driverLocation = null;
        if (mGoogleMap != null) {
            removeMarker(MARKER.CURRENT);
            removeMarker(MARKER.FROM);
            removeMarker(MARKER.TO);
            mGoogleMap.clear();
        }
    }

    public void clearNearbyMap() {
        for (Marker marker : nearbyMarkersList) {
            marker.remove();
        }
        nearbyMarkersList.clear();
    }

    /**
     * Lat and lng strings are parsed with Double.valueOf, so a non-numeric value throws
     * NumberFormatException; the map must be ready.
     */
    public void addNearbyMarkers(List<User> list) {
        for (User user : list) {
            nearbyMarkersList.add(addMarker(new LatLng(Double.valueOf(user.getLat()), Double.valueOf(user.getLng()))));
        }
    }

    /**
     * The JSON is downloaded in the background, and onPostExecute, on the main thread, starts
     * ParserTask with the text.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // On failure, "" is passed on; ParserTask's JSONObject("") then throws, routes stay
            // null, and nothing is drawn.
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            if (result == null) {
                return;
            }
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            // Each route builds fresh options, so after the loop only the last route's points are
            // in lineOptions.
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Each point map must hold "lat" and "lng" as numeric strings, or parseDouble
                    // throws on the main thread.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                lineOptions.width(12);
                lineOptions.color(Color.RED);
                lineOptions.geodesic(true);
            }
            // With no routes, lineOptions stays null and the map is left as it was. Otherwise
            // everything is cleared and the markers are rebuilt from the current fields.
            if (lineOptions != null && mGoogleMap != null) {
                removeMarker(MARKER.CURRENT);
                removeMarker(MARKER.FROM);
                removeMarker(MARKER.TO);
                mGoogleMap.clear();
                // Titled "Driver" here even with pick data, unlike in drawRoute.
                setMarker(MARKER.CURRENT, driverLocation, "Driver");
                if (customerLocation != null) {
                    // From
                    setMarker(MARKER.FROM, customerLocation, "Pick up point");
                } else if (destination != null) {
                    // To
                    setMarker(MARKER.TO, destination, "Drop off point");
                }
                // The line is added only when there is a pickup or drop-off end for it.
                if (customerLocation != null || destination != null) {
                    mGoogleMap.addPolyline(lineOptions);
                }
            }
        }
    }

    private boolean shouldLoadCurrentLocation() {
        return !CommonMethods.isDialogShown() && (mGoogleMap != null && latLng == null);
    }

    /**
     * Each kind maps to one marker field, and removeMarker and setMarker use it to pick that
     * field.
     */
    enum MARKER {
        CURRENT, FROM, TO
    }
}
