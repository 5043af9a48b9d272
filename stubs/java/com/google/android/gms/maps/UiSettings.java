/* Stand-in for the Maps SDK's UiSettings (see SupportMapFragment): the map's controls that are switched on. */
package com.google.android.gms.maps;

/**
 * Only stores the flags; unlike the Maps SDK, switching one changes no control on screen.
 */
public final class UiSettings {
    private boolean zoomControls = true;
    private boolean mapToolbar = true;
    private boolean compass = true;
    private boolean myLocationButton = true;
    private boolean indoorLevelPicker = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPicker;
    }
}
