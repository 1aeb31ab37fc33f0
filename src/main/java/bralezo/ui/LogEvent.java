/*
 * Carries the values of one take-off or landing as a plain mutable bean: each field is set through
 * its setter and read back through its getter, with no checks or conversion. The fields are boxed
 * types, so any value not yet set reads back as null. isLanding is worked out from the event text
 * alone rather than from a flag of its own.
 */
package bralezo.ui;

import java.util.Date;

/**
 * One take-off or landing, as shown on the Log tab and written to pilot.log.
 */
public class LogEvent {

    /**
     * The setter keeps the given Date object itself rather than a copy, so changing that Date
     * afterwards also changes this event's time.
     */
    private Date time;
    private String event;
    private String location;
    private Double latitude;
    private Double longitude;
    /**
     * These measurements stay null until set, and callers must allow for that, since unboxing a
     * null Float into a float throws NullPointerException.
     */
    private Float maxLandingForce;
    private Float verticalSpeed;
    private Float distanceFromIdealAimingPoint;
    private Float glideslopeScore;
    private Float headingMagnetic;
    private Float headingTrue;
    private Float pitch;
    private Float roll;

    /**
     * LogPanel writes "Landing" for a landing and "Take-off" for a take-off.
     */
    public boolean isLanding() {
        // Calling equals on the literal means a null event gives false instead of throwing. The
        // match is exact and case-sensitive, so "landing" and "Take-off" both give false.
        return "Landing".equals(event);
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getMaxLandingForce() {
        return maxLandingForce;
    }

    public void setMaxLandingForce(Float maxLandingForce) {
        this.maxLandingForce = maxLandingForce;
    }

    public Float getVerticalSpeed() {
        return verticalSpeed;
    }

    public void setVerticalSpeed(Float verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    public Float getDistanceFromIdealAimingPoint() {
        return distanceFromIdealAimingPoint;
    }

    public void setDistanceFromIdealAimingPoint(Float distanceFromIdealAimingPoint) {
        this.distanceFromIdealAimingPoint = distanceFromIdealAimingPoint;
    }

    public Float getGlideslopeScore() {
        return glideslopeScore;
    }

    public void setGlideslopeScore(Float glideslopeScore) {
        this.glideslopeScore = glideslopeScore;
    }

    public Float getHeadingMagnetic() {
        return headingMagnetic;
    }

    public void setHeadingMagnetic(Float headingMagnetic) {
        this.headingMagnetic = headingMagnetic;
    }

    public Float getHeadingTrue() {
        return headingTrue;
    }

    public void setHeadingTrue(Float headingTrue) {
        this.headingTrue = headingTrue;
    }

    public Float getPitch() {
        return pitch;
    }

    public void setPitch(Float pitch) {
        this.pitch = pitch;
    }

    public Float getRoll() {
        return roll;
    }

    public void setRoll(Float roll) {
        this.roll = roll;
    }
}
