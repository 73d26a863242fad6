/*
 * A single-string playlist entry; SharedPreference stores only the description, and
 * ProductListAdapter shows the part before the separator.
 */
package android_app.mp3.music.downlaoder.download_music;

/**
 * One playlist song, its description being the title and the track id joined by
 * "spaceandroidstudio".
 */
public class Product {

    private String description;

    public Product(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Product [id=0,, description=" + description + "]";
    }
}
