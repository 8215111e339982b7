/*
 * Finds the point on a polyline nearest to a given point, treating latitude and longitude as flat
 * x and y. The LatLng overload converts each vertex to a DPoint and returns at once on an exact
 * vertex match. The DPoint overload walks each segment, projects the point onto it with
 * pointToSegDist, and keeps the nearest foot with the index of that segment's start.
 */
package com.welriren.yiqi.gdmap;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PointsUtil {

    public static class DPoint {
        public double x;
        public double y;

        public DPoint() {
        }

        public DPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    //返回 最接近的点在原始数组的索引和点本身
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng P) {
        // Returns null when no vertex matches and the list has fewer than two points.
        List<DPoint> dPoints = new ArrayList<>();
        int index = 0;
        for (LatLng latLng : points) {
            dPoints.add(new DPoint(latLng.latitude, latLng.longitude));
            if (latLng.equals(P)) {
                return new Pair<>(index, P);
            }
            index++;
        }
        DPoint p = new DPoint(P.latitude, P.longitude);
        Pair<Integer, DPoint> pair = calShortestDistancePoint(dPoints, p);
        if (pair == null) {
            return null;
        }
        return new Pair<>(pair.first, new LatLng(pair.second.x, pair.second.y));
    }

    /**
     * Needs at least two points; the index returned is the start vertex i of the nearest segment,
     * while the foot may lie anywhere from i to i+1. Ties keep the earlier segment because only a
     * strictly smaller distance replaces it.
     */
    public static Pair<Integer, DPoint> calShortestDistancePoint(List<DPoint> points, DPoint P) {
        int size = points.size();
        if (size < 2) {
            return null;
        }
        Pair<Integer, DPoint> segPoint = null;
        double segDist = 0;
        DPoint A = null;
        DPoint B = null;
        for (int i = 0; i < points.size() - 1; i++) {
            if (i == 0) {
                A = points.get(i);
                if (A.equals(P)) {
                    segPoint = new Pair<>(i, P);
                    return segPoint;
                }
            }
            B = points.get(i + 1);
            if (B.equals(P)) {
                segPoint = new Pair<>(i + 1, P);
                return segPoint;
            }
            Pair<Double, DPoint> pair = pointToSegDist(P.x, P.y, A.x, A.y, B.x, B.y);
            if (segPoint == null) {
                segDist = pair.first;
                segPoint = new Pair<>(i, pair.second);
            } else {
                if (segDist > pair.first) {
                    segDist = pair.first;
                    segPoint = new Pair<>(i, pair.second);
                }
            }
            // B becomes the start of the next segment, so each vertex is read once.
            A = B;
        }
        return segPoint;
    }

    /**
     * 点到线段距离
     *
     * @param x  目标点x
     * @param y  目标点y
     * @param x1 点a横坐标
     * @param y1 点a纵坐标
     * @param x2 点b横坐标
     * @param y2 点b纵坐标
     */
    private static Pair<Double, DPoint> pointToSegDist(double x, double y, double x1, double y1, double x2, double y2) {
        // cross is the dot product of AB and AP; zero or less means the projection falls at or
        // before A. A zero-length segment gives 0 here and returns A.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0) {
            return new Pair<>(Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1)), new DPoint(x1, y1));
        }

        double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        // cross of at least |AB| squared means the projection lies at or past B.
        if (cross >= d2) {
            return new Pair<>(Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2)), new DPoint(x2, y2));
        }

        // r is the fraction along AB: for A(0,0), B(4,0), P(1,3), cross 4 over d2 16 gives 0.25,
        // foot (1,0), distance 3.
        double r = cross / d2;
        double px = x1 + (x2 - x1) * r;
        double py = y1 + (y2 - y1) * r;
        double dis = Math.sqrt((x - px) * (x - px) + (py - y) * (py - y));
        return new Pair<>(dis, new DPoint(px, py));
    }
}
