// Stand-in of AMap's map SDK (com.amap.api.maps.model.Marker): a marker on the stand-in map with its
// icons and attached object (nothing is drawn, so the rotation is not kept). destroy() takes it off
// its map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    private Object object;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        if (options.getIcon() != null) {
            icons.add(options.getIcon());
        }
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** The marker's own icon list, not a copy. */
    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        icons.add(icon);
    }

    public void setRotateAngle(float rotateAngle) {
    }

    public void destroy() {
        owner.remove(this);
    }
}
