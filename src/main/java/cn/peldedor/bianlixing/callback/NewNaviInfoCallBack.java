/*
 * Implements the AMap navigation info callback with every event method empty and every custom-view
 * getter returning null. Route results, location updates, arrival, waypoints, mode changes and
 * page exit are therefore all ignored on the app side.
 */
package cn.peldedor.bianlixing.callback;

import android.view.View;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * Navigation page callback that reacts to nothing and adds no custom views.
 */
public class NewNaviInfoCallBack implements INaviInfoCallback {

    /**
     * An initialization failure is not surfaced anywhere; a caller that needs feedback has to use
     * a different callback.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    /**
     * Arrival is ignored, so nothing here closes the page or records the trip.
     */
    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    /**
     * Nothing is released or finished when the page exits; any cleanup belongs to the code that
     * opened the navigation page.
     */
    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    /**
     * null supplies no view for this slot; the same holds for the two getters below.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }
}
