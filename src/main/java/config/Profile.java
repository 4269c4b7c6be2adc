package config;

import java.io.Serializable;
import java.util.UUID;

public class Profile implements Serializable {

    /**
     * Each new profile gets its own random id.
     */
    public UUID uuid = UUID.randomUUID();

    // Profiles saved before they carried an id get one on loading.
    public void afterLoad() {
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
    }
}
