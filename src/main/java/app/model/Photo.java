package app.model;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable.
 */
public class Photo implements Serializable {

    public   String imagePath;
    public  String caption;
    public boolean selected;

    public int width;
    public int height;

    public boolean uploaded;

}
