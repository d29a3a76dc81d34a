/*
 * One gallery folder with its path, bucket name and image count; a bucket named "0" displays as
 * "All".
 */
package app.model;

public class PictureFolder {

    public String path;
    public String bucketName;
    public int count = 0;

    @Override
    public String toString() {
        if (bucketName.equals("0")){
            return "All";
        }else{
            return bucketName;
        }

    }
}
