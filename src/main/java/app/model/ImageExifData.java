/*
 * Holds a post's camera settings and location as strings, set one by one through plain setters; no
 * value is parsed or checked.
 */
package app.model;

import java.io.Serializable;

/**
 * EXIF values of a post, as text exactly as the server sends them. Serializable: held in PostModel.
 */
public class ImageExifData implements Serializable {

    /**
     * Every field stays null until its setter runs.
     */
    public String aperture;
    public String focalLength;
    public String iso;
    public String shutterSpeed;
    public String model;
    // A byte count.
    public String size;
    // "n/d,n/d,n/d,REF" or "Not Found".
    public String latitude;
    /**
     * Same form as latitude.
     */
    public String longitude;

    public ImageExifData() {
    }

    /**
     * The setters only assign, storing null or empty values as given.
     */
    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setShutterSpeed(String shutterSpeed) {
        this.shutterSpeed = shutterSpeed;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
