// Stand-in for AMap's com.amap.api.maps.model.Polyline (AMap's map needs native libraries): a line added to the map.
package com.amap.api.maps.model;

public class Polyline {
}
